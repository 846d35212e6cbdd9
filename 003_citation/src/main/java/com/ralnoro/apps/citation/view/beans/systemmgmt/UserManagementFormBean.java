package com.ralnoro.apps.citation.view.beans.systemmgmt;

import com.ralnoro.apps.citation.model.user.UserManagementAssistant;
import com.ralnoro.report.render.optimizer.Optimizer;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionMapping;

/**
 * Bean to store setup flags for user management.
 */
public class UserManagementFormBean extends ActionForm {

	//
	// PERSISTENT BETWEEN ACTIONS:
	//

	/**
	 * Number of users
	 */
	private int _numUsers;

	/**
	 * Checkbox for selecting all users.
	 */
	private boolean _allUsersChecked;

	/**
	 * Whether or not to force user data into the log.
	 */
	private boolean _forceToLog;

	/**
	 * Whether to include details when displaying user-specific data.
	 */
	private boolean _userDetailsChecked;

	/**
	 * Whether to log off the selected users.
	 */
	private boolean _logoffUsersChecked;

	/**
	 * Override user check box level request to WRS.
	 */
	private boolean _userProductOverrideToWRSChecked;
	
	/**
	 * Override user check box level request to WRV.
	 */
	private boolean _userProductOverrideToWRVChecked;

	/**
	 * Whether to show other debug statistics.
	 */
	private boolean _otherDebugStatsChecked;

	/**
	 * Whether to request emergency memory reduction.
	 */
	private boolean _emergencyMemoryReductionChecked;

	/**
	 * Check box for setting the query optimizer on/off
	 */
	private boolean _queryOptimizerActiveChecked;

	/**
	 * Whether the query optimizer setting may be changed now.
	 */
	private boolean _queryOptimizerShouldChange;

	/**
	 * Textual information about what happened in the backing business logic,
	 * mainly to be communicated to the user.
	 */
	private String _resultMessages ="";

	/**
	 * Checkbox for each session row.
	 */
	private boolean[] _sessionIndexChecked;

	/**
	 * Int identifiers for each row in the table.
	 */
	private int[] _sessionIndexIds;


	//
	// NON-PERSISTENT BETWEEN ACTIONS:
	//
	// none
	/**
	Resets all fields to their initial values, including the checkboxes,
	the result messages and the session row arrays.
	 */
	public void resetAll() {
		// Clears the fields kept between actions too. Afterwards both session arrays are null, so
		// the indexed getters and setters throw NullPointerException until
		// establishTableCheckboxes runs again.
		_numUsers = 0;
		resetSingleCheckboxes();
		_resultMessages ="";
		_sessionIndexChecked = null;
		_sessionIndexIds = null;
	}

	/**
	 Resets the single checkbox controls to false.
	 */
	private void resetSingleCheckboxes() {
		// Only the single checkboxes are cleared here; the user count, messages and session arrays
		// stay. A browser sends nothing for an unchecked box, so Struts never sets these to false
		// itself; clearing them first makes an unticked box read false.
		_queryOptimizerShouldChange = false;
		_queryOptimizerActiveChecked = false;
		_emergencyMemoryReductionChecked = false;
		_otherDebugStatsChecked = false;
		_userProductOverrideToWRSChecked = false;
		_userProductOverrideToWRVChecked = false;
		_logoffUsersChecked = false;
		_userDetailsChecked = false;
		_allUsersChecked = false;
		_forceToLog = false;
	}

	/**
	Called before values from the html are placed into the form.

	@param mapping Struts control data.
	@param request The servlet-specific aspects.
	 */
	public void reset(ActionMapping mapping, HttpServletRequest request) {
		// Struts calls this before copying request values in. The session arrays are kept so the
		// indexed setters have arrays to write into.
		resetSingleCheckboxes();
	}

	public int getNumUsers() { return _numUsers; }
	public void setNumUsers(int in) { _numUsers = in; }
	/**
	 * Checkbox state on "all".
	 */
	public boolean isAllUsersChecked() {
		return _allUsersChecked;
	}
	/**
	 * Checkbox state on "all".
	 */
	public boolean getAllUsersChecked() {
		return _allUsersChecked;
	}
	public void setAllUsersChecked(boolean in) {
		_allUsersChecked = in;
	}

