package com.ralnoro.apps.citation.util;

import com.ralnoro.util.ChainedException;
import com.ralnoro.util.Classes;
import com.ralnoro.util.ExceptionCodeInterface;
import com.ralnoro.util.ExceptionUtil;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

public class CitationException extends ChainedException implements ExceptionCodeInterface 
{
	private static final String _ls = System.getProperty("line.separator");
	private static final String[] _excludedPackages = {"org.apache.","javax.servlet.", "java.","junit."};
	private static final boolean _trim;
	static {
		// Read once at class load, default true.
		_trim = PropertyHelper.getPropertyAsBool("com.ralnoro.apps.citation.trimexceptions", true);
	}
	
	// 1 = authoritative only, 2 = root only, 3 = both
	private static final int _generateStackTraceLevel;
	static {
		// Any value other than 1, 2 or 3 prints only the given throwable, with no root or
		// authoritative prefix.
		_generateStackTraceLevel = PropertyHelper.getPropertyAsInt("wrs.exception.stacktrace.code", 3);
	}
	
	private String _code;
	private boolean _authoritative;
	
	
	// lazily computed unless set explicitly.
	private Boolean _isCancelled = null;
	
	
	public CitationException(String message) {
		this(message, "", false);
	}

	public CitationException(String message, String code) {
		this(message, code, false);
	}

	public CitationException(String message, boolean authoritativeNeedsThinkingAboutToUse) {
		this(message, "", authoritativeNeedsThinkingAboutToUse);
	}

	public CitationException(String message, String code, boolean authoritativeNeedsThinkingAboutToUse) {
		super(message);
		setAuthoritative(authoritativeNeedsThinkingAboutToUse);
		setGenericExceptionCode(code);
	}

	public CitationException(Throwable exceptionToEncapsulateINeedThinkingAbouttToUse, String message) {
		this(exceptionToEncapsulateINeedThinkingAbouttToUse, message, "", false);
	}

	public CitationException(Throwable exceptionToEncapsulateINeedThinkingAbouttToUse, String message, String code) {
		this(exceptionToEncapsulateINeedThinkingAbouttToUse, message, code, false);
	}
	/**
	 * I would suggest that based on the exception to encapsulate
	 * you think about whether the authoritiative is true.
	 */
	public CitationException(Throwable exceptionToEncapsulateINeedThinkingAbouttToUse, 
			String message, 
			boolean authoritative) 
	{
		this(exceptionToEncapsulateINeedThinkingAbouttToUse, message, "", authoritative);
	}

	public CitationException(Throwable exceptionToEncapsulateINeedThinkingAbouttToUse, 
			String message,
			String genericCode,
			boolean authoritative) {
		super(exceptionToEncapsulateINeedThinkingAbouttToUse, message);
		initCause(exceptionToEncapsulateINeedThinkingAbouttToUse);
		setAuthoritative(authoritative);
		setGenericExceptionCode(genericCode);
	}

	/**
	 * Unless set explicitly, returns true if the root exception
	 * of the chain is a CitationException whose isCancelled()
	 * is true.
	 */
	public boolean isCancelled() {
		// The result is cached after the first call, so later changes further down the chain are
		// not seen; setCancelled overrides it. The value is true only if some root exception was
		// explicitly set cancelled.
		if (_isCancelled == null) {
			Throwable checkNull = getRootExceptionOrNull();
			_isCancelled = (checkNull != null && 
							checkNull instanceof CitationException && 
							((CitationException)checkNull).isCancelled()) 
							? Boolean.TRUE : Boolean.FALSE;
		}
		return _isCancelled.booleanValue();
	}
	
	public void setCancelled(boolean cancelled) {
		_isCancelled = cancelled ? Boolean.TRUE : Boolean.FALSE;
	}
	
	/**
	 * If root == this, then it returns null.
	 */
	public Throwable getRootExceptionOrNull() {
		Throwable ret = getRootException();
		if (ret == this) {
			ret = null;
		}
		return ret;
	}
	
	/**
	 * @return the first Throwable down the chain of target
	 * exceptions that extends requestedType, or null if none
	 * does or a cycle is encountered.
	 */
	public static Throwable searchForExceptionType(Throwable root, Class requestedType) 
	{
		// root must be non-null. The set uses equals, so repeats are found by identity unless a
		// Throwable overrides it. A repeat means a cycle and yields null.
		Throwable tmp = root;
		Set lookedSet = new HashSet();
		while (! (Classes.extendsClass(tmp.getClass(), requestedType))) {
			// first step is to just see if we encounter the 'next' exception
			// up the chain twice in a row!
			boolean wasntAlreadyPresent = lookedSet.add(tmp);
			if (! wasntAlreadyPresent) {
				tmp = null;
				break;
			}
			
			// not done yet -- keep scanning.
			tmp = getTargetException(tmp);
			if (tmp == null) {
				break;
			}
		}
		return tmp;
	}
	
