package com.ralnoro.apps.citation.model.user;

import com.ralnoro.apps.citation.model.pfs.LogL10N;
import com.ralnoro.apps.citation.util.CommonUtils;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.apps.citation.util.PropertyHelper;
import com.ralnoro.apps.citation.util.thread.ThreadPool;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileFilter;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.io.Writer;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.TimerTask;

/**
 * KeyUserActionLogFile
 * <p>
 * 
 * Access to the key action log file is done through this factory class.
 * <p>
 * 
 * First, the location for the key action log file is determined. The location
 * is determined using the following rules for relative and explicitly defined
 * locations (defaults affected by <i>sas.wrs.pfs.logging.path</i> and/or
 * java.io.tmpdir):
 * <p>
 * 
 * If a location is specified via the <i>sas.wrs.keyUserActionLog.path</i>
 * property, then that location is checked to determine if it refers to a valid
 * folder on the system. If so, then the key action log file is created in that
 * folder. If that location is explicitly specified but not valid, an error is
 * logged and the location set to a default location. If an explicit location is
 * not specified for the key action log file, then the normal logging location
 * will be used.
 * <p>
 * 
 * Second, the key action log file is verified to exist. If not, then it is
 * created.
 * <p>
 * 
 * All external access to the key action log file is through this factory
 */
public final class KeyUserActionLogFile
{
	/**
	 * Identifies if recording of key user actions has been disabled
	 */
	public static final String _DISABLED_KEY = "sas.wrs.keyUserActionLog.disabled";

	/**
	 * If <i>true</i>, then key action logging is disabled.
	 */
	private static final boolean _DISABLED = PropertyHelper.getPropertyAsBool(
			_DISABLED_KEY, false);

	/**
	 * Name of the top level container element used in the key user action log
	 * file. The default is <i>wrskeyuseractions</i>.
	 */
	private static final String _CONTAINER_ELEMENT = PropertyHelper
			.getProperty("sas.wrs.keyUserActionLog.topElement",
					"wrskeyuseractions");

	/**
	 * Default location for all logging is pulled from the
	 * sas.wrs.pfs.logging.path property
	 */
	private static final String _DEFAULT_FOLDER_LOCATION = PropertyHelper
			.getProperty("sas.wrs.pfs.logging.path");

	/**
	 * Location for the key user action log file's folder. The property that
	 * controls this behavior is <i>sas.wrs.keyUserActionLog.path</i>
	 */
	private static final String _FOLDER_LOCATION = PropertyHelper.getProperty(
			"sas.wrs.keyUserActionLog.path", _DEFAULT_FOLDER_LOCATION);

	/**
	 * This is the base name for the log file generated for the product.
	 */
	private static final String _FILE_NAME_BASE = PropertyHelper.getProperty(
			"wrs.productAppName", "SASWebReportStudio4.2"); // NON-NLS-1

	/**
	 * Name of the file for the user action log, excluding any path. The name is
	 * pulled from the sas.wrs.keyUserActionLog.filename property
	 */
	final static String _FILE_NAME = PropertyHelper
			.getProperty("sas.wrs.keyUserActionLog.filename",
					_FILE_NAME_BASE + "_KeyActions.log"); // NON-NLS-1

	/**
	 * Maximum number of rollover file to retain
	 */
	private static final int _MAX_ROLLOVERS = PropertyHelper
			.getPropertyAsInt("sas.wrs.keyUserActionLog.rollover.max", -1); // NON-NLS-1

	/**
	 * Rollovers - sas.wrs.keyUserActionLog.rollover.max<br>
	 * <ul>
	 * <li>0 - No rollovers, uses single file for duration of web
	 * application</li>
	 * <li>Greater than 0 - Rollover enabled, number of rollover files to retain
	 * set by this value</li>
	 * <li>Less than 0 (default) - Enabled, keep all rollover files</li>
	 * </ul>
	 */

	/**
	 * Specifies if rollovers will ever happen
	 */
	private static final boolean _ROLLOVER_ENABLED = 0 != _MAX_ROLLOVERS;