	/**
	 * Whether or not user data should be forced to the log.
	 */
	public boolean isForceToLogChecked() {
		return _forceToLog;
	}
	public boolean getForceToLogChecked() {
		return _forceToLog;
	}
	public void setForceToLogChecked(boolean in) {
		_forceToLog = in;
	}

	public boolean isUserDetailsChecked() {
		return _userDetailsChecked;
	}
	public boolean getUserDetailsChecked() {
		return _userDetailsChecked;
	}
	public void setUserDetailsChecked(boolean in) {
		_userDetailsChecked = in;
	}

	public boolean isLogoffUsersChecked() {
		return _logoffUsersChecked;
	}
	
	public boolean isUserProductOverrideToWRSChecked() {
		return _userProductOverrideToWRSChecked;
	}
	public void setUserProductOverrideToWRSChecked(boolean userProductOverrideToWRS) {
		this._userProductOverrideToWRSChecked = userProductOverrideToWRS;
	}
	
	public boolean isUserProductOverrideToWRVChecked() {
		return _userProductOverrideToWRVChecked;
	}
	public void setUserProductOverrideToWRVChecked(boolean userProductOverrideToWRV) {
		this._userProductOverrideToWRVChecked = userProductOverrideToWRV;
	}

	public boolean getLogoffUsersChecked() {
		return _logoffUsersChecked;
	}
	public void setLogoffUsersChecked(boolean in) {
		_logoffUsersChecked = in;
	}

	public boolean isOtherDebugStatsChecked() {
		return _otherDebugStatsChecked;
	}
	public boolean getOtherDebugStatsChecked() {
		return _otherDebugStatsChecked;
	}
	public void setOtherDebugStatsChecked(boolean in) {
		_otherDebugStatsChecked = in;
	}

	public boolean isEmergencyMemoryReductionChecked() {
		return _emergencyMemoryReductionChecked;
	}
	public boolean getEmergencyMemoryReductionChecked() {
		return _emergencyMemoryReductionChecked;
	}
	public void setEmergencyMemoryReductionChecked(boolean in) {
		_emergencyMemoryReductionChecked = in;
	}
	
	public boolean isQueryOptimizerActiveChecked() {
		return _queryOptimizerActiveChecked;
	}
	public boolean getQueryOptimizerActiveChecked() {
		return _queryOptimizerActiveChecked;
	}
	public void setQueryOptimizerActiveChecked(boolean optimize) {
		_queryOptimizerActiveChecked = optimize;
	}

	/**
	 * @return true if the query optimizer setting may be changed now.
	 */
	public boolean isQueryOptimizerShouldChange() {
		return _queryOptimizerShouldChange;
	}
	public boolean getQueryOptimizerShouldChange() {
		return _queryOptimizerShouldChange;
	}
	public void setQueryOptimizerShouldChange(boolean in) {
		_queryOptimizerShouldChange = in;
	}

	/**
	 * Information to the user from the business logic.
	 */
	public String getResultMessages() {
		return _resultMessages;
	}
	public void setResultMessages(String in) {
		_resultMessages = in;
	}

	/**
	 * Checkbox state for each session row.
	 */
	public boolean[] getSessionIndexChecked() { return _sessionIndexChecked; }
	public boolean getSessionIndexChecked(int ind) {
		// Throws NullPointerException before the arrays are established, and
		// ArrayIndexOutOfBoundsException for an index outside the array.
		return _sessionIndexChecked[ind];
	}
	public void setSessionIndexChecked(boolean[] in) {
		_sessionIndexChecked = in;
	}
	public void setSessionIndexChecked(int ind, boolean checked) {
		// The array never grows: it must already exist and hold index ind, as
		// establishTableCheckboxes arranges.
		_sessionIndexChecked[ind] = checked;
	}

	/**
	 * All of the session row ids.
	 */
	public int[] getSessionIndexIds() { return _sessionIndexIds; }
	public int getSessionIndexIds(int ind) {
		// Index ind is the same row position as in the checked array; both arrays are built with
		// one length.
		return _sessionIndexIds[ind];
	}

