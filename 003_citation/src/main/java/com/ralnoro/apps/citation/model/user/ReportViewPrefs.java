/*
 * Decides whether the report view's left panel starts open or closed for a session, and keeps that
 * state while writing user changes back to the session's user preferences. A class-wide mode is
 * read once from configuration when the class loads: forced open, forced closed, or taken from the
 * user's stored preference. Each instance applies that mode in its constructor. After that,
 * isLeftPanelOpen and setLeftPanelOpen work only on the cached flag.
 */
package com.ralnoro.apps.citation.model.user;

import com.ralnoro.apps.citation.util.CommonUtils;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.apps.citation.util.PropertyHelper;

/**
 * Maintains the report view's left panel open/closed preference, which may be
 * overridden by configuration.
 * 
 */
public class ReportViewPrefs {

	private static final String LEFT_PANEL_STATE_PROP = "wrs.ReportViewPrefs.LeftPanelOpenState";
	private static final String VALUE_OPEN = "open";
	private static final String VALUE_CLOSED = "closed";
	private static final String VALUE_USER = "user";

	private enum InitialPanelState { UserPreference, Open, Closed };

	private static final InitialPanelState _initialPanelState;

	static {
		InitialPanelState admin = InitialPanelState.UserPreference;
		try {
			String adminRaw = PropertyHelper.getProperty(LEFT_PANEL_STATE_PROP);
			// An absent or empty value, or "user" in any case, keeps UserPreference; for example
			// "Closed" matches VALUE_CLOSED ignoring case and forces Closed.
			if (!CommonUtils.isEmpty(adminRaw) && !VALUE_USER.equalsIgnoreCase(adminRaw)) {
				if (VALUE_OPEN.equalsIgnoreCase(adminRaw)) {
					admin = InitialPanelState.Open;
				} else if (VALUE_CLOSED.equalsIgnoreCase(adminRaw)) {
					admin = InitialPanelState.Closed;
				} else {
					// Default is UserPreference, so warn and fall back to it
					String msg = "CONFIG WARNING:  Property ("+LEFT_PANEL_STATE_PROP+") is expected to be empty, " +
								"or one of ["+VALUE_USER+", "+
								VALUE_OPEN+", "+VALUE_CLOSED+"] it was ("+adminRaw+").  Assuming default ("+
								VALUE_USER+")";
						SessionScopeManager.getLogWOSession(ReportViewPrefs.class).log(Log.ERROR, msg);
				}
			}
		} catch (Exception e) {
			// A failure while reading the property is only logged, so class loading still
			// completes and the mode stays UserPreference.
			SessionScopeManager.getLogWOSession(ReportViewPrefs.class).log(Log.ERROR, e);
		}

		_initialPanelState = admin;
	}

	private SessionScopeManager _ssm;
	private boolean _leftPanelOpen;


	ReportViewPrefs(SessionScopeManager ssm) {
		_ssm = ssm;

		switch (_initialPanelState) {
			case Open:
				_leftPanelOpen = true;
				break;
			case Closed:
				_leftPanelOpen = false;
				break;
			case UserPreference:
				// Only this mode reads the stored preference; in the forced modes the stored value
				// is ignored when the instance starts.
				_leftPanelOpen = getUserPrefs().isReportLeftPanelOpen();
				break;
			default:
				break;
		}
	}

	private
	UserPreferences getUserPrefs() {
		return _ssm.getUserPreferences();
	}

	public
	boolean isLeftPanelOpen() {
		return _leftPanelOpen;
	}

	public
	void setLeftPanelOpen(boolean isOpen) {
		// Writes through to user preferences only when the value actually changes. It does so in
		// every mode, so a toggle made under a forced mode is still stored, while the next
		// instance again starts in the forced state.
		if (_leftPanelOpen != isOpen) {
			_leftPanelOpen = isOpen;
			getUserPrefs().setReportLeftPanelOpen(_leftPanelOpen);
		}
	}


}
