/*
 * Adapts report repositories, and for stored processes a metadata repository, to the citation
 * repository operations: looking up files and folders, rename, copy, move, delete and a health
 * check. Looked-up entries are wrapped and kept in the shared entry cache, and cache work and most
 * repository changes are done while holding the object from getLock(). Rename, copy and move
 * follow one order: log, check batch-save conflicts and open reports, change the repository, then
 * build a RepositoryChangeData for updateCaches and record a key user action. The list versions
 * call the single versions one by one and gather failures into one
 * CitationRepositoryMultiException that also carries the successes. Entry and folder lookups can
 * take a home-folder shortcut, switched by a property.
 */
package com.ralnoro.apps.citation.model.repository.adapter;

import com.ralnoro.apps.citation.model.repository.browsemetadata.NameAndInfo;
import com.ralnoro.apps.citation.model.user.KeyUserActionLog;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.CommonUtils;
import com.ralnoro.apps.citation.util.L10N;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.apps.citation.util.PropertyHelper;
import com.ralnoro.report.repository.DirectoryInterface;
import com.ralnoro.report.repository.EntryInterface;
import com.ralnoro.report.repository.Repository;
import com.ralnoro.report.repository.RepositoryDuplicateNameException;
import com.ralnoro.report.repository.RepositoryException;
import com.ralnoro.report.repository.RepositoryNotFoundException;
import com.ralnoro.report.repository.UrlChangeCode;
import com.ralnoro.services.information.OMIRepositoryInterface;
import com.ralnoro.services.information.UserFolderType;
import com.ralnoro.services.information.metadata.FolderInterface;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * Package-private adapter; the constructor names the base repository after the server that
 * Server.getServer returns for the session.
 */
class RRBasedCitationRepository extends BaseRepository {

    /**
     * Read once when the class loads, defaulting to true; when false, askReposForEntry and
     * askReposForDirectory always go straight to the report repository's path lookup.
     */
    private static final boolean HOME_FOLDER_PERFORMANCE_BOOST = 
        PropertyHelper.getPropertyAsBool("wrs.repository.homeFolderPerformanceBoost", true);    //$NON-NLS-1$

    /**
     * 
     * @param sessionMgr
     * @param multiReposMgr Instance of MultiReposMgr
     * @throws CitationRepositoryException
     */
    RRBasedCitationRepository(SessionScopeManager sessionMgr, MultiReposMgr multiReposMgr) throws CitationRepositoryException {
        super(Server.getServer(sessionMgr).getServerName(), sessionMgr);
    }
    @Override
    public String toString() {
        StringBuffer rc = new StringBuffer(200);
        rc.append("WRS Repository for: ").append(this.getSessionManager()); //$NON-NLS-1$
        return rc.toString();
    }    
    
    /**
     * Returns the file for the url, creating and caching it if it is not cached yet.
     * If the report repository reports the file as not found, a local delete event is
     * sent to the caches before the exception is rethrown.
     **/
    public CitationFileInterface getFile(CitationUrl citationUrl) throws CitationRepositoryException{
        ensure92Url (citationUrl);
        // The cancellation check runs before the lock is taken, so a cancelled request does not
        // wait for the lock.
        this.throwIfCancelled("getFile"); //$NON-NLS-1$
        // Cache lookup and insertion happen under one lock, so two threads cannot each build and
        // store their own wrapper for the same url.
        synchronized (getLock()) {
            CitationFileInterface citationFile = null;
            try {
                citationFile = getEntryCache().getFile( citationUrl);
                if (citationFile == null) {
                    // not found in cache, so make one and cache it
                    citationFile = new RRBasedCitationFile(this, citationUrl, false);
                    getEntryCache().setEntry(citationUrl, citationFile);
                }
            } catch (CitationRepositoryException e) {
                // A NOT_FOUND from the file wrapper means any cached state for the url is stale,
                // so a delete change marked as local-only is sent through updateCaches before the
                // same exception is rethrown; every other reason is rethrown unchanged.
                if (e.getReasonCode() == CitationRepositoryException.NOT_FOUND) {
                    
                    RepositoryChangeData rcData = new RepositoryChangeData( citationUrl, true, RepositoryChangeData.C_DELETE, getSessionNum());
                    rcData.setLocalEventOnly( true);
                    updateCaches(rcData);
                    throw e;
                }
                throw (e);
            } 
            return citationFile;
        }
    }
    
    /**
     * Drops any cached entry for the url and refreshes the report repository's view
     * of the path before getting the file.
     **/
    public CitationFileInterface getFileIgnoreCache(CitationUrl citationUrl) throws CitationRepositoryException{
        ensure92Url (citationUrl);
        
        // The cached wrapper is dropped first, so the getFile call at the end has to build a new
        // one from the refreshed repository data.
        getEntryCache().remove(citationUrl);
        // A failed refresh is swallowed on purpose, so the lookup below still runs and reports its
        // own error if the file is really gone.
        try {
            // entries cached by the report repository for this path may no longer exist,
            // so refresh them before the file is looked up again
            getRealReportRepository(citationUrl).refreshPathUrl(citationUrl.toPathUrl(),
                                                                UrlChangeCode.DELETE);
        } catch (Exception e) {
            // noop
        }
        return getFile(citationUrl);
    }    
        
    /**
     * Builds a new metadata-based light file on every call, without touching the entry cache or
     * taking the lock.
     */
    public CitationFileInterface getFileLightImpl(CitationUrl citationUrl, String typeSpecific) throws CitationRepositoryException{
        ensure92Url (citationUrl);

        return new MetadataLightCitationFile(this.getSessionManager(), citationUrl, typeSpecific);
    }
    public CitationFileInterface getFileLightImpl(NameAndInfo rpsRef) throws CitationRepositoryException {
        return new MetadataLightCitationFile(getSessionManager(), rpsRef);
    }
    /**
     * The entity key is turned into a url through the UrlEntityKeyCache singleton; an unknown key
     * gives null and becomes NOT_FOUND, and a known key is passed on as the typeSpecific argument.
     */
    public CitationFileInterface getFileLightImpl(String entityKey) throws CitationRepositoryException{
        UrlEntityKeyCache keyCache = UrlEntityKeyCache.instance();
        CitationUrl url = keyCache.getUrlFromKey(getSessionManager(), entityKey);
        if (url == null) {
            throw new CitationRepositoryException(CitationRepositoryException.NOT_FOUND,
                                                  "File for key: ("+entityKey+")"); //$NON-NLS-2$
        }
        return getFileLightImpl(url, entityKey);
    }
    