	public boolean hasMutatingDirective() {
		// True when the form asks for a change. Example: the optimizer is on and the box is
		// unticked, so the values differ and this returns true. Since reset clears the box, a post
		// that omits it counts as asking to turn an active optimizer off.
		return isEmergencyMemoryReductionChecked() || isLogoffUsersChecked() 
			|| isQueryOptimizerActiveChecked() != Optimizer.isOn();
	}

	/**
	 * @see UserManagementAssistant#getAllUsersInfo()
	 */
	public UserManagementAssistant.UserInfo[] getAllUsers() {
		// Fetched anew on every call; nothing is cached in the bean.
		UserManagementAssistant.UserInfo[] raw = 
			UserManagementAssistant.getAllUsersInfo();
		return raw;
	}

	/**
	 * For display in jsp.
	 */
	public void establishTableCheckboxes(UserManagementAssistant.UserInfo[] raw) { 

		// A null array throws NullPointerException. An empty one gives two zero-length arrays.
		// Checkbox i belongs to the user number stored at position i, and every row starts
		// unchecked.
		final int ln = raw.length;

		// Array of boolean matching the array of user ids:
		setSessionIndexChecked(new boolean[ln]);

		// Array of user ids:
		int[] useInfo = new int[ln];
		for (int i = 0; i < ln; i++) {
			useInfo[i] = raw[i].getUserNum();
		}
		_sessionIndexIds = useInfo;
	}

	public String toString() {
		StringBuffer buff = new StringBuffer(500);
		// Result messages come last, after the shared dump.
		appendToStringWOPriorResults(buff);		
		buff.append("resultMessages\t\t= ").append( getResultMessages()).append("\n\t");

		return buff.toString();
	}

	/**
	 Appends the content dump without the prior result messages.
	 */
	public void appendToStringWOPriorResults(StringBuffer buff) {
		// Any runtime error is written into the buffer instead of thrown, so a dump never fails.
		// Example: a checked array longer than the id array stops at the first checked row with no
		// id.
		try {
			buff.append(this.getClass().getName()).append("\n\tContent dump:")
				.append("\n\t")
				.append("allUsers\t\t= ").append(isAllUsersChecked()).append("\n\t")
				.append("forceToLog\t\t= ").append(isForceToLogChecked()).append("\n\t")
				.append("userDetails\t\t= ").append(isUserDetailsChecked()).append("\n\t")
				.append("logoffUsers\t\t= ").append( isLogoffUsersChecked()).append("\n\t");
				// The override lines appear only when set.
				if(isUserProductOverrideToWRSChecked()) {
					buff.append("User Product Override WRS\t\t=").append(isUserProductOverrideToWRSChecked()).append("\n\t");
				}
				if(isUserProductOverrideToWRVChecked()) {
					buff.append("User Product Override WRV\t\t=").append(isUserProductOverrideToWRVChecked()).append("\n\t");
				}
				buff.append("\n\t");
				buff.append("other debug stats\t\t= ").append( isOtherDebugStatsChecked()).append("\n\t")
				.append("emergencyMemoryReduction\t\t= ").append( isEmergencyMemoryReductionChecked()).append("\n\t")
				.append("queryOptimizerActive\t\t= ").append( isQueryOptimizerActiveChecked()).append("\n\t");
	
				boolean[] useSess = getSessionIndexChecked();
				if (useSess == null) {
					buff.append("Session Index Array NULL\n\t");
				} else {
					buff.append("Session Index length (").append(useSess.length).append("), Session #s selected: ");
					// Records whether any id was written, so trimming two characters removes only
					// the last ", ". Example: rows holding 4 and 9 give "4, 9".
					boolean did = false;
					for (int i = 0, max = useSess.length; i < max; i++) {
						if (useSess[i]) {
							buff.append(getSessionIndexIds(i)).append(", ");
							did = true;
						}
					}
					// Remove the trailing comma and space:
					if (did) buff.setLength(buff.length() - 2);
					buff.append("\n\t");
				}
		} catch (RuntimeException th) {
			buff.append("Unexpected: ").append(th);
		}
	}
}
