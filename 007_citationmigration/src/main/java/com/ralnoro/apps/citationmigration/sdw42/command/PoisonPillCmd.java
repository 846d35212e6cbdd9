/*
 * A sentinel command whose execution always throws ShutdownReceived, so a queue consumer that
 * catches it stops taking work; one is queued per consumer.
 */
package com.ralnoro.apps.citationmigration.sdw42.command;

import com.ralnoro.services.user.UserContextInterface;

public class PoisonPillCmd extends MigrateCmd {

	public class ShutdownReceived extends RuntimeException {
		private static final long serialVersionUID = -6595687923337200304L;
		public ShutdownReceived() {
			super();
		}
		public ShutdownReceived(String msg) {
			super(msg);
		}
	}

	@Override
	public String getCommandName() {
		return "end of queue(PoisonPillCmd)";
	}

	@Override
	public void performCmd(UserContextInterface adminUser)
			throws ShutdownReceived {
		// Thrown unchecked on every call, so it reaches the consumer loop without other callers
		// declaring it.
		throw new ShutdownReceived();
	}



}
