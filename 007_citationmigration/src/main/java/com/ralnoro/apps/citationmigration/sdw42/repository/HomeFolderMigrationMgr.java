package com.ralnoro.apps.citationmigration.sdw42.repository;

import com.ralnoro.apps.citationmigration.common.SDWCommonUtils;
import com.ralnoro.apps.citationmigration.common.SDWException;
import com.ralnoro.apps.citationmigration.common.SDWL10N;
import com.ralnoro.apps.citationmigration.common.SDWLogger;
import com.ralnoro.apps.citationmigration.sdw42.repository.impl.ReposDir;
import com.ralnoro.apps.citationmigration.sdw42.repository.impl.ReposMgr;
import com.ralnoro.apps.citationmigration.sdw42.repository.impl.ReposMgrFactory;
import com.ralnoro.apps.citationmigration.sdw42.repository.impl.SDWPathHelper;
import com.ralnoro.services.ServiceException;
import com.ralnoro.services.information.metadata.PathUrl;
import com.ralnoro.services.user.UserContextInterface;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.List;

/**
 * This is NOT a complete solution.  In an ideal world, it would research all instances of the personName
 * and replace them with a new container; it only moves the home folder content itself.
 * 
 * With this caveat in mind, this interface should be used to move the home dir of 
 * 
 * a) a user (identified to another service provider like LDAP/AD)
 * 
 * into
 * 
 * b) a path that is relative to the new metadata location
 * 
 * @see HomeFolderDestMgr
 * @see HomeFolderSrcMgr
 * 
 */
public class HomeFolderMigrationMgr {

    /**
     * Shared zero-length array handed to toArray.
     */
    private static final PathUrl[] EMPTY_URLS = new PathUrl[0];

    private UserContextInterface _admin;
    /**
     * These two lists grow in step: entry i of each describes the same move. They accumulate
     * across every migrate call on this instance.
     */
    private List<PathUrl> _srcPathUrlsMoved = new ArrayList<>();
    private List<PathUrl> _destPathUrlsMoved = new ArrayList<>();

    public HomeFolderMigrationMgr(UserContextInterface admin) throws SDWException {
        if (admin == null) {
            throw new NullPointerException("admin");
        }
        try {
            // A logged-out admin is rejected here, since every migrate call builds its ReposMgr
            // from this admin.
            if (admin.isDestroyed()) {
                throw new IllegalStateException("admin is logged out");
            }
        } catch (RemoteException e) {
            throw new SDWException(SDWException.LOGON_ERROR, "admin user access error", e);
        }
        _admin = admin;
    }

