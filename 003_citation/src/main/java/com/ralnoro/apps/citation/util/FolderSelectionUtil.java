package com.ralnoro.apps.citation.util;

import com.ralnoro.apps.citation.model.repository.adapter.AdapterFactory;
import com.ralnoro.apps.citation.model.repository.adapter.CitationRepositoryException;
import com.ralnoro.apps.citation.model.repository.adapter.CitationRepositoryInterface;
import com.ralnoro.apps.citation.model.repository.adapter.CitationUrl;
import com.ralnoro.apps.citation.model.repository.browsemetadata.BrowseMetadataHelper;
import com.ralnoro.apps.citation.model.repository.browsemetadata.NameAndInfo;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.services.information.browse.BrowseMetadataInterface;

/**
 * Various static methods and pieces that help with folder selections.
 */
public class FolderSelectionUtil {

	public static CitationUrl getPreferredRootDir(SessionScopeManager ssm)
			throws CitationRepositoryException, IllegalStateException {
		return ssm.getPathHelper().getRootFolderUrl();
	}

	public static boolean entryExists(CitationUrl u, SessionScopeManager ssm) throws CitationRepositoryException {
		return entryExists(u, AdapterFactory.getRepository(ssm));
	}
	public static boolean entryExists(CitationUrl u, CitationRepositoryInterface cri) {
		// An entry exists when the single-entry lookup returns non-null.
		return null != BrowseMetadataHelper.getSingleEntry(u, cri.getSessionManager());
	}
	/**
	 * obtain the nameAndInfo object for the [or a] closest ancestor which exists.
	 * The url itself may be a folder or object; further ancestors must be folders.
	 * @param u
	 * @return null if no existing ancestor is found
	 * @throws CitationRepositoryException
	 */
	public static NameAndInfo closestExistingAncestor(CitationUrl u, SessionScopeManager ssm) throws CitationRepositoryException {
		return closestExistingAncestor(u, AdapterFactory.getRepository(ssm));
	}
	public static NameAndInfo closestExistingAncestor(CitationUrl u, CitationRepositoryInterface cri) {
		// The url itself may be a folder or an object; every ancestor checked after it must be a
		// folder.
		return _closestExistingAncestorHelper(u, cri, false, true);
	}

	/**
	 * Criteria: the ancestor must be a folder
	 * @param u
	 * @return null if no existing ancestor folder is found
	 * @throws CitationRepositoryException
	 */
	public static NameAndInfo closestExistingAncestorFolder(CitationUrl u, SessionScopeManager ssm) throws CitationRepositoryException {
		return closestExistingAncestorFolder(u, AdapterFactory.getRepository(ssm));
	}
	public static NameAndInfo closestExistingAncestorFolder(CitationUrl u, CitationRepositoryInterface cri) {
		// Both the url itself and its ancestors must be folders.
		return _closestExistingAncestorHelper(u, cri, true, true);
	}

	/**
     * Return the closest existing ancestor matching the criteria.  Could be self.
     *
	 * @param u
	 * @param ssm
	 * @param folderOnly - if false, file names are allowed for the url itself.
	 * @param ancestorsFolderOnly - if false, file names are allowed for the ancestors.
	 * @return null if another existing ancestor is not found
	 */
	private static NameAndInfo _closestExistingAncestorHelper(CitationUrl u, SessionScopeManager ssm, boolean folderOnly, boolean ancestorsFolderOnly)
		throws CitationRepositoryException {
		return _closestExistingAncestorHelper(u, AdapterFactory.getRepository(ssm), folderOnly, ancestorsFolderOnly);
	}

    /**
     * Walks up the parents until an entry meets the rule. A null url gives null.
     */
    private static NameAndInfo _closestExistingAncestorHelper(CitationUrl u, CitationRepositoryInterface cri, boolean folderOnly, boolean ancestorsFolderOnly) {
        BrowseMetadataInterface bmi;
        NameAndInfo result=null;

        SessionScopeManager ssm = cri.getSessionManager();

        if (u != null) {
            bmi = BrowseMetadataHelper.getSingleEntry(u, ssm);

            // A missing entry, or an existing non-folder when folderOnly is set, moves the search
            // one level up.
            if (bmi != null && (!folderOnly || bmi.isAFolder())) {
                result = new NameAndInfo(ssm, bmi, u);
            } else {
                try {
                    // a recursive call...  for additional generations.
                    result = _closestExistingAncestorHelper(u.getParent(), ssm, ancestorsFolderOnly, ancestorsFolderOnly);
                } catch (CitationRepositoryException e) {
                    // return the null...
                }
            }
        } // else leave as null and jump out
        return result;
    }

    /**
     * Return the url of the closest existing ancestor folder, or null if none is found.
     * @param uInput
     * @return
     */
    public static CitationUrl closestExistingAncestorFolderUrl(CitationUrl uInput, CitationRepositoryInterface cri) {
    	NameAndInfo nai = closestExistingAncestorFolder(uInput, cri);
    	// Null when no existing ancestor folder is found.
    	CitationUrl result = (nai == null)? null : nai.getUrl();
    	return result;
    }
}
