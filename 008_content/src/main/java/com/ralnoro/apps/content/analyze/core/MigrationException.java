package com.ralnoro.apps.content.analyze.core;

/**
 * Checked exception of the {@link DataMigratorInterface} operations.
 */
public class MigrationException extends Exception {
	private static final long serialVersionUID = 1L;

	public MigrationException(String message) {
		super(message);
	}

	public MigrationException(Throwable cause) {
		super(cause);
	}
}
