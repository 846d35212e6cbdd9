/*
 * Holds one 3.1 identity group, or role, with its name, its group code and lists of sub-group and
 * person names, and converts it to and from XML. The two lists grow through addSubGroup and
 * addPerson, or are taken over whole by the private constructor that createFromXml uses.
 * getXmlWritableElement writes name and code as id attributes of single child elements and each
 * list as a container of Name children; createFromXml reverses this. Equality checks name and code
 * first, then compares the lists as sets of equal size, while the hash uses only name and code.
 */
package com.ralnoro.apps.citationmigration.smu31;

import com.ralnoro.apps.citation.util.sgml.WritableXMLElement;
import com.ralnoro.apps.citationmigration.common.SDWCommonUtils;
import com.ralnoro.apps.citationmigration.common.sgml.ElementInterface;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

/**
 * Holder object to provide place for Identity Group data for 3.1, while parsing the Metadata data.
 *
 */
public class IdentityGroupHolder {
	
	/**
	 * Four default roles, built in the static block below, one per WRS group code; each uses that
	 * code as both its group name and its code and starts with empty lists.
	 */
	public static final IdentityGroupHolder[] DEFAULT_DESIRED_ROLES;
		
	// This string is used as the tag name value for the top-level XML element used for the XML serialization of this object
	public static final String MY_XML_ELEMENT_NAME = "IdentityGroup_31";

	private static final String XML_GROUP_NAME = "GroupName";
	private static final String XML_GROUP_CODE = "GroupCode";
	private static final String XML_SUBGROUP_NAMES = "SubgroupNames";
	private static final String XML_PERSON_NAMES = "PersonNames";
	private static final String XML_NAME = "Name";
	
	// Group codes of the WRS roles
	public static final String XML_GROUP_CODE_CONSUMER = "WRS Report Consumer";
	public static final String XML_GROUP_CODE_AUTHOR = "WRS Report Author";
	public static final String XML_GROUP_CODE_ADVANCED = "WRS Advanced User";
	public static final String XML_GROUP_CODE_ADMIN = "WRS Administrator";

	public static final String ROLE_42_REPORT_VIEWING = "Web Report Studio: Report Viewing";
	public static final String ROLE_42_REPORT_CREATION = "Web Report Studio: Report Creation";
	public static final String ROLE_42_ADVANCED = "Web Report Studio: Advanced";

	private static final String XML_ID_KEY = "id";
	
	// Constant used when data is not known
	private static final String UNKNOWN = "";

	static { 
		IdentityGroupHolder[] desired = new IdentityGroupHolder[4];
		desired[0] = new IdentityGroupHolder(XML_GROUP_CODE_CONSUMER, XML_GROUP_CODE_CONSUMER);
		desired[1] = new IdentityGroupHolder(XML_GROUP_CODE_AUTHOR, XML_GROUP_CODE_AUTHOR);
		desired[2] = new IdentityGroupHolder(XML_GROUP_CODE_ADVANCED, XML_GROUP_CODE_ADVANCED);
		desired[3] = new IdentityGroupHolder(XML_GROUP_CODE_ADMIN, XML_GROUP_CODE_ADMIN);
		DEFAULT_DESIRED_ROLES = desired;
	}
		
	private String _identityGroupName;
	private String _wrsGroupCode;
	private List<String> _subGroupNames;
	private List<String> _personNames;

	/**
	 * Does passed in XML tag match what constructor wants.
	 * Called prior to constructing an IdentityGroupHolder to determine if the XML should be converted to
	 * an IdentityGroupHolder.
	 */
	public static boolean isMyXMLTag(String tag) {
		return MY_XML_ELEMENT_NAME.equals(tag);
	}

	
	/**
	 * Constructor
	 * @param identityGroupName - name of the Identity Group. NOT NULL
	 * @param wrsGroupCode - WRS code associated with the Identity Group.  NOT NULL
	 */	
	public IdentityGroupHolder(String identityGroupName, String wrsGroupCode) {
		super();
		// Each instance starts with its own empty, growable lists, so addSubGroup and addPerson
		// work straight away.
		_subGroupNames = new ArrayList<String>();
		_personNames = new ArrayList<String>();		
		_identityGroupName = identityGroupName;		
		_wrsGroupCode = wrsGroupCode;
	}
	
