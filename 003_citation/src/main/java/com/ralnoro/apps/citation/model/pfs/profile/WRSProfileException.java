/*
 * Carries an integer code, meant to be one of the CODE_ constants, alongside the optional message
 * and cause handled by ChainedException. The code is independent of the message and can be changed
 * after construction with setCode.
 */
package com.ralnoro.apps.citation.model.pfs.profile;

import com.ralnoro.util.ChainedException;

public class WRSProfileException extends ChainedException
{
    public static final int CODE_UNEXPECTED_FAILURE         = 1;
    public static final int CODE_PROFILE_WRONG_CLASS        = 2;
    public static final int CODE_CONFIG_ERROR               = 3;

	private int _code;
	
	public WRSProfileException(int code)
	{
		this(code, null);
	}

	public WRSProfileException(int code, String message)
	{
		super(message);
		_code = code;
	}

	// This constructor is used to wrap any assortment of Exceptions
	// that might be thrown.
	public WRSProfileException(int code, Throwable cause, String message)
	{
		super(cause, message);
		_code = code;
	}

	public int getCode()
	{
		return _code;
	}

	public void setCode(int code)
	{
		_code = code;
	}

}
