/*
 * Gathers what one 3.1 migration export holds: an optional foundation repository record, the
 * matched and unmatched home folders, and the roles with their memberships. createFromXml walks
 * the top element and passes the first matching child of each section to the createFromXml of
 * FoundationReposHolder, HomeFolder31Holder or IdentityGroupHolder, then builds the holder from
 * the results. getXmlWritableElement does the reverse, delegating each entry to its own holder,
 * and toXmlStr turns that tree into a string. toString instead gives readable counts and per-entry
 * lines.
 */
package com.ralnoro.apps.citationmigration.smu31;

import com.ralnoro.apps.citation.util.sgml.WritableXMLElement;
import com.ralnoro.apps.citationmigration.common.SDWCommonUtils;
import com.ralnoro.apps.citationmigration.common.sgml.ElementInterface;

import java.util.List;

/**
 * Holder for all data relevant for a Migration export from 3.1. 
 *
 */
public class MigrationData {
	
	public static final String MY_XML_ELEMENT_NAME = "WRS_Migration_Data_31";
	private static final String XML_MATCHED_FOLDERS = "MatchedFolders";
	private static final String XML_UNMATCHED_FOLDERS = "UnmatchedFolders";
	private static final String XML_ROLE_MEMBERSHIP = "RoleMemberships";
	/**
	 * Same text as FoundationReposHolder.MY_XML_ELEMENT_NAME, so the element that holder writes is
	 * the one looked for here on reading.
	 */
	private static final String XML_FOUNDATION_REPOS_DATA = "FoundationReposData";

	
	private FoundationReposHolder _foundationReposHolder;
	
	/**
	 * The arrays are stored and handed out as given, without copying, so callers share them with
	 * this holder.
	 */
	private HomeFolder31Holder[] _matchedHomeFolders;
	
	private HomeFolder31Holder[] _unmatchedHomeFolders;
	
	private IdentityGroupHolder[] _wrsRoles;
	
	
	/**
	 * Does passed in XML tag match what constructor wants.
	 * Called prior to constructing a MigrationData holder to determine if the XML should be converted to
	 * a MigrationData.
	 */
	public static boolean isMyXMLTag(String tag) {
		return MY_XML_ELEMENT_NAME.equals(tag);
	}

	
	/**
	 * Constructor used for migration data for 3.1
	 * 
	 * @param foundationReposHolder - FoundationReposHolder object.  Contains data not associated with any specific folder.
	 * @param matches - list of 'matched' Home Folders
	 * @param unmatched - list of 'unmatched' Home Folders
	 * @param wrsRoles - list of Identity Groups (aka roles)
	 */
	public MigrationData(final FoundationReposHolder foundationReposHolder,
							final HomeFolder31Holder[] matches, final HomeFolder31Holder[] unmatched, 
								final IdentityGroupHolder[] wrsRoles) {
		super();
		_foundationReposHolder = foundationReposHolder;
		_matchedHomeFolders = matches;
		_unmatchedHomeFolders = unmatched;		
		_wrsRoles = wrsRoles;
	}	
	
	
	
	/**
	 * An absent section gives a null repository holder but empty, non-null arrays for folders and
	 * roles.
	 */
	public static MigrationData createFromXml(ElementInterface top) {
		
		final FoundationReposHolder foundationReposHolder = xmlToFoundationReposHolder(top, XML_FOUNDATION_REPOS_DATA);
		
		final HomeFolder31Holder[] matched = xmlToHomeFolders(top, XML_MATCHED_FOLDERS);	
		final HomeFolder31Holder[] unmatched = xmlToHomeFolders(top, XML_UNMATCHED_FOLDERS);	
		final IdentityGroupHolder[] identityGroups = xmlToIdentityGroups(top, XML_ROLE_MEMBERSHIP);
		final MigrationData rval = new MigrationData(foundationReposHolder, matched, unmatched, identityGroups);
		return rval;
	}

	/**
	 * Returns null if no element found
	 */
	private static FoundationReposHolder xmlToFoundationReposHolder(ElementInterface top, String elemName) {
		// Only the first child with this name is read; any further ones are ignored.
		final List<ElementInterface> foundationReposElementsList = top.getChildElements(elemName);
		FoundationReposHolder rval;
		if (foundationReposElementsList.isEmpty()) {
			rval = null;
		} else {
			final ElementInterface theElements = foundationReposElementsList.get(0);
			rval = FoundationReposHolder.createFromXml(theElements);
		}
		return rval;		
	}
	
	
	private static HomeFolder31Holder[] xmlToHomeFolders(ElementInterface top, String elemName) {
		final List<ElementInterface> folderElementsList = top.getChildElements(elemName);
		HomeFolder31Holder[] rval;
		if (folderElementsList.isEmpty()) {
			rval = new HomeFolder31Holder[0];
		} else {
			final ElementInterface theFolderElements = folderElementsList.get(0);
			// Only HomeFolder_31 children of the first section element become folders; children
			// with other tags are skipped, and the array is sized to exactly those found.
			final List<ElementInterface> folders = theFolderElements.getChildElements(HomeFolder31Holder.MY_XML_ELEMENT_NAME);
			rval = new HomeFolder31Holder[folders.size()];
			int i = 0;
			for (final ElementInterface folderElem : folders) {
				rval[i] = HomeFolder31Holder.createFromXml(folderElem);
				i++;
			}
		}
		return rval;		
	}	
	