    public CitationUrl pathToCitationUrl (String path) throws CitationRepositoryException {
        return new CitationUrl(this.getSessionManager(), path);  
    }
    /**
     * The report repository is picked per url by the multi-repository manager, so urls in
     * different areas can reach different repositories.
     */
    public Repository getRealReportRepository(CitationUrl citationUrl) throws CitationRepositoryException {
        return getMultiReposMgr().getReportRepository(citationUrl);
    }
    /**
     * Determines the metadata repository that manages the content and returns
     * an operation object working on it.
     * @param citationUrl
     * @return
     * @throws CitationRepositoryException
     */
    private MetadataBasedReposOperation getMetadataBasedImpl( CitationUrl citationUrl) 
        throws CitationRepositoryException {

        OMIRepositoryInterface infoServiceRepository = MultiReposMgr.getMultiReposMgr(getSessionManager()).
                                                                    getInfoServiceRepository(citationUrl);
        return new MetadataBasedReposOperation(infoServiceRepository);
    }    
    /**
     * The open-report check covers only the source url; the collision check, the rename and the
     * flush of the parent's name cache all run under the lock, while the cache update and the
     * action log (code 8) run after the lock is released and only on success.
     */
    public CitationUrl rename(CitationUrl citationUrl, String newName) throws CitationRepositoryException {
        ensure92Url ( citationUrl );
        
        getLog().log(Log.INFO, "RENAME of ", citationUrl, //$NON-NLS-1$
                                      " to ", newName); //$NON-NLS-1$
        getCreateDeleteLog().log(Log.INFO, "Rename ", citationUrl, " to ", newName); //$NON-NLS-1$ //$NON-NLS-1$ //$NON-NLS-2$
        Util.verifyNoBatchSaveConflicts(citationUrl);
        Util.checkForOpenReport(citationUrl);
        boolean isFile = true;

        CitationUrl newUrl;
        synchronized(getLock()) {
            try {
                // The cast assumes the entry was built by this repository as a directory or file
                // wrapper.
                RRBasedCitationEntry entryI = (RRBasedCitationEntry)getEntry(citationUrl);

                String newFileName = newName;
                // strip the extension to get the bare name used for the folder collision check
                String extension = citationUrl.getFileNameExtensionOnly();
                // Gives the bare name used by the folder collision check: with extension "srx" and
                // newName "Q3.srx", lastIndexOf gives 3 and substring(0, 2) gives "Q3", dropping
                // the dot as well.
                if(!CommonUtils.isEmpty(extension) && newName.endsWith(extension)){
                    newFileName = newName.substring(0, newName.lastIndexOf(extension) - 1);
                }
      
                EntryInterface entryImpl = entryI.getImpl();
                CitationDirectoryInterface parentI = entryI.getParent();
                // Checks the parent for an existing entry with the full new name, ignoring case;
                // when the renamed entry is a folder, the folder collision check is also run with
                // the bare name.
                this.checkMoveCopyRenameOperation(parentI, newName, newFileName, true, citationUrl);
                // Stored processes are renamed by the metadata repository, which also gives the
                // new url; all other entries are renamed through their report repository entry.
                if (citationUrl.isStoredProcess()) {
                    ReposOperationInterface meta = getMetadataBasedImpl( citationUrl);
                    newUrl = meta.rename(citationUrl, newName);
                } else {
                    entryI.verifyWritePermission();
                    
                    // isFile is kept for the change data sent after the lock; a stored-process
                    // rename leaves it true.
                    isFile = entryI.isFile();
                    // Folders must pass a structural check before they can be renamed.
                    if (!isFile && entryI instanceof RRBasedCitationDirectory) {
                        ((RRBasedCitationDirectory)entryI ).verifyRenameMoveFolderStructurallyAllowed();
                    }
                    // The report entry is renamed first and the wrapper's name updated only
                    // afterwards, so a failed repository rename leaves the cached wrapper
                    // unchanged.
                    entryImpl.renameTo(newName);
                    entryI.setName(newName);
    
                    newUrl = new CitationUrl(citationUrl.getParent(), newName);
                }
                ((RRBasedCitationDirectory)parentI).flushEntryNamesLCCache();
            } catch (RepositoryDuplicateNameException e) {
                // A duplicate name from the repository becomes ALREADY_EXISTS; any other
                // repository failure becomes OPERATION_FAILED.
                throw new CitationRepositoryException(CitationRepositoryException.ALREADY_EXISTS,  e, "");
            } catch (RepositoryException e) {
                throw new CitationRepositoryException( CitationRepositoryException.OPERATION_FAILED, e, "unexpected failure in rename"); //$NON-NLS-1$
            } 
        }
        // The change describes the old url renamed to newUrl in the same parent folder, so caches
        // holding the old url can move it to the new name.
        RepositoryChangeData rcData = new RepositoryChangeData( citationUrl, isFile, RepositoryChangeData.C_RENAME, getSessionNum());
        rcData.setMoveDestDirUrl(citationUrl.getParent());
        rcData.setMoveDestUrl(newUrl);
        updateCaches(rcData);
        KeyUserActionLog.instance().logReportOperation(this.getSessionManager(), citationUrl, newUrl, 8);

        return newUrl;
    }

