/*
 * Checked exception that carries an int reason code next to an optional cause; MigrateTask.main
 * maps reasons 1 and 2 to exit status 100 and any other reason to 2.
 */
package com.ralnoro.apps.citationmigration.dataexploration;

public class MigrationException extends Exception {
	private static final long serialVersionUID = 6599654118440534560L;

	public static final int REASON_NOT_SPECIFIED = 0;
	public static final int REASON_CONTENT_SERVER = 1;
	public static final int REASON_WARNING_ENCOUNTERED = 2;

	private final int reason;
	
	public MigrationException(Exception cause) {
		this(REASON_NOT_SPECIFIED, cause);
	}
	
	public MigrationException(int aReason, Exception cause) {
		super(cause);
		reason = aReason;
	}
	
	public int getReason() {
		return reason;
	}
}
