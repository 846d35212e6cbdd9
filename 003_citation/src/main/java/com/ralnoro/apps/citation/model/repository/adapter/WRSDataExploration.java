/*
 * Represents one data-exploration entry, identified by a CitationUrl that must be a data
 * exploration. getInfo fetches its NameAndInfo once through BrowseMetadataHelper and caches it.
 * Name, description, id and bookmarks are all read from that cached metadata, and the bookmarks
 * are built once into WRSDataExplorationBookmark wrappers. The repository passed in supplies the
 * session used for both lookups and logging.
 */
package com.ralnoro.apps.citation.model.repository.adapter;

import com.ralnoro.apps.citation.model.repository.browsemetadata.BrowseMetadataHelper;
import com.ralnoro.apps.citation.model.repository.browsemetadata.NameAndInfo;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.CommonUtils;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.services.information.browse.BrowseMetadataInterface;

import java.util.Iterator;
import java.util.List;

public class WRSDataExploration {

    /**
     * Keys read from the browse metadata; WRSDataExplorationBookmark reads StoredText and Id with
     * the same keys.
     */
    final static String METADATA_KEY_STOREDTEXT = "StoredText";
    final static String METADATA_KEY_ID = "Id";
    final static String METADATA_KEY_NOTES = "Notes";

    private CitationUrl _url;
    private CitationRepositoryInterface _repos;

    private NameAndInfo _info;
    private WRSDataExplorationBookmark[] _bookmarks;

    public WRSDataExploration(SessionScopeManager sm, CitationUrl url)
        throws NullPointerException, IllegalArgumentException, CitationRepositoryException {
        // The repository is resolved for the session first, and exceptions from that lookup
        // propagate.
        this (AdapterFactory.getRepository(sm), url);
    }//WRSDataExploration(SessionScopeManager, CitationUrl)

    public WRSDataExploration(CitationRepositoryInterface repos, CitationUrl url)
        throws NullPointerException, IllegalArgumentException {

        // A null url throws NullPointerException here, before any field is set.
        if (!url.isDataExploration()) {
            throw new IllegalArgumentException ("not a Data Exploration: " + url);
        }//if

        _url = url;
        _repos = repos;

        // _repos must be set before this call, because getLog reaches the session through the
        // repository.
        getLog().log(Log.INFO, "loaded: ", this);

    }//WRSDataExploration(CitationRepositoryInterface, CitationUrl)

    public BrowseMetadataInterface getBrowseMetadata()
        throws CitationRepositoryException {
        return getInfo().getBrowseMetadata();
    }//getBrowseMetadata()

    public String getName() throws CitationRepositoryException  {
        return getInfo().getName();
    }//getName()

    public String getDescription() throws CitationRepositoryException {
        return getInfo().getDescription();
    }//getDescription()

    public String getMetadataId()
        throws CitationRepositoryException {
        // The cast expects the stored Id to be a String.
        return (String) getBrowseMetadata().get(METADATA_KEY_ID);
    }//getMetadataId

    public synchronized WRSDataExplorationBookmark[] getBookmarks()
        throws CitationRepositoryException {

        // Built once and cached: later calls return the same array even if the metadata changes.
        if (_bookmarks == null) {
            List browseBookmarks = (List) getInfo().getBrowseMetadata().get(METADATA_KEY_NOTES);
            // An empty notes list yields a zero-length array rather than null.
            if (CommonUtils.isEmpty(browseBookmarks)) {
                _bookmarks = new WRSDataExplorationBookmark[0];
            } else {
                _bookmarks = new WRSDataExplorationBookmark[browseBookmarks.size()];
                int idx = 0;
                for (Iterator itr=browseBookmarks.iterator(); itr.hasNext();) {
                    // Each element must be a BrowseMetadataInterface, otherwise a
                    // ClassCastException is thrown.
                    BrowseMetadataInterface bmi = (BrowseMetadataInterface) itr.next();
                    _bookmarks[idx] = new WRSDataExplorationBookmark (bmi);
                    idx++;
                }//for
            }//if-else
        }//if

        return _bookmarks;
    }//getBookmarks()

    //==========================================================================
    public synchronized NameAndInfo getInfo() throws CitationRepositoryException  {
        // Synchronized lazy load: only the first call fetches, and later calls return the cached
        // info until setInfo replaces it.
        if (_info == null) {

            RuntimeException firstProblem = null;

            SessionScopeManager sm = getSession();
            // The candidate list holds just the entry's own url.
            CitationUrl[] urls = getUrlsForBrowseFetch();

            //use the first url that yields an entry, remembering the first failure.
            for (int idx=0; idx<urls.length; idx++) {
                try {
                    CitationUrl url = urls[idx];
                    // A null entry means not found, so the loop moves on to the next url.
                    BrowseMetadataInterface bmi = BrowseMetadataHelper.getSingleEntry(url, sm);
                    if (bmi != null) {
                        _info = new NameAndInfo (sm, bmi, url);
                        break;
                    }//if
                } catch (RuntimeException rte) {
                    // Only the first runtime failure is kept, so it becomes the cause of the
                    // NOT_FOUND exception.
                    if (firstProblem == null) {
                        firstProblem = rte;
                    }//if
                }//try-catch
            }//for

            // If no url yielded an entry, an exception is thrown, with the first failure as its
            // cause when there was one.
            if (_info == null) {
                //then it wasn't ever found.
                throw new CitationRepositoryException (CitationRepositoryException.NOT_FOUND,
                    firstProblem, "");
            }//if

        }//if
        return _info;
    }//getInfo()

    /**
     * Lets a caller supply info fetched elsewhere so getInfo skips its fetch; setting null makes
     * the next getInfo fetch again.
     */
    public void setInfo(NameAndInfo info) {
        _info = info;
    }//setInfo(NameAndInfo)

    private CitationUrl[] getUrlsForBrowseFetch() {
        CitationUrl[] result = new CitationUrl[1];
        result[0] = _url;
        return result;
    }//getUrlsForBrowseFetch()

    private final SessionScopeManager getSession() {
        // Both lookups and logging use this session.
        return _repos.getSessionManager();
    }//getSession()

    private final Log getLog() {
        return getSession().getLog(this);
    }//getLog()

    public String toString() {
        StringBuffer result = new StringBuffer(300);
        //please note that we expect this to be called before ALL internal operations are valid on some objects.
        //it is in debugging that this occurs.
        try {
            result.append ("DataExploration: ");
            result.append("url(").append(_url);
            result.append("), description(").append(getDescription());
            WRSDataExplorationBookmark[] bookmarks = getBookmarks();
            result.append("), ").append(bookmarks.length).append(" bookmarks [");
            for (int idx=0; idx<bookmarks.length; idx++) {
                result.append(bookmarks[idx].getName()).append(", ");
            }//for
            if (bookmarks.length > 0) {
                // Drops the trailing ", " after the last name: "[a, b, " becomes "[a, b" before
                // the "]" is added.
                result.setLength(result.length() - 2);
            }
            result.append("]");
        } catch (Exception e) {
            // A failure is appended instead of thrown, so the text built so far is followed by the
            // exception.
            result.append(e);
        }//try-catch
        return result.toString();
    }//toString()


}//WRSDataExploration
