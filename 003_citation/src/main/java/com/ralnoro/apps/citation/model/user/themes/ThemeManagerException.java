package com.ralnoro.apps.citation.model.user.themes;

import com.ralnoro.apps.citation.util.CitationException;
import com.ralnoro.apps.citation.util.CommonUtils;
import com.ralnoro.apps.citation.util.L10N;

import java.util.Locale;

/**
 * Covers any exceptions in the theme management routines.
 */
public final class ThemeManagerException extends CitationException {

	/*
	 * The different exception codes used by ThemeManager.
	 */

	/** Value 0. Could not initialize the ThemeManager properly. */
	public static final int INITIALIZATION_FAILED = 0;

	/** Holds the code of this exception object. */
	private int _code;

	/**
	 * Creates a <code>ThemeManagerException</code> object.
	 * 
	 * @param code
	 *            of exception being thrown.
	 * 
	 */
	public ThemeManagerException(int code) {
		// The code's text is passed to the superclass. getMessage appends codeAsStr again after
		// any superclass message.
		super(codeAsStr(code));
		_code = code;
	}

	/**
	 * Creates a <code>ThemeManagerException</code>.
	 * 
	 * @param code
	 *            of exception being thrown.
	 * @param orgException
	 *            Original exception.
	 * 
	 */
	public ThemeManagerException(int code, Exception orgException) {
		super(orgException, codeAsStr(code));
		_code = code;
	}

	/**
	 * Gets the exception code.
	 * 
	 * @return The exception code.
	 */
	public int getCode() {
		return _code;
	}

	/**
	 * Gets the original exception.
	 * 
	 * @return The original exception.
	 */
	public Exception getOrigException() {
		Throwable origException = getTargetException();
		// Null is returned as null. A cause that is not an Exception, such as an Error, also
		// yields null.
		if (origException == null || origException instanceof Exception) {
			return (Exception) origException;
		}
		return null;
	}

	/**
	 * Returns the error message from the passed in code.
	 * 
	 * @param code
	 *            The error code.
	 * @return The error message.
	 */
	private static String codeAsStr(int code) {
		// Looked up on each call with a null locale.
		L10N rptStrings = L10N.getL10N((Locale) null);
		String rtn;

		switch (code) {
		case INITIALIZATION_FAILED:
			rtn = rptStrings
					.getString("wrs.util.wrs.util.themes.initialization.failure.txt.txt");
			break;
		default:
			// Example: code 7 gives "INTERNAL ERROR(bug) unknown exception code (7)".
			rtn = "INTERNAL ERROR(bug) unknown exception code (" + code + ")";
		}
		return rtn;
	}

	/**
	 * @return Returns the superclass message, if any, followed by the error
	 *         code's message.
	 */
	@Override
	public String getMessage() {
		StringBuffer sb = new StringBuffer();

		String superMsg = super.getMessage();
		// A null or empty superclass message adds no prefix or separator.
		if (!CommonUtils.isEmpty(superMsg)) {
			sb.append(superMsg).append(": ");
		}

		// just use the error code's error message.
		sb.append(codeAsStr(getCode()));

		return sb.toString();
	}

	/**
	 * @return Returns the terse version of the error. Just the error code's
	 *         message and no stack trace or anything like that.
	 */
	public String getTerseMessage() {
		return codeAsStr(getCode());
	}

}
