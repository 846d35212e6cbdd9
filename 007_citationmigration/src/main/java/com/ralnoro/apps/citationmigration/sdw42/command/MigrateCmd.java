package com.ralnoro.apps.citationmigration.sdw42.command;

import com.ralnoro.apps.citationmigration.common.SDWCommonUtils;
import com.ralnoro.apps.citationmigration.common.SDWL10N;
import com.ralnoro.services.user.UserContextInterface;

/**
 Base class for migration commands.  Keeps the status, an optional summary and the exception of a failure.
 */
public abstract class MigrateCmd {
	public static final int STATUS_NOT_STARTED = 0;
	public static final int STATUS_EXECUTING = 1;
	public static final int STATUS_SUCCESS = 2;
	public static final int STATUS_FAILURE = 3;

	private int _status = STATUS_NOT_STARTED;
	private String _summary;
	private Exception _exception;

	/**
	 * init() runs before the subclass constructor body, so an override sees its own fields still
	 * at their default values.
	 */
	protected MigrateCmd() {
		init();
	}
	
	/**
	 Hook for subclasses, called from the constructor.
	 */
	protected void init() {
		// nothing needs to be done
	}

	public abstract void performCmd(UserContextInterface admin);
	
	public abstract String getCommandName();
	
	/**
	 Returns the summary; see getSummary.
	 */
	public String toString() {
		return getSummary();
	}
	
	public String statusToStr() {
		String msgKey;
		switch(_status) {
		case STATUS_NOT_STARTED:
			msgKey = "wrs.migrateCmd.statusNotStarted.txt";
			break;
		
		case STATUS_EXECUTING:
			msgKey = "wrs.migrateCmd.statusExecuting.txt";
			break;
		
		case STATUS_SUCCESS:
			msgKey = "wrs.migrateCmd.statusSuccess.txt";
			break;
		
		case STATUS_FAILURE:
			msgKey = "wrs.migrateCmd.statusFailure.txt";
			break;
		
		default:
			msgKey = null;
		}
		
		String rval;
		if (msgKey != null) {
			rval = SDWL10N.getString(msgKey);
		}
		else {
			// An out-of-range status yields this unlocalized text instead of null.
			rval = "Code Bug: UNKNOWN Status (" + _status + ")";
		}
		
		return rval;
	}
	
	public boolean statusIsSuccess() {
		return (getStatus() == STATUS_SUCCESS);
	}
	
	/**
	 * Without a summary of its own, the text falls back to the command name, the status and any
	 * exception.
	 */
	public String getSummary() {
		String rval = getSummaryActuallySet();
		if (SDWCommonUtils.isEmpty(rval)) {
			rval = getCmdNameAndStatus();
		}
		
		return rval;
	}
	
	/**
	 The summary used when none has been set: the command name with the status, and the exception if there is one.
	 */
	protected String getCmdNameAndStatus() {
		String rval = getCommandName() + " - " + statusToStr();
		if (_exception != null) {
			rval = rval + "(" + _exception + ")";
		}
		
		return rval;
	}
	
	protected String getSummaryActuallySet() {
		return _summary;
	}
	
	protected void setSummary(String summary) {
		_summary = summary;
	}
	
	public int getStatus() {
		return _status;
	}

	protected void setStatus(int status) {
		_status = status;
	}
	
	/**
	 * Always overwrites the exception, so passing null clears an earlier one.
	 */
	protected void setStatus(int status, Exception failure) {
		_status = status;
		setException(failure);
	}

	public Exception getException() {
		return _exception;
	}

	protected void setException(Exception exception) {
		_exception = exception;
	}
}
