package com.ralnoro.apps.citation.model.rom2.text;

/**
 * Thrown when text parsed for a text report element turns out to have no content.
 */
public class EmptyTextException extends Exception
{
	public EmptyTextException()
	{
		super();
	}
}
