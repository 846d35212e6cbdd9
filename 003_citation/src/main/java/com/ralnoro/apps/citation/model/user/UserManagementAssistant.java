package com.ralnoro.apps.citation.model.user;

import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.apps.citation.util.PropertyHelper;
import com.ralnoro.apps.citation.view.beans.systemmgmt.UserManagementFormBean;

import javax.servlet.http.HttpServletRequest;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Acts on behalf of one authorized session. The constructor refuses unauthorized sessions, so
 * instance methods assume the rights were checked. Authorization is not re-checked on each call.
 */
public class UserManagementAssistant {

	/**
	 * Codes for getTargetUsersAll. Only TARGET_USERS_ALL_BUT_ME changes the result.
	 */
	public static final int TARGET_USERS_ALL = 1;
	public static final int TARGET_USERS_ALL_BUT_ME = 2;

	// Used for comparing authorization - each DB product will have it's own
	// product ID
	public static final int PRODUCT_UNKNOWN = 0;
	public static final int PRODUCT_WRS = 1;
	public static final int PRODUCT_WRV = 2;

	/**
	 * True if user management is enabled. Note the link on flag is separate and
	 * for dynamic "on-the-fly" control, but this flag is for site wide general
	 * enable.
	 */
	private static final boolean USER_MANAGEMENT_ACTIVE = PropertyHelper
			.getPropertyAsBool("wrs.usermanagement.allowed", true);
	/**
	 * User Management link is on
	 */
	private static final boolean USER_MANAGEMENT_LINK_ON = USER_MANAGEMENT_ACTIVE
			&& PropertyHelper.getPropertyAsBool("wrs.usermanagement.linkOn",
					false);

	/** Actual user account is authorized to perform management function. */
	private SessionScopeManager _authorizedUser;

	/**
	 * Assists with getting information about users logged on to the system and
	 * provides user management features when that user is authorized.
	 * 
	 * @param authorizedUser
	 *            Required. Must be authorized to perform user management
	 *            functions, otherwise throws an exception.
	 * @throws IllegalArgumentException
	 *             if the parameter is not authorized to use user management.
	 */
	public UserManagementAssistant(SessionScopeManager authorizedUser)
			throws IllegalArgumentException {
		// Enforce creation only on the authorized user...
		if (!isUserAuthorized(authorizedUser)) {
			throw new IllegalArgumentException("User Not Authorized");
		}

		_authorizedUser = authorizedUser;
	}

	/** Checks if the parameter is authorized for managing users. */
	public static boolean isUserAuthorized(SessionScopeManager candidate) {
		boolean rval = false;
		// A null candidate, or management disabled site-wide, gives false without touching
		// capabilities.
		if (USER_MANAGEMENT_ACTIVE && candidate != null) {
			rval = candidate.getCapabilities().isUserMgmtAllowed();
		}
		return rval;
	}

	/** Checks if the current SessionScopeManager is authorized for managing users. */
	public static boolean isUserAuthorized(HttpServletRequest request) {
		boolean rval = false;
		// When management is disabled, the session lookup is skipped entirely.
		if (USER_MANAGEMENT_ACTIVE) {
			rval = isUserAuthorized(SessionScopeManager
					.getSessionScopeManager(request));
		}
		return rval;
	}

	/**
	 * True if the link should be shown on the screen for users with rights.
	 * There are multiple step checks, including "on-the-fly" feedback
	 * management.
	 */
	public static boolean isUserManagementLinkOn(HttpServletRequest request) {
		// USER_MANAGEMENT_LINK_ON already implies USER_MANAGEMENT_ACTIVE. The link also needs the
		// requesting session to be authorized.
		return USER_MANAGEMENT_LINK_ON && isUserAuthorized(request);
	}

	/** Returns the count of logged on users */
	public int getNumLoggedOnUsers() {
		return MultiSessionManager.instance().getNumActiveSessions();
	}

	/**
	 * Gets all currently logged on users info and logs them all off, except
	 * the current authorized user.
	 * 
	 * @param results
	 *            records the status for each user's logoff {@link #forceLogoff}
	 */
	public boolean logoffMostUsers(StringBuffer results) {
		boolean rval = false;
		SessionScopeManager[] sessions = getAllSessions();

		for (int i = 0; i < sessions.length; i++) {
			// The |= keeps the loop going through every session. The result is true if at least
			// one user was logged off. forceLogoff skips the authorized session, so the caller
			// stays logged on.
			rval |= forceLogoff(toUserInfo(sessions[i]), results);
		}
		return rval;
	}

