package com.ralnoro.apps.citationmigration.smu31;

import com.ralnoro.apps.citation.util.sgml.WritableXMLElement;
import com.ralnoro.apps.citationmigration.common.SDWCommonUtils;
import com.ralnoro.apps.citationmigration.common.sgml.ElementInterface;

import java.util.List;

/**
 * Holder object to provide place for Foundation Repository data for 3.1, while parsing the Metadata data.
 *
 */
public class FoundationReposHolder {

	public static final String MY_XML_ELEMENT_NAME = "FoundationReposData";
	private static final String XML_FOUNDATION_REPOS_NAME = "FoundationReposName";
	private static final String XML_FOUNDATION_REPOS_ID = "FoundationReposID";
	private static final String XML_ID_KEY = "id";

	// Constant used when data is not known
	private static final String UNKNOWN = "";


	private String _foundationReposName;
	private String _foundationReposID;

	/**
	 * Does passed in XML tag match what constructor wants.
	 * Called prior to constructing a FoundationReposHolder to determine if the XML should be converted to
	 * a FoundationReposHolder.
	 */
	public static boolean isMyXMLTag(String tag) {
		return MY_XML_ELEMENT_NAME.equals(tag);
	}

	/**
	 * Constructor
	 * @param foundationReposName - name of the Foundation Repository  that contains the Home Folders. Since Foundation Repository Name is not known NULL may be passed.
	 * @param foundationReposID - ID of the Foundation Repository that contains the Home Folders. Since Foundation Repository ID is not known NULL may be passed.
	 */
	public FoundationReposHolder(final String foundationReposName, final String foundationReposID) {
		super();
		_foundationReposName = foundationReposName;
		_foundationReposID = foundationReposID;
	}

	public String getFoundationReposName() {
		return _foundationReposName;
	}
	public String getFoundationReposID() {
		return _foundationReposID;
	}


	/* (non-Javadoc)
	 * @see java.lang.Object#toString()
	 */
	public String toString() {
		StringBuffer rval = new StringBuffer();
		rval.append("Foundation Repository Name(");
		rval.append(_foundationReposName);
		rval.append("), ID(");
		rval.append(_foundationReposID);
		rval.append(").");
		return rval.toString();
	}

	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}

		boolean rval = false;
		if (obj instanceof FoundationReposHolder) {
			final FoundationReposHolder him = (FoundationReposHolder) obj;
			rval = ((_foundationReposName == null ? him._foundationReposName == null : _foundationReposName.equals(him._foundationReposName))
					&& (_foundationReposID == null ? him._foundationReposID == null : _foundationReposID.equals(him._foundationReposID)));
		}
		return rval;
	}

	public int hashCode() {
		// Sums the hashes of both fields equals compares, so equal holders hash alike.
		return (_foundationReposName == null ? 0 : _foundationReposName.hashCode())
				+ (_foundationReposID == null ? 0 : _foundationReposID.hashCode());
	}

	/**
	 * Create and return instance of a XmlWritableElement
	 */
	public WritableXMLElement getXmlWritableElement() {
		WritableXMLElement top = new WritableXMLElement(MY_XML_ELEMENT_NAME);

		// Each value goes into the id attribute of its own child element, the shape xmlToString
		// reads back.
		addElem(top, XML_FOUNDATION_REPOS_NAME, _foundationReposName);
		addElem(top, XML_FOUNDATION_REPOS_ID, _foundationReposID);
		return top;
	}


	/**
	 * A null value writes no child element at all. On read-back that missing element becomes the
	 * empty string, so null does not survive a write/read round trip.
	 */
	private void addElem(final WritableXMLElement top, final String elemName, final String value) {
		if (value == null) return;
		WritableXMLElement element = new WritableXMLElement(elemName);
		element.addAttribute(XML_ID_KEY, value);
		top.addChildElement(element);
	}


	public static FoundationReposHolder createFromXml(ElementInterface top) {
		String foundationReposName = xmlToString(top, XML_FOUNDATION_REPOS_NAME);
		String foundationReposID = xmlToString(top, XML_FOUNDATION_REPOS_ID);

		FoundationReposHolder rval = new FoundationReposHolder(foundationReposName, foundationReposID);
		return rval;
	}

	/**
	 * Reads the id attribute of the first child named elemName. A missing element, an attribute
	 * that isNotEmpty rejects, or any RuntimeException during the lookup all give the empty
	 * string. So a holder built from XML never has null fields, even though the constructor
	 * accepts null.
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

}
