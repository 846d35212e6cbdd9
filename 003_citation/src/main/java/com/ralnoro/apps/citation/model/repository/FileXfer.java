/*
 * Copies report files between a local directory and a repository directory, along with each file's
 * metadata. It can copy one named file or every file in the directory. The constructor reads all
 * settings from "citation.xfer." properties. runIt then takes one of two paths: it only creates
 * the listed repository folders, or it resolves both directories and sends each file to uploadFile
 * or downloadFile, which copy bytes through transfer. Uploads read an optional sidecar metadata
 * file named after the report, and downloads always write one with the "_metadata" suffix.
 * specialImageUploadIfNeeded does a one-time upload of a banner image folder and then renames that
 * folder with a "_complete" suffix.
 */
package com.ralnoro.apps.citation.model.repository;

import com.ralnoro.apps.citation.model.repository.adapter.AdapterFactory;
import com.ralnoro.apps.citation.model.repository.adapter.CitationDirectoryInterface;
import com.ralnoro.apps.citation.model.repository.adapter.CitationFileInterface;
import com.ralnoro.apps.citation.model.repository.adapter.CitationRepositoryException;
import com.ralnoro.apps.citation.model.repository.adapter.CitationRepositoryInterface;
import com.ralnoro.apps.citation.model.repository.adapter.ReportDescription;
import com.ralnoro.apps.citation.model.repository.adapter.ReportDescriptionMemento;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.CommonUtils;
import com.ralnoro.apps.citation.util.L10N;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.apps.citation.util.PropertyHelper;
import com.ralnoro.apps.citation.util.TempFileManager;

import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.StringTokenizer;

/**
 *  Simple command line tool to move files between a local directory and
 *  the repository in bulk, either a single file or an entire directory,
 *  together with their metadata.
 */

public class FileXfer {
    /**
     * Every property key this tool reads starts with this prefix; for example,
     * "citation.xfer.upload" selects the direction.
     */
    private final static String PREFIX = "citation.xfer.";
    /**
     * True copies local files into the repository and false copies repository files to disk. The
     * flag also decides which side getXferFNames lists names from.
     */
    private boolean _upload;
    private boolean _xferEntireDir;
    /**
     * Used only when _xferEntireDir is false; the default names the single file
     * "SampleReport.xml".
     */
    private String _fname;
    private String _localDir;
    private String _reposDir;
    /**
     * Comma-separated repository paths. When this is non-empty, runIt creates these folders and
     * transfers no files at all.
     */
    private String _dirsToCreate;
    private boolean _overwrite;
    private SessionScopeManager _session;
    private Log _log;
    
    /**
     * Download always writes this sidecar suffix, and upload looks for it before
     * METADATA_SUFFIX_2. "_metadata.txt" does not end with "_metadata", so the upload filter has
     * to test both suffixes to keep sidecars out of the file list.
     */
    public static final String METADATA_SUFFIX_1 = "_metadata";
    public static final String METADATA_SUFFIX_2 = "_metadata.txt";
    /**
     * Name of the directory that specialImageUploadIfNeeded looks for through
     * TempFileManager.findFileOrDir. The "bannerImageUploadDir" property overrides the default
     * name.
     */
    private static final String BANNER_IMAGES_UPLOAD_DIR = PropertyHelper.getProperty(
            PREFIX + "bannerImageUploadDir", "BannerImagesUpload");
    /**
     * Static, so it is shared by every caller. The flag is cleared before the check runs, which
     * means a check that throws is never retried while the class stays loaded.
     */
    private static boolean _needSpecialUploadCheck = true;
    
