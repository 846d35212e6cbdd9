/*
 * Handles an administrator's user-management form submission. A user the assistant refuses is
 * logged and sent to the welcome forward. For anyone else, the request is logged and each checked
 * directive runs in a fixed order, each appending its report to one shared text buffer. The
 * directives cover user details, session statistics, forced logoffs, product overrides, emergency
 * memory reclamation and switching the report query optimizer. Afterwards the form is reset and
 * refilled with the buffered results, the optimizer's current state and the logged-on user count
 * before the success forward.
 */
package com.ralnoro.apps.citation.controller.action.systemmgmt;

import com.ralnoro.apps.citation.controller.action.CitationAction;
import com.ralnoro.apps.citation.model.report.ReportOptimizerAgent;
import com.ralnoro.apps.citation.model.user.MultiSessionManager;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.model.user.UserManagementAssistant;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.apps.citation.view.beans.systemmgmt.UserManagementFormBean;

import java.io.IOException;
import java.util.Date;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public class UserManagementAction extends CitationAction {

    public ActionForward doPerform(ActionMapping mapping, ActionForm form, ActionErrors errors, 
            Log log, HttpServletRequest request, HttpServletResponse response) 
            throws IOException, ServletException {

        UserManagementFormBean myForm = (UserManagementFormBean) form;

        // The session scope manager supplies the log for this screen and is handed to the
        // assistant, whose constructor decides whether the caller may use the screen at all.
        SessionScopeManager sessionScopeManager = SessionScopeManager.getSessionScopeManager(request);
        Log listLog = sessionScopeManager.getLog(this);
        // Every directive helper below appends to this buffer, and its text becomes the form's
        // result messages.
        StringBuffer output = new StringBuffer(500);

        // Computed from the submitted checkboxes before anything touches the form, so the same
        // level is used for both the request entry and the results entry.
        int logRequest = determineLogLevel(myForm);

        UserManagementAssistant assistant = null;
        // The constructor signals a refused user by throwing IllegalArgumentException. That user
        // gets a warning in the log and the welcome forward, and no directive runs.
        try {
            assistant = new UserManagementAssistant(sessionScopeManager);
        } catch (IllegalArgumentException notAdmin) {
            listLog.log(Log.WARN, 
                    "User Management Screen NOT ALLOWED for (", 
                    sessionScopeManager, 
            ")" );
            return mapping.findForward("welcome");
        }

        // if anyone is changing stuff, let's document it ....
        if (listLog.willLog(logRequest)) {

            // let's put it on the log ...
            StringBuffer debugMeStr = new StringBuffer(300);        
            myForm.appendToStringWOPriorResults(debugMeStr);

            // Change requests and plain inquiries get different labels so changes stand out in the
            // log. determineLogLevel has already raised the level to WARN for change requests.
            if (myForm.hasMutatingDirective()) {
                listLog.log(logRequest, "ADMINISTRATOR ACTION: ", debugMeStr);
            } else {    
                listLog.log(logRequest, "Administrator Inquiry: ", debugMeStr);
            }
        }

        // Directives run in this order whatever the form's layout, so details and statistics show
        // the state before any logoffs or product changes made by the same request.
        if (myForm.isUserDetailsChecked()) {
            determineUserDetails(output, myForm, assistant);
        }

        if (myForm.isOtherDebugStatsChecked()) {
            appendOtherDebugStats(output);
        }

        if (myForm.isLogoffUsersChecked()) {
            initiateLogoffs(output, myForm, assistant);
        }

        // Either override box triggers the change, and initiateProductChange picks WRS when both
        // are checked.
        if (myForm.isUserProductOverrideToWRSChecked() || 
            myForm.isUserProductOverrideToWRVChecked()) {
            initiateProductChange(output, myForm, assistant);
        }

        if (myForm.isEmergencyMemoryReductionChecked()) {
            initiateEmergencyMemoryReduction(output);
        }

        if (myForm.isQueryOptimizerShouldChange()) {
            processQueryOptimization(sessionScopeManager, myForm, output);
        }

        // A timestamp closes the report.
        output.append("\n\n").append(new Date());

        // resetAll runs before the setters below, so the results, optimizer state and user count
        // written afterwards are what the form shows.
        myForm.resetAll();
        myForm.setQueryOptimizerActiveChecked(ReportOptimizerAgent.getOptimizerState());
        myForm.setResultMessages(output.toString());      
        // Counted after any logoffs in this request, so the number reflects their effect.
        myForm.setNumUsers(assistant.getNumLoggedOnUsers());

        // Results are logged at the same level as the request, so the outcome of a change appears
        // next to the change itself.
        if (listLog.willLog(logRequest)) {
            listLog.log(logRequest, "RESULTS:\n", myForm.getResultMessages());
        } 

        return mapping.findForward("success");
    }

    /**
     * Calls the agent only when the checkbox differs from the optimizer's current global state.
     * Resubmitting the state it already has changes nothing and adds nothing to the output.
     */
    private void processQueryOptimization(SessionScopeManager sessionScopeManager, 
            UserManagementFormBean myForm, 
            StringBuffer output) {

        ReportOptimizerAgent agent = ReportOptimizerAgent.instance(); 

        boolean currState = ReportOptimizerAgent.getOptimizerState();
        boolean newState = myForm.isQueryOptimizerActiveChecked();
        if (currState != newState) {
            Log log = sessionScopeManager.getLog(this);
            boolean targetState = myForm.isQueryOptimizerActiveChecked();
            agent.setOptimizerState(log, output, targetState);
        }
    }

    /**
     * Picks WARN when the form carries a mutating directive or the force-to-log box is checked,
     * and INFO otherwise. For example, a details-only inquiry without force is logged at INFO, and
     * doPerform writes it only if listLog.willLog accepts that level.
     */
    private int determineLogLevel(UserManagementFormBean myForm) {

        int logLevel = Log.INFO; // default

        // if a change will be processed, use error, so it always shows up
        if (myForm.hasMutatingDirective() || myForm.isForceToLogChecked()) {
            logLevel = Log.WARN;
        } // else ... go with our default
        
        return logLevel;
    }

    private void appendOtherDebugStats(StringBuffer output) {
        output.append("\nDEBUG INFO:\n\n");
        
        output.append("User Stats (").append(MultiSessionManager.instance()).append("\n");
    }

    private void determineUserDetails(StringBuffer output, 
            UserManagementFormBean myForm, 
            UserManagementAssistant assistant) {

        // With all users checked, the assistant writes details for everyone in one call. Otherwise
        // only the users the form selects are reported, one after another.
        if (myForm.isAllUsersChecked()) {
            assistant.getAllUsersDetails(output);
            
        } else {
            UserManagementAssistant.UserInfo[] users = assistant.getTargetUsers(myForm);
            for (int i=0; i<users.length; i++) {
                assistant.getUserDetails(users[i], output);
            }
        }

        output.append("\n");
    }

    private void initiateLogoffs(StringBuffer output, UserManagementFormBean myForm, UserManagementAssistant assistant) {
        // Checking all users goes through logoffMostUsers, while a selection forces each chosen
        // user off individually.
        if (myForm.isAllUsersChecked()) {
            assistant.logoffMostUsers(output);

        } else {
            UserManagementAssistant.UserInfo[] users = assistant.getTargetUsers(myForm);
            for (int i=0; i<users.length; i++) {
                assistant.forceLogoff(users[i], output);
            }
        }

        output.append("\n");
    }

    /**
     * WRS wins if both boxes are set. If neither is set, a notice is appended and nothing is
     * changed.
     */
    private void initiateProductChange(StringBuffer output, UserManagementFormBean myForm, UserManagementAssistant assistant) {
        int product;
        if (myForm.isUserProductOverrideToWRSChecked()) {
            product = UserManagementAssistant.PRODUCT_WRS;

        } else if (myForm.isUserProductOverrideToWRVChecked()) {
            product = UserManagementAssistant.PRODUCT_WRV;

        } else {
            output.append("UNKNOWN PRODUCT CHANGE REQUEST -- No change made\n");
            return;
        }

        UserManagementAssistant.UserInfo[] users = null;
        // Here "all" means everyone except the requesting administrator, as the
        // TARGET_USERS_ALL_BUT_ME selection and the appended note show.
        if (myForm.isAllUsersChecked()) {
            users = assistant.getTargetUsersAll(UserManagementAssistant.TARGET_USERS_ALL_BUT_ME);
            output.append("\n'all' users ... excluding myself");
        } else {
            users = assistant.getTargetUsers(myForm);
        }

        for (int i=0; i<users.length; i++) {
            assistant.changeUserProduct(users[i], product, output);
        }

        output.append("\n");
    }

    /**
     * Reports free heap before and after reclamation. For example, 120,000,000 bytes free before
     * and 180,000,000 after gives an increase of 60,000,000. freeMemory is measured against the
     * current totalMemory, so the difference can be skewed, or negative, if the heap resizes
     * between readings.
     */
    private void initiateEmergencyMemoryReduction(StringBuffer output) {
        // do an 'before' gc just in case, so we know the current memory stats.
        System.gc(); 

        output.append("\nBefore Memory Reduction: ");
        long beforeFreeSpace = addMemStats(output);

        MultiSessionManager.instance().doEmergencyMemoryReclamation(1, null);
        
        // A second collection lets memory released by the reclamation show up in the after
        // reading.
        System.gc();

        output.append("\nAfter  Memory Reduction: ");
        long afterFreeSpace = addMemStats(output);

        output.append("\n free space increase: ").append(afterFreeSpace - beforeFreeSpace);
    }

    /**
     * Appends the total and free heap, and returns the free figure so the caller can compute the
     * change.
     */
    private long addMemStats(StringBuffer output) {
        Runtime rt = Runtime.getRuntime();

        long freespace = rt.freeMemory();
        output.append("\n\ttotalMemory(").append(rt.totalMemory()).append("), freeMemory(").append(freespace).append(")");

        return freespace;
    }
}
