package com.ralnoro.apps.citation.controller.action;

/**
 * Lets a method called from an action indicate that the action is done immediately.
 */
public class ActionDoneException extends Exception {
	/**
	 * Checked exception, so every method it passes through must declare or catch it.
	 */
	public ActionDoneException() {
		super();
	}

	public ActionDoneException(String message) {
		super(message);
	}
}