    /**
     * A null session falls back to the unit-test session, which is how main runs. Without
     * properties the defaults are: upload, no overwrite, single file, local "./xfer", remote
     * "/ReportStudio".
     */
    public FileXfer(SessionScopeManager session) throws Exception {
        _session = (session != null) ? session : SessionScopeManager.getUnitTestImpl();
        _log = _session.getLog(this);
        _upload = PropertyHelper.getPropertyAsBool(PREFIX + "upload", true);
        _overwrite = PropertyHelper.getPropertyAsBool(PREFIX + "overwrite", false);
        _xferEntireDir = PropertyHelper.getPropertyAsBool(PREFIX + "xferEntireDir", false);
        _fname = PropertyHelper.getProperty(PREFIX + "fname", "SampleReport.xml");
        _localDir = PropertyHelper.getProperty(PREFIX + "localdir", "./xfer");
        _reposDir = PropertyHelper.getProperty(PREFIX + "repositorydir", "/ReportStudio");
        _dirsToCreate = PropertyHelper.getProperty(PREFIX + "dirsToCreate", "");
    }
    
    /**
     * Exceptions from the lookup or the upload setup are logged at WARN and swallowed, so callers
     * never see a failure. An upload runs only when the located path is an existing directory.
     */
    public static void specialImageUploadIfNeeded(SessionScopeManager sess) {
        if (!_needSpecialUploadCheck) {
            return;
        }
        _needSpecialUploadCheck = false;
        Log log = SessionScopeManager.getLogWOSession(FileXfer.class);
        try {
            File bannerImagesDir = 
                TempFileManager.findFileOrDir(null, BANNER_IMAGES_UPLOAD_DIR);
            log.log(Log.DEBUG, "Checking for banner images at (", bannerImagesDir, ")");
            if (bannerImagesDir.isDirectory()) {
                FileXfer fileXfer = new FileXfer(sess);
                fileXfer.doSpecialImageUpload(bannerImagesDir);
            }
        } catch (Exception exc) {
            log.log(Log.WARN, exc);
        }
    }

    /**
     * Replaces the property-driven settings with a whole-directory upload from the banner folder,
     * then calls runIt. Failures are logged at INFO and not rethrown, and the finally block
     * renames the folder whether or not the upload worked.
     */
    private void doSpecialImageUpload(File bannerImagesDir) {
        _log.log(Log.WARN, 
                _session.getL10N().processFormat(
                        "wrs.model.repository.xferBannerImages.fmt.txt",
                        bannerImagesDir));
        try {
            _upload = true;
            _xferEntireDir = true;
            _localDir = bannerImagesDir.getPath();
            // Reads the same repositorydir property as the constructor but with a different
            // default. The banner images therefore go to "/ReportStudio/BannerImages" only when
            // that property is unset.
            _reposDir = PropertyHelper.getProperty(PREFIX + "repositorydir",
                    "/ReportStudio/BannerImages");
            runIt();
        } catch (Exception exc) {
            _log.log(Log.INFO, "Banner image upload failed...continuing\n", exc);
        } finally {
            L10N l10n = L10N.getL10N(_session);
            String msg;
            File newL = null;
            try {
                // rename the directory so it is not checked again
                newL = new File(bannerImagesDir.getPath() + "_complete");
                bannerImagesDir.renameTo(newL);
            } catch (Exception exc) {
                _log.log(Log.ERROR,
                        l10n.getString("wrs.model.repository.dirRenameError.txt"),
                        exc);
            }
            // The completion message gives both the old and the new path, even when runIt failed.
            msg = l10n.processFormat(
                "wrs.model.repository.uploadComplete.fmt.txt",
                bannerImagesDir, newL);
            _log.log(Log.WARN, msg);
        }
        
    }
    
    /**
     * Tokens are split on commas, trimmed, and dropped when empty, so " a, ,b " yields [a, b].
     * Each name is created from the repository root. The first exception stops the loop and
     * propagates, so later names are not attempted.
     */
    private void createRequestedDirs() throws CitationRepositoryException {
        List dirNames = new ArrayList();
        for (StringTokenizer stoke = new StringTokenizer(_dirsToCreate.trim(), ",");
             stoke.hasMoreTokens();) {
            String token = stoke.nextToken().trim();
            if (CommonUtils.isNotEmpty(token)) {
                dirNames.add(token);
            }
        }
        
        CitationRepositoryInterface repository = AdapterFactory.getRepository(_session);
        _log.log(Log.INFO, "Creating requested folders:", dirNames);
        for (Iterator iter = dirNames.iterator(); iter.hasNext();) {
            Object name = iter.next();
            repository.createDirectoryFromRoot(name.toString());
        }
        _log.log(Log.INFO, "SUCCESS.  Completed create/fetch of:", dirNames);
    }
    
