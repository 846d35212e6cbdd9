package com.ralnoro.apps.citation.util;

import com.ralnoro.apps.citation.model.pfs.LogHelper;
import com.ralnoro.apps.citation.model.pfs.LogL10N;
import com.ralnoro.apps.citation.model.user.Capabilities;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.thread.ShutdownClientInterface;
import com.ralnoro.apps.citation.util.thread.ShutdownClientRegistry;
import com.ralnoro.apps.citation.util.thread.ThreadPool;
import com.ralnoro.io.util.FileCleanupInterface;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.lang.management.ManagementFactory;
import java.lang.management.ThreadInfo;
import java.lang.management.ThreadMXBean;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;

/**
 * This class is a mechanism to automatically remove physical files on disk in a timely fashion.
 *
 * <p>
 * Files registered for deletion are deleted after a short, medium or long retention period, configurable through the
 * {@code "sas.webreportstudio.file.cleanup.retention.minutes.*"} properties. A background thread checks for files due
 * for deletion at a regular interval.
 * </p>
 *
 * <p>
 * Temporary files are created in subfolders of a per-run base directory whose name includes the startup date and time
 * (formatted as yyyyMMdd_HHmm). A journal of registered and removed files is kept so that files left behind by a
 * previous run can be deleted at startup.
 * </p>
 */
public class FileCleanup implements FileCleanupInterface {

    // stack trace used when no stack trace is captured
    private static final List<StackTraceElement> _EMPTY_STACK = Collections.<StackTraceElement> emptyList();

    // how long to keep files of the various retention periods, in milliseconds.
    // In batch applications these are multiplied by the offline multiplier.
    private long _cleanupRetentionShort;

    private long _cleanupRetentionMedium;

    private long _cleanupRetentionLong;

    private final long _offlineMultiplier;

    // management of temporary directories
    private final TempDirs _tmpDirs;

    private final Map<Date, List<FileTracker>> _cleanupMap;

    private final ConcurrentHashMap<File, FileTracker> _filesToCleanup;

    // length of the time interval (in milliseconds) between checks of files marked for deletion
    private long _cleanupInterval;

    // name of the system property to allow override of the time interval for checking for files marked for deletion.
    public static final String CLEANUP_INTERVAL_MINUTES_PROPERTY = "webreportstudio.file.cleanup.interval";

    // thread-related information.
    private static final String _CLEANUP_THREAD_NAME = "webreportstudio.file.cleanup";

    // milliseconds in one second
    private static final int _MS_PER_SEC = 1000;

    // seconds in one minute
    private static final int _SEC_PER_MIN = 60;

    // milliseconds in one minute
    private static final int _MS_PER_MIN = _MS_PER_SEC * _SEC_PER_MIN;

    // default time interval to check for files marked for deletion.
    private static final int _DEFAULT_CLEANUP_INTERVAL_MIN = 5;

    private static final String _JOURNAL_FILE_NAME = "wrs.deletions.journal";

    private static final String _ADD_PREFIX = "+";

    private static final String _REMOVE_PREFIX = "-";

    private static final int _PREFIX_LENGTH = 1;

    // object that handles all writes to the journal file, both registrations and removals.
    private final JournalHandler _journalHandler;

    // instance of this class, for singleton usage.
    private static FileCleanup _instance = null;

    private static boolean _accelerated = false;

    private static final int _acceleratedMultiplier = 5;

    // By using the current date and time as a folder name, each run gets its own temporary folder.
    // NOTE: set wrs.fileCleanup.useDateBasedFolderName to false to get the old behavior.
    private static final boolean USE_DATE_BASED_FOLDER = PropertyHelper.getPropertyAsBool(
            "wrs.fileCleanup.useDateBasedFolderName", true);

    // if set to true, and USE_DATE_BASED_FOLDER is true, the deletion of stale files listed in the
    // journal is done in the background instead of during startup.
    private static final boolean USE_THREADED_STARTUP = PropertyHelper.getPropertyAsBool("wrs.fileCleanup.useThreadedStartup",
            false);

    // spread the temporary files over several folders
    private static final int TARGET_MAX_FILES_PER_FOLDER = PropertyHelper.getPropertyAsInt(
            "wrs.fileCleanup.targetMaxFilesPerFolder", 500);

    // once this many files have repeatedly failed to delete, finalizations are requested urgently.
    private static final int _MAX_UNDELETABLE_FILES = PropertyHelper.getPropertyAsInt("wrs.fileCleanup.maxUndeletableFiles", 20);

    // by default, we don't record the call stack that registered the file. If this is set to the number of levels you
    // want (not counting this class, which gets omitted), then the call stack info will be recorded at the time
    // the file is registered.
    private int _maxStackStraceCapture;

    // name of this class, used when looking for callstacks.
    private final String _myClassName;