	/**
	 * Specifies if rollovers are being managed. If <i>false</i>, then they
	 * aren't and each rollover will produce a new file
	 */
	private static final boolean _MANAGED_ROLLOVERS = _MAX_ROLLOVERS >= 0;

	/**
	 * sas.wrs.keyUserActionLog.rollover.sizeKBytes<br>
	 * <ul>
	 * <li>Size in Kbytes of file before it is rolled over</li>
	 * <li>Default - 4000 - 4MB</li>
	 * </ul>
	 */
	private static final int _ROLLOVER_SIZE_THRESHOLD = PropertyHelper
			.getPropertyAsInt("sas.wrs.keyUserActionLog.rollover.sizeKBytes", 4000); // NON-NLS-1

	/**
	 * Maximum log file size set by {@link #_ROLLOVER_SIZE_THRESHOLD}, but
	 * expressed in bytes. The default corresponds to <i><b>4MB</b></i>.
	 */
	private static final long _ROLLOVER_SIZE_THRESHOLD_IN_BYTES = _ROLLOVER_SIZE_THRESHOLD * 1024L;

	/**
	 * sas.wrs.keyUserActionLog.rollover.ageHours<br>
	 * <ul>
	 * <li>Hours before file is rolled over even if smaller than the
	 * threshold</li>
	 * <li>Default - 24 Hours</li>
	 * </ul>
	 */
	private static final int _ROLLOVER_AGE_THRESHOLD = PropertyHelper.getPropertyAsInt(
			"sas.wrs.keyUserActionLog.rollover.ageHours", 24);

	/**
	 * Maximum log file age set by {@link #_ROLLOVER_AGE_THRESHOLD}, but
	 * expressed in milliseconds. The default corresponds to <i><b>24
	 * hours</b></i>.
	 */
	private static final long _ROLLOVER_AGE_THRESHOLD_IN_MS = _ROLLOVER_AGE_THRESHOLD * 60L * 60L * 1000;

	/**
	 * Length of time after last check to wait before next check to determine if
	 * file is too big to add to - defined in milliseconds. The default is
	 * <i><b>5 minutes</b></i>
	 */
	private static final long _FILE_TOO_BIG_CHECK_FREQUENCY_IN_MS = 5L * 60L * 1000L; // 5
																						// min

	/**
	 * Delay before the scheduled rollover check - defined in milliseconds.
	 */
	private static final long _ROLLOVER_CHECK_FREQUENCY_IN_MS = 20L * 60L * 1000L; // 20min

	/**
	 * Shorthand for system dependent line separator.
	 */
	private static final String _NEWLINE = System.getProperty("line.separator");

	/**
	 * Singleton instance
	 */
	private static KeyUserActionLogFile _instance;

	/**
	 * The only key user action log file in the server
	 */
	private File _logFile = null;

	/**
	 * The only key user action log folder in the server
	 */
	private final File _logFolder = determineLogFolder();

	/**
	 * Absolute time in ms after which the current file counts as too old. It stays at
	 * Long.MAX_VALUE until createLogFile sets it, so fileIsTooOld is false before any file exists.
	 */
	private long _fileIsTooOld = Long.MAX_VALUE;

	/**
	 * Time in ms of the next size check. createLogFile sets it, and fileIsTooBig moves it forward
	 * by the check interval each time it checks.
	 */
	private long _lastFileTooBigCheck = Long.MAX_VALUE;

	/**
	 * This counter will let the rollover code to know if the log file is
	 * actually being used.
	 */
	private int _openWriters = 0;

	/**
	 * Timestamp suffix appended to rolled over file names
	 */
	private final SimpleDateFormat _rolloverTimeStampFormat = new SimpleDateFormat("_yyyyMMdd_HHmmss");

	/**
	 * Set only when rollovers are managed (_MAX_ROLLOVERS >= 0), and null otherwise, like the
	 * comparator and the manager.
	 */
	private final FileFilter _rolloverFileFilter;

	private final Comparator<File> _rolloverFileComparator;

	private final Runnable _rolloverFileManager;