    /**
     * Makes sure the repository's required directories exist before it converts _reposDir to a
     * CitationUrl and looks that directory up.
     */
    private CitationDirectoryInterface getRemoteDir() throws CitationRepositoryException {
        CitationRepositoryInterface repository = AdapterFactory.getRepository(_session);
        _log.log(Log.DEBUG, "Verifying required directories exist on repos");
        repository.ensureRequiredDirsExist();

        // ensureExists=true creates the remote directory if it is missing
        CitationDirectoryInterface cdi = repository.getDirectory(
                        repository.pathToCitationUrl(_reposDir),
                        true);
        _log.log(Log.DEBUG, "Located remote directory: ", cdi);
        return cdi;
    }
    
    /**
     * A missing local directory is created along with its parents. If the path exists as a plain
     * file, isDirectory is false and mkdirs returns false, so the localized message is thrown as a
     * FileNotFoundException.
     */
    private File getLocalDir() throws IOException {
        File localDir = new File(_localDir);
        if (!localDir.isDirectory()) {
            String msg = L10N.getL10N(_session)
                    .processFormat(
                            "wrs.model.repository.createLocalDir.fmt.txt",
                            localDir);
            _log.log(Log.WARN, msg);
            if (!localDir.mkdirs()) {
                throw new FileNotFoundException(msg);
            }
        }
        return localDir;
    }
    
    /**
     * The two modes are exclusive: folder creation never touches local files, and the transfer
     * path resolves the remote directory before the local one.
     */
    private void runIt() throws Exception {
        _log.log(Log.DEBUG, "Locating local & remote directories: ", this);
        if (CommonUtils.isNotEmpty(_dirsToCreate)) {
            _log.log(Log.WARN,
                    L10N.getL10N(_session).getString(
                            "wrs.model.repository.xferDirectoryCreating.txt"));
            createRequestedDirs();

        } else {
            CitationDirectoryInterface repositoryDir = getRemoteDir();
            File localDir = getLocalDir();
            if (_xferEntireDir) {
                doDirXfer(repositoryDir, localDir);
            } else {
                doFileXfer(repositoryDir, localDir, _fname);
            }
        }
        _log.log(Log.INFO, "*** DONE ***");
    }
    
    /**
     * Each file is tried on its own, and an exception is recorded before the loop moves on, so one
     * bad file does not stop the rest. For example, 5 names with 1 failure report "1" failed and
     * "4" succeeded at WARN. Failures are then listed with 1-based numbers.
     */
    private void doDirXfer(CitationDirectoryInterface repositoryDir, File localDir)
            throws Exception {
        String[] names = getXferFNames(repositoryDir, localDir);
        List success = new ArrayList();
        List failure = new ArrayList();
        for (int i = 0; i < names.length; i++) {
            try {
                doFileXfer(repositoryDir, localDir, names[i]);
                success.add("  Transferred " + names[i]);
            } catch (Exception nevermind) {
                failure.add(nevermind);
            }
        }
        L10N l10n = L10N.getL10N(_session);
        StringBuffer msg = new StringBuffer(200);
        msg.append("\n\n------------- ")
                .append(_upload ? l10n.getString("wrs.model.repository.upload.txt")
                               : l10n.getString("wrs.model.repository.download.txt"));
        String fail = l10n.processFormat(
                "wrs.model.repository.xferFailure.fmt.txt",
                Integer.toString(failure.size()));
        String pass = l10n.processFormat(
                "wrs.model.repository.xferSuccess.fmt.txt",
                Integer.toString(success.size()));
        msg.append(l10n.getString("wrs.model.repository.xferReport.txt"))
            .append(fail)
            .append("\n")
            .append(pass);
        
        _log.log(Log.WARN, msg);
        if (!failure.isEmpty()) {
            _log.log(Log.ERROR, fail);
            int i = 1;
            for (Iterator iter = failure.iterator(); iter.hasNext();) {
                Object errNo = iter.next();
                _log.log(Log.WARN, l10n.processFormat(
                        "wrs.model.repository.xferFileNotCopied.fmt.txt",
                                Integer.toString(i),
                                errNo));
                i++;
            }
        }
        // Success lines are built only when INFO logging is on, which avoids looping over the list
        // otherwise.
        if (_log.willLog(Log.INFO) && !success.isEmpty()) {
            _log.log(Log.INFO, pass);
            int i = 1;
            for (Iterator iter = success.iterator(); iter.hasNext();) {
                Object suc = iter.next();
                _log.log(Log.INFO, new Integer(i), ". ---- ", suc);
                i++;
            }
        }
    }
    