    private FileCleanup() {
        try {
            int defaultStackTraceElements = PropertyHelper.getPropertyAsInt("wrs.fileCleanup.maxStackTraceCapture", 0);
            setStackTraceCaptureCount(defaultStackTraceElements);

            // process the journal of the previous run and open a new one
            _journalHandler = new JournalHandler();
            // The journal is processed before the new base directory is created, and TempDirs
            // writes to the journal in its constructor. For both reasons _journalHandler has to be
            // assigned and started first.
            _journalHandler.startup();

            File tmpFileBaseDir = setTmpFileDirectory();
            _tmpDirs = new TempDirs(tmpFileBaseDir);
            TempFileManager.cleanUserFolder();

            print(Log.WARN, toString());

            // set default cleanup interval time for the physical files
            setCleanupInterval(getMultiplier()
                    * PropertyHelper.getPropertyAsInt(CLEANUP_INTERVAL_MINUTES_PROPERTY, _DEFAULT_CLEANUP_INTERVAL_MIN));

            // set how long we keep files in the cleanup pool
            _cleanupRetentionShort = getMultiplier()
                    * PropertyHelper.getPropertyAsInt("sas.webreportstudio.file.cleanup.retention.minutes.short", 15);
            // Defaults in milliseconds: short is 15 × 60,000 = 900,000, and medium is 30 × 60,000
            // = 1,800,000.
            _cleanupRetentionMedium = getMultiplier()
                    * PropertyHelper.getPropertyAsInt("sas.webreportstudio.file.cleanup.retention.minutes.medium", 30);
            // The long default is 720 × 60,000 = 43,200,000 ms, which is twelve hours.
            _cleanupRetentionLong = getMultiplier()
                    * PropertyHelper.getPropertyAsInt("sas.webreportstudio.file.cleanup.retention.minutes.long", 720);
            // The batch multiplier is at least 2. With the default of 6, the medium retention of
            // 30 minutes becomes 180 minutes in batch runs.
            _offlineMultiplier = Math.max(2,
                    PropertyHelper.getPropertyAsInt("sas.webreportstudio.file.cleanup.retention.offline.multiplier", 6));

            // Both collections are created before the cleanup thread starts, because that thread
            // and every registration use them.
            _cleanupMap = Collections.synchronizedMap(new TreeMap<Date, List<FileTracker>>());
            _filesToCleanup = new ConcurrentHashMap<File, FileTracker>();

            // start the physical file cleanup thread
            Thread cleanupThread = new FileCleanupThread();
            // The interval and retentions are set above, so the first sleep uses the configured
            // interval.
            cleanupThread.start();
        } catch (RuntimeException e) {
            // The exception is rethrown, so getInstance never assigns _instance and the next call
            // tries again.
            e.printStackTrace(System.out);
            throw e;
        }

        _myClassName = this.getClass().getName();
    }

    private File setTmpFileDirectory() {
        String property = PropertyHelper.getProperty("sas.webreportstudio.file.cleanup.temp.directory");
        // If user has not provided a temp directory use the product folder under the temp root
        File productTmp;
        if (property == null) {
            String wrsTmpRoot = TempFileManager.getTempRoot();
            String productDirName = getStaticTempFolder();
            productTmp = new File(wrsTmpRoot, productDirName);
        } else {
            productTmp = new File(property);
        }

        String dateTime;
        if (USE_DATE_BASED_FOLDER) {
            dateTime = getDateTimeStamp();
        } else {
            dateTime = "";
        }

        File rval = null;
        int nextDir = 1;
        // look for a directory that does not exist yet, whose name includes the date and time
        while (rval == null) {
            // Names run "d" + stamp, then "d" + stamp + "_2", "_3" and so on. With date-based
            // folders off, they are "d", "d_2", "d_3".
            String dirName = "d" + dateTime;
            if (nextDir > 1) {
                dirName = dirName + "_" + nextDir;
            }
            nextDir++;
            rval = new File(productTmp, dirName);
            if (rval.exists()) {
                rval = null;
            }
        }

        CommonUtils.prune(rval);
        return rval;

    }

    public static String getStaticTempFolder() {
        return Capabilities.isViewerProductStatic() ? "sas.wrv.tmpfiles" : "sas.wrs.tmpfiles";
    }

    /**
     * Single digits are padded, so month index 0 becomes "01". The year is four digits and is
     * printed unchanged.
     */
    private static String twoChar(int i) {
        String rval;
        if (i >= 10) {
            rval = String.valueOf(i);
        } else {
            rval = "0" + String.valueOf(i);
        }
        return rval;
    }

    private String getDateTimeStamp() {
        Calendar now = Calendar.getInstance();
        // format the date as "yyyyMMdd_HHmm".
        // since Java calendar months are 0-based, we bump the month up.
        StringBuilder rval = new StringBuilder();
        rval.append(twoChar(now.get(Calendar.YEAR)));
        rval.append(twoChar(1 + now.get(Calendar.MONTH)));
        rval.append(twoChar(now.get(Calendar.DAY_OF_MONTH)));
        rval.append('_');
        rval.append(twoChar(now.get(Calendar.HOUR_OF_DAY)));
        rval.append(twoChar(now.get(Calendar.MINUTE)));
        return rval.toString();
    }

    public static synchronized FileCleanup getInstance() {
        if (_instance == null) {
            _instance = new FileCleanup();
            // Registration with the two facades happens once, inside the synchronized first
            // creation.
            com.ralnoro.io.util.FileCleanup.registerImplementation(_instance);
            com.ralnoro.services.webdav.FileCleanup.registerImplementation(_instance);
        }

        return _instance;
    }

    /**
     * Deletes every tracked file immediately. Dangerous; intended only for conditions that require
     * immediate cleanup. Note that this cleanup is thread-neutral.
     */
    public void deleteAllFilesNow() {
        try {
            // ConcurrentHashMap iteration tolerates the removals made by executeFileDelete.
            // Trackers stay in _cleanupMap, and when their date comes the file is already gone, so
            // it counts as removed.
            Collection<FileTracker> eligibleFiles = _filesToCleanup.values();
            for (FileTracker fileToDelete : eligibleFiles) {
                executeFileDelete(fileToDelete);
            }
        } catch (RuntimeException ignored) {

        }
    }

    /**
     * Immediately delete the file. Files which cannot be deleted are registered again
     * with the short retention period. <strong>Never</strong> call this method on a file which
     * another thread might still be using.
     *
     * @param file file that can be safely deleted immediately.
     */
    @Override
    public void deleteNow(File file) {
        if (file == null) {
            return;
        }
        List<StackTraceElement> stackTrace = captureStackTrace();
        try {
            FileTracker trackedFile = findOrCreateTrackedFile(file, stackTrace);
            // A failed delete is logged only on its first failure and then retried after the short
            // retention. Later failures are only rescheduled.
            if (!executeFileDelete(trackedFile)) {

                // records the failure and tells whether it had failed before
                boolean knownFailure = trackedFile.noteFileDeletionFailure();
                if (!knownFailure) {
                    complainOfUndeletedFile(trackedFile);
                    FinalizationInitiator.considerRunningFinalizations(FinalizationInitiator.Urgency.NORMAL);
                }
                executeRegisterFileForDeletion(trackedFile, _cleanupRetentionShort, true);
            }
        } catch (RuntimeException ignored) {
        }
    }