    /**
     * move the user home folder at the source (info svc impl expectation) into the destination
     * - verify source exists
     * - calc dest home folder
     *   - assume dest home folder exists if foundationReposName = srcReposName
     * - move content accordingly
     * <pre>
     *   - home folder
     *     - migrate...
     *       - item1
     *       - item2
     *   - My Folder
     *     - item3
     * </pre>
     *   ==>
     * <pre>     
     * home folder
     *   - My Folder OR WHATEVER
     *      - ./migrate...
     *         - item1
     *         - item2
     *      - ./My Folder
     *         - item3
     *      - as needed...
     *</pre>
     * 
     *  - Other Entries
     *     - as needed... 
     * 
     * @param personName legal identity name
     * @param personFQID fully qualified identity name
     * @param srcReposName name of source repository
     * @param srcUrlStr path url representation of the source 
     * @return the destination folder, null if the source had nothing to move
     * @throws SDWException
     * @throws NullPointerException if any of personName, srcReposName, srcUrlStr args are null
     */
    public PathUrl migrate(String personName, String personFQID, String srcReposName, String srcUrlStr) throws SDWException {

        // personFQID is not checked here; it is passed on to HomeFolderDestMgr as is.
        if (personName == null || srcReposName == null || srcUrlStr == null) {
            throw new NullPointerException();
        }
        SDWLogger.log(SDWLogger.DEBUG, "--> Begin move home folder (" + personName + ") from (" + srcUrlStr + ")");

        PathUrl rval = null;
        ReposMgr reposMgr = ReposMgrFactory.newReposMgr(_admin);
        // Resolved before locking, so the repository lock is taken on the resolved URL.
        PathUrl srcPathUrl = to92PathUrl(srcUrlStr);

        // Locks are always taken person first, then source path. Any other code holding both must
        // keep this order.
        synchronized (getPersonNameLock(personName)) {
            synchronized (reposMgr.getReposLock(srcPathUrl)) {

                HomeFolderSrcMgr srcMgr = new HomeFolderSrcMgr(reposMgr, srcReposName, srcPathUrl);
                ReposDir srcDir = reposMgr.getFolder(srcPathUrl, false);

                PathUrl[] sourcesToMove = srcMgr.calcFoldersToMove();
                PathUrl[] extraFilesToMove = srcMgr.calcExtraFilesToMove();
                // With nothing to move, no destination folder is created and null is returned.
                if (SDWCommonUtils.isEmpty(sourcesToMove) && SDWCommonUtils.isEmpty(extraFilesToMove)) {
                    String msg = SDWL10N.processFormat("wrs.homeFolderMigrationMgr.emptySource.fmt.txt", personName, srcUrlStr);
                    SDWLogger.log(SDWLogger.INFO, msg);
                } else {
                    HomeFolderDestMgr destMgr = new HomeFolderDestMgr(reposMgr, srcReposName, personName, personFQID);
                    PathUrl destUrl = destMgr.calcDestFolder(true);

                    String msg = SDWL10N.processFormat("wrs.homeFolderMigrationMgr.beginNonEmptyMove.fmt.txt", personName, srcUrlStr, destUrl);
                    SDWLogger.log(SDWLogger.INFO, msg);
                    ReposDir dest = reposMgr.getFolder(destUrl, false);
                    // Writability is proven before the source is touched, so an unusable
                    // destination fails before permissions are stripped or anything moves.
                    destMgr.verifyDestContentWritable(dest);

                    long startTime = System.currentTimeMillis();

                    // Permissions are cleared before moving.
                    removeAllPermissions(reposMgr, srcDir); //source folder and its immediate subfolders only

                    // Report templates are copied to the personal application area and dropped
                    // from the list. If that copy fails they stay in the list and move with
                    // everything else.
                    sourcesToMove = scanAndHandleReportTemplates(sourcesToMove, destMgr, reposMgr);
                    // length can be smaller than the count found by calcFoldersToMove.
                    int length = sourcesToMove.length; //length after report template removal

                    List<PathUrl> srcsToRecordAsMoved = new ArrayList<>();
                    ReposDir[] reposDirSrcs = new ReposDir[sourcesToMove.length];
                    for (int i = 0; i < sourcesToMove.length; i++) {
                        // Clones are recorded, so the record shares no instances with the
                        // sourcesToMove array.
                        srcsToRecordAsMoved.add((PathUrl) sourcesToMove[i].clone());
                        reposDirSrcs[i] = reposMgr.getFolder(sourcesToMove[i], false);
                    }
                    reposMgr.moveFolders(reposDirSrcs, srcDir, extraFilesToMove, dest);

                    rval = destUrl;

                    for (PathUrl srcUrl : srcsToRecordAsMoved) {
                        _srcPathUrlsMoved.add(srcUrl);
                        // The recorded destination is destUrl plus the source folder's name, e.g.
                        // source ".../Reports" with dest "/Users/jdoe/Repo2" gives
                        // "/Users/jdoe/Repo2/Reports". Extra files are moved but not recorded.
                        PathUrl destCompletedUrl = SDWCommonUtils.calcSubFolder(destUrl, srcUrl.getName());
                        _destPathUrlsMoved.add(destCompletedUrl);
                    }

                    // Timing and count are only formatted when level 0 logging is on.
                    if (SDWLogger.willLog(SDWLogger.DEBUG)) {
                        long totalMsec = System.currentTimeMillis() - startTime;
                        String moveResults = "total move, # folders = " + length + ", msec = " + totalMsec;
                        SDWLogger.log(SDWLogger.DEBUG, moveResults);
                    }
                }

            }
        }
        return rval;
    }