	/**
	 * Performs required initialization of the single instance.
	 */
	private KeyUserActionLogFile()
	{
		// With a negative maximum every rolled file is kept, so no filter, comparator or pruning
		// task is needed.
		if (_MANAGED_ROLLOVERS)
		{
			// Init FileFilter, only care for files starting with a specific
			// name and which are not the current log file.
			_rolloverFileFilter = new FileFilter() {
				@Override
				public boolean accept(File pathname)
				{
					// Rolled files are named _FILE_NAME plus a timestamp suffix, so startsWith
					// finds them and the equals test leaves out the live file. Any other file
					// whose name starts with _FILE_NAME also matches.
					return pathname.isFile()
							&& !pathname.getName().equals(_FILE_NAME)
							&& pathname.getName().startsWith(_FILE_NAME);
				}
			};

			// Init Comparator, used by the pruning task. Oldest to most recent
			_rolloverFileComparator = new Comparator<File>() {
				@Override
				public int compare(File o1, File o2)
				{
					// Orders by modification time, not by name, so the timestamp in the name plays
					// no part in which files are pruned first.
					return Long.compare(o1.lastModified(), o2.lastModified());
				}
			};

			// Pruning task, run asynchronously after each rollover
			_rolloverFileManager = new Runnable() {
				@Override
				public void run()
				{
					pruneRolloverFiles();
				}
			};
		}
		else
		{
			_rolloverFileFilter = null;
			_rolloverFileComparator = null;
			_rolloverFileManager = null;
		}

		// The timer check runs once, 20 minutes after construction. After that, rollovers are only
		// checked from closeOutput.
		if (_ROLLOVER_ENABLED)
		{
			// Schedule a single rollover check after a 20min delay
			MultiSessionManager.instance().getTimer()
					.schedule(new TimerTask() {
						@Override
						public void run()
						{
							maybeRollover();
						}
					}, _ROLLOVER_CHECK_FREQUENCY_IN_MS);
		}
	}

	/**
	 * Check if the folder has been explicitly set
	 * 
	 * @return a File object representing the key user action log file's folder
	 */
	private File determineLogFolder()
	{
		// Disabled logging still gets a non-null folder (java.io.tmpdir), but no location message
		// is logged.
		if (_DISABLED)
			return setDefaultLogFolder();

		// Verify that the property was properly set first, else use tmp dir
		final boolean undefinedDefaultLogFolder = null == _FOLDER_LOCATION;

		// Process the location
		File logFolder, badFolder;

		// Determine validity of logging folder
		final boolean wellDefinedLogFolder;
		if (!undefinedDefaultLogFolder)
		{
			logFolder = new File(
					PropertyHelper.dereferenceTokens(_FOLDER_LOCATION));
			// A path that is missing, or that names a plain file, is treated as invalid and
			// replaced by java.io.tmpdir.
			wellDefinedLogFolder = logFolder.isDirectory();
			if (!wellDefinedLogFolder)
			{
				badFolder = logFolder;
				logFolder = setDefaultLogFolder();
			}
			else
			{
				badFolder = null;
			}
		}
		else
		{
			wellDefinedLogFolder = false;
			badFolder = null;
			logFolder = setDefaultLogFolder();
		}

		// Log information about location
		if (undefinedDefaultLogFolder)
		{
			getLog().log(
					Log.WARN,
					new LogL10N(
							"wrs.model.user.KeyUserActionLogFile.missingLogFolder.fmt.txt", //$NON-NLS-1$
							logFolder.getAbsolutePath()));
		}
		else if (wellDefinedLogFolder)
		{
			getLog().log(
					Log.WARN,
					new LogL10N(
							"wrs.model.user.KeyUserActionLogFile.logFolderSet.fmt.txt", //$NON-NLS-1$
							logFolder.getAbsolutePath()));
		}
		else
		{
			// Only reached when the property was set but is not a directory, so badFolder is
			// non-null here.
			getLog().log(
					Log.WARN,
					new LogL10N(
							"wrs.model.user.KeyUserActionLogFile.noSuchLogFolder.fmt.txt", //$NON-NLS-1$
							badFolder.getAbsolutePath(),
							logFolder.getAbsolutePath()));
		}

		return logFolder;
	}