    /**
     * Sets how many call stack elements are recorded when a file is registered. The recorded stack is
     * logged when the file fails to delete. Zero records no call stack.
     *
     * @param value new maximum number of call stack elements to record (not counting this class);
     * any negative number is replaced with zero.
     * @return value stored by this function before your call
     */
    public final int setStackTraceCaptureCount(int value) {
        int rval = _maxStackStraceCapture;
        if (value < 0) {
            _maxStackStraceCapture = 0;
        } else {
            _maxStackStraceCapture = value;
        }
        return rval;
    }

    /**
     * Captures the caller's stack, starting at the last frame of this class that was entered.
     */
    private List<StackTraceElement> captureStackTrace() {
        List<StackTraceElement> stackTrace = _EMPTY_STACK;
        if (_maxStackStraceCapture > 0) {
            long id = Thread.currentThread().getId();
            ThreadMXBean threadBean = ManagementFactory.getThreadMXBean();
            // The extra 20 frames leave room for the frames above the caller, which include the
            // thread-info call and this class. Those are skipped, so up to the requested number of
            // caller frames can still be kept.
            ThreadInfo threadInfo = threadBean.getThreadInfo(id, _maxStackStraceCapture + 20);
            StackTraceElement[] rawStackTrace = threadInfo.getStackTrace();
            stackTrace = new ArrayList<StackTraceElement>();
            int count = 0;
            boolean foundFileCleanup = false;
            boolean exitedFileCleanup = false;
            StackTraceElement entryPoint = null;
            for (StackTraceElement element : rawStackTrace) {
                if (exitedFileCleanup) {
                    stackTrace.add(element);
                    ++count;
                    if (count >= _maxStackStraceCapture) {
                        return stackTrace;
                    }
                } else {
                    String classname = element.getClassName();
                    if (foundFileCleanup) {
                        if (classname.equals(_myClassName)) {
                            // The raw stack runs from the innermost frame outward. Updating this
                            // on each frame of this class leaves the outermost one, which is the
                            // public method the caller invoked.
                            entryPoint = element;
                        } else {
                            exitedFileCleanup = true;
                            // The list holds the entry frame plus up to _maxStackStraceCapture
                            // caller frames. With a value of 3 it is [entry, c1, c2, c3]. If this
                            // class never appears in the stack, the list stays empty.
                            stackTrace.add(entryPoint); // last frame inside this class
                            stackTrace.add(element); // first caller frame
                            ++count;
                            if (count >= _maxStackStraceCapture) {
                                return stackTrace;
                            }
                        }
                    } else {
                        if (classname.equals(_myClassName)) {
                            foundFileCleanup = true;
                            entryPoint = element;
                        }
                    }
                }
            }
        }
        return stackTrace;
    }

    private FileTracker findOrCreateTrackedFile(File file, List<StackTraceElement> stackTrace) {
        FileTracker rval = _filesToCleanup.get(file);
        if (null == rval) {
            FileTracker candidate = new FileTracker(file, stackTrace);
            // putIfAbsent makes concurrent registrations of the same file share one tracker. The
            // stack captured by the first registration is the one kept.
            FileTracker old = _filesToCleanup.putIfAbsent(file, candidate);
            if (null == old) {
                rval = candidate;
            } else {
                rval = old;
            }
        }
        return rval;
    }

    private void complainOfUndeletedFile(FileTracker trackedFile) {
        print(Log.WARN, new LogL10N("wrs.util.unsuccessfulfilecleanup.fmt.txt", trackedFile));
    }

    /**
     * Mark a file to be automatically deleted at the next cleanup.
     */
    public void deleteSoon(File file) {
        if (file == null) {
            return;
        }
        try {
            List<StackTraceElement> stackTrace = captureStackTrace();
            FileTracker trackedFile = findOrCreateTrackedFile(file, stackTrace);
            // A retention of 1 ms still rounds up to the next interval boundary. At time 1,000,000
            // with interval 300,000 the deadline is 1,200,000, and the first pass after that time
            // deletes the file.
            executeRegisterFileForDeletion(trackedFile, 1, true);
        } catch (RuntimeException ignored) {
        }
    }

    /**
     * Generate a temporary file with the medium retention period.
     */
    public File newTemporaryFile() {
        return newTemporaryFile(1);
    }

    /**
     * Generate a temporary file with the given retention period.
     */
    public File newTemporaryFile(int retentionPeriod) {
        return newTemporaryFile(retentionPeriod, "tmp", "file");
    }

    /**
     * Opens a File object to a temporary file in the configured tmp location.
     * NOTE: any prefix specified that is less than 3 characters in length will be replaced with the value "tmp".
     */
    @Override
    public File newTemporaryFile(int retentionPeriod, String prefix, String suffix) {
        File temp = null;
        String workingPrefix = prefix;

        if (prefix == null || prefix.length() < 3) {
            // File.createTempFile rejects prefixes shorter than 3 characters
            workingPrefix = "tmp";
        }
        try {
            // The suffix is appended as given, so names end in "file" without a dot.
            temp = File.createTempFile(workingPrefix, suffix, _tmpDirs.getTmpDir());
        }
        // we don't want this to throw exceptions; swallow it and return null.
        catch (SecurityException ignored) {
            ignored.printStackTrace(System.out);
        } catch (IOException ioe) {
            try {
                print(Log.WARN, new LogL10N("wrs.util.filecleanup.cannot.create.temp.file.fmt.txt", prefix, suffix,
                        _tmpDirs.getTmpDir()));
                ioe.printStackTrace(System.out);
                // the tmp folder may have vanished; recreate the folders and try again.
                _tmpDirs.ensureDirs();
                // One retry only. If it also fails, temp stays null, and registerFileForDeletion
                // ignores null, so the caller receives null.
                temp = File.createTempFile(workingPrefix, suffix, _tmpDirs.getTmpDir());
            } catch (Exception ignored) {
                ignored.printStackTrace(System.out);
            }
        }

        // The default retention here is 1, the medium period.
        registerFileForDeletion(temp, retentionPeriod);
        return temp;
    }