    /**
     * Shared by the three public copy methods. It picks the destination, copies a stored process
     * through the metadata repository or a file through the report repository, then works out the
     * returned url, passes on read-only state and the given metadata, and after the lock sends a
     * C_ADD change for the returned url and logs action code 7 against the source url as given.
     */
    private CitationUrl _internalCopy(CitationUrl citationUrlNorm, CitationUrl destUrlNorm, ReportDescription rd, boolean dontUpdateCaches) throws CitationRepositoryException {
        CitationUrl citationUrl = citationUrlNorm;
        CitationUrl destUrl     = destUrlNorm;
        CitationUrl retUrl;
        // Stays true because copying a folder is rejected below with NEED_IMPL.
        boolean returnValueIsAfile = true; // copy only for files
 
        ensure92Url ( citationUrl);
        ensure92Url ( destUrl);
 
        getLog().log(Log.INFO, "COPY of ", citationUrl, //$NON-NLS-1$
                                      " to ", destUrl);        //$NON-NLS-1$

        getCreateDeleteLog().log(Log.INFO, "Copy ", citationUrl, " to ", destUrl);         //$NON-NLS-1$ //$NON-NLS-2$
        // Only the destination is checked for batch-save conflicts here; the open-report check is
        // done by the callers that take a ReportDescription.
        Util.verifyNoBatchSaveConflicts(destUrl);

        // copy in place: if the destination is the source's own folder or the source itself,
        // a new unique name in that folder is used as the destination.

        synchronized(getLock()) {
            // Example: copying /a/R.srx to /a or to /a/R.srx itself turns the destination into a
            // new unique name inside /a.
            if (isCopyInPlaceScenario(citationUrl,destUrl)) {
                destUrl = calcCopyInPlaceDest(citationUrl);
            } else {
                try {
                    // When the destination is an existing folder, it must not already hold the
                    // source's file name; NOT_FOUND is ignored because the destination can be
                    // created below, and an existing file destination is not checked here.
                    CitationEntryInterface targetEntry = getEntry(destUrl);
                    if (targetEntry.isDirectory()) {
                        this.checkMoveCopyRenameOperation(citationUrl, (CitationDirectoryInterface) targetEntry, false);
                    } 
                } catch (CitationRepositoryException e) {
                    if (e.getReasonCode() == CitationRepositoryException.NOT_FOUND) {
                        // we'll create this destination possibly
                    }
                    else
                        throw e;
                }
            }

            try {
                if (citationUrl.isStoredProcess()) {
                    ReposOperationInterface meta = getMetadataBasedImpl( citationUrl);
                    retUrl = meta.copy(citationUrl, destUrl);
                 } else {
                    CitationEntryInterface citationEntry = getEntry(citationUrl);
                    EntryInterface sourceEntry = citationEntry.getImpl();
                    if (citationEntry.isDirectory()) {
                        throw new CitationRepositoryException(CitationRepositoryException.NEED_IMPL, "copy is not implemented for folders");
                    } else {
                        // When rd is given, the destination worked out so far, including any
                        // in-place name, is replaced by the url built from rd.
                        if (rd != null) {
                            // report description has been passed in
                            // so we try to convert it to a CitationUrl.
                            // the CitationUrl is then used to get the destDir
                            destUrl = new CitationUrl(rd, getSessionManager());
                        }
                        CitationDirectoryInterface destDir;
                        CitationEntryInterface citationEntry2 = null;
                        EntryInterface destEntry = null;
                        // Any lookup failure is taken to mean the destination does not exist yet,
                        // and destEntry stays null.
                        try {
                            citationEntry2 = getEntry(destUrl);
                            destEntry = citationEntry2.getImpl();
                        } catch (CitationRepositoryException cre) {
                            //ignore exception - new file
                        }
                        
                        // A missing destination is created as a new entry in its parent folder,
                        // which must already exist because getDirectory is called with createIfNot
                        // false; an existing folder is copied into, and for an existing file its
                        // parent folder is the one checked for permission.
                        if (destEntry == null) {
                            String newFileName = destUrl.getFileName();
                            destDir = getDirectory(destUrl.getParent(), false);
                            destEntry = ((DirectoryInterface) destDir.getImpl()).createEntry(newFileName);
                        }  else {
                            if (citationEntry2.isDirectory()) {
                                destDir = (CitationDirectoryInterface) citationEntry2;
                            } else {
                                destDir = citationEntry2.getParent();
                            }
                        }
                        
                        // use parent dir to verify write member permission
                        if (!destDir.canModifyFolderContents()) {
                            String strNoPermission = getL10N().getString("wrs.model.repository.adapter.permissionDeniedFolder.txt");
                            throw new CitationRepositoryException(CitationRepositoryException.NO_PERMISSION_DIR, strNoPermission);
                        }
                        
                        // dontUpdateCaches is true only when called from copyWithoutCache; the
                        // updateCaches call at the end of this method runs either way.
                        if (dontUpdateCaches)
                            sourceEntry.copyWithoutCaches(destEntry);
                        else
                            sourceEntry.copyTo(destEntry);

                        // The returned url has to point at the new file: when the destination
                        // entry is a folder, the name is added to it, taken from the source file
                        // when there is no rd and from rd.getRealFileName() otherwise.
                        CitationUrl newUrl = new CitationUrl(destEntry.getLocationUrl());                        
                        
                        // Convert from entry's notion of url to CitationUrl that will help us retrieve the object
                        if (!destEntry.isDirectory()) {
                            retUrl = newUrl;
                        } else if (rd == null) { // Can't name folder
                            retUrl = new CitationUrl(newUrl, citationUrl.getFileName());
                        } else {
                            retUrl = new CitationUrl(newUrl, rd.getRealFileName());
                        }
                        
                        // getFile builds and caches the wrapper for the new file, whose report
                        // description is then read and updated.
                        CitationFileInterface citFile = getFile(retUrl);
                        boolean sourceUrlIsReadOnly = ((CitationFileInterface)citationEntry).getReportDescription().isReadOnly();
                        boolean destUrlIsReadOnly = false;
                        if (rd != null) {
                            destUrlIsReadOnly = rd.isReadOnly();
                        }
                        // Read-only state is passed on when the source is read-only and either no
                        // rd was given or rd is read-only as well; if the copy already reads as
                        // read-only, setSecurity(2) is called instead of updating the description.
                        if (sourceUrlIsReadOnly && (rd == null || destUrlIsReadOnly)) {
                            // Source for copy is read-only, so destination should also be marked as read-only
                            ReportDescription rdDest = citFile.getReportDescription();
                            if (rdDest.isReadOnly()) {
                                citFile.setSecurity(2);
                            } else {
                                rdDest.setReadOnly(true);
                                citFile.updateMetadata( rdDest);
                            }
                        }

                        // rd's metadata is applied after the read-only handling, so whatever rd
                        // sets is what the copy keeps.
                        if (rd != null) {
                            // attributes to be set for copied report passed in function
                            citFile.updateMetadata( rd);
                        }
                        
                        ((RRBasedCitationFile)citFile).noteCreation ();
                    }
                }
            } catch (RepositoryDuplicateNameException e) {
                throw new CitationRepositoryException(CitationRepositoryException.ALREADY_EXISTS,  e, "");
            } catch (RepositoryException e) {
                throw new CitationRepositoryException(CitationRepositoryException.OPERATION_FAILED,  e, "unexpected failure in copy"); //$NON-NLS-1$
            }  
        } 
        // handle cache
        RepositoryChangeData rcData = new RepositoryChangeData( retUrl, returnValueIsAfile, RepositoryChangeData.C_ADD, getSessionNum());
        updateCaches(rcData);
        KeyUserActionLog.instance().logReportOperation(this.getSessionManager(), citationUrlNorm, retUrl, 7);

        return retUrl;
    }

