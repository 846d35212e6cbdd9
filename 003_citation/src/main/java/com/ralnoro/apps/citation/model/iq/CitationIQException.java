package com.ralnoro.apps.citation.model.iq;

import com.ralnoro.apps.citation.util.CitationException;
import com.ralnoro.apps.citation.util.L10N;

import java.util.Locale;

/**
 * 
 * 
 * A Server exception implementation
 * 
 */
public class CitationIQException extends CitationException {

	/** Remote access failed **/
	public static final int REMOTE = 0;

	/** IntelligentQuery service failed **/
	public static final int SERVICE = 1;

	/** File not found during load attempts **/
	public static final int FILE_NOT_FOUND = 2;

	/** Meta data error of some sort **/
	public static final int METADATA = 3;

	/** Repository error of some sort **/
	public static final int REPOSITORY = 4;

	/** MetaData Loader error of some sort **/
	public static final int LOADER = 5;

	/** User cancelled operation of some sort **/
	public static final int CANCELLED = 6;

	/** Some unknown error of some sort **/
	public static final int UNKNOWN = 7;

	/** No permission **/
	public static final int NO_PERMISSION = 8;

	/** Map exists in repository but cannot resolve its backend info **/
	public static final int UNRESOLVED = 9;

	/**
	 * L10N package shared by all instances.
	 **/
	private static L10N l10n = L10N.getL10N(((Locale) null));

	/** These are our reason strings, indexed by reason code **/
	final static String _reasons[] = { l10n
			.getString("wrs.model.iq.excRemoteServiceFailed.txt"), l10n
			.getString("wrs.model.iq.excRepositoryError.txt"), l10n
			.getString("wrs.model.iq.excNotFound.txt"), l10n
			.getString("wrs.model.iq.excMetadataError.txt"), l10n
			.getString("wrs.model.iq.excRepositoryFailed.txt"), l10n
			.getString("wrs.model.iq.excCacheLoaderFailed.txt"), l10n
			.getString("wrs.model.iq.excCancelled.txt"), l10n
			.getString("wrs.model.iq.excUnknown.txt"), l10n
			.getString("wrs.model.iq.excNoPermission.txt"), 
			l10n.getString("wrs.model.iq.excMapUnresolved.txt") };

	/** Our reason code for the exception **/
	private int _reasonCode = UNKNOWN;

	// ------------------------------------------------------------------------

	/**
	 * Constructor accepts our reason code and a message
	 * 
	 * @param reasonCode
	 *            reason code
	 * @param message
	 *            message to use
	 */
	public CitationIQException(int reasonCode, String message) {

		super(message);
		// This constructor does not index _reasons, so any code is accepted. getReasonStr() covers
		// codes outside the table.
		_reasonCode = reasonCode;
	}

	/**
	 * Constructor passes the reason string for the code to our super class
	 * and saves our reason
	 * 
	 * @param reasonCode
	 *            reason code
	 * @param cause
	 *            triggering cause exception
	 */
	public CitationIQException(Throwable cause, int reasonCode) {

		// The reason code indexes _reasons directly, so it must be 0 to 9. The table order must
		// match the constant values.
		super(cause, _reasons[reasonCode]);
		_reasonCode = reasonCode;

		/* If information cancelled, reflect it */
		if (_reasonCode != CANCELLED && cause instanceof CitationException
				&& ((CitationException) cause).isCancelled()) {
			// A cause already marked cancelled overrides the given code, so the wrapper also
			// reports isCancelled().
			_reasonCode = CANCELLED;
		}
	}

	/**
	 * Construct with our internal message
	 * 
	 * @param cause
	 *            triggering cause exception
	 * @param message
	 *            our message to set for ourself
	 */
	public CitationIQException(Throwable cause, String message) {

		// The reason code stays UNKNOWN with this constructor.
		super(cause, message);
	}

	/**
	 * Constructor passes the message to our super class and saves our
	 * reason
	 * 
	 * @param reasonCode
	 *            reason code
	 * @param cause
	 *            triggering cause exception
	 * @param message
	 *            message we apply
	 */
	public CitationIQException(int reasonCode, Throwable cause, String message) {

		// The message comes from the caller, so the code is not looked up and not range-checked
		// here.
		this(cause, message);
		_reasonCode = reasonCode;

		/* If information cancelled, reflect it */
		if (_reasonCode != CANCELLED && cause instanceof CitationException
				&& ((CitationException) cause).isCancelled()) {
			_reasonCode = CANCELLED;
		}
	}

	// ------------------------------------------------------------------------

	/**
	 * Get our reason code
	 * 
	 * @return int - our reason code
	 */
	public int getReasonCode() {

		return _reasonCode;
	}

	/**
	 * Get our reason code as a string that can be read
	 * 
	 * @return String our reason code
	 */
	public String getReasonStr() {

		try {

			// An out-of-range code is caught here and turned into a fixed text instead of an
			// exception.
			return _reasons[_reasonCode];
		}

		catch (RuntimeException e) {

			return "INTERNAL ERROR IN " + getClass() + ".getReasonStr()";
		}
	}

	/**
	 * Get the message for this exception
	 * 
	 * @return String The message we were built with, plus the reason
	 **/
	@Override
	public String getMessage() {

		return super.getMessage()
				+ l10n.processFormat("wrs.exception.reasonString.fmt.txt",
						getReasonStr());
	}

	/**
	 * Are we cancelled because of a user wish?
	 * 
	 * @return boolean - true => user wish caused us.
	 */
	@Override
	public boolean isCancelled() {

		// Either the CANCELLED code or the cancelled flag set through setCancelled() counts as
		// cancelled.
		return getReasonCode() == CANCELLED || super.isCancelled();
	}
}
