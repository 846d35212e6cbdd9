package com.ralnoro.apps.citation.util.mvc;

import org.apache.struts.action.ActionMessage;

/**
 * One message of the MVC version: a message key with its replacement values. It is the Struts
 * ActionMessage under the name the newer code uses, so both versions handle the same objects.
 */
public class ActionMessageObject extends ActionMessage {
	private static final long serialVersionUID = 1L;

	public ActionMessageObject(String key) {
		super(key);
	}

	public ActionMessageObject(String key, Object value0) {
		super(key, value0);
	}

	public ActionMessageObject(String key, Object value0, Object value1) {
		super(key, value0, value1);
	}

	public ActionMessageObject(String key, Object value0, Object value1, Object value2) {
		super(key, value0, value1, value2);
	}

	public ActionMessageObject(String key, Object value0, Object value1, Object value2, Object value3) {
		super(key, value0, value1, value2, value3);
	}

	public ActionMessageObject(String key, Object[] values) {
		super(key, values);
	}

	public ActionMessageObject(String key, boolean resource) {
		super(key, resource);
	}
}