    /**
     * strip all permissions from the source home folder and its immediate subfolders before moving
     * 
     * @param reposMgr
     * @param srcDir will remove permissions from this folder and immediate children
     * @throws SDWException
     */
    private void removeAllPermissions(ReposMgr reposMgr, ReposDir srcDir) throws SDWException {
        reposMgr.removeAllPermissions(srcDir, false);
        ReposDir[] subdirs = srcDir.listDirs();
        for (int i = 0; i < subdirs.length; i++) {
            reposMgr.removeAllPermissions(subdirs[i], false);
        }
    }

    /**
     * Returns the same array it was given unless at least one templates folder was handled.
     */
    private PathUrl[] scanAndHandleReportTemplates(PathUrl[] sourcesToMove, HomeFolderDestMgr destMgr, ReposMgr reposMgr) {
        boolean changeMade = false;
        List<PathUrl> stillToMove = new ArrayList<>(sourcesToMove.length);
        String reportTemplatesName = SDWPathHelper.getReportTemplatesFolderName();
        for (int i = 0; i < sourcesToMove.length; i++) {
            PathUrl src = sourcesToMove[i];
            if (!reportTemplatesName.equals(src.getName())) {
                stillToMove.add(src);
            } else {
                try {
                    PathUrl personalTemplatesUrl = destMgr.calcWRSPersonalApplicationFolder(true, reportTemplatesName);
                    SDWLogger.log(SDWLogger.DEBUG, "PERSONAL Templates found.  From (" + src + ") to (" + personalTemplatesUrl + ")");
                    reposMgr.copyFilesRecursive(src, personalTemplatesUrl, true, true);
                    // Templates are recorded here, before the bulk move, so they precede that
                    // call's other folders in the lists.
                    _srcPathUrlsMoved.add(src);
                    _destPathUrlsMoved.add(personalTemplatesUrl);
                    changeMade = true;
                } catch (SDWException e) {
                    String msg = SDWL10N.processFormat("wrs.homeFolderMigrationMgr.personalTemplatesMoveFailure.fmt.txt", src);
                    SDWLogger.log(SDWLogger.WARN, msg, e);
                    stillToMove.add(src);
                }
            }
        }
        if (changeMade) {
            sourcesToMove = stillToMove.toArray(new PathUrl[stillToMove.size()]);
        }
        return sourcesToMove;
    }

    /**
     * Returns list of all source folders moved.
     * 
     * - does not include any removed "empty" directories (at the source)
     * @return array of names, never null but possibly empty
     */
    public PathUrl[] getSrcFoldersMoved() {
        // Each call returns a new array, a snapshot of the moves recorded so far.
        PathUrl[] rval = _srcPathUrlsMoved.toArray(EMPTY_URLS);
        return rval;
    }

    /**
     * Returns list of all destination folders moved.
     * 
     * - does not include any removed "empty" directories
     * 
     * @return array of names, never null but possibly empty
     */
    public PathUrl[] getDestFoldersMoved() {
        PathUrl[] rval = _destPathUrlsMoved.toArray(EMPTY_URLS);
        return rval;
    }

    private Object getPersonNameLock(String personName) {
        // Equal names intern to one String instance, so migrations of the same person serialize
        // even across manager instances.
        return personName.intern();
    }

    /**
     * resolve the source home folder string against the admin's authorization server
     * 
     * @param srcUrlStr source home folder
     * @return the resolved PathUrl
     */
    private PathUrl to92PathUrl(String srcUrlStr) throws SDWException {
        PathUrl p = new PathUrl(srcUrlStr);
        try {
            // Both failure kinds map to code 1 with the same message.
            PathUrl rval = PathUrl.newPathUrlFromExistingUrl(_admin.getAuthServer(), p);
            return rval;
        } catch (ServiceException e) {
            throw new SDWException(SDWException.REPOS_UNEXPECTED_ACCESS_ERROR, "cannot interpret source home folder (" + srcUrlStr + ")", e);
        } catch (RemoteException e) {
            throw new SDWException(SDWException.REPOS_UNEXPECTED_ACCESS_ERROR, "cannot interpret source home folder (" + srcUrlStr + ")", e);
        }
    }

}