    /**
     * Return true if the copy is an in-place copy, i.e. the destination is the source's folder
     * or the source itself. This should be called with already normalized URL objects.
     * <p> Folders are not handled by this algorithm. Folders are not copyable at this time.
     * @param citationUrl 
     * @param destUrl
     * @return
     * @throws CitationRepositoryException
     */
    private boolean isCopyInPlaceScenario(CitationUrl citationUrl, CitationUrl destUrl) throws CitationRepositoryException {
        // Example: for source /a/R.srx, a destination of /a matches the parent and /a/R.srx
        // matches the source; both tests need normalized urls for equals to compare like with
        // like.
        return citationUrl.getParent().equals(destUrl)
               || citationUrl.equals(destUrl);  
    }

    /**
     * Given the source url, calc the destination such that it is unique in the folder.
     * @param citationUrl 
     * @return
     * @throws CitationRepositoryException
     */
    private CitationUrl calcCopyInPlaceDest(CitationUrl citationUrl) throws CitationRepositoryException {
        // Collects the names of the files in the source folder (folders are not included) and
        // tries up to nine formatted names, keeping the first that none of those files has; when
        // all nine are taken it throws BAD_NAME.
        ensure92Url ( citationUrl);
        Log log = this.getLog();
        String newFileName;
        CitationUrl ret = null;
        CitationUrl destUrl = citationUrl.getParent();
        CitationDirectoryInterface destDir = getDirectory(destUrl, false);
        CitationFileInterface [] files = destDir.getFiles();
        Set filenames = new HashSet(files.length + 10);
        for (int ii = 0; ii < files.length; ii++) {
            filenames.add(files[ii].getCitationUrl().getFileName());
        }

        // build a name that is not yet in the folder
        String oldName = citationUrl.getFileNameWOExtension();
        String extension = citationUrl.getFileNameExtensionOnly();
        L10N l10n = getL10N();

        // ii runs from 1 to 9: candidate 1 uses the first format with the old name only,
        // candidates 2 to 9 use the second format with the number and the old name.
        for (int ii = 1; ii < 10; ii++) {
            if (1 == ii) {
                newFileName =
                    l10n.processFormat("wrs.model.repository.adapter.copyInPlace1.fmt.txt", oldName );
            } else {
                newFileName =
                    l10n.processFormat("wrs.model.repository.adapter.copyInPlace2.fmt.txt", log.toString(ii), oldName );
            }
            // The name before the extension is cut to 64 - 8 = 56 characters; a 70-character
            // candidate keeps its first 56 characters and then gets ".srx" added, giving 60.
            if (newFileName.length() > (64 - 8)) {
                newFileName = newFileName.substring(0, (64 - 8));
            }
            StringBuffer name = new StringBuffer(newFileName.length() + 4);
            name.append(newFileName);
            if (CommonUtils.isNotEmpty(extension))
                name.append('.').append(extension);
            newFileName = name.toString();
            // Compared by exact string match against the collected names.
            if (!filenames.contains(newFileName)) {
                ret = new CitationUrl(destUrl, newFileName);
                break;
            }
        }
        // ret is still null only when all nine candidates were already in use.
        if (null == ret)
            throw new CitationRepositoryException(CitationRepositoryException.BAD_NAME, 
                                                  "Too many copies of (" + oldName + ")"); //$NON-NLS-2$
        return ret;
    }

