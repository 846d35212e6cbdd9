package com.ralnoro.apps.citationmigration.common;

import com.ralnoro.util.ChainedException;
import com.ralnoro.util.ExceptionUtil;

import java.util.Date;

/**
 * The log file class.
 */
public class SDWLogger {
	
	/** The Constant DEBUG. */
	public static final int DEBUG = 0;
	
	/** The Constant INFO. */
	public static final int INFO = 1;
	
	/** The Constant WARN. */
	public static final int WARN = 2;
	
	/** The Constant ERROR. */
	public static final int ERROR = 3;
	
	/** The Constant LEVEL_DESCRIPTIONS. */
	private static final String LEVEL_DESCRIPTIONS[];
	
	/** The Constant LEVEL_WORDS. */
	private static final String LEVEL_WORDS[];
	
	/** The Constant _excludedPackages. */
	private static final String[] _excludedPackages = new String[] { "org.apache.", "jakarta.servlet.", "java." };
	
	/** The Constant _ls. */
	private static final String _ls = System.getProperty("line.separator");

	/** The minimum level of messages that are logged. */
	private static int _minLogLevel = INFO;

	/** Whether exceptions are shown. */
	private static boolean _showExceptions = true;

	/** Whether a warning has been logged. */
	private static boolean _warningLogged = false;

	/** Whether an error has been logged. */
	private static boolean _errorLogged = false;

	static {

		// local localized variables
		String[] words = new String[4];
		// Both arrays are indexed by the level constants, so DEBUG to ERROR must stay 0..3 and
		// contiguous. Class loading here also loads SDWL10N; a missing key leaves the key text as
		// the level word.
		String[] descriptions = new String[4];

		// establish localized log-level words
		words[DEBUG] = SDWL10N.getString("wrs.log.debug.txt");
		words[INFO] = SDWL10N.getString("wrs.log.info.txt");
		words[WARN] = SDWL10N.getString("wrs.log.warn.txt");
		words[ERROR] = SDWL10N.getString("wrs.log.error.txt");

		// derive log-level descriptions used in log
		LEVEL_WORDS = words;
		descriptions[DEBUG] = words[DEBUG] + ": ";
		descriptions[INFO] = words[INFO] + ": ";
		descriptions[WARN] = words[WARN] + ": ";
		descriptions[ERROR] = words[ERROR] + ": ";

		// find the longest string
		int longest = 0;
		// Pads every description to the longest one so message bodies line up. For example, "INFO:
		// " (6 characters) becomes "INFO:  " to match "DEBUG: " (7).
		for (int k = DEBUG; k <= ERROR; k++) {
			if (descriptions[k].length() > longest) {
				longest = descriptions[k].length();
			}
		}

		// pad the shorter strings with spaces
		for (int k = DEBUG; k <= ERROR; k++) {
			while (descriptions[k].length() < longest) {
				descriptions[k] = descriptions[k] + " ";
			}
		}

		LEVEL_DESCRIPTIONS = descriptions;

		// retrieve log settings from system properties
		String prop;
		// A failure reading either property is printed and class loading continues with the values
		// set so far.
		try {
			// get cutoff level
			prop = System.getProperty("wrs.migration.wrslog.minLogLevel");
			if (prop != null) {
				_minLogLevel = SDWCommonUtils.asInt(prop, _minLogLevel);
			}
			// get exception display flag
			prop = System.getProperty("wrs.migration.wrslog.showExceptions");
			if (prop != null) {
				_showExceptions = SDWCommonUtils.asBool(prop, _showExceptions);
			}
		} catch (RuntimeException e) {
			// should not happen, but if it does, log the exception and continue
			// execution
			e.printStackTrace(System.out);
		}
	}

	/**
	 * Private constructor; prevents instantiation.
	 */
	private SDWLogger() {
	}

	/**
	 * Will log.
	 *
	 * @param level the level
	 * @return true, if successful
	 */
	public static boolean willLog(final int level) {
		// Levels compare numerically, so a message passes at or above the minimum. A minimum of
		// WARN (2) drops DEBUG and INFO.
		return level >= _minLogLevel;
	}