	/**
	 * Force another user to log off. Logs will note the details of the user
	 * logged off, and the session will be ended.
	 * 
	 * @param userInfo
	 * @param results
	 *            records what happened
	 * @return true if user was logged off, false if the user was the current
	 *         session (suicide is inappropriate) or could not be located.
	 */
	public boolean forceLogoff(UserInfo userInfo, StringBuffer results) {
		boolean rval = false;

		if (userInfo == null) {
			results.append("FAILED to locate user during logoff request\n");
		} else {
			SessionScopeManager session = userInfo.getSession();

			// This is an identity comparison: only the exact SessionScopeManager held by this
			// assistant is spared.
			if (session == _authorizedUser) {
				results.append("Not logging myself off (").append(userInfo)
						.append(")\n");
			} else {
				// The description is taken before logoff(), so the log and results describe the
				// session as it was before it ended.
				String sessionInfo = userInfo.toString();
				getLog().log(Log.WARN, "Administrator: Force Logoff of: ",
						sessionInfo);
				session.logoff();
				rval = true;

				results.append(" logged off: ").append(sessionInfo)
						.append("\n");
			}

		}
		return rval;
	}

	/**
	 * Overwrites the effective product to the user.
	 * 
	 * @see SessionCapabilities#setProduct(int)
	 * @param userInfo
	 *            required
	 * @param userProductOverrideCode
	 *            PRODUCT_WRS or PRODUCT_WRV, the product to use instead of the
	 *            DB product code
	 * @param results
	 *            gets the result of this operation
	 */
	public void changeUserProduct(UserInfo userInfo, int userProductOverrideCode, StringBuffer results) {
		if (userInfo == null) {
			results.append("FAILED to locate user during product change request\n");
		} else {
			// Ready to update, may throw an exception if unauthorized.
			try {
				SessionScopeManager session = userInfo.getSession();

				String sessionInfo = userInfo.toString();
				String msg = "Force product change to ("
						+ (userProductOverrideCode == PRODUCT_WRS ? "WRS): " : "WRV): ")
						+ sessionInfo;
				getLog().log(Log.WARN, "Administrator:  ", msg);

				int capabilitiesProductCode;
				// Override codes map to the opposite capabilities code. PRODUCT_WRS (1) stores
				// PRODUCT_WRV (2), and PRODUCT_WRV (2) stores PRODUCT_WRS (1). Any other code
				// throws, and the catch below records it.
				switch (userProductOverrideCode) {
				case PRODUCT_WRS: 
					capabilitiesProductCode = PRODUCT_WRV;	// override codes map to the other capabilities product code
					break;
				case PRODUCT_WRV: 
					capabilitiesProductCode = PRODUCT_WRS;	// override codes map to the other capabilities product code
					break;
				default:
					throw new IllegalArgumentException("Expected product code one of " + PRODUCT_WRS + " or " + PRODUCT_WRV + ", it was " + userProductOverrideCode);
				}

				
				session.getCapabilities().setProduct(capabilitiesProductCode);
				results.append(msg);

			} catch (RuntimeException e) {
				results.append(e);
				getLog().log(Log.WARN, e);
			}
		}

		// Each call ends its entry with a newline, whether it succeeded, failed or had no user.
		results.append("\n");
	}

	/**
	 * Similar to the {@link #getUserDetails} but returns details about all of
	 * the users.
	 * 
	 * @see #getUserDetails(UserInfo, StringBuffer)
	 */
	public void getAllUsersDetails(StringBuffer resultsFromProcessing) {
		UserInfo[] usersInfo = toUserInfo(getAllSessions());
		int len = usersInfo.length;
		for (int i = 0; i < len; i++) {
			getUserDetails(usersInfo[i], resultsFromProcessing);
		}
	}

	/**
	 * Appends to the resultsFromProcessing with the contents of details about
	 * the user.
	 * 
	 * @param userInfo
	 *            not null, the user to get details about.
	 * @param resultsFromProcessing
	 *            not null, the details are appended here.
	 */
	public void getUserDetails(UserInfo userInfo,
			StringBuffer resultsFromProcessing) {

		// Prefixes the authorized user's own session with "*".
		if (_authorizedUser == userInfo.getSession()) {
			resultsFromProcessing.append("*");
		}

		resultsFromProcessing.append(userInfo).append("\n");

	}

	// --------------Static Support
	private static SessionScopeManager[] getAllSessions() {
		return MultiSessionManager.instance().getActiveSessions();
	}

	/**
	 * A linear scan of active sessions that returns the first match. It returns null once the
	 * session has ended.
	 */
	private SessionScopeManager getSession(int sessionId) {
		SessionScopeManager rval = null;
		SessionScopeManager[] sessions = getAllSessions();

		for (int i = 0; i < sessions.length; i++) {
			if (sessions[i].getSessionNum() == sessionId) {
				rval = sessions[i];
				break;
			}
		}

		return rval;
	}

	/** Returns info about all currently active sessions. */
	public static UserInfo[] getAllUsersInfo() {
		return toUserInfo(getAllSessions());
	}

	// -------------------Internal Support Classes
	/**
	 * Provide some immutable access to the user name, session num, etc.
	 */
	public static class UserInfo {
		private SessionScopeManager _session;

		private UserInfo(SessionScopeManager session) {
			_session = session;
		}

		public SessionScopeManager getSession() {
			return _session;
		}

		/** User name may not be known and may be "unknown" */
		public String getUserName() {
			try {
				// Any runtime failure while reading the credential gives "unknown".
				return _session.getLogonCredential().getEffectiveName();
			} catch (RuntimeException e) {
				return "unknown";
			}
		}