	private static IdentityGroupHolder[] xmlToIdentityGroups(ElementInterface top, String elemName) {
		final List<ElementInterface> elementsList = top.getChildElements(elemName);
		IdentityGroupHolder[] rval;
		if (elementsList.isEmpty()) {
			rval = new IdentityGroupHolder[0];
		} else {
			final ElementInterface theElements = elementsList.get(0);
			// As with the folders, only IdentityGroup_31 children of the first section element are
			// turned into roles.
			final List<ElementInterface> elements = theElements.getChildElements(IdentityGroupHolder.MY_XML_ELEMENT_NAME);
			rval = new IdentityGroupHolder[elements.size()];
			int i = 0;
			for (final ElementInterface elem : elements) {
				rval[i] = IdentityGroupHolder.createFromXml(elem);
				i++;
			}
		}
		return rval;		
	}	
	
	
	/* (non-Javadoc)
	 * @see java.lang.Object#toString()
	 */
	public String toString() {
		
		StringBuffer rval = new StringBuffer(5000);
		// Null arrays count as zero entries, so a partly filled holder can still be summarised; 2
		// matched, 0 unmatched and 1 role give the header Matched Folders (2), Unmatched Folders
		// (0), Roles (1).
		int matchedLen = (_matchedHomeFolders == null ? 0 : _matchedHomeFolders.length);
		int unmatchedLen = (_unmatchedHomeFolders == null ? 0 : _unmatchedHomeFolders.length);
		int rolesLen = (_wrsRoles == null ? 0 : _wrsRoles.length);
		rval.append("MigrationData Summary:\n\tMatched Folders (").append(matchedLen);
		rval.append("), Unmatched Folders (").append(unmatchedLen);		
		rval.append("), Roles (").append(rolesLen);
		rval.append("):\n");		
		rval.append("*** MATCHED ***\n");
		for (int i=0; i< matchedLen; i++ ) {
			rval.append(i+1).append(". ").append(_matchedHomeFolders[i].getFolderName()).append(" (").append(_matchedHomeFolders[i].getReposName()).append(")\n");
		}
		rval.append("\n*** UNMATCHED ***\n");		
		for (int i=0; i < unmatchedLen; i++ ) {
			rval.append(i+1).append(". ").append(_unmatchedHomeFolders[i].getFolderName()).append(" (").append(_unmatchedHomeFolders[i].getReposName()).append(")\n");
		}
		rval.append("\n*** ROLES ***\n");	
		for (int i=0; i<rolesLen; i++) {
			// A role named R with three people and no sub-groups prints as 1. R (3 person names),
			// 0 subgroup names).
			rval.append(i+1).append(". ").append(_wrsRoles[i].getIdentityGroupName()).append(" (");
			rval.append(_wrsRoles[i].getPersonNames().length).append(" person names), ");
			rval.append(_wrsRoles[i].getSubGroupNames().length).append(" subgroup names)\n");						
		}
		
		return rval.toString();		
	}
	
	public String toXmlStr() {
		String rval = getXmlWritableElement().toString();
		return rval;
	}
	

	public WritableXMLElement getXmlWritableElement() {
		WritableXMLElement top = new WritableXMLElement(MY_XML_ELEMENT_NAME);
		// The repository record is optional; when it is null no FoundationReposData child is
		// written, and reading the result back gives null again.
		if (_foundationReposHolder != null) {
			top.addChildElement(getXmlWritableElement(_foundationReposHolder));
		}
		// A section is written only when SDWCommonUtils.isNotEmpty accepts its array; a skipped
		// section reads back as an empty array, since createFromXml treats a missing section as
		// empty.
		if (SDWCommonUtils.isNotEmpty(_matchedHomeFolders)) {
			top.addChildElement(getXmlWritableElement(XML_MATCHED_FOLDERS, _matchedHomeFolders));
		}			
		if (SDWCommonUtils.isNotEmpty(_unmatchedHomeFolders)) {
			top.addChildElement(getXmlWritableElement(XML_UNMATCHED_FOLDERS, _unmatchedHomeFolders));
		}			
		if (SDWCommonUtils.isNotEmpty(_wrsRoles)) {
			top.addChildElement(getXmlWritableElement(XML_ROLE_MEMBERSHIP, _wrsRoles));
		}			
		return top;
	}

	private WritableXMLElement getXmlWritableElement(final FoundationReposHolder foundationReposHolder) {
		return foundationReposHolder.getXmlWritableElement();
	}
	
	/**
	 * Puts each folder's own element into a container named for the section, in array order, and
	 * createFromXml keeps that order when reading.
	 */
	private WritableXMLElement getXmlWritableElement(String elementName, final HomeFolder31Holder[] folders) {
		WritableXMLElement element = new WritableXMLElement(elementName);
		if (SDWCommonUtils.isNotEmpty(folders)) {
			for (int i=0; i<folders.length; i++) {
				final WritableXMLElement folderElem = folders[i].getXmlWritableElement();
				element.addChildElement(folderElem);			
			}
		}
		return element;
	}

	private WritableXMLElement getXmlWritableElement(String elementName, final IdentityGroupHolder[] identityGroups) {
		WritableXMLElement element = new WritableXMLElement(elementName);
		if (SDWCommonUtils.isNotEmpty(identityGroups)) {
			for (int i=0; i<identityGroups.length; i++) {
				final WritableXMLElement folderElem = identityGroups[i].getXmlWritableElement();
				element.addChildElement(folderElem);						
			}
		}
		return element;
	}

	public FoundationReposHolder getFoundationReposHolder() {
		return _foundationReposHolder;
	}
	
	public HomeFolder31Holder[] getMatchedHomeFolders() {
		return _matchedHomeFolders;
	}
	
	public HomeFolder31Holder[] getUnmatchedHomeFolders() {
		return _unmatchedHomeFolders;
	}

	public IdentityGroupHolder[] getWRSRoles() {
		return _wrsRoles;
	}

}