	/**
	 * Sets and returns the default log folder: java.io.tmpdir
	 * 
	 * @return File representation of default log folder
	 */
	private File setDefaultLogFolder()
	{
		File logFolder = new File(System.getProperty("java.io.tmpdir")); //$NON-NLS-1$
		return logFolder;
	}

	/**
	 * Returns the single instance of the key user action log's factory
	 * 
	 * @return the single instance
	 */
	static synchronized KeyUserActionLogFile getInstance()
	{
		// Created on first call. Construction resolves the folder and may schedule the rollover
		// timer task.
		if (null == _instance)
			_instance = new KeyUserActionLogFile();

		return _instance;
	}

	/**
	 * 
	 * 
	 * @return a Writer to stream user action records into
	 * @throws IOException
	 *             if there's an issue opening the key user action log file
	 */
	synchronized Writer openOutput() throws IOException
	{
		// The file is set up again when a rollover has reset _logFile to null, or when the file
		// was deleted from disk.
		if (null == _logFile || !_logFile.exists())
			createLogFile();

		return createWriter();
	}

	/**
	 * Create the log file
	 */
	private void createLogFile()
	{
		// Create it
		if (null == _logFile)
			_logFile = new File(_logFolder, _FILE_NAME);

		// See if it exists yet or not
		long lastModified = currentTime();
		// An existing file, for example one left from an earlier run, is appended to without a new
		// XML header. Its age counts from lastModified, which File reports as 0 when it cannot be
		// read; 0 falls back to now.
		if (_logFile.exists())
		{
			lastModified = _logFile.lastModified();
			if (0 == lastModified) // will be > 0 if possible
				lastModified = currentTime();
		}
		else
		{
			// Create file and initialize
			initializeLogFile();
		}

		// Set threshold for file rollovers due to file age
		_fileIsTooOld = lastModified + _ROLLOVER_AGE_THRESHOLD_IN_MS;

		// Set threshold for file rollovers due to file size
		_lastFileTooBigCheck = currentTime()
				+ _FILE_TOO_BIG_CHECK_FREQUENCY_IN_MS;
	}

	/**
	 * Creates the new log file and dumps the required XML header information
	 * into it
	 */
	private void initializeLogFile()
	{
		Writer writer = null;
		try
		{
			// createWriter raises _openWriters and closeWriter in finally lowers it, so the count
			// stays balanced even when the write fails.
			writer = createWriter();

			final String[] parts = new String[] {
					"<?xml version=\"1.0\" encoding=\"UTF-8\"?>", _NEWLINE, //$NON-NLS-1$
					"<", _CONTAINER_ELEMENT, ">", _NEWLINE }; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$

			writer.write(makeString(parts));
		}
		catch (final IOException e)
		{
			getLog().log(Log.WARN, e);
		}
		finally
		{
			closeWriter(writer);
		}
	}

	/**
	 * NLS logging
	 */
	private Log getLog()
	{
		return SessionScopeManager.getLogWOSession(this);
	}

	/**
	 * Concatenates the given values into a single String, presizing the
	 * buffer.
	 * 
	 * @param values
	 *            Array containing String values to combine
	 * @return String created by combining all of the String values into a
	 *         single String
	 */
	private String makeString(final String[] values)
	{
		// Set approximate size
		int length = 0;
		// A null element counts as 4 characters because StringBuilder.append(String) writes "null"
		// for it.
		for (final String value : values)
			length += null == value ? "null".length() : value.length(); //$NON-NLS-1$

		final StringBuilder buffer = new StringBuilder(length);
		for (final String value : values)
			buffer.append(value);

		return buffer.toString();
	}

	/**
	 * 
	 * @param writer
	 *            a Writer created by a previous call to openOutput()
	 */
	synchronized void closeOutput(Writer writer)
	{
		closeWriter(writer);

		// The rollover check runs after every write, but initiateRollover does nothing while any
		// other writer is still open.
		maybeRollover();
	}

	/**
	 * Called after each write operation and by the scheduled check to see if
	 * the file needs to be rolled
	 */
	private synchronized void maybeRollover()
	{
		if (shouldRollover())
			initiateRollover();
	}