	public StringBuffer getDump(final StringBuffer sb) {
		return ChainedException.printStackTrace(this, sb, true);
	}

	
	
	/**
	 * returns whether the various appendStackOnly() calls
	 * are being trimmed to the point where something looks
	 * interesting.
	 */
	public static boolean isTrimming() {
		return _trim;
	}
	
	/**
	 * Generates the logging format.
	 * returns the passed StringBuffer, if non-null
	 * or a new one if necessary.
	 */
	public static StringBuffer generateStackTrace (Throwable throwable, StringBuffer appendTo) {
		// 1 prints the authoritative exception, 2 the root, and 3 both, each before the given
		// throwable.
		int format = _generateStackTraceLevel;
		
		StringBuffer sb = appendTo != null ? appendTo : new StringBuffer(1000);
		Throwable authoritative = null;
		Throwable root = null;
		if (format == 1 || format == 3) {
			authoritative = ExceptionUtil.locateAuthoritativeOrLastException(throwable);
		}
		if (format == 2 || format == 3) {
			root = ChainedException.getRootException(throwable);
		}
		// there are 4 possibilities:
		// 1) authoritative == throwable (likely for user root exceptions)
		// 2) authoritative == root (typically Error-like exceptions)
		// 3) authoritative != root (java.lang.reflect.InvocationTargetException)
		// 4) root == throwable (normal non-exception-wrapping exceptions)
		
		// so basically you can forget about any authoritative 
		// portion if #1 or #2
		// if it's #3, then print root, then authoritative, then chained
		
		if (root != null && root != throwable) {
			sb.append("Root Cause:   ");
			generateStackTrace(sb, root); 
			sb.append("Which Caused: ");
		}
		// Skipped when the authoritative exception is the same object as the throwable or the
		// root, so no trace is printed twice.
		if (authoritative != null && authoritative != throwable && authoritative != root) {
			generateStackTrace(sb, authoritative); 
			sb.append("Which Caused: ");
		}
		generateStackTrace(sb, throwable);
		return sb;
	}
	/**
	 * Same as generateStackTrace(Throwable, StringBuffer), but appends
	 * the result to the given StringBuilder, or a new one if null.
	 */
	public static StringBuilder generateStackTrace (Throwable throwable, StringBuilder appendTo) {
		// Built in a temporary StringBuffer and then copied, because the formatting code works
		// only on StringBuffer.
		StringBuffer sb = generateStackTrace(throwable, (StringBuffer) null);
		final StringBuilder ret = appendTo == null ? new StringBuilder(sb.length()) : appendTo;
		ret.append(sb);
		return ret;
	}
	/**
	 * Generates the logging format into a new StringBuilder.
	 */
	public static StringBuilder generateStackTrace (Throwable throwable) {
		return generateStackTrace(throwable, (StringBuilder) null);
	}
	
	/**
	 * A method to generate a full exception dump for a given throwable, 
	 * including every exception in the chain of target exceptions.
	 * returns the input StringBuffer, if non-null
	 * or a new one is necessary.
	 * failsafes on null throwable.
	 */
	public static StringBuffer generateStackTraceEveryException (Throwable throwable, StringBuffer appendTo) 
	{
		final StringBuffer sb = appendTo != null ? appendTo : new StringBuffer(1000);
		List exceptions = new ArrayList();
		Throwable exception = throwable;
		// There is no cycle check here, so the target chain must end in null.
		while (exception != null) {
			exceptions.add(exception);
			exception = getTargetException(exception);
		}
		
		sb.append("There are a total of ").append(exceptions.size());
		sb.append(" exception(s), Listing them from outermost toward root cause:");
		for (int ii=0; ii<exceptions.size(); ii++) {
			sb.append("\n------- ").append(ii+1).append("-------\n");
			exception = (Throwable) exceptions.get(ii);
			generateStackTrace(sb, exception); 
		}
		sb.append("\n------------------------");
		return sb;
	}
	
	private static void generateStackTrace (final StringBuffer sb, Throwable throwable) {
		// An Error is also dumped to System.out as a side effect.
		if (throwable instanceof Error) {
			noteErrorGoingBy(throwable);
		}
		sb.append(throwable);
		sb.append(_ls);
		appendStackOnly(sb, throwable);
	}
	