    /**
     * Signal the FileCleanup utility that a temporary file or directory is available
     * for deletion, using the medium retention period.
     *
     * @param file temporary physical file to delete
     */
    public void registerFileForDeletion(File file) {
        registerFileForDeletion(file, 1);
    }

    /**
     * Signal the FileCleanup utility that a temporary file or directory is available
     * for deletion.
     *
     * @param file temporary physical file to delete
     * @param retentionPeriod number indicating time for file retention.
     * 0=short amount of retention, 1=medium amount, 2+=long retentions
     */
    public void registerFileForDeletion(File file, int retentionPeriod) {
        try {
            if (file == null) {
                return;
            }
            List<StackTraceElement> stackTrace = captureStackTrace();
            FileTracker trackedFile = findOrCreateTrackedFile(file, stackTrace);
            long retention = calcRetentionMsec(retentionPeriod);
            executeRegisterFileForDeletion(trackedFile, retention, false);
        } catch (RuntimeException ignored) {
        }
    }

    private long calcRetentionMsec(int retentionPeriod) {
        long retention = _cleanupRetentionMedium;
        if (retentionPeriod <= 0) {
            retention = _cleanupRetentionShort;
        } else if (retentionPeriod >= 2) {
            retention = _cleanupRetentionLong;
        }

        // The batch multiplier applies only here. deleteNow and failure retries use the short
        // retention without it.
        if (ApplicationThreadLocalContext.getApplicationType() == ApplicationThreadLocalContext.APPLICATION_TYPE.BATCH) {
            retention *= _offlineMultiplier;
        }
        return retention;
    }

    /**
     * Gets the medium retention period for automatic deletion of physical files.
     *
     * @return lifetime in minutes (of files left physically on disk)
     */
    public long getFileDeletionRetentionInMinutes() {
        return getFileDeletionRetentionInMinutes(1);
    }

    /**
     * @return the time at which a file is scheduled for deletion. Returns null if the file isn't being tracked.
     */
    public Date getTerminationDate(File file) {
        Date result = null;
        FileTracker trackedFile = _filesToCleanup.get(file);
        // Returns null once the file has been deleted, because its tracker is then removed.
        if (null != trackedFile) {
            result = trackedFile.getTerminationDate();
        }
        return result;
    }

    /**
     * Generate a new temporary directory on disk that is marked for deletion.
     *
     * @param sessionOrNull session manager instance, or null
     * @param retentionPeriod time to retain in filesystem, 0=short, 1=medium, 2+=long.
     * @param folderName name for the temporary directory
     * @param exceptionIfExists boolean indicating if exception should be thrown if the folder already exists.
     */
    public File newTemporaryFolder(SessionScopeManager sessionOrNull, int retentionPeriod, String folderName,
            boolean exceptionIfExists) throws IOException {

        File tempRoot;
        try {
            tempRoot = TempFileManager.getTempDir(sessionOrNull);
        } catch (IOException e) {
            // Without the user's temporary folder no folder can be made: FileNotFoundException,
            // which ends the callers' retries.
            throw (FileNotFoundException) new FileNotFoundException(e.getMessage()).initCause(e);
        }
        File folder = new File(tempRoot, folderName);
        // When exceptionIfExists is false, an existing directory is accepted and registered again.
        // When it is true, an existing plain file also counts as existing.
        if (folder.exists()) {
            if (exceptionIfExists) {
                throw new IOException("folder (" + folderName + ") already exists");
            } else if (!folder.isDirectory()) {
                throw new IOException("Cannot create folder, (" + folderName + ") is a file.");
            }
        } else {
            if (!folder.mkdirs()) {
                throw new FileNotFoundException("Cannot create folder (" + folderName + "), mkdirs failed");
            }
        }
        registerFileForDeletion(folder, retentionPeriod);
        return folder;
    }

    /**
     * Creates a new temporary folder; if the folder already exists, tries again with a number appended to the name.
     * (For example, first try myreport, then myreport1, then myreport2, etc.) Throws FileNotFoundException if a
     * folder cannot be created.
     */
    public File newTemporaryFolder(SessionScopeManager sessionOrNull, int retentionPeriod, String folderName)
            throws FileNotFoundException {
        File rval = null;
        // Tries folderName, then folderName1, folderName2, and so on, with no upper bound. Only a
        // failed mkdirs or a missing temporary folder, reported as FileNotFoundException, ends the
        // loop without a folder.
        for (int i = 0; rval == null; i++) {
            try {
                String folderNameToUse = i > 0 ? folderName + i : folderName;
                rval = newTemporaryFolder(sessionOrNull, retentionPeriod, folderNameToUse, true);
            } catch (FileNotFoundException e) {
                throw e;
            } catch (IOException e) {
                // the folder exists; try the next name.
            }
        }
        return rval;
    }

    /**
     * Set the medium retention period for automatic deletion of physical files.
     *
     * @param minutes lifetime in minutes (of files left physically on disk)
     */
    public void setFileDeletionRetentionInMinutes(long minutes) {
        setFileDeletionRetentionInMinutes(minutes, 1);
    }

    /**
     * Description of the temp file area on the file system.
     */
    @Override
    public String toString() {
        File baseDir = null;
        // Guards calls made before _tmpDirs is assigned.
        if (_tmpDirs != null) {
            baseDir = _tmpDirs.getBaseDir();
        }
        return new LogL10N("wrs.util.tempFilesAt.fmt.txt", baseDir).toString();
    }

    /**
     * Does nothing.
     */
    public void shutdown() {
    }

    /**
     * Thread that checks for physical files to be deleted at a regular interval.
     */
    private class FileCleanupThread extends Thread implements ShutdownClientInterface {
        private boolean _okToRun;

        private boolean _running;

        FileCleanupThread() {
            super(_CLEANUP_THREAD_NAME);

            // As a daemon, this thread does not keep the JVM alive.
            setDaemon(true);

            _okToRun = true;
        }

