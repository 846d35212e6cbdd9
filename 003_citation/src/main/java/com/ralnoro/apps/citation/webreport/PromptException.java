package com.ralnoro.apps.citation.webreport;

/**
 * A failure of a prompt of the embeddable viewer (committing responses, loading dynamic values);
 * it wraps the model's prompt exception.
 */
public class PromptException extends Exception
{
	public PromptException(Throwable cause)
	{
		super(cause == null ? null : cause.getMessage(), cause);
	}
}