	/**
	 * Constructor
	 * @param identityGroupName - name of the Identity Group. NOT NULL
	 * @param wrsGroupCode - WRS code associated with the Identity Group.  NOT NULL
	 * @param subGroupNames - List of Strings - each representing the name of a sub-group.  May be empty but never NULL.
	 * @param personNames - List of Strings - each representing the name of a person.  May be empty but never NULL.
	 */
	private IdentityGroupHolder(String identityGroupName, String wrsGroupCode, List<String> subGroupNames, List<String> personNames) {
		// The lists made by the chained constructor are replaced by the caller's lists, which this
		// holder then keeps and shares rather than copying; createFromXml always passes freshly
		// built lists.
		this(identityGroupName, wrsGroupCode);
		_subGroupNames = subGroupNames;
		_personNames = personNames;
	}
	
	public void addSubGroup(final String subGroupName) {
		_subGroupNames.add(subGroupName);
	}
	
	public void addPerson(final String personName) {
		_personNames.add(personName);		
	}
	
	
	/**
	 * Returns a new array on each call, so changing it leaves the holder's list untouched.
	 */
	public String[] getPersonNames() {
		String[] rval = new String[_personNames.size()];
		_personNames.toArray(rval);
		return rval;
	}
	
	public String[] getSubGroupNames() {
		String[] rval = new String[_subGroupNames.size()];
		_subGroupNames.toArray(rval);
		return rval;
	}
	
	public String getIdentityGroupName() {
		return _identityGroupName;
	}	
	
	public void setIdentityGroupName(final String identityGroupName) {
		_identityGroupName = identityGroupName;
	}
	
	
	public String getWRSGroupCode() {
		return _wrsGroupCode;
	}	
	
	public boolean isEmpty() {
		// True only when both the person and the sub-group arrays count as empty under
		// SDWCommonUtils.isEmpty.
		boolean rval = SDWCommonUtils.isEmpty(getPersonNames()) && SDWCommonUtils.isEmpty(getSubGroupNames());
		return rval;
	}
	
	public int hashCode() {
		// Only name and code feed the hash, so it stays the same while people and sub-groups are
		// added; both must be non-null, as the constructor requires.
		return _identityGroupName.hashCode() + _wrsGroupCode.hashCode();
	}

	public boolean equals(Object obj) {
		if (obj == this) {
			return true;
		}
		
		if (! (obj instanceof IdentityGroupHolder)) {
			return false;
		}
		
		final IdentityGroupHolder him = (IdentityGroupHolder) obj;
		// Name and code are compared by calling equals on this holder's own values, so they must
		// be non-null here.
		boolean rval = (_identityGroupName.equals(him._identityGroupName) && _wrsGroupCode.equals(him._wrsGroupCode));
		if (rval) {
			// Lists match when they have the same size and each contains every element of the
			// other, whatever the order; for example [a, b] equals [b, a], and [a, a, b] equals
			// [a, b, b] because the sizes and the sets agree.
			rval = (_subGroupNames.size() == him._subGroupNames.size()) && new HashSet<String>(_subGroupNames).containsAll(him._subGroupNames)
					&& new HashSet<String>(him._subGroupNames).containsAll(_subGroupNames);
			if (rval) {
				rval = (_personNames.size() == him._personNames.size()) && new HashSet<String>(_personNames).containsAll(him._personNames)
						&& new HashSet<String>(him._personNames).containsAll(_personNames);
			}
		}
		return rval;
	}
	
	public String toString() {
		StringBuffer rval = new StringBuffer();
		rval.append("[ IdentityGroup(").append(_identityGroupName);
		// The default roles use the code as the name, so a name that differs from the code is
		// called out in the text.
		if (!_identityGroupName.equals(_wrsGroupCode)) {
			rval.append("), UNUSUAL - name differs from code.  Code is(").append(_wrsGroupCode);
		}		
		rval.append("): sub-groups(").append(_subGroupNames);
		rval.append("), persons(").append(_personNames);
		rval.append(") ]");
		return rval.toString();
	}
	