    /**
     * Get filenames from one of the sides of this xfer.
     * @param localDir 
     * @param repositoryDir 
     * @return string arr of names
     * @throws Exception
     */
    private String[] getXferFNames(CitationDirectoryInterface repositoryDir,
            File localDir) throws Exception {
        String[] names;
        // On upload, names come from the local side: only regular files are kept, and sidecar
        // metadata files are left out. getLocalDir has already made sure localDir is a directory.
        if (_upload) {
            FileFilter filter = new FileFilter() {
                public boolean accept(File pathname) {
                    return (pathname.isFile())
                           && (!pathname.getName().endsWith(METADATA_SUFFIX_1))
                           && (!pathname.getName().endsWith(METADATA_SUFFIX_2));
                }
            };
            File[] files = localDir.listFiles(filter);
            names = new String[files.length];
            for (int i = 0; i < files.length; i++) {
                names[i] = files[i].getName();
            }
            
        } else {
            // On download, names come from the repository listing, cut at the last "(Report)"
            // marker; "Sales(Report)" becomes "Sales". downloadFile then passes this trimmed name
            // to getFile and uses it as the local file name.
            CitationFileInterface[] files = repositoryDir.getFiles();
            names = new String[files.length];
            for (int i = 0; i < files.length; i++) {
                String name = files[i].getName();
                int idx = name.lastIndexOf("(Report)");
                if (idx != -1) {
                    name = name.substring(0, idx);
                }
                names[i] = name;
            }
        }
        return names;
    }

    private void doFileXfer(CitationDirectoryInterface repositoryDir, File localDir,
            String fname)
            throws Exception {
        if (_upload) {
            uploadFile(repositoryDir, localDir, fname);
        } else {
            downloadFile(repositoryDir, localDir, fname);
        }
    }
    
    /**
     * The local file must be a regular file. The repository file is created first, honouring
     * _overwrite. If opening its output stream throws, the input stream is closed before the
     * rethrow; otherwise transfer closes both streams. The file's description is then updated from
     * a sidecar when one exists and is always written back through updateMetadata.
     */
    private void uploadFile(CitationDirectoryInterface repositoryDir, File localDir,
            String fname) throws Exception {
        File localFile = new File(localDir, fname);
        if (!localFile.isFile()) {
            throw new FileNotFoundException(L10N.getL10N(_session)
                    .processFormat(
                            "wrs.model.repository.cannotLocateSrc.fmt.txt",
                            localFile));
        }
        CitationFileInterface cdi =
            repositoryDir.createFile(fname, _overwrite);
        FileInputStream fis = new FileInputStream(localFile);
        OutputStream reposOut;
        try {
            reposOut = cdi.getOutputStream();
        } catch (Exception exc) {
            fis.close();
            throw exc;
        }
        transfer(fis, reposOut);
        
        // try to find metadata and update in the repository
        File memFile = locateMetadata(localDir, fname);
        ReportDescription descr = cdi.getReportDescription();
        if (memFile != null) {
            ReportDescriptionMemento mem = new ReportDescriptionMemento();
            mem.load(memFile);
            _log.log(Log.DEBUG, "uploading metadata: ", mem);
            mem.updateDescriptionsMetadata(descr);
        }
        cdi.updateMetadata(descr);
    }
    
