package com.ralnoro.apps.citation.model.services;

/**
 * An Error to indicate that WRS was unable to access the target service.
 * Typically, this should be unrecoverable, and should be encoded as an Error
 * rather than an Exception.
 *
 */
public class WRSServiceAccessError extends Error
{

	/**
	 * Extends Error, so catch (Exception) handlers do not intercept it.
	 */
	public WRSServiceAccessError(String message, Throwable cause)
	{
		super(message, cause);
	}

	public WRSServiceAccessError(String message)
	{
		super(message);
	}
}