        @Override
        public void run() {
            _running = true;
            _okToRun = true;

            ShutdownClientRegistry.instance().registerClient(this);
            while (_okToRun) {
                try {
                    // The thread sleeps before cleaning, so the first pass runs one interval after
                    // startup. With the default 5 minutes, passes are 300,000 ms apart.
                    Thread.sleep(getCleanupInterval());
                    executeCleanup();
                } catch (InterruptedException e) {
                    break;
                }
                // swallow other exceptions; keep this cleaning thread running.
                catch (Exception ignoreMe) {

                }
            }
            _okToRun = false;
            _running = false;
            ShutdownClientRegistry.instance().deregisterClient(this);
        }

        @Override
        public void completeShutdown() {
            _okToRun = false;
            if (_running) {
                interrupt(); // in case we're sleeping...
                try {
                    // Waits at most two seconds for the loop to end.
                    join(2000);
                } catch (InterruptedException e) {
                } // we're shutting down, don't try to handle it
            }
        }

        @Override
        public void initShutdown() {
            // flush out any pending journal output
            _journalHandler.setAggressiveFlush();
            // Aggressive flushing is turned on first, so every write after the writer thread stops
            // is flushed at once.
            _journalHandler.shutdown();
            _okToRun = false;
            if (_running)
                interrupt();
        }
    }

    /* package */static int accelerate() {
        _accelerated = true;
        return _acceleratedMultiplier;
    }

    /**
     * Determines when a file is to be deleted: the current time plus the retention, rounded up to the next
     * multiple of the interval.
     */
    /* package */static long calculateTermination(long currentTime, long retention, long interval) {
        // Rounds the deadline up to the next multiple of the interval, so deadlines fall on a
        // small set of shared Date keys in _cleanupMap. With time 1,000,000, retention 900,000 and
        // interval 300,000, the sum is 1,900,000 and the result is 2,100,000. A sum that is
        // already an exact multiple, such as 1,800,000, stays as it is. The interval must be
        // greater than zero.
        return ((currentTime + retention + interval - 1) / interval) * interval;
    }

    /* package */void executeCleanup() {
        try {
            _journalHandler.flush();
        } catch (RuntimeException ignored) {
        }
        int numFilesSupported = 0;

        if (!_cleanupMap.isEmpty()) {
            List<FileTracker> eligible_files = new ArrayList<FileTracker>();

            Date now = new Date();
            // A synchronizedMap has to be locked by hand while its key set is iterated. Without
            // this lock a concurrent registration could modify the map during the walk.
            synchronized(_cleanupMap) {
                Iterator<Date> iter = _cleanupMap.keySet().iterator();
                while (iter.hasNext()) {
                    Date then = iter.next();
                    // The TreeMap keeps its keys in ascending date order, so the first key that is
                    // not strictly before now ends the scan. A key equal to now waits for the next
                    // pass.
                    if (!now.after(then)) {
                        break;
                    }

                    List<FileTracker> files = _cleanupMap.get(then);
                    eligible_files.addAll(files);
                    iter.remove();
                }
            }
            // This is counted only when the map has entries. Otherwise 0 is passed on, which never
            // shrinks the folders.
            numFilesSupported = _filesToCleanup.size();

            if (!eligible_files.isEmpty()) {
                int newFailures = 0;
                int oldFailures = 0;
                for (FileTracker f : eligible_files) {
                    if (!executeFileDelete(f)) {
                        boolean knownFailure = f.noteFileDeletionFailure();
                        if (!knownFailure) {
                            ++newFailures;
                            complainOfUndeletedFile(f);
                        } else {
                            ++oldFailures;
                        }
                        executeRegisterFileForDeletion(f, _cleanupRetentionShort, true);
                    }
                }

                // Repeated failures take precedence. 25 old failures trigger URGENT, while 3 new
                // and 5 old failures trigger NORMAL. With the default limit of 20, the switch
                // happens at 20 repeated failures.
                if (oldFailures >= _MAX_UNDELETABLE_FILES) {
                    FinalizationInitiator.considerRunningFinalizations(FinalizationInitiator.Urgency.URGENT);
                } else if (newFailures != 0) {
                    FinalizationInitiator.considerRunningFinalizations(FinalizationInitiator.Urgency.NORMAL);
                }

                int totalFailures = oldFailures + newFailures;
                if (totalFailures != 0) {
                    print(Log.WARN, new LogL10N("wrs.util.filecleanup.summary.errors.fmt.txt", totalFailures, oldFailures));
                }
            }
        }
        // Sizes the folders from the count of tracked files.
        _tmpDirs.noteNumFilesSupported(numFilesSupported);
    }

    /**
     * Gets the retention period for automatic deletion of physical files,
     * in minutes.
     *
     * @param retentionPeriod 0=short amount of retention, 1=medium amount, 2+=long retentions
     * @return lifetime in minutes (of files left physically on disk)
     */
    public long getFileDeletionRetentionInMinutes(int retentionPeriod) {
        if (retentionPeriod <= 0) {
            // These values are reported without the batch multiplier.
            return _cleanupRetentionShort / getMultiplier();
        } else if (retentionPeriod >= 2) {
            return _cleanupRetentionLong / getMultiplier();
        } else {
            return _cleanupRetentionMedium / getMultiplier();
        }
    }

    /**
     * Set the retention period for automatic deletion of physical files,
     * in minutes.
     *
     * @param minutes lifetime in minutes (of files left physically on disk)
     * @param retentionPeriod 0=short amount of retention, 1=medium amount, 2+=long retentions
     */
    /* package */void setFileDeletionRetentionInMinutes(long minutes, int retentionPeriod) {
        if (retentionPeriod <= 0) {
            // Only later registrations use the new value. Files already scheduled keep their
            // dates.
            _cleanupRetentionShort = minutes * getMultiplier();
        } else if (retentionPeriod >= 2) {
            _cleanupRetentionLong = minutes * getMultiplier();
        } else {
            _cleanupRetentionMedium = minutes * getMultiplier();
        }
    }

