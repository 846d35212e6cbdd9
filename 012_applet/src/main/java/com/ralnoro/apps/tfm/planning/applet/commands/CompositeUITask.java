package com.ralnoro.apps.tfm.planning.applet.commands;

import com.ralnoro.apps.tfm.planning.applet.ErrorHandler;

import javax.swing.SwingUtilities;

/**
 * CompositeUITask is a command defined with two other commands. The first sub
 * command is executed in the worker thread and the second sub command is
 * executed on the event-queue thread.
 * 
 */
public class CompositeUITask implements Runnable {
	public static final String RB_KEY = "CompositeUITask.";

	protected Runnable nonUITask;

	protected Runnable uiTask;

	public CompositeUITask(Runnable nonUITask, Runnable uiTask) {
		this.nonUITask = nonUITask;
		this.uiTask = uiTask;
	}

	/**
	 * This method executes the nonUITask first on the worker thread and then
	 * executes the uiTask on the event-queue thread.
	 */
	public void run() {
		// A failure in nonUITask is only reported as a warning. uiTask is still queued afterwards.
		try {
			nonUITask.run();
		} catch (Exception e) {
			String msg = RB.getStringResource(RB_KEY, "taskFailed.ex.txt");
			ErrorHandler.getHandler().warn(this, e, msg);
		}

		// Queued on the event-dispatch thread after nonUITask has returned. run does not wait for
		// it.
		SwingUtilities.invokeLater(uiTask);
	}
}