    /**
     * Check for name collision when performing move or copy
     * @param citationUrl Source file
     * @param citDir target folder
     * @param isFolder whether the folder collision check is run for a source folder
     * @throws CitationRepositoryException
     */
    private void checkMoveCopyRenameOperation(CitationUrl citationUrl, 
                                              CitationDirectoryInterface citDir, boolean isFolder) throws CitationRepositoryException {
        // Used when the source keeps its own name in the target folder, so the name with and
        // without extension both come from the source url.
        ensure92Url ( citationUrl);

        String newFileName = citationUrl.getFileName();
        String destName    = citationUrl.getFileNameWOExtension();
        this.checkMoveCopyRenameOperation(citDir, newFileName, destName, isFolder, citationUrl);
    }
    /**
     * Check for name collision when performing move or copy
     * @param citDir target folder
     * @param newFileNameWithExt The file name with extension.
     * @param newFileName The file name without extension.
     * @param isFolder whether the folder collision check is run if the source is a folder
     * @param citationUrl Source file
     * @throws CitationRepositoryException
     */
    private void checkMoveCopyRenameOperation(CitationDirectoryInterface citDir, String newFileNameWithExt, 
                                             String newFileName, boolean isFolder, CitationUrl citationUrl) throws CitationRepositoryException {
        // A null folder skips the existence check, which ignores case; the folder collision check
        // runs only when isFolder is set and the source url names a folder, and it uses the name
        // without extension.
        ensure92Url(citationUrl);
  
        if (null != citDir) {
            if (citDir.entryExistsIngoreCase(newFileNameWithExt)) 
                throw new CitationRepositoryException(CitationRepositoryException.ALREADY_EXISTS, ""); 
        }

        if (isFolder) {
            CitationEntryInterface folderUrd = getEntry(citationUrl);
            if (folderUrd.isDirectory()) {
                RRBasedCitationDirectory.executeFolderCollisionCheck(citDir, newFileName);
            }
        }
    }

    /**
     * Plain copy to a url: no ReportDescription, and report repository caches are updated during
     * the copy.
     */
    public CitationUrl copy(CitationUrl citationUrl, CitationUrl citationUrl2) throws CitationRepositoryException {
        return this._internalCopy(citationUrl, citationUrl2, null, false);
    }
    /**
     * The open-report check is run on the full url from rd, but _internalCopy is given its parent
     * folder and rebuilds the full destination from rd itself.
     */
    public CitationUrl copy(CitationUrl citationUrl, ReportDescription rd) throws CitationRepositoryException {
        ensure92Url ( citationUrl);
        CitationUrl destUrl = new CitationUrl(rd, getSessionManager());
        Util.checkForOpenReport(destUrl);
        return this._internalCopy(citationUrl, destUrl.getParent(), rd, false);
    }
    /**
     * The destination must be a folder, otherwise ENTRY_WRONG_TYPE is thrown before anything is
     * copied. Each url is then copied on its own, under the lock; successes keep input order, and
     * failures are gathered so one bad url does not stop the rest. An empty list returns an empty
     * list.
     */
    public List copy(List citationUrls, CitationUrl citationUrl2) throws CitationRepositoryException, CitationRepositoryMultiException {
        Iterator ii;
        CitationUrl elem;
        ensure92Url ( citationUrl2);
        List successes = new ArrayList(citationUrls.size());
        CitationRepositoryMultiException exception = null;

        CitationUrl successFullyCopied;
        synchronized(getLock()) {
            CitationEntryInterface citEntry = getEntry(citationUrl2); 
            if (!citEntry.isDirectory())
                throw new CitationRepositoryException( CitationRepositoryException.ENTRY_WRONG_TYPE, "expecting folder"); //$NON-NLS-1$
            for (ii = citationUrls.iterator(); ii.hasNext();) {
                elem = (CitationUrl) ii.next();
                ensure92Url ( elem);
                try {
                    successFullyCopied = this.copy(elem, citationUrl2);
                    successes.add(successFullyCopied);
                } catch (CitationRepositoryException cre) {
                    // The first failure creates the multi exception and each later one is added to
                    // it.
                    if (null == exception) {
                        exception = new CitationRepositoryMultiException(elem, cre, "copy"); //$NON-NLS-1$
                    } else {
                        exception.addException(elem, cre);
                    }
                }
            }
        }
        // On any failure the successes are attached to the exception, so callers learn which
        // copies did happen before it is thrown.
        if (exception != null) {
            exception.setSuccesses(successes);
            getLog().log(Log.INFO, "PARTIAL? success: Successes [", successes, "] FAILURES [", exception, "]."); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
            throw exception;
        }
        return successes;
    }
    /**
     * Copy a report without updating the report repository caches during the copy.
     * @param technicalUrl source url
     * @param rd description of the destination
     * @return new url
     */
    public CitationUrl copyWithoutCache(CitationUrl technicalUrl, ReportDescription rd) throws CitationRepositoryException {
        // The destination is the full url from rd.getUrl(), not its parent as in copy(CitationUrl,
        // ReportDescription), and _internalCopy is asked to copy without report repository caches.
        CitationUrl rc = null; 
        boolean dontUpdateCaches = true;
        ensure92Url ( technicalUrl);
        CitationUrl destUrl = new CitationUrl(rd.getUrl());
        ensure92Url ( destUrl);
        Util.checkForOpenReport(destUrl);
        rc = this._internalCopy(technicalUrl, destUrl, rd, dontUpdateCaches);
        return rc;
    }

