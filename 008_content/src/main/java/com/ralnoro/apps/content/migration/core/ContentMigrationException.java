/*
 * Checked exception used to wrap lower-level migration failures, with constructors taking a
 * message, a cause, both, or neither.
 */
package com.ralnoro.apps.content.migration.core;

public class ContentMigrationException extends Exception 
{
	private static final long serialVersionUID = 1L;

	public ContentMigrationException() {}
	
	public ContentMigrationException(String message, Throwable cause) {
		super(message, cause);
	}

	public ContentMigrationException(String message) {
	    super(message);
	}
	
	public ContentMigrationException(Throwable cause) {
	    super(cause);
	}

}