	/**
	 * Determine whether the file needs to be rolled over
	 * 
	 * @return true - if file needs to be rolled over. false - All other
	 *         conditions
	 */
	private boolean shouldRollover()
	{
		// When logging is disabled, _logFile is still created, but all writes go to the no-op
		// writer, so it is never rolled.
		if (_DISABLED)
			return false;
		else
			return _ROLLOVER_ENABLED && logFileExists()
					&& (fileIsTooOld() || fileIsTooBig());
	}

	/**
	 * Is there an active file we need to check
	 * 
	 * @return true if file exists. false otherwise
	 */
	private boolean logFileExists()
	{
		return null != _logFile;
	}

	/**
	 * Does the time passed to file being written exceed
	 * _ROLLOVER_AGE_THRESHOLD_IN_MS
	 * 
	 * @return true - file needs to be rolled over. false - All other conditions
	 */
	private boolean fileIsTooOld()
	{
		return currentTime() > _fileIsTooOld;
	}

	/**
	 * Determines if the file is too big to keep writing to.
	 * _FILE_TOO_BIG_CHECK_FREQUENCY_IN_MS determines how often you actually do
	 * that.
	 * 
	 * @return true - file is too big. False - All other conditions.
	 */
	private boolean fileIsTooBig()
	{
		// Checks at most once per 5 minutes. Each check moves the next one 5 minutes past the
		// previous schedule, not past now. After 20 idle minutes, the next four calls each check
		// the size.
		if (currentTime() < _lastFileTooBigCheck)
			return false;
		else
			_lastFileTooBigCheck += _FILE_TOO_BIG_CHECK_FREQUENCY_IN_MS;

		// With the default 4000 KB, rollover happens once the file is longer than 4,096,000 bytes.
		return _logFile.length() > _ROLLOVER_SIZE_THRESHOLD_IN_BYTES;
	}

	/**
	 * Renames the log file name. Also takes care of extra XML write to make
	 * sure the log file is valid XML.
	 */
	synchronized void initiateRollover()
	{
		// The file is never renamed while a writer is open; a later closeOutput or timer call
		// tries again.
		if (haveOpenWriters())
			return;

		// Nothing to roll before the first openOutput, or right after a rollover has reset the
		// file.
		if (null == _logFile)
			return;

		// Close the file, write out extra XML text to make sure document is
		// valid
		finalizeLogFile();

		// Rename the file
		_logFile.renameTo(new File(_logFolder, createRolloverName()));

		// Launch rollover file managing thread to keep # log files under
		// control.
		manageRolloverFiles();

		// Reset the log file variable, this will cause the file to be recreated
		// with the latest timestamp.
		_logFile = null;
	}

	/**
	 * Check to see if anyone is writing to the file
	 * 
	 * @return True if current log file still open. False for all other
	 *         conditions.
	 */
	private boolean haveOpenWriters()
	{
		return _openWriters > 0;
	}

	/**
	 * Does the extra write inside the XML to make sure the document is
	 * accurate.
	 */
	private void finalizeLogFile()
	{
		Writer writer = null;
		try
		{
			// Appends the closing container tag, so a rolled file holds the header from
			// initializeLogFile, the records and this close.
			writer = createWriter();

			final String[] parts = new String[] { "</", _CONTAINER_ELEMENT, //$NON-NLS-1$
					">", _NEWLINE }; //$NON-NLS-1$

			writer.write(makeString(parts));

		}
		catch (final IOException e)
		{
			getLog().log(Log.WARN, e);
		}
		finally
		{
			closeWriter(writer);
		}
	}

	/**
	 * Creates a special rollover file name. Name should sort by the file it was
	 * created by, clear enough to an end user and reflect a "relative order" of
	 * creation. (rollovers will always be relative to the one currently in use).<br>
	 * 
	 * The rollover file name is the log file name followed by
	 * [_yyyyMMdd_HHmmss], which is generated by _rolloverTimeStampFormat.
	 * 
	 * @return file name for rollover file.
	 */
	private String createRolloverName()
	{
		// Build rollover name
		final String[] parts = new String[] { _FILE_NAME,
				_rolloverTimeStampFormat.format(new Date()) };

		// The suffix has one-second resolution and its fields run from year to second, so rolled
		// names sort by time as plain text.
		return makeString(parts);
	}