    /**
     * The single move takes no lock of its own; the list version holds it around every call. The
     * target folder must already exist, folders are rejected with NEED_IMPL, and the source needs
     * write permission while both folders need write-member permission. After success a C_MOVE
     * change is sent and action code 6 is logged.
     */
    public CitationUrl move(CitationUrl citationUrl, CitationUrl citationUrl2) throws CitationRepositoryException {
        ensure92Url ( citationUrl);
        ensure92Url ( citationUrl2);
        
        boolean isFile = true; // Move can only be for files
        getLog().log(Log.INFO, "MOVE of ", citationUrl, " to ", citationUrl2); //$NON-NLS-1$ //$NON-NLS-2$
        getCreateDeleteLog().log(Log.INFO, "Move ", citationUrl, " to ", citationUrl2);         //$NON-NLS-1$ //$NON-NLS-2$
        Util.verifyNoBatchSaveConflicts(citationUrl);
        Util.checkForOpenReport(citationUrl);
        Util.verifyNoBatchSaveConflicts(citationUrl2);

        CitationUrl newUrl;
        try {
            RRBasedCitationDirectory targetDir = (RRBasedCitationDirectory) getDirectory(citationUrl2, false);
            // Fails with ALREADY_EXISTS when the target folder already holds an entry with the
            // source's file name, ignoring case.
            this.checkMoveCopyRenameOperation(citationUrl, targetDir, false);
            if (citationUrl.isStoredProcess()) {
                ReposOperationInterface meta = getMetadataBasedImpl( citationUrl);
                newUrl = meta.move(citationUrl, citationUrl2);
            } else {
                RRBasedCitationEntry sourceEntry = (RRBasedCitationEntry) getEntry(citationUrl);
                if (sourceEntry.isDirectory()) {
                    throw new CitationRepositoryException(CitationRepositoryException.NEED_IMPL, "move is not implemented for folders");
                } else {
                    sourceEntry.verifyWritePermission();
                    RRBasedCitationDirectory sourceEntryDirI = (RRBasedCitationDirectory) sourceEntry.getParent();
                    sourceEntryDirI.verifyWriteMemberPermission();

                    EntryInterface sourceEntryI = sourceEntry.getImpl();

                    DirectoryInterface destDir;
                    RRBasedCitationDirectory destDirI;
                    destDirI = targetDir;
                    destDirI.verifyWriteMemberPermission();
                    destDir = (DirectoryInterface) destDirI.getImpl();
                    
                    ((RRBasedCitationDirectory)sourceEntry.getParent()).flushEntryNamesLCCache();
                    sourceEntryI.moveTo(destDir);
                    // The wrapper is given the moved report entry and the target folder as its
                    // parent, so a cached wrapper for the source is not left pointing at the old
                    // folder.
                    sourceEntry.setRealEntry(sourceEntryI);
      
                    sourceEntry.setParent(destDirI);
                    isFile = sourceEntry.isFile();
                    

                    // The new url is the target folder plus the unchanged file name, e.g. moving
                    // /a/R.srx to /b gives /b/R.srx.
                    newUrl = new CitationUrl(citationUrl2, citationUrl.getFileName());

                    destDirI.flushEntryNamesLCCache();
                }
            }
        } catch (RepositoryDuplicateNameException e) {
            throw new CitationRepositoryException(CitationRepositoryException.ALREADY_EXISTS,  e, "");
        } catch (RepositoryException e) {
            throw new CitationRepositoryException(CitationRepositoryException.OPERATION_FAILED,  e, "unexpected failure in move"); //$NON-NLS-1$
        } 
        RepositoryChangeData rcData = new RepositoryChangeData( citationUrl, isFile, RepositoryChangeData.C_MOVE, getSessionNum());
        rcData.setMoveDestDirUrl(citationUrl2);
        rcData.setMoveDestUrl(newUrl);
        updateCaches(rcData);
        KeyUserActionLog.instance().logReportOperation(this.getSessionManager(), citationUrl, newUrl, 6);

        return newUrl;
    }
    /**
     * Same pattern as the list copy: the target must be a folder, each url is moved through
     * move(CitationUrl, CitationUrl) under the lock, and failures are gathered into one exception
     * that carries the successes.
     */
    public List move(List citationUrls, CitationUrl citationUrl2) throws CitationRepositoryException, CitationRepositoryMultiException {
        List successes = new ArrayList(citationUrls.size());
        CitationRepositoryMultiException exception = null;
        Iterator ii;
        CitationUrl elem;

        ensure92Url ( citationUrl2);
        synchronized(getLock()) {
            CitationEntryInterface citEntry = getEntry(citationUrl2); 
            if (!citEntry.isDirectory())
                throw new CitationRepositoryException( CitationRepositoryException.ENTRY_WRONG_TYPE, "expecting folder"); //$NON-NLS-1$
        
            for (ii = citationUrls.iterator(); ii.hasNext();) {
                elem = (CitationUrl) ii.next();
                ensure92Url ( elem);

                CitationUrl citationUrlMoved;
                try {
                    citationUrlMoved = this.move(elem, citationUrl2);
                    successes.add(citationUrlMoved);
                } catch (CitationRepositoryException cre) {
                    if (null == exception) {
                        exception = new CitationRepositoryMultiException(elem, cre, "move"); //$NON-NLS-1$
                    } else {
                        exception.addException(elem, cre);
                    }
                }
            }
        }
        if (exception != null) {
            exception.setSuccesses(successes);
            getLog().log(Log.INFO, "PARTIAL? success: Successes [", successes, "] FAILURES [", exception, "]."); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
            throw exception;
        }
        return successes;

    }
    /**
     * 
     * @return RepositoryHealthInfo
     */
    public RepositoryHealthInfo getRepositoryHealthInfo() {
        // Never throws: every failure is caught and logged or turned into a default value.
        Server server = Server.getServer(this.getSessionManager());
        boolean homeHasContent      = false;
        CitationUrl[] nonHomeEmptyTopLevelFolders = null; 
        try {
            // Any failure finding the home folder is logged as an error and homeHasContent stays
            // false.
            FolderInterface folderIfc = server.getMyFolder(UserFolderType.MYFOLDER);
            DirectoryInterface reptDir = askReposForDirectory(new CitationUrl(folderIfc.getPathUrl()));
            // An empty cache will not return a Location so checking for null (not empty) here will always be true, which is wrong
            homeHasContent = (!CommonUtils.isEmpty(reptDir.getContentLocation()));
        } catch (Exception e) {
            this.getLog().log(Log.ERROR, "Major failure, cannot get home folder.  Repository content mapping needs to be checked.", e); //$NON-NLS-1$        
        }
        try {
            CitationUrl[] topLevelFolderUrls = server.getTopLevelFolderUrls();
            List emptyTopLevelFolders = new ArrayList(0);
            // A top-level folder counts as empty when its directory has no content location or
            // when looking it up fails for any reason.
            for (int ii = 0; ii < topLevelFolderUrls.length; ii++) {
                CitationUrl citationUrl = topLevelFolderUrls[ii];
                try {
                DirectoryInterface reptDir = askReposForDirectory(citationUrl);
                // An empty cache will not return a Location so checking for null (not empty) here will always be true, which is wrong
                if (CommonUtils.isEmpty(reptDir.getContentLocation())) {
                    emptyTopLevelFolders.add(citationUrl);
                }                    
                } catch (Exception e) {
                    emptyTopLevelFolders.add(citationUrl);
                    getLog().log(Log.INFO, e);
                }
                
            }
            nonHomeEmptyTopLevelFolders = 
                (CitationUrl[]) emptyTopLevelFolders.toArray(new CitationUrl[emptyTopLevelFolders.size()]);
        } catch (Exception e) {
            // null, not an empty array, tells the caller that the top-level folder list itself
            // could not be read.
            nonHomeEmptyTopLevelFolders = null;
        }
        return new RepositoryHealthInfo(homeHasContent, nonHomeEmptyTopLevelFolders);  
    }   
    
