/*
 * Holds one 3.1 home folder record and converts it to and from XML: the folder name, the
 * repository name, the path URL, and the optional associated person's name and fully qualified ID.
 * getXmlWritableElement writes each non-null field as a child element whose id attribute carries
 * the value. createFromXml reads the same child names back, so a field that was null on write
 * comes back as null. Equality covers all five fields, while hashing and ordering use the path URL
 * alone.
 */
package com.ralnoro.apps.citationmigration.smu31;

import com.ralnoro.apps.citation.util.sgml.WritableXMLElement;
import com.ralnoro.apps.citationmigration.common.SDWCommonUtils;
import com.ralnoro.apps.citationmigration.common.sgml.ElementInterface;

import java.util.List;

/**
 * Holder object to provide place for Home Folder data for 3.1, while parsing the Metadata data.
 *
 */
public class HomeFolder31Holder implements Comparable<HomeFolder31Holder>{
	
	/**
	 * Tag of the wrapper element; MigrationData looks up folders by this name inside its matched
	 * and unmatched sections.
	 */
	public static final String MY_XML_ELEMENT_NAME = "HomeFolder_31";
	private static final String XML_URL = "URL";
	private static final String XML_FOLDER_NAME = "Folder";
	private static final String XML_REPOS_NAME = "ReposName";
	private static final String XML_PERSON_NAME = "PersonName";
	private static final String XML_PERSON_FQID = "PersonFQID";
	private static final String XML_ID_KEY = "id";
		
	private String _folderName;
	private String _reposName;	
	private String _pathUrl;
	private String _associatedPersonName;
	private String _associatedPersonFQID;
	

	/**
	 * Does passed in XML tag match what constructor wants.
	 * Called prior to constructing a HomeFolder31Holder to determine if the XML should be converted to
	 * a HomeFolder31Holder.
	 */
	public static boolean isMyXMLTag(String tag) {
		return MY_XML_ELEMENT_NAME.equals(tag);
	}
	
	/**
	 * Constructor
	 * @param folderName - Foundation Repository folder name. NOT NULL
	 * @param reposName - Foundation Repository name. NULL if not known.
	 * @param pathUrl - meta path for the Folder
	 * @param associatedPersonName - Name (as opposed to fully qualified ID) of user associated with the folder.  NULL OK
	 * @param associatedPersonFQID - fully qualified ID of person associated with the folder.  NULL OK
	 */	
	public HomeFolder31Holder(String folderName, String reposName, String pathUrl, String associatedPersonName, String associatedPersonFQID) {
		super();
		_folderName = folderName;
		_reposName = reposName;
		_pathUrl = pathUrl;
		_associatedPersonName = associatedPersonName;
		_associatedPersonFQID = associatedPersonFQID;
				
	}
	
	public String getAssociatedPersonName() {
		return _associatedPersonName;
	}
	
	public String getAssociatedPersonFQID() {
		return _associatedPersonFQID;
	}
	
	/**
	 * Changes a field that equals compares but hashCode ignores, so the holder's hash stays the
	 * same after this call.
	 */
	public void setAssociatedPersonName(final String associatedPersonName) {
		_associatedPersonName = associatedPersonName;	
	}
	
	public String getFolderName() {
		return _folderName;
	}	
	
	public String getReposName() {
		return _reposName;
	}	
	
	public String getPathUrl() {
		return _pathUrl;
	}	
		
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		
		boolean rval = false;
		if (obj instanceof HomeFolder31Holder) {
			final HomeFolder31Holder him = (HomeFolder31Holder) obj;
			// Each field pair is compared null-aware through equalsConsiderNull, so two holders
			// that both lack a repository name can still be equal.
			rval = SDWCommonUtils.equalsConsiderNull(_folderName, him._folderName) &&
						SDWCommonUtils.equalsConsiderNull(_pathUrl, him._pathUrl) &&
						SDWCommonUtils.equalsConsiderNull(_associatedPersonName, him._associatedPersonName) &&
						SDWCommonUtils.equalsConsiderNull(_associatedPersonFQID, him._associatedPersonFQID) &&
						SDWCommonUtils.equalsConsiderNull(_reposName, him._reposName);
		}
		return rval;
	
	}

	/**
	 * Uses the path URL alone; holders that are equal under equals always share a path URL, so
	 * they also share a hash.
	 */
	public int hashCode() {
		int rval = (_pathUrl == null) ? 0 : _pathUrl.hashCode();
		return rval;
	}

	public String toString() {
		StringBuffer rval = new StringBuffer(50);
		rval.append("folderName(").append(_folderName);
		rval.append("), pathUrl(").append(_pathUrl);
		// Person details appear only when set; a holder with folder F, URL U and no person prints
		// as folderName(F), pathUrl(U).
		if (_associatedPersonName != null) {
			rval.append("), associatedPerson(").append(_associatedPersonName);
		}
		if (_associatedPersonFQID != null) {
			rval.append("), associated ID(").append(_associatedPersonFQID);
		}
		rval.append(")");
		return rval.toString();
	}


	/**
	 * Orders by String comparison of the path URLs, so both holders need a non-null path URL.
	 */
	public int compareTo(HomeFolder31Holder him) {
		int rval = _pathUrl.compareTo(him._pathUrl);
		return rval;
	}
	
	/**
	 * Children are looked up by name, so their order in the XML does not matter, and a missing
	 * child leaves that field null.
	 */
	public static HomeFolder31Holder createFromXml(ElementInterface top) {
		String folder = xmlToString(top, XML_FOLDER_NAME);						
		String person = xmlToString(top, XML_PERSON_NAME);
		String personFQID = xmlToString(top, XML_PERSON_FQID);
		String reposName = xmlToString(top, XML_REPOS_NAME);
		String url = xmlToString(top, XML_URL);

		HomeFolder31Holder rval = new HomeFolder31Holder(folder, reposName, url, person, personFQID);
		return rval;		
	}

	
	/**
	 * Returns the id attribute of the first child with the given name, or null when there is no
	 * such child, its attribute is empty, or reading throws a RuntimeException; an empty string
	 * written out therefore reads back as null.
	 */
	private static String xmlToString(ElementInterface top, String elemName) {
		String rval;
		try {
			final List<ElementInterface> elements = top.getChildElements(elemName);
			if (elements.isEmpty()) {
				rval = null;
			} else {
				final ElementInterface element = elements.get(0);
				final String attribute = element.getAttribute(XML_ID_KEY);
				rval = SDWCommonUtils.isNotEmpty(attribute) ? attribute : null;
			}
		} catch (RuntimeException x) {
			rval = null;
		}
		return rval;
	}
	
	public WritableXMLElement getXmlWritableElement() {
		WritableXMLElement top = new WritableXMLElement(MY_XML_ELEMENT_NAME);
		
		addElem(top, XML_FOLDER_NAME, _folderName);		
		addElem(top, XML_PERSON_NAME, _associatedPersonName);		
		addElem(top, XML_PERSON_FQID, _associatedPersonFQID);		
		addElem(top, XML_REPOS_NAME, _reposName);		
		addElem(top, XML_URL, _pathUrl);
		return top;
	}
	
	
	private static void addElem(final WritableXMLElement top, final String elemName, final String value) {
		// A null field produces no child element, which createFromXml in turn reads back as null.
		if (value == null) return;
		WritableXMLElement element = new WritableXMLElement(elemName);
		element.addAttribute(XML_ID_KEY, value);
		top.addChildElement(element);
	}
	
	
}
