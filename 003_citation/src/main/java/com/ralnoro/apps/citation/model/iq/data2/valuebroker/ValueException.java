package com.ralnoro.apps.citation.model.iq.data2.valuebroker;

import com.ralnoro.apps.citation.util.CitationException;

/**
 * Objects of this type are thrown by objects that use the
 * data objects found in this package when they encounter
 * an error in the course of processing.
 */
public class ValueException extends CitationException
{
	/**
	 * @param message
	 */
	public ValueException(String message)
	{
		super(message);
	}	
	/**
	 * @param originalException
	 * @param message
	 */
	public ValueException(Throwable originalException, String message)
	{
		// Passes a null cause text. The cause here is a descriptive string, separate from the
		// wrapped Throwable.
		this(originalException, message, null);
	}	
	/**
	 * @param originalException
	 * @param message
	 * @param cause
	 */
	public ValueException(Throwable originalException, String message, String cause)
	{
		super(originalException, message, cause);
	}
}