    /**
     * Deletes the file and, if it is gone, stops tracking it.
     *
     * @return false if the file still exists after the attempt, true otherwise
     */
    private boolean executeFileDelete(FileTracker trackedFile) {
        File file = trackedFile.getFile();
        CommonUtils.prune(file);

        boolean success;
        // Success means the file is gone afterwards, whether or not this call removed it. A file
        // that was already missing is untracked and journaled as removed.
        if (file.exists()) {
            success = false;
        } else {
            _filesToCleanup.remove(file);
            _journalHandler.writeToJournal(_REMOVE_PREFIX, trackedFile);
            success = true;
        }
        return success;
    }

    /**
     * @param forceEarly set true to reschedule the file even if it is currently scheduled for a later time.
     */
    private void executeRegisterFileForDeletion(FileTracker trackedFile, long retentionInMsec, boolean forceEarly) {
        long interval = getCleanupInterval();
        Date newTermination = new Date(calculateTermination(System.currentTimeMillis(), retentionInMsec, interval));

        // Normal registrations never bring an existing deadline forward. A file already set for
        // the long period keeps that date when it is registered again for the short one. Only
        // deleteSoon and failure retries, which pass forceEarly, move a deadline earlier.
        Date oldTermination = trackedFile.getTerminationDate();
        // already scheduled for a later time.
        if (!forceEarly && oldTermination != null && oldTermination.after(newTermination)) {
            return;
        }
        // Takes the tracker out of its old bucket so that it is listed under one date only. If a
        // cleanup pass has already removed that bucket, get returns null and nothing is removed.
        if (oldTermination != null) {
            synchronized (_cleanupMap) {
                List<FileTracker> oldList = _cleanupMap.get(oldTermination);
                if (oldList != null) {
                    oldList.remove(trackedFile);
                }
            }
        }

        synchronized (_cleanupMap) {
            List<FileTracker> list = _cleanupMap.get(newTermination);
            if (list == null) {
                list = new ArrayList<FileTracker>();
                _cleanupMap.put(newTermination, list);
            }
            list.add(trackedFile);
        }
        trackedFile.setTerminationDate(newTermination);

        // A "+" entry is written on every registration, including repeated ones. When the journal
        // is replayed, duplicate "+" lines fold into one set element, and a later "-" cancels all
        // of them.
        _journalHandler.writeToJournal(_ADD_PREFIX, trackedFile);
    }

    /**
     * Determine the multiplier used to change minutes into msec.
     * In accelerated mode a much smaller multiplier is used.
     */
    private int getMultiplier() {
        // In accelerated mode each configured "minute" lasts 5 ms. The stored values keep the
        // multiplier in force when they were set, and the getters divide by the current one.
        // accelerate() therefore has to run before the instance is created for the minute figures
        // to round-trip.
        return _accelerated ? _acceleratedMultiplier : _MS_PER_MIN;
    }

    /**
     * Logs through this class's log.
     */
    private static void print(int logLevel, Object msg) {
        LogHelper.getLogWOSession(FileCleanup.class).log(logLevel, msg);
    }

    /* package */void setCleanupInterval(long cleanupInterval) {
        _cleanupInterval = cleanupInterval;
    }

    long getCleanupInterval() {
        return _cleanupInterval;
    }

    /**
     * Tracks a file to be deleted: its scheduled deletion time, the number of failed deletions and
     * the call stack that registered it.
     */
    private static class FileTracker {

        private final File _file;

        private Date _termination;

        private int _deletionFailures;

        private final List<StackTraceElement> _stackTrace;

        FileTracker(File file, List<StackTraceElement> stackTrace) {
            _file = file;
            _deletionFailures = 0;
            _termination = null;
            _stackTrace = stackTrace;
        }

        void setTerminationDate(Date terminationDate) {
            _termination = terminationDate;
        }

        Date getTerminationDate() {
            return _termination;
        }

        /**
         * Returns true if this file has failed at least once prior to this notification.
         */
        boolean noteFileDeletionFailure() {
            // Returns the state before this failure, so the first call returns false.
            boolean hasFailedBefore = hasFailedBefore();
            ++_deletionFailures;
            return hasFailedBefore;
        }

        private boolean hasFailedBefore() {
            return _deletionFailures != 0;
        }

        File getFile() {
            return _file;
        }

        @Override
        public String toString() {
            StringBuilder builder = new StringBuilder();
            builder.append(_file.getAbsolutePath());
            // The failure count and stack are shown only after a failure has been noted, as when
            // complainOfUndeletedFile runs.
            if (hasFailedBefore()) {
                builder.append(new LogL10N("wrs.util.filecleanup.failed.deletion.count.fmt.txt", _deletionFailures));

                // append the recorded call stack, if any
                if (CommonUtils.isNotEmpty(_stackTrace)) {
                    int count = 0;
                    for (StackTraceElement element : _stackTrace) {
                        builder.append(CommonUtils.EOL).append("    [");
                        if (count == 0) {
                            builder.append(new LogL10N("wrs.util.filecleanup.entrypoint.txt"));
                        } else {
                            builder.append(count);
                        }
                        builder.append("]: ").append(element);
                        if (count == 0) {
                            builder.append(CommonUtils.EOL);
                            builder.append("         ").append(new LogL10N("wrs.util.filecleanup.stacktrace.header.txt"));
                        }
                        ++count;
                    }
                    builder.append(CommonUtils.EOL).append("   ");
                }
            }
            return builder.toString();
        }
    }

    /**
     * Keeps the journal of registered and removed files. At startup, files left in the journal of the
     * previous run are deleted, then the journal itself is deleted and a new one is started.
     */
    private class JournalHandler {
        private BufferedWriter _journal;

        /**
         * When 100 entries are waiting, put blocks the registering thread until the writer catches
         * up.
         */
        private final BlockingQueue<String> _queue = new ArrayBlockingQueue<String>(100);

        private boolean _aggressiveJournalFlush;

        private long _nextFlushTime;

        private boolean _threadActive;

        private Thread _writerThread;

        private String _tmpBaseDir;