	/**
	 * Kick off the rollover file management thread. Minimizes the impact on the
	 * session processing this rollover
	 */
	private void manageRolloverFiles()
	{
		// Pruning runs on a pool thread so the session that triggered the rollover does not wait
		// for file deletion.
		if (_MANAGED_ROLLOVERS)
			ThreadPool.instance().executeAsynchronously(_rolloverFileManager);
	}

	/**
	 * This should only ever be called by this class, if the logging goes
	 * multi-threaded, this will need to be synchronized to enforce same writer
	 * closuer.
	 * 
	 * @param writer
	 */
	private void closeWriter(Writer writer)
	{
		// handle error from create writer
		if (null == writer)
			return;

		try
		{
			// The counter is lowered in finally even if close throws, so a failed close never
			// blocks rollover for good.
			writer.close();
		}
		catch (final IOException e)
		{
			getLog().log(Log.WARN, e);
		}
		finally
		{
			// the reason for this is to take care of exceptions in the close
			// write. Those are the "truly atypical" exceptions. So, we'll let
			// the stream attempt the auto-close (it may not already be closed).
			// But still track it as closed in case it is valid.
			_openWriters--;
		}
	}

	/**
	 * Opens an appending writer on the log file, or a no-op writer if logging
	 * is disabled, and counts it as open.
	 * 
	 * @return the writer
	 * @throws IOException
	 */
	private Writer createWriter() throws IOException
	{
		Writer rval = null;

		// First try for a writer that is UTF-8 compatible
		try
		{
			// When disabled, a writer that discards everything is returned. It is still counted so
			// that open and close stay paired.
			if (_DISABLED)
			{
				rval = new Writer() {

					@Override
					public void write(char[] cbuf, int off, int len)
							throws IOException
					{
					}

					@Override
					public void flush() throws IOException
					{
					}

					@Override
					public void close() throws IOException
					{
					}
				};
			}
			else
			{
				// Opened in append mode, so records add to the existing file and its XML header.
				rval = new BufferedWriter(new OutputStreamWriter(
						new FileOutputStream(_logFile, true), "UTF-8")); //$NON-NLS-1$
			}
		}
		// Something is really wrong, but this will cause widest possible
		// compatibility
		catch (final UnsupportedEncodingException e)
		{
			rval = new BufferedWriter(new FileWriter(_logFile));
		}
		// Now track the open stream
		finally
		{
			// Counted only when a writer was actually built. If opening the stream throws, the
			// count is unchanged and the caller gets the exception.
			if (null != rval)
				_openWriters++;
		}

		return rval;
	}

	/**
	 * Returns the current time in milliseconds
	 * 
	 * @return Time in milliseconds (1000ths of a second)
	 */
	private static long currentTime()
	{
		return System.currentTimeMillis();
	}

	/**
	 * Note that is is assumed that only one thread will ever execute this
	 * method. It is also synchronized to prevent seeming phantom errors if more
	 * the one thread is ever be able to execute it at once.
	 */
	synchronized void pruneRolloverFiles()
	{
		// Must get the log files
		File files[] = _logFolder.listFiles(_rolloverFileFilter);

		// If there are fewer log files than _MAX_ROLLOVERS, no prune is
		// necessary
		if (files.length <= _MAX_ROLLOVERS)
			return;

		// Since we need to remove the oldest files, copy array into list.
		List<File> fileList = new ArrayList<File>(files.length);
		// Copied into a list so the oldest entries can be sorted and removed from the front.
		Collections.addAll(fileList, files);

		// Sort list, oldest to most current
		Collections.sort(fileList, _rolloverFileComparator);

		// Remove all the oldest files that are more than _MAX_ROLLOVERS so that
		// # of log files equals _MAX_ROLLOVERS
		while (fileList.size() > _MAX_ROLLOVERS) {
			// Removes oldest first until exactly _MAX_ROLLOVERS remain. For example, with a
			// maximum of 5 and 8 rolled files, the 3 oldest go.
			File fileToRemove = fileList.remove(0);
			CommonUtils.prune(fileToRemove);
		}
	}
}
