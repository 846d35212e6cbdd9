/*
 * An error-message container that keeps all of its storage in ActionMessageObjects; its add
 * override only delegates to the parent.
 */
package com.ralnoro.apps.citation.util.mvc;

import java.io.Serializable;

public class ActionErrorObjects extends ActionMessageObjects implements Serializable {
	private static final long serialVersionUID = 1L;
	
	public ActionErrorObjects() {}
	
	@Override
	public void add(String property, ActionMessageObject error) {
		super.add(property, error);
	}
}