        public void startup() {
            File journal = findJournalFile();
            processJournalFile(journal);
            // The old journal must be read before this call. Opening a FileWriter on the same path
            // truncates it, even when the delete in processJournalFile failed.
            createNewJournalFile(journal);
            _writerThread = new Thread(new ThreadedWriter(), "FileCleanupJournalWriter");
            _writerThread.setDaemon(true);
            _writerThread.start();
        }

        public void shutdown() {
            try {
                if (_writerThread != null) {
                    _writerThread.interrupt();
                }
            } catch (RuntimeException ignored) {
            }
        }

        public void writeToJournal(String prefix, FileTracker trackedFile) {
            File file = trackedFile.getFile();
            writeToJournal(prefix, file);
        }

        // files inside the temp base directory are not journaled; the base directory itself is.
        private void writeToJournal(String prefix, File file) {
            String fileStr = file.getAbsolutePath();
            // Paths under the base directory are left out because the base directory itself is
            // journaled. Deleting it at the next startup covers everything beneath it, which keeps
            // the journal short.
            if (_tmpBaseDir != null && fileStr.startsWith(_tmpBaseDir)) {
                return;
            }
            StringBuilder payload = new StringBuilder(prefix.length() + fileStr.length());
            payload.append(prefix).append(fileStr);

            try {
                if (_threadActive) {
                    _queue.put(payload.toString());
                } else {
                    actuallyWrite(payload.toString());
                }
            } catch (InterruptedException e) {
                e.printStackTrace(System.out);
            }
        }

        public void setAggressiveFlush() {
            synchronized (this) {
                _aggressiveJournalFlush = true;
                try {
                    _journal.flush();
                } catch (IOException ignored) {
                }
            }
        }

        /**
         * Opens the new journal; if there is no journal file or it cannot be opened, a writer that discards
         * everything is used instead.
         */
        private void createNewJournalFile(File journalFile) {
            if (null == journalFile) {
                // A discarding writer keeps _journal non-null, so writes and flushes need no null
                // checks.
                _journal = new BufferedWriter(new NullWriter());
                return;
            }
            try {
                _journal = new BufferedWriter(new FileWriter(journalFile));
            } catch (Exception e) {
                // log the failure and continue without a journal.
                print(Log.WARN, new LogL10N("wrs.util.cannot.open.file.fmt.txt", journalFile, e));
                _journal = new BufferedWriter(new NullWriter());
            }
        }

        /**
         * This method deletes any files that are in the journal, then deletes the
         * journal itself. Failures opening the file or reading its contents
         * are logged or swallowed.
         */
        private void processJournalFile(File journalFile) {
            if (null == journalFile || !journalFile.exists()) {
                return;
            }
            deleteStaleFiles(openJournalFile(journalFile));

            try {
                if (!journalFile.delete()) {
                    print(Log.WARN,
                            new LogL10N("wrs.util.cannotdeletefile.fmt.txt", journalFile.getAbsolutePath()));
                }
            }
            catch (SecurityException ignored) {
            }
        }

        /**
         * Reads the journal of the previous run and deletes the files still listed in it, in the background
         * if threaded startup is enabled.
         */
        private void deleteStaleFiles(BufferedReader reader) {
            if (reader == null) {
                return;
            }

            // files registered but not yet removed in the previous run
            final Set<String> toBeDeleted = new HashSet<String>(1024 * 4);
            // If reading stops with an error, the entries read so far are still deleted.
            try {
                while (true) { // one entry per line.
                    String entry = reader.readLine();
                    if (entry == null) {
                        break;
                    }
                    processEntry(toBeDeleted, entry);
                }
            } catch (Exception e) {
                print(Log.WARN, new LogL10N("wrs.util.cannot.read.file.fmt.txt", _JOURNAL_FILE_NAME, e));
            }
            try {
                reader.close();
            } catch (Exception ignored) {
            }
            // Background deletion is used only with date-based folders, where this run's folder
            // has a new name and cannot clash with the old paths.
            if (USE_DATE_BASED_FOLDER && USE_THREADED_STARTUP) {
                ThreadPool.instance().executeAsynchronously(new Runnable() {
                    @Override
                    public void run() {
                        deleteStaleFilesImpl(toBeDeleted);
                    }
                });
            } else {
                deleteStaleFilesImpl(toBeDeleted);
            }

        }

        private void deleteStaleFilesImpl(Set<String> toBeDeleted) {
            for (Iterator<String> itr = toBeDeleted.iterator(); itr.hasNext();) {
                CommonUtils.prune(new File(itr.next()));
            }
        }

        /**
         * Valid entries have a prefixed "+" or "-" to indicate they're being stored or removed.
         * The filename follows the prefix.
         */
        private void processEntry(Set<String> toBeDeleted, String entry) {
            // Entries are replayed in file order. "+/a", "-/a" leaves nothing to delete, while
            // "+/a", "-/a", "+/a" deletes /a. Lines of one character or less, and lines with any
            // other prefix, are ignored.
            if (entry.length() > _PREFIX_LENGTH) {
                if (entry.startsWith(_ADD_PREFIX)) {
                    toBeDeleted.add(entry.substring(_PREFIX_LENGTH));
                } else if (entry.startsWith(_REMOVE_PREFIX)) {
                    toBeDeleted.remove(entry.substring(_PREFIX_LENGTH));
                }
            }
        }

        /**
         * Returns the BufferedReader used to read the file, or null if it wasn't opened.
         */
        private BufferedReader openJournalFile(File deletions) {
            BufferedReader reader = null;
            try {
                reader = new BufferedReader(new FileReader(deletions));
            } catch (Exception e) {
                print(Log.WARN, new LogL10N("wrs.util.cannot.open.file.fmt.txt", _JOURNAL_FILE_NAME, e));
            }
            return reader;
        }

        private File findJournalFile() {
            File deletions = null;
            try {
                SessionScopeManager nullSession = null;
                deletions = TempFileManager.createFile(nullSession, _JOURNAL_FILE_NAME);
            } catch (Exception e) {
                print(Log.WARN, new LogL10N("wrs.util.cannot.create.file.fmt.txt", _JOURNAL_FILE_NAME, e));
            }

            return deletions;
        }