    /**
     * Stored processes are deleted through the metadata repository and the caches told of the
     * delete here; other entries are deleted through their wrapper after the parent's name cache
     * is flushed. Like the single move, this method takes no lock of its own.
     */
    public void delete(CitationUrl citationUrl) throws CitationRepositoryException {
        
        ensure92Url ( citationUrl);
        getLog().log(Log.INFO, "DELETE of ", citationUrl); //$NON-NLS-1$
        getCreateDeleteLog().log(Log.INFO, "Delete ", citationUrl);         //$NON-NLS-1$
        Util.verifyNoBatchSaveConflicts(citationUrl);
        Util.checkForOpenReport(citationUrl);
        if (citationUrl.isStoredProcess()) {
            ReposOperationInterface meta = getMetadataBasedImpl( citationUrl);
            meta.delete(citationUrl);
            this.getRepos().updateCaches(citationUrl, true, RepositoryChangeData.C_DELETE);
        } else {
            // an entry that cannot be found (e.g. already deleted) is silently skipped
            CitationEntryInterface sourceEntry = null;
            try {
                // Any lookup failure, not only NOT_FOUND, skips the delete without an error.
                sourceEntry = getEntry(citationUrl);
            } catch(CitationRepositoryException cre ) {
                // assume this is a not found.
            }
            if (sourceEntry != null) {
                ((RRBasedCitationDirectory)sourceEntry.getParent()).flushEntryNamesLCCache();
                sourceEntry.delete();
            }
        }
    }
    