		public int getUserNum() {
			return _session.getSessionNum();
		}

		/** getUserLogonDateOrNull is preferred, since more precise is always better... */  
		public long getUserLogonTime() {
			return _session.getLogonTimeStamp();
		}

		/** Returns the logon date or null if the date is not available, can happen in some conditions if a session is not established. */
		public Date getUserLogonDateOrNull() {
			return _session.getLogonDateOrNull();
		}
		
		public int getLoggedOnMinutes() {
			int rval = 0;

			long logonTime = getUserLogonTime();
			if (logonTime > 0) {
				// Adds half a second before truncating to whole minutes. For example, 119,600 ms
				// gives 120,100 / 60,000 = 2. A non-positive logon time gives 0.
				rval = (int)((500 + System.currentTimeMillis() - logonTime) / (1000 * 60));
			}
			return rval;
		}

		public int getIdleMinutes() {
			// Truncates to whole minutes, so 119 idle seconds gives 1.
			return _session.getIdleSec() / 60;
		}
		public String getUserRemoteHost() {
			try {
				return _session.getLogonCredential().getRemoteHost();
			} catch (RuntimeException e) {
				return "unknown";
			}
		}

		/** Short description of the user's capabilities. */
		public String getProductShortDescription() {
			return getUser().getCapabilities().getProductDescription();
		}

		public SessionScopeManager getUser() {
			return _session;
		}
		
		@Override
		public String toString() {

			Date logonDate = getUserLogonDateOrNull();
			int logonMinutes = getLoggedOnMinutes();
			int idleMinutes = getIdleMinutes();
			StringBuffer rval = new StringBuffer(150);
			rval.append("id# ").append(getUserNum())
				.append("\t").append(getUserName())
				.append("\t")
				.append(" idle minutes: ").append(idleMinutes)
				.append(", logged on minutes: ").append(logonMinutes)
				;
			// The logon date is left out when the session has none.
			if(logonDate!=null) {
				rval.append("\tLogon Date: ").append(logonDate); 
			}
			rval.append("\tRemote Host: ").append(getUserRemoteHost());
			
			return rval.toString();
		}
	}

	// ---------- Internal Support
	/** Converts to UserInfo, a simple capsule of data ONLY user info. */
	private static UserInfo toUserInfo(SessionScopeManager session) {
		return new UserInfo(session);
	}

	private static UserInfo[] toUserInfo(SessionScopeManager[] sessions) {
		int len = sessions.length;
		UserInfo[] rval = new UserInfo[len];
		for (int i = 0; i < len; i++) {
			rval[i] = toUserInfo(sessions[i]);
		}
		return rval;
	}

	// ----------- user lists management
	
	/**
	 * Get list of target users, this is the set of users to be manipulated by
	 * the current authorized user. It can currently manage:
	 * <ol>
	 * <li>Logoff a user</li>
	 * <li>Products controlled by the user.</li>
	 * </ol>
	 * This method returns choices from the FORM which possibly contains checkbox
	 * entries for the users.
	 */
	public UserInfo[] getTargetUsers(UserManagementFormBean userForm) {
		List returningUsers = new ArrayList(3); // just a guess for size

		try {
			boolean[] indexesChecked = userForm.getSessionIndexChecked();

			if (indexesChecked != null) {
				for (int i = 0; i < indexesChecked.length; i++) {
					if (indexesChecked[i] == true) {
						int sessionId = userForm.getSessionIndexIds(i);

						SessionScopeManager session = getSession(sessionId);

						if (session != null) { // sessions may time out just
							// between the time the user looked and the time the
							// admin performs an action...
							returningUsers.add(toUserInfo(session));
						} else {
							getLog().log(Log.INFO,
									"Could not locate session #", sessionId);
						}

					}
				}
			}
		} catch (RuntimeException e) {
			getLog().log(Log.WARN,
					"Unexpected exception managing users, continuing... ", e);
		}
		return ((UserInfo[]) returningUsers.toArray(new UserInfo[returningUsers
				.size()]));
	}

	/**
	 * Return all of the target users that can be manipulated.
	 * 
	 * @param excludeMeCode
	 *            TARGET_* codes
	 */
	public UserInfo[] getTargetUsersAll(int excludeMeCode) {
		SessionScopeManager[] sessions = MultiSessionManager.instance()
				.getActiveSessions();

		List returningUsers = new ArrayList(sessions.length);

		for (int i = 0; i < sessions.length; i++) {
			// Only TARGET_USERS_ALL_BUT_ME excludes the authorized session. Every other code,
			// including TARGET_USERS_ALL, returns all sessions.
			if (excludeMeCode != TARGET_USERS_ALL_BUT_ME
					|| _authorizedUser != sessions[i]) {
				returningUsers.add(toUserInfo(sessions[i]));
			}
		}

		return (UserInfo[]) returningUsers.toArray(new UserInfo[returningUsers
				.size()]);
	}

	private Log getLog() {
		// The log is obtained through the authorized session, so it needs a non-null
		// _authorizedUser, which the constructor guarantees.
		return _authorizedUser.getLog(this);
	}

	
	
}
