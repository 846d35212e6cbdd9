/*
 * Listens for its own session binding. When removed from a session, or when the session ends, it
 * logs off the user registered under the stored key and removes that key from the Controller.
 * Binding does nothing.
 */
package com.ralnoro.apps.tfm.planning.servlet;

import com.ralnoro.apps.tfm.TFMContext;
import com.ralnoro.apps.tfm.User;
import com.ralnoro.apps.tfm.planning.remote.Controller;

import javax.servlet.http.HttpSessionBindingEvent;
import javax.servlet.http.HttpSessionBindingListener;

import org.apache.log4j.Category;

public class SessionUser implements HttpSessionBindingListener {
	static Category cat = Category.getInstance("servlet.SessionUser");
	private transient TFMContext context;
	private transient String key;
	private transient Controller controller;
	public SessionUser(TFMContext tfmc, String key, Controller controller) {
		this.context = tfmc;
		this.key = key;
		this.controller = controller;
	}
	public void valueBound(HttpSessionBindingEvent event) {
	}
	public void valueUnbound(HttpSessionBindingEvent event) {
		User user = context.getUsers().getUserWithSession(key);
		if (user != null) {
			user.logoff();
		}
		// The session is removed from the Controller even when no user is found for the key.
		controller.removeSession(key);
	}
}