	public WritableXMLElement getXmlWritableElement() {
		WritableXMLElement top = new WritableXMLElement(MY_XML_ELEMENT_NAME);
		
		addElem(top, XML_GROUP_NAME, _identityGroupName);
		addElem(top, XML_GROUP_CODE, _wrsGroupCode);		
		// Unlike the two string fields, each list is always written, as an empty container when it
		// holds no names.
		addElem(top, XML_SUBGROUP_NAMES, _subGroupNames);
		addElem(top, XML_PERSON_NAMES, _personNames);		

		return top;
	}
	
	
	private void addElem(final WritableXMLElement top, final String elemName, final String value) {
		if (value == null) return;
		WritableXMLElement element = new WritableXMLElement(elemName);
		element.addAttribute(XML_ID_KEY, value);
		top.addChildElement(element);
	}
	
	
	/**
	 * Builds a container named after the list and adds one Name child per entry, with the entry in
	 * its id attribute; a null list still yields an empty container.
	 */
	private void addElem(final WritableXMLElement top, final String elemName, final List<String> names) {
		WritableXMLElement listElement = new WritableXMLElement(elemName);
		if (names != null) {				
			for (final String name : names) {
				WritableXMLElement nameElement = new WritableXMLElement(XML_NAME);
				nameElement.addAttribute(XML_ID_KEY, name);
				listElement.addChildElement(nameElement);			
	
			}
		}
		top.addChildElement(listElement);
	}


	/**
	 * A missing name or code becomes UNKNOWN rather than null, and a missing list becomes an empty
	 * list, so the result meets the non-null needs of equals and hashCode.
	 */
	public static IdentityGroupHolder createFromXml(ElementInterface top) {
		String identGroupName = xmlToString(top, XML_GROUP_NAME);
		String wrsGroupCode = xmlToString(top, XML_GROUP_CODE);		
		List<String> groupNames = xmlToListOfString(top, XML_SUBGROUP_NAMES);
		List<String> personNames = xmlToListOfString(top, XML_PERSON_NAMES);
		
		IdentityGroupHolder rval = new IdentityGroupHolder(identGroupName, wrsGroupCode, groupNames, personNames);		
		return rval;
		
	}
	
	/**
	 * Returns the id attribute of the first child with this name, or UNKNOWN when the child is
	 * absent, its attribute is empty, or reading throws a RuntimeException.
	 */
	private static String xmlToString(ElementInterface top, String elemName) {
		String rval;
		try {
			final List<ElementInterface> elements = top.getChildElements(elemName);
			if (elements.isEmpty()) {
				rval = UNKNOWN;
			} else {
				final ElementInterface element = elements.get(0);
				final String attribute = element.getAttribute(XML_ID_KEY);
				rval = SDWCommonUtils.isNotEmpty(attribute) ? attribute : UNKNOWN;
			}
		} catch (RuntimeException x) {
			rval = UNKNOWN;
		}
		return rval;
	}

	/**
	 * Reads only the first container with this name and takes each of its children whatever their
	 * tag, keeping every non-empty id attribute in document order; unlike xmlToString, exceptions
	 * from the element calls are not caught here.
	 */
	private static List<String> xmlToListOfString(ElementInterface top, String elemName) {
		List<String> rval = new ArrayList<String>();
		final List<ElementInterface> topElementsList = top.getChildElements(elemName);
		if (topElementsList.size() > 0) {
			final ElementInterface theElements = topElementsList.get(0);
			final List<ElementInterface> elements = theElements.getChildElements();
			for (final ElementInterface elem : elements) {
				final String attribute = elem.getAttribute(XML_ID_KEY);
				if (SDWCommonUtils.isNotEmpty(attribute)) {
					rval.add(attribute);
				}
			}
		}
		return rval;
	}
	
}