    /**
     * Locate metadata file
     * @param localDir
     * @param fname
     * @return File or null if not found
     */
    private File locateMetadata(File localDir, String fname) {
        File result = null;
        // The "_metadata" sidecar wins over the ".txt" form. For "Report.xml" the method checks
        // "Report.xml_metadata" first and then "Report.xml_metadata.txt".
        String memName = fname + METADATA_SUFFIX_1;  // memento
        File memento = new File(localDir, memName);
        if (memento.exists()) {
            result = memento;
        } else {
            String asPropsName = fname + METADATA_SUFFIX_2;
            File asProps = new File(localDir, asPropsName);
            if (asProps.exists()) {
                result = asProps;
            }
        }
        return result ;
    }
    
    /**
     * With _overwrite, an existing local file is deleted first. createNewFile fails whenever the
     * file is still there, for example when overwrite is off, and the resulting IOException comes
     * before any repository call. The metadata is always saved beside the file with the
     * "_metadata" suffix, which a later upload picks up first.
     */
    private void downloadFile(CitationDirectoryInterface repositoryDir, File localDir,
            String fname)
            throws Exception {
        L10N l10n = L10N.getL10N(_session);
        File localFile = new File(localDir, fname);
        if (_overwrite && localFile.exists()) {
            _log.log(Log.WARN,
                    l10n.processFormat(
                            "wrs.model.repository.overwriteLocal.fmt.txt",
                                    localFile));
            localFile.delete();
        }
        if (!localFile.createNewFile()) {
            throw new IOException(l10n.processFormat(
                    "wrs.model.repository.failedLocalCreate.fmt.txt",
                            localFile));
        }
        CitationFileInterface cdi =
            repositoryDir.getFile(fname);
        transfer(cdi.getInputStream(), new FileOutputStream(localFile));
        ReportDescription descr = cdi.getReportDescription();
        
        ReportDescriptionMemento mem = new ReportDescriptionMemento(descr);
        File memento = new File(localDir, fname + METADATA_SUFFIX_1);
        mem.save(memento);
        _log.log(Log.INFO, "Metadata downloaded to ", memento);
    }

    /**
     * Copies through a 1000-byte buffer until read returns -1. The nested finally closes the
     * output stream even if closing the input throws. The byte count is logged only when the copy
     * and both closes succeed.
     */
    private void transfer(InputStream is, OutputStream os) throws Exception {
        byte[] b = new byte[1000];
        int read;
        int bytes = 0;
        try {
            while (-1 != (read = is.read(b))) {
                os.write(b, 0, read);
                bytes += read;
            }
        } finally {
            try {
                is.close();
            } finally {
                os.close();
            }
        }
        _log.log(Log.INFO, "**\n** Transferred " + bytes + " bytes\n**");
    }

    /**
     * Used by runIt's first DEBUG line; it does not include _dirsToCreate.
     */
    public String toString() {
        StringBuffer buf = new StringBuffer(200);
        buf.append("FileXfer tool: ")
            .append("upload(")
            .append(Boolean.valueOf(_upload))
            .append("), xferEntireDir(")
            .append(_xferEntireDir)
            .append("), filename(")
            .append(_fname)
            .append("), localDir(")
            .append(_localDir)
            .append("), repositoryDir(")
            .append(_reposDir)
            .append("), overwrite(")
            .append(_overwrite)
            .append(").");
        return buf.toString();
    }
    
    /**
     * Takes no arguments; all settings come from properties. Any exception from runIt is logged
     * and gives exit code 1, and a normal finish gives exit code 0.
     */
    public static void main(String[] args) throws Exception {
        FileXfer xfer = new FileXfer(null);
            try {
                xfer.runIt();
            } catch (Exception exc) {
                xfer._log.log(50000,
                    "Exception caught: ",
                    exc);
                System.exit(1);
            }
        
        System.exit(0);
    }
}