	/**
	 * This method appends out just the stack trace (so to be 
	 * used by the previous methods of course).
	 */
	public static void appendStackOnly (final StringBuffer sb, Throwable throwable) {
		final StackTraceElement[] arr = throwable.getStackTrace();
		final int len = arr.length;
		if (0 == len) {
			return;
		}
		final int indexOfLastLine = len -1;
		// For example, 10 frames with 3 to trim prints indexes 0 to 6, then "[ 3 lines suppressed
		// ]".
		final int indexOfLastValidLine = indexOfLastLine - calculateLinesToTrim(arr, indexOfLastLine);
		for (int ii=0; ii<=indexOfLastValidLine; ii++) {
			final StackTraceElement ste = arr[ii];
			sb.append("\tat ").append(ste).append(_ls);
		}
		final int numOfLinesTrimmed = indexOfLastLine - indexOfLastValidLine;
		if (0 != numOfLinesTrimmed) {
			sb.append("\t[ ").append(numOfLinesTrimmed);
			sb.append(" line");
			if (numOfLinesTrimmed != 1) {
				sb.append("s");
			}
			sb.append(" suppressed ]").append(_ls);
		}
	}
	
	private static int calculateLinesToTrim(StackTraceElement[] arr, int indexOfLastLine) {
		if (! isTrimming()) {
			return 0;
		}
		// specialized logic to lump together stuff that happens
		// when a request ends in a servlet + servlet container.
		for (int ii=0; ii<arr.length; ii++) {
			StackTraceElement ste = arr[ii];
			String cname = ste.getClassName();
			if (cname.startsWith("com.ralnoro.apps.citation.controller.ApplicationRequestProcessor")) {
				// trim from the request processor frame to the end
				return 1 + indexOfLastLine - ii;
			}
		}
		// Otherwise trimming counts up from the bottom while frames are in excluded packages. It
		// stops at a .jsp frame or any other package.
		int numToTrim = 0;
		// now start counting non-.jsp stuff
		for (int ii=indexOfLastLine; ii>=0; ii--) {
			StackTraceElement ste = arr[ii];
			String cname = ste.getClassName();
			if (cname.indexOf(".jsp.") != -1) {
				break;
			}
			boolean foundExclusion = false;
			for (int jj = 0; ! foundExclusion && jj<_excludedPackages.length; jj++) {
				if (cname.startsWith(_excludedPackages[jj])) {
					foundExclusion = true;
					numToTrim++;
				}
			}
			if (! foundExclusion) {
				break;
			}
		}
		// Keeps the topmost excluded frame visible. For example, 5 excluded bottom frames trim
		// only 4.
		if (numToTrim > 0) {
			// bring it in 1 by convention
			numToTrim--;
		}
		return numToTrim;
	}
	
	public static void generateShortStackTraceWOLookingForRootException (
		    StringBuffer		sb,
	        final Throwable 	t,
			final int			maxLinesOfTrace)
	{
	    sb.append(t).append(_ls);
	    StackTraceElement[] arr = t.getStackTrace();
		// A maxLinesOfTrace of zero or less prints only the throwable line.
		for (int ii=0, imax= Math.min(maxLinesOfTrace, arr.length); ii<imax; ii++) {
			StackTraceElement ste = arr[ii];
			sb.append("\tat ").append(ste).append(_ls);
		}
	}
	
	private static void noteErrorGoingBy (Throwable pt) {
		pt.printStackTrace(System.out);
	}
	
	
	/**
	 * optional, can be empty string
	 */
	public String getGenericExceptionCode () {
		return _code;
	}
	/**
	 * returns whether this is an "authoritative" exception.
	 */
	public boolean isAuthoritative () {
		return _authoritative;
	}

	public void setGenericExceptionCode(String code) {
		_code = code;
	}
	public void setAuthoritative(boolean authoritative) {
		_authoritative = authoritative;
	}
	public String getLocalizedMessage(Locale locale) {
		String message = null;
		L10N l10n = L10N.getL10N(locale);
		String key = getGenericExceptionCode();
		// The code doubles as the L10N key. With no code or no text found, the message falls back
		// to toString.
		if (CommonUtils.isNotEmpty(key)) {
			message = l10n.getString(key);
		}
		if (CommonUtils.isEmpty(message)) {
			message = toString();
		}
		return message;
	}
	/**
	 * Prints some sample stack traces.
	 */
	public static void main (String[] args) {
		System.out.println(generateStackTrace (new CitationException (new NullPointerException("npe"), "ce1")));
		System.out.println(generateStackTrace (new CitationException ("ce2")));
		try {
			new testClass();
		} catch (CitationException ce) {
			System.out.println(generateStackTrace (ce));
		}
		
		NullPointerException np = new NullPointerException ("npe3");
		Exception ee = new IllegalStateException("foo2");
		CitationException cc = new CitationException(ee,"bar");
		// This builds a three-level chain, npe3 then bar then foo2, so the root and the outer
		// exception differ.
		np.initCause(cc);
		System.out.println(generateStackTrace (np));
	}
	private static class testClass {
		testClass() throws CitationException {
			NullPointerException np2 = new NullPointerException ("npe.2");
			Exception ee2 = new IllegalStateException("foo.2");
			np2.initCause(ee2);
			throw new CitationException(np2, "ce.3");
		}
	}
}