    /**
     * Unlike the list copy and move there is no folder check; each url is deleted under the lock,
     * and since missing entries are skipped without error, a url that did not exist still counts
     * as a success.
     */
    public List delete(List citationUrls) throws CitationRepositoryException, CitationRepositoryMultiException {
        List successes = new ArrayList(citationUrls.size());
        CitationRepositoryMultiException exception = null;
        Iterator ii;

        synchronized(getLock()) { 
            for (ii = citationUrls.iterator(); ii.hasNext();) {
                CitationUrl t = (CitationUrl) ii.next();
                ensure92Url ( t);
                try {
                    this.delete(t);
                    successes.add(t);
                } catch (CitationRepositoryException cre) {
                    if (null == exception) { 
                        exception = new CitationRepositoryMultiException(t, cre, "delete"); //$NON-NLS-1$
                    } else {
                        exception.addException(t, cre);
                    }
                }
            }
        }
        if (exception != null) {
            exception.setSuccesses(successes);
            getLog().log(Log.INFO, "PARTIAL? success: Successes [", successes, "] FAILURES [", exception, "]."); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
            throw exception;
        }
        return successes;

    }
    /**
     * The cache is read before the lock, so a cached entry is returned without waiting; on a miss
     * the lookup is repeated under the lock.
     */
    public CitationEntryInterface getEntry(CitationUrl citationUrl) throws CitationRepositoryException{
        CitationEntryInterface entryFromCache;
        ensure92Url ( citationUrl);
        entryFromCache = getEntryCache().getEntry(citationUrl);
        if (entryFromCache != null) {
            return entryFromCache;
        }

        CitationEntryInterface citEntry;
        synchronized (getLock()) { // the cache may not be thread safe, so lookups are serialized
            try {
                // Urls with at most one component are the root and are handled by getDirectory.
                if (citationUrl.getComponents().length <= 1) {
                    return getDirectory(citationUrl, false);
                }
                EntryInterface entryImpl = null;
                
                entryImpl = askReposForEntry(citationUrl);
                // Folder entries are wrapped as directories, which this method does not put in the
                // entry cache; file wrappers are cached.
                if (entryImpl.isDirectory()) {
                    citEntry = new RRBasedCitationDirectory(this, citationUrl, (DirectoryInterface)entryImpl);
                } else {
                    citEntry = new RRBasedCitationFile(getSessionManager(), entryImpl);
                    getEntryCache().setEntry(citationUrl, (RRBasedCitationFile)citEntry);
                }
            } catch (RepositoryNotFoundException e) {
                // RepositoryNotFoundException and any other unexpected exception both become
                // NOT_FOUND, which is why callers such as copy and delete can read any failure as
                // "no such entry"; citation exceptions pass through unchanged.
                throw new CitationRepositoryException(CitationRepositoryException.NOT_FOUND,  e, citationUrl.toUrlStr()); 
            } catch (CitationRepositoryException e) {
                throw (e);
            } catch (Exception e) {
                throw new CitationRepositoryException(CitationRepositoryException.NOT_FOUND,  e, 
                                                      "Could not get entry from report repository: "+citationUrl); //$NON-NLS-2$ 
            } 
    
            return citEntry;
        }
    }
    /**
     * The cache is checked with the url exactly as passed, before it is retyped as a folder, and
     * before the lock is taken.
     */
    public CitationDirectoryInterface getDirectory(CitationUrl citationUrl, boolean createIfNot) throws CitationRepositoryException {
        
        ensure92Url ( citationUrl);
        throwIfCancelled("getDirectory"); //$NON-NLS-1$
        CitationDirectoryInterface cDir = getEntryCache().getDirectory(citationUrl);
        
       if (cDir != null) {
            return cDir;
        }    
       
       if (!citationUrl.isFolder()) {
           // Filter off urls that don't look like folders. 
           citationUrl = new CitationUrl(citationUrl); // clone before modifying
           citationUrl.setTypeFolder();
       }

            
       synchronized (getLock()) {  // the cache may not be thread safe, so lookups are serialized
           Log log = this.getLog();
            log.log( Log.DEBUG, " getDirectory(", citationUrl, ", ", createIfNot ? Boolean.TRUE : Boolean.FALSE, ")"); //$NON-NLS-1$ //$NON-NLS-2$
            // The root is built as a RRBasedRootDirectory and cached, so later calls get it from
            // the cache check above.
            if (citationUrl.getComponents().length <= 1) {
                RRBasedRootDirectory rootDir = new RRBasedRootDirectory(this.getSessionManager(), this);
                getEntryCache().setEntry(citationUrl, rootDir);
                return rootDir;
            } 
            try {
                boolean attemptedCreate = false;
                Repository realRepos = null;
                DirectoryInterface reptDir = null;   
                try {
                    // When the directory cannot be found and createIfNot is false, the original
                    // exception is rethrown and mapped by the outer catches.
                    reptDir = askReposForDirectory(citationUrl);
                    log.log( Log.DEBUG, " SUCCESS: Found 'real' dir ", reptDir); //$NON-NLS-1$
                } catch (Exception e) {
                    if ( ! createIfNot ) {
                        throw e;
                    }
                    attemptedCreate = true;
                    realRepos = getRealReportRepository(citationUrl);

                    
                    // Creation first tries the parent folder wrapper, which must already exist; if
                    // that fails for any reason, ensurePath is called on the full path, e.g. for
                    // /a/b/c when /a/b is also missing.
                    try {
                        CitationDirectoryInterface parentDir = getDirectory(citationUrl.getParent(), false);
                        RRBasedCitationDirectory parentDirI = (RRBasedCitationDirectory)parentDir;
                        reptDir = ((DirectoryInterface)parentDirI.getImpl()).createDirectory( citationUrl.getFileName() );
                    } catch (Exception e1) {
                        log.log( Log.INFO, "Attempting Dir create: ", citationUrl);  //$NON-NLS-1$
                        reptDir = realRepos.ensurePath(citationUrl.toPathUrl());
                    }
                }
                
                RRBasedCitationDirectory citDir = new RRBasedCitationDirectory(this, citationUrl, reptDir);
                getEntryCache().setEntry(citationUrl, citDir);
                // noteCreation is called only when the lookup failed and the creation path was
                // taken.
                if (attemptedCreate ) {
                    citDir.noteCreation();
                }
                return citDir;
            } catch (RepositoryNotFoundException e) {
                throw new CitationRepositoryException(CitationRepositoryException.NOT_FOUND, e, "Could not get raw directory: "+citationUrl); //$NON-NLS-1$
            } catch (CitationRepositoryException citE) {
                throw (citE);
            } catch (Exception e1) {
                throw new CitationRepositoryException(CitationRepositoryException.OPERATION_FAILED, e1, "Could not get raw directory: "+citationUrl); //$NON-NLS-1$
            }        
        }
    }
    /**
     * Get a 'real' entry for url, trying some kind of performance boost if it is a home folder scenario.
     * 
     * @param citationUrl
     * @return
     * @throws CitationRepositoryException
     * @throws RepositoryException 
     */
    private EntryInterface askReposForEntry(CitationUrl citationUrl) throws CitationRepositoryException, RepositoryException {
        // With the shortcut enabled and a url in the home-folder area, the helper is asked first
        // for a precise home folder directory and then for the parent's home folder directory,
        // looking the file name up in it; if either step gives null, the report repository's
        // general path lookup is used.
        ensure92Url(citationUrl);
        EntryInterface entryImpl = null;
        Repository realReportRepository = getRealReportRepository(citationUrl);
        if (HOME_FOLDER_PERFORMANCE_BOOST) {
            HomeFolderHelper helper = this.getHomeFolderHelper();
            if (helper.isHomeFolderArea(citationUrl)) {
                entryImpl = helper.getIfPreciseHomeFolderDir(realReportRepository, citationUrl);
                if (entryImpl == null) {
                    DirectoryInterface myFolderD = helper.getMyFolderReposDirectory(realReportRepository, citationUrl.getParent());
                    if (myFolderD != null) {
                        entryImpl = myFolderD.getEntry(citationUrl.getFileName());
                    }
                }
            }
        }
        if (entryImpl == null) {
            entryImpl = getRealReportRepository(citationUrl).getEntry(citationUrl.toPathUrl());
        }
        return entryImpl;
    }
    /**
     * Get a 'real' directory for url, trying some kind of performance boost if it is a home folder scenario.
     * 
     * @param citationUrl
     * @return
     * @throws CitationRepositoryException
     * @throws RepositoryException 
     */
    private DirectoryInterface askReposForDirectory(CitationUrl citationUrl) throws CitationRepositoryException, RepositoryException {
        // With the shortcut enabled and a url in the home-folder area, the helper's home folder
        // directory is used; when it is null, or the shortcut does not apply, the report
        // repository is asked by path.
        ensure92Url(citationUrl);
        DirectoryInterface reptDir = null;   
        Repository realRepos = getRealReportRepository(citationUrl);
        if (HOME_FOLDER_PERFORMANCE_BOOST) {
            HomeFolderHelper helper = this.getHomeFolderHelper();
            if (helper.isHomeFolderArea(citationUrl)) {
                reptDir = helper.getMyFolderReposDirectory(realRepos, citationUrl);
            }
        }
        if (reptDir == null) {
           reptDir = realRepos.getDirectory(citationUrl.toPathUrl());
        }
        return reptDir;
    }
    
    
}
