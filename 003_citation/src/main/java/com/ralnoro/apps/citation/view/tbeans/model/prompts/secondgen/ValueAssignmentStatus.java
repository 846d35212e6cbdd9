package com.ralnoro.apps.citation.view.tbeans.model.prompts.secondgen;

import com.ralnoro.prompts.ValidationEntry;

import org.apache.commons.lang.ArrayUtils;

/**
 * class ValueAssignmentStatus is a container for the disposition
 * of a given attempted assignment of a prompt's value.  if the
 * assignment has not succeeded, the following values may
 * be present as state information:
 *  - display string of the attempted response
 *  - exception (an exception occurred during value assignment)
 *  - "array of invalid states" (each describe the nature of the failure.)
 *
 * it is the responsibility of the caller to determine why the assignment
 * has failed and act accordingly.
 */
public class ValueAssignmentStatus {

	/** code indicating assignment success */
	public static final int CODE_SUCCESS = 0;

	/** code indicating invalid prompt value */
	public static final int CODE_INVALID_VALUE = 1;

	/** code indicating failed value assignment */
	public static final int CODE_NO_VALUE_ASSIGNMENT = 2;


	/**
	 * setCode accepts only these codes.
	 */
	private int[] _VALID_CODES = new int[] {
		CODE_SUCCESS,
		CODE_INVALID_VALUE,
		CODE_NO_VALUE_ASSIGNMENT,
	};


	/**
	 * a new status reports success until setCode is called.
	 */
	private int _code = CODE_SUCCESS;

	private String _displayStringForAttemptedResponse = null;

	private Exception _exception = null;

	private ValidationEntry[] _reasonsInvalid = null;


	/** construct an instance of myself. */
	public ValueAssignmentStatus() {}


	public int getCode() {
		return _code;
	}


	public void setCode(int code) {
		// for example, setCode(3) or setCode(-1) throws IllegalArgumentException and keeps the
		// previous code.
		if (!ArrayUtils.contains(_VALID_CODES, code))
			throw new IllegalArgumentException("Invalid code supplied.");

		_code = code;
	}


	public String getDisplayStringForAttemptedResponse() {
		return _displayStringForAttemptedResponse;
	}


	public void setDisplayStringForAttemptedResponse(String displayString) {
		_displayStringForAttemptedResponse = displayString;
	}


	public Exception getException() {
		return _exception;
	}


	public void setException(Exception exception) {
		_exception = exception;
	}


	public ValidationEntry[] getReasonsInvalid() {
		return _reasonsInvalid;
	}


	public void setReasonsInvalid(ValidationEntry[] reasonsInvalid) {
		// the array is stored as given and the getter returns that same array. null is accepted.
		_reasonsInvalid = reasonsInvalid;
	}


}