	/**
	 * Log.
	 *
	 * @param level the level
	 * @param msg the msg
	 */
	public static void log(final int level, final String msg) {

		// derive description of log level
		String description = LEVEL_DESCRIPTIONS[level];

		// test if this message will be logged
		boolean madeItUntouched = willLog(level);
		// The description is looked up before the level check, so level must be 0..3 even for a
		// message that will be dropped. msg must not be null, because its length sizes the buffer.
		if (madeItUntouched) {

			// note if warning or error was logged
			if (level == WARN) {
				// Only messages that pass the level check set these flags; a suppressed warning
				// leaves them false.
				_warningLogged = true;
			} else if (level == ERROR) {
				_errorLogged = true;
			}

			// get time and thread name
			Date now = new Date();
			String threadId = Thread.currentThread().getName();

			// generate string for current time
			String dateString = now.toString();

			// allocate string buffer without over-growing
			StringBuilder buf = new StringBuilder(description.length()
					+ dateString.length() + 1 + msg.length() + threadId.length()
					+ 3);

			// Append the description of the log level then the time,
			// and then the thread name and then the message.
			buf.append(description);
			// The buffer was sized with 1 + 3 extra characters for " [" and "] "; keep the sizing
			// in step if these separators change.
			buf.append(dateString);
			buf.append(" [");
			buf.append(threadId);
			buf.append("] ");
			buf.append(msg);

			// print data to the log
			System.out.println(buf.toString());
		}
	}

	/**
	 * Checks for error been logged.
	 *
	 * @return true, if successful
	 */
	public static boolean hasErrorBeenLogged() {
		return _errorLogged;
	}

	/**
	 * Checks for warning been logged.
	 *
	 * @return true, if successful
	 */
	public static boolean hasWarningBeenLogged() {
		return _warningLogged;
	}

	/**
	 * Log the message and the stack trace of the exception if the level is
	 * logged.
	 * 
	 * @param level
	 *            log-level for the exception
	 * @param msg
	 *            log message
	 * @param t
	 *            exception to be logged
	 */
	public static void log(final int level, final String msg, final Throwable t) {
		// The level is checked once, so the message and its trace are logged together or dropped
		// together.
		if (willLog(level)) {
			log(level, msg);
			log(level, t);
		}
	}

	/**
	 * Sets the minimum log level.
	 *
	 * @param level the level
	 * @return the previous minimum log level
	 */
	public static int setMinimumLogLevel(final int level) {

		// Remember the old level
		int oldLevel = _minLogLevel;

		// Set new level
		_minLogLevel = level;

		// Compose a message announcing the new level
		String message = SDWL10N.processFormat("wrs.logging.set.minimum.log.level.fmt.txt",
				LEVEL_WORDS[level]);

		// Log this message to insure that the transaction is captured
		// The level equals the new minimum, so it is always logged
		log(level, message);

		// return old level so that the previous state can be restored
		return oldLevel;
	}

	/**
	 * Log stack trace if the level is allowed.
	 * 
	 * @param level
	 *            log level
	 * @param t
	 *            exception to be logged
	 */
	public static void log(final int level, final Throwable t) {
		if (willLog(level)) {

			// generate stack trace and convert to string
			String traceString = generateStackTrace(t).toString();

			// log the stack trace
			log(level, traceString);
		}
	}

	/**
	 * Generate a stack trace including the root and authoritative causes of
	 * the exception.
	 * 
	 * @param t
	 *            the exception
	 * @return A stack trace
	 */
	private static StringBuilder generateStackTrace(final Throwable t) {
		
		// initialize buffer for stack trace
		StringBuilder buf = new StringBuilder(1000);
		
		// generate the stack trace for the root and authoritative exceptions
		Throwable rootCause = ChainedException.getRootException(t);
		// The root cause prints first, then the authoritative cause if it is a different object,
		// then t itself, each joined by "Which Caused: ". Repeats are skipped by object identity.
		Throwable authoritativeCause = ExceptionUtil
				.locateAuthoritativeOrLastException(t);
		if (rootCause != null && rootCause != t) {
			
			// report the root exception
			buf.append("Root Cause:   ");
			generateStackTrace(buf, rootCause);
			
			buf.append("Which Caused: ");
		}
		
		if (authoritativeCause != null && authoritativeCause != t
				&& authoritativeCause != rootCause) {
			
			// report authoritative exception
			generateStackTrace(buf, authoritativeCause);
			
			buf.append("Which Caused: ");
		}
		
		// report stack trace for given throwable
		generateStackTrace(buf, t);
		
		return buf;
	}