        private class ThreadedWriter implements Runnable {
            @Override
            public void run() {
                // Until this runs, _threadActive is false and writes go straight to the file.
                _threadActive = true;
                try {
                    while (true) {
                        String payload = _queue.take();
                        actuallyWrite(payload);
                    }
                } catch (InterruptedException e) {
                    synchronized (this) {
                        // After an interrupt, later journal writes go straight to the file instead
                        // of through the queue.
                        _threadActive = false;
                        String pending;
                        while ((pending = _queue.poll()) != null) {
                            actuallyWrite(pending);
                        }
                        flush();
                    }
                    String msg = Thread.currentThread().getName()
                            + " received interrupt (probably shutdown), converting to non-threaded operation";
                    print(Log.INFO, msg);
                }
            }
        }

        /**
         * Writes one entry to the journal. Writes are normally queued to the writer thread so that
         * callers are not slowed down by journal I/O.
         */
        private void actuallyWrite(String payload) {
            // the journal is flushed at most once a minute, unless aggressive flushing is on.
            long now = System.currentTimeMillis();
            synchronized (this) { // protect from external flushes.
                try {
                    _journal.write(payload);
                    _journal.newLine();
                    // _nextFlushTime starts at 0, so the first write is always flushed.
                    if ((now > _nextFlushTime) || _aggressiveJournalFlush) {
                        _journal.flush();
                        _nextFlushTime = now + _MS_PER_MIN;
                    }
                } catch (Exception e) {
                    print(Log.WARN, new LogL10N("wrs.util.cannot.write.file.fmt.txt", _JOURNAL_FILE_NAME, e));
                }
            }
        }

        public void flush() {
            try {
                synchronized (this) {
                    _journal.flush();
                }
            } catch (Exception ignored) {
            }
        }

        public void setTmpBaseDir(File tmpFileBaseDir) {
            _tmpBaseDir = tmpFileBaseDir.getAbsolutePath();
        }
    }

    /**
     * Manages the temporary directories: a base directory and numbered subfolders that temporary files
     * are spread across.
     */
    private class TempDirs {

        /**
         * base directory from which all other tmp folders are created.
         */
        private final File _tmpBaseDir;

        /**
         * array of tmp folders to use.
         */
        private File[] _tempDirs;

        /**
         * number of elements in _tempDirs that are actually used.
         */
        private int _tempDirsLen;

        /**
         * index of temp directory most recently handed out.
         */
        private int _nextTempDir;

        TempDirs(File tmpFileBaseDir) {
            if (tmpFileBaseDir == null) {
                throw new IllegalArgumentException("tmpFileBaseDir must be non-null");
            }
            // record the new tmp base folder in the journal
            _journalHandler.writeToJournal(_ADD_PREFIX, tmpFileBaseDir);
            _journalHandler.flush();
            // This must come after the write above. Once the base path is set, the base
            // directory's own path matches the prefix and would no longer be journaled.
            _journalHandler.setTmpBaseDir(tmpFileBaseDir);
            _tmpBaseDir = tmpFileBaseDir;
            ensureDirs(5);
        }

        public synchronized void noteNumFilesSupported(int currentNumFiles) {
            // With the default of 500, 2,500 tracked files ask for 1 + 5 = 6 folders. Folders are
            // created at 5 initially and are never removed, so growth starts only above 2,499
            // files.
            int idealFolders = 1 + (currentNumFiles / TARGET_MAX_FILES_PER_FOLDER);
            ensureDirs(idealFolders);
        }

        public File getBaseDir() {
            return _tmpBaseDir;
        }

        /**
         * Rotates through all our tmp directories.
         */
        public synchronized File getTmpDir() {
            // _nextTempDir starts at 0, so the first call returns folder 1. The index wraps to 0
            // after the last folder.
            ++_nextTempDir;
            if (_nextTempDir >= _tempDirsLen) {
                _nextTempDir = 0;
            }
            return _tempDirs[_nextTempDir];
        }

        /**
         * Makes sure at least the given number of tmp folders are available, creating missing ones.
         */
        private synchronized void ensureDirs(int numDirs) {
            // The array only ever grows. Existing folders are reused by name, and a folder that
            // cannot be created is replaced by the system temp directory.
            int currentDirs = (_tempDirs == null) ? 0 : _tempDirs.length;
            if (currentDirs >= numDirs) {
                return;
            }
            File[] dirs = new File[numDirs];
            File dir;
            for (int i = 0; i < numDirs; ++i) {
                String child = "d" + i;
                dir = new File(_tmpBaseDir, child);
                if (!dir.exists()) {
                    if (!dir.mkdirs()) {
                        // the folder could not be created; fall back to the system temp directory.
                        dir = new File(System.getProperty("java.io.tmpdir"));
                    }
                }
                dirs[i] = dir;
            }
            _tempDirs = dirs;
            _tempDirsLen = numDirs;
        }

        /**
         * Recreates any tmp folders that no longer exist.
         */
        void ensureDirs() {
            File[] dirs;
            // Only the array reference is read under the lock. The array is replaced rather than
            // changed, so the folders can be created outside the lock.
            synchronized (this) {
                dirs = _tempDirs;
            }
            for (File dir : dirs) {
                if (!dir.isDirectory()) {
                    boolean success = dir.mkdirs();
                    if (!success) {
                        String message = String.format("FileCleanup failed to create %s%n", dir.getAbsolutePath());
                        FileCleanup.print(Log.WARN, message);
                    }
                }
            }
        }
    }

    /**
     * noop writer for absorbing writes when the journal cannot be opened.
     */
    private class NullWriter extends Writer {
        @Override
        public void close() throws IOException {
        }

        @Override
        public void flush() throws IOException {
        }

        @Override
        public void write(char[] cbuf, int off, int len) throws IOException {
        }

        @Override
        public void write(String str) throws IOException {
        }
    }

}
