package com.ralnoro.apps.citationmigration.sdw42.repository;

import com.ralnoro.apps.citationmigration.common.SDWCommonUtils;
import com.ralnoro.apps.citationmigration.common.SDWException;
import com.ralnoro.apps.citationmigration.sdw42.repository.impl.ReposDir;
import com.ralnoro.apps.citationmigration.sdw42.repository.impl.ReposMgr;
import com.ralnoro.apps.citationmigration.sdw42.repository.impl.SDWPathHelper;
import com.ralnoro.report.repository.DirectoryInterface;
import com.ralnoro.report.repository.EntryInterface;
import com.ralnoro.services.information.metadata.PathUrl;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * the following home folder migration instance: FROM personName FROM srcReposName TO destinationPathUrl
 * 
 * responsibilities: 
 * 
 *  -- map srcReposName to a destination folder under the user's home folder
 *     
 *  -- determine whether the destination is the personal home root
 *     or a home root for another repository
 *     
 *  -- (optionally) instantiate folders in the destination as needed
 *  
 *  -- verify write access to the destination for the user
 *        
 */
public class HomeFolderDestMgr {

    private ReposMgr _reposMgr;
    private String _srcReposName;
    private String _personName;
    private String _personFQID;

    /**
     * 
     * @param reposMgr ReposMgr reference
     * @param srcReposName source repository name for this user home instance
     * @param personName legal identity name
     * @param personFQID fully qualified identity name
     */
    public HomeFolderDestMgr(ReposMgr reposMgr, String srcReposName, String personName, String personFQID) {
        _reposMgr = reposMgr;
        _srcReposName = srcReposName;
        _personName = personName;
        _personFQID = personFQID;
    }

    /**
     * @return Returns the ReposMgr reference.
     */
    ReposMgr getReposMgr() {
        return _reposMgr;
    }

    /**
     * @return Returns the srcReposName.
     */
    public String getSrcReposName() {
        return _srcReposName;
    }

    /**
     * @return Returns the personName.
     */
    public String getPersonName() {
        return _personName;
    }

    /**
     * calculate the destination folder for this user home
     * 
     * @param createIfMissing if the destination folder is missing, try to create it
     * @return the destination folder
     * @throws SDWException depending on the kind of error encountered
     */
    public PathUrl calcDestFolder(boolean createIfMissing) throws SDWException {
        String foundationName = _reposMgr.getFoundationReposName();
        ReposDir userHome = _reposMgr.getUserHome(_personName, _personFQID);
        PathUrl homeUrl = userHome.getUrl();
        PathUrl rval = null;
        // Foundation content goes straight into the existing home folder, so nothing is created on
        // that branch. Any other repository gets its own subfolder, created only when
        // createIfMissing is set.
        if (foundationName.equals(_srcReposName)) {
            //source repository is the foundation repository:
            //content goes directly into the user's home folder
            rval = homeUrl;
        } else {
            //return our best estimation of the converted home folder
            //  DRIVE/%BOXNAME%     --> DRIVE/%BOXNAME%/%SRC_REPOSITORY_NAME%
            rval = SDWCommonUtils.calcSubFolder(homeUrl, _srcReposName);
            if (createIfMissing) {
                _reposMgr.getFolder(rval, true);
            }
        }
        return rval;
    }

    /**
     * the proper paradigm in SDW 4.2 is to credit the personal template area with
     * all legacy content from "DRIVE/%USERNAME%/Templates"
     * 
     * this path is constructed from information from this user home
     * 
     * @param createIfMissing if nonexistent, should we try to create this folder
     * @param folderName localized folder name
     * @return URL reference, never null, new instance every time
     * @throws SDWException depending on the kind of error encountered
     */

    public PathUrl calcWRSPersonalApplicationFolder(boolean createIfMissing, String folderName) throws SDWException {
        PathUrl appHomeUrl = _reposMgr.getUserApplicationHome(_personName, _personFQID).getUrl();
        String productLegalName = SDWPathHelper.getProductLegalName();
        PathUrl wrsAppHomeUrl = SDWCommonUtils.calcSubFolder(appHomeUrl, productLegalName);
        // The result is nested two levels down: application home, then the product legal name,
        // then folderName.
        PathUrl rval = SDWCommonUtils.calcSubFolder(wrsAppHomeUrl, folderName);
        if (createIfMissing) {
            _reposMgr.getFolder(rval, true);
        }
        return rval;
    }

    /**
     * use this file to verify whether content that we intend to be writable in a dest folder is actually writable
     * 
     * along the way, implicitly verify a number of metadata issues:
     * 
     *   1) folder is indeed a folder
     *   2) there is a home directory, in a workable form, associated with this user
     *   
     */
    private static final String TEST_FILE_NAME = "migration_test_file";
    /**
     * The same byte array is written and compared, so the check is byte-for-byte.
     */
    private static final byte[] TEST_DATA = "This is test data".getBytes();

    /**
     * use this method to verify that destination content is writable.
     * 
     * @param dir null or a workable ReposDir instance
     * @throws SDWException if any failure occurs
     */
    public void verifyDestContentWritable(ReposDir dir) throws SDWException {
        EntryInterface testFile = null;
        try {
            try {
                // With no folder given, the destination is calculated and created if missing, then
                // looked up without creating.
                if (dir == null) {
                    PathUrl destUrl = calcDestFolder(true);
                    dir = _reposMgr.getFolder(destUrl, false);
                }
                DirectoryInterface realDir = dir.getImpl();
                testFile = realDir.createEntry(TEST_FILE_NAME);

            } catch (Exception e) {
                // Failures up to and including entry creation are reported as code 5. Failures
                // during the write/read round trip are reported as code 6.
                throw new SDWException(SDWException.REPOS_HOME_FOLDER_WRITE_PERMISSION, "metadata error creating file in home folder", e);
            }
            try {
                OutputStream out = testFile.getOutputStream();
                ByteArrayInputStream in = new ByteArrayInputStream(TEST_DATA);
                SDWCommonUtils.copyAndCloseOutput(in, out);

                InputStream fileIn = testFile.getInputStream();
                ByteArrayOutputStream fromFile = new ByteArrayOutputStream();
                SDWCommonUtils.copyAndCloseOutput(fileIn, fromFile);
                byte[] bytesFromFile = fromFile.toByteArray();
                // An empty read gets its own message, so "nothing came back" can be told apart
                // from "wrong bytes came back".
                if (bytesFromFile == null || bytesFromFile.length == 0) {
                    throw new SDWException(SDWException.REPOS_HOME_FOLDER_CONTENT_NOT_WRITABLE, "write test error, 0 bytes read.");
                }
                if (!SDWCommonUtils.equals(TEST_DATA, bytesFromFile)) {
                    throw new SDWException(SDWException.REPOS_HOME_FOLDER_CONTENT_NOT_WRITABLE, "write test error: wrote [" + new String(TEST_DATA) + "], read [" + new String(bytesFromFile) + "]");
                }
            } catch (SDWException e) {
                // Rethrown unchanged so the specific code 6 messages above are not rewrapped as a
                // generic storage error.
                throw e;
            } catch (Exception e) {
                throw new SDWException(SDWException.REPOS_HOME_FOLDER_CONTENT_NOT_WRITABLE, "repository storage write error", e);
            }
        } finally {
            // The test entry is removed whether the check passed or failed. A failed delete is
            // swallowed so it cannot replace the test's own outcome.
            if (testFile != null) {
                try {
                    testFile.delete();
                    testFile = null;
                } catch (Exception e) {
                    //failure in cleanup has zero impact on ability of metadata to store
                }
            }
        }
    }

}