	/**
	 * Generate stack trace.
	 *
	 * @param buffer the buffer
	 * @param t the t
	 */
	private static void generateStackTrace(StringBuilder buffer, Throwable t) {
		// report exception description
		buffer.append(t).append(_ls);
		
		// report the stack trace for the exception
		appendStackOnly(buffer, t);
	}

	/**
	 * Append stack only.
	 *
	 * @param buffer the buffer
	 * @param t the t
	 */
	private static void appendStackOnly(StringBuilder buffer, Throwable t) {
		
		// extract stack trace from throwable
		StackTraceElement[] elements = t.getStackTrace();
		int elementCount = elements.length;
		if (0 == elementCount) {
			return;
		}
		
		// create string representing the stack trace, omitting known lines
		
		// take advantage of semantics of stack traces:
		// intuitively, the current line in the stack , the one of
		// immediate interest to the system, is the first line
		// of the stack trace, and callees are added to the stack
		// follows the current call.
		// therefore, the callers, which are the less interesting
		// lines, have a better chance of following system code
		int lastElementIndex = elementCount - 1;
		
		// first, look at the caller end and determine
		// if any lines will be omitted
		int trimmedLines = calculateLinesToTrim(elements, lastElementIndex);
		
		// generated index of last line to include, limited by trimmed lines
		lastElementIndex = lastElementIndex - trimmedLines;
		
		// apply stack trace lines, excluding the lines to be trimmed
		for (int j = 0; j <= lastElementIndex; j++) {
			StackTraceElement currentStackTraceElement = elements[j];
			buffer.append("\tat ").append(currentStackTraceElement).append(_ls);
		}
		
		// report the number of trimmed lines if any
		if (trimmedLines != 0) {
			buffer.append("\t[ ").append(trimmedLines);
			buffer.append(" line");
			// One suppressed line reads "line"; any other count reads "lines".
			if (trimmedLines != 1) {
				buffer.append("s");
			}
			buffer.append(" suppressed ]").append(_ls);
		}
	}

	/**
	 * Calculate lines to trim.
	 *
	 * @param elements the elements
	 * @param lastElementIndex the last element index
	 * @return the int
	 */
	private static int calculateLinesToTrim(StackTraceElement[] elements,
			int lastElementIndex) {
		int trimmedLines = 0;
		
		// determine if end-lines will be omitted and how many
		int index = lastElementIndex;
		// Scans from the outermost frame inward and stops at the first frame outside the excluded
		// packages. The index >= 0 test ends the scan when every frame is excluded, leaving only
		// frame 0 printed.
		while (index >= 0) {
			
			// look at kth tail-line in stack trace
			StackTraceElement currentStackTraceElement = elements[index];
			
			// extract the name of the class for the line
			String classname = currentStackTraceElement.getClassName();
			
			// iterate over the exclusion packages to determine if we
			// have a system-related caller line that will be omitted
			boolean foundExcludedPackage = false;
			// Prefixes end with a dot, so "javax." classes are not matched by "java.".
			for (int k = 0; !foundExcludedPackage
					&& k < _excludedPackages.length; k++) {
				
				// does the method's class belong to a system-related package?
				if (classname.startsWith(_excludedPackages[k])) {
					trimmedLines++;
					index--;
					foundExcludedPackage = true;
				}
			}
			
			// if no trimmable line was found, stop looking
			if (!foundExcludedPackage) {
				break;
			}
		}

		// the last line represents the call into a trimmable piece of infrastructure
		// include that line in the visible stack trace to be generated
		if (trimmedLines > 0) {
			// Keeps the innermost excluded frame visible as the call into infrastructure. For
			// example, with 10 frames whose last 4 are "java." classes, 3 are trimmed, frames 0..6
			// print, and "[ 3 lines suppressed ]" follows.
			trimmedLines--;
		}
		return trimmedLines;
	}
}
