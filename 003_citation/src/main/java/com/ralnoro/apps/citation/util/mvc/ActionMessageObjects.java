package com.ralnoro.apps.citation.util.mvc;

import org.apache.struts.action.ActionMessages;

/**
 * The messages of one request, by property, for the MVC version: the Struts ActionMessages under
 * the name the newer code uses.
 */
public class ActionMessageObjects extends ActionMessages {
	private static final long serialVersionUID = 1L;

	public ActionMessageObjects() {
	}

	public void add(String property, ActionMessageObject message) {
		super.add(property, message);
	}
}
