/*
 * Gives an administrator a user-management screen: the single REST endpoint looks up the
 * "/userManagement" mapping and hands the request to the inherited processRest, which invokes
 * doPerform. doPerform builds a UserManagementAssistant from the session, and a construction
 * failure sends the caller back to the welcome page. Each checked directive on the form then runs
 * in a fixed order, all appending their text to one shared results buffer. Finally the form is
 * reset and refilled with those results, the live optimizer state and the logged-on user count
 * before forwarding to "success".
 */
package com.ralnoro.apps.citation.controller.mvc.systemmgmt;

import com.ralnoro.apps.citation.controller.mvc.CitationController;
import com.ralnoro.apps.citation.model.report.ReportOptimizerAgent;
import com.ralnoro.apps.citation.model.user.MultiSessionManager;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.model.user.UserManagementAssistant;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.apps.citation.util.mvc.ActionErrorObjects;
import com.ralnoro.apps.citation.util.mvc.ActionMappingEntity;
import com.ralnoro.apps.citation.util.mvc.MvcConfig;
import com.ralnoro.apps.citation.view.beans.ActionFormObject;
import com.ralnoro.apps.citation.view.beans.systemmgmt.UserManagementFormBean;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import java.io.IOException;
import java.util.Date;

import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.SessionAttribute;
import org.springframework.web.servlet.ModelAndView;

/**
 * Supports Administrative functions for the One Citation web application.
 * <p>
 * <h2>Description</h2>
 * <p>
 * This Spring MVC class implements a small set of administrative features intended to used by the Administrator of the system.
 * <p>
 * 
 * 
 */
@Controller
public class UserManagementController extends CitationController {
   
   @RequestMapping("/userManagement.rest")
   public ModelAndView userManagement(@SessionAttribute(required=false,name="userManagementForm") UserManagementFormBean form,HttpServletRequest request,HttpServletResponse response) throws IOException,ServletException {
      //
      //  Look up the action definition, then convert request to a RESTish invocation of the doPerform method ..
      //
      ActionMappingEntity mapping = MvcConfig.getActionMappingEntity("/userManagement");
      return super.processRest(mapping, form, request, response);
   }
   
   @Override
   public ModelAndView doPerform(ActionMappingEntity mapping,ActionFormObject form,ActionErrorObjects errors,HttpServletRequest request,HttpServletResponse response) throws IOException,ServletException {
      //
      UserManagementFormBean userForm            = (UserManagementFormBean)form;
      SessionScopeManager        session         = SessionScopeManager.getSessionScopeManager(request);           
      Log                        log             = session.getLog(this);
      StringBuffer               resultsFromProcessing = new StringBuffer(500);
      UserManagementAssistant    assistant;
      // The level is fixed from the submitted form before any directive runs, because resetAll
      // later clears the flags it depends on.
      int                        logLevel        = determineLogLevel(userForm);
      //
      try {
         // An IllegalArgumentException from this constructor is the only access check in this
         // method; the administrator screen is never processed for such a caller.
         assistant = new UserManagementAssistant(session);
      }
      catch (IllegalArgumentException e) {
         log.log(Log.WARN,"User Management Screen NOT ALLOWED for (",session,")");
         return new ModelAndView(mapping.forward("welcome"));         // caller is not allowed here
      }
      //
      if (log.willLog(logLevel)) {
         // The submitted settings are logged before processing, tagged as an action when any
         // directive mutates state and as an inquiry otherwise.
         StringBuffer buf = new StringBuffer(300);
         userForm.appendToStringWOPriorResults(buf);
         if (userForm.hasMutatingDirective())
            log.log(logLevel,"ADMINISTRATOR ACTION: ",buf);
         else
            log.log(logLevel,"Administrator Inquiry: ",buf);
      }
      //
      //  Process the directives , then return to the management form for either another round of activity or for exiting the system function ..
      //
      if (userForm.isUserDetailsChecked())               determineUserDetails             (resultsFromProcessing,userForm,assistant);
      // Directives run in this fixed order, so the results text lists user details first, then
      // debug stats, logoffs, product changes, memory reduction and the optimizer change.
      if (userForm.isOtherDebugStatsChecked())           appendOtherDebugStats            (resultsFromProcessing);
      if (userForm.isLogoffUsersChecked())               initiateLogoffs                  (resultsFromProcessing,userForm,assistant);
      // Either override flag leads into initiateProductChange, which applies WRS when both flags
      // are set.
      if (userForm.isUserProductOverrideToWRSChecked() || userForm.isUserProductOverrideToWRVChecked())
         initiateProductChange         (resultsFromProcessing,userForm,assistant);
      if (userForm.isEmergencyMemoryReductionChecked())  initiateEmergencyMemoryReduction (resultsFromProcessing);
      // This flag only asks for a check; processQueryOptimization still compares the requested
      // state with the current one before changing anything.
      if (userForm.isQueryOptimizerShouldChange())       processQueryOptimization         (session,userForm,resultsFromProcessing);
      //
      //  Update form so the return will show the results only
      //
      resultsFromProcessing.append("\n\n").append(new Date());
      // Clearing the form first means the page returned shows only results, and the values set
      // next reflect the state after processing, such as the user count after any logoffs.
      userForm.resetAll();
      userForm.setQueryOptimizerActiveChecked(ReportOptimizerAgent.getOptimizerState());
      userForm.setResultMessages(resultsFromProcessing.toString());
      userForm.setNumUsers(assistant.getNumLoggedOnUsers());
      if (log.willLog(logLevel)) log.log(logLevel,"RESULTS:\n",userForm.getResultMessages());
      //
      return new ModelAndView(mapping.forward("success"));
   }
   
   
   /**
    * Does nothing when the checkbox already matches the optimizer state, so resubmitting the same
    * setting is harmless; otherwise the agent switches state and writes its own report into the
    * results buffer.
    */
   private void processQueryOptimization(SessionScopeManager session,UserManagementFormBean userForm,StringBuffer resultsFromProcessing) {
      //
      ReportOptimizerAgent agent = ReportOptimizerAgent.instance();
      //
      if (userForm.isQueryOptimizerActiveChecked() != ReportOptimizerAgent.getOptimizerState()) {
         //
         //  We need to change the optimizer ..
         //
         boolean desireOptimizerOn = userForm.isQueryOptimizerActiveChecked();
         Log        log               = session.getLog(this);
         agent.setOptimizerState    (log,resultsFromProcessing,desireOptimizerOn);    
      }
   }
   
   /**
    * An inquiry with no force flag logs at INFO; any mutating directive or the force flag raises
    * it to WARN. For example, a details-only request logs at INFO, but adding a logoff logs at
    * WARN.
    */
   private int determineLogLevel(UserManagementFormBean form) {
      
      return (! form.hasMutatingDirective() && ! form.isForceToLogChecked()) ? Log.INFO : Log.WARN; 
   }
   
   private void appendOtherDebugStats(StringBuffer resultsFromProcessing) {
      
      resultsFromProcessing.append("\nDEBUG INFO:\n\n");
      resultsFromProcessing.append("User Stats (").append(MultiSessionManager.instance()).append('\n');
   }
   
   
   /**
    * With the all-users flag one call reports everyone; otherwise each selected user is reported
    * in turn. An empty selection adds only the trailing newline.
    */
   private void determineUserDetails(StringBuffer resultsFromProcessing,UserManagementFormBean userForm,UserManagementAssistant assistant) {
      
      if (userForm.isAllUsersChecked()) assistant.getAllUsersDetails (resultsFromProcessing);
      else {
         UserManagementAssistant.UserInfo[]  targetUsers = assistant.getTargetUsers(userForm);
         for (UserManagementAssistant.UserInfo targetUser:targetUsers) assistant.getUserDetails(targetUser,   resultsFromProcessing);
      }
      resultsFromProcessing.append('\n');
   }
   
   
   /**
    * The all-users case goes through logoffMostUsers rather than looping over forceLogoff, so its
    * scope is whatever that method decides.
    */
   private void initiateLogoffs(StringBuffer resultsFromProcessing,UserManagementFormBean userForm,UserManagementAssistant assistant) {
      if (userForm.isAllUsersChecked())
         assistant.logoffMostUsers(resultsFromProcessing);
      else {
         UserManagementAssistant.UserInfo[] targetUsers = assistant.getTargetUsers(userForm);
         for (UserManagementAssistant.UserInfo targetUser:targetUsers)
            assistant.forceLogoff(targetUser,resultsFromProcessing);
      }
      resultsFromProcessing.append('\n');
   }
   
   /**
    * The code is 1 for WRS and 2 for WRV, checked in that order. The early return is reached only
    * when neither flag is set, and it leaves a note in the results.
    */
   private void initiateProductChange(StringBuffer resultsFromProcessing,UserManagementFormBean userForm,UserManagementAssistant assistant) {
      //
      int changeCode;
      //
      if (userForm.isUserProductOverrideToWRSChecked())
         changeCode = 1;                        // WRS package type
      else if (userForm.isUserProductOverrideToWRVChecked())
         changeCode = 2;                        // WRV package type
      else {
         //
         //  Unknown change code?
         //
         resultsFromProcessing.append("UNKNOWN PRODUCT CHANGE REQUEST -- No change made\n");
         return;
      }
      //
      //  Grab the list of users targeted -- note that if 'all', I want to exclude myself from the change
      //
      UserManagementAssistant.UserInfo[] targetUsers;
      if (userForm.isAllUsersChecked()) {
         targetUsers = assistant.getTargetUsersAll(2);   // selection flags for all users except myself
         resultsFromProcessing.append("\n'all' users ... excluding myself");
      }
      else targetUsers = assistant.getTargetUsers  (userForm);
      //
      for (UserManagementAssistant.UserInfo targetUser:targetUsers)
         assistant.changeUserProduct(targetUser,changeCode,resultsFromProcessing);
      //
      resultsFromProcessing.append('\n');
   }
   
   
   /**
    * A garbage collection runs before each snapshot so the free-memory figures compare like with
    * like. The increase is after minus before and can be negative; for example, 100,000,000 free
    * before and 160,000,000 after reports 60,000,000.
    */
   private void initiateEmergencyMemoryReduction(StringBuffer buf) {
      //
      //  Show before stats ..
      //
      System.gc();
      buf.append("\nBefore Memory Reduction: ");
      long beforeFree = addMemStats(buf);
      //
      MultiSessionManager.instance().doEmergencyMemoryReclamation(1,null);
      //
      //  Show after stats ..
      //
      System.gc();
      buf.append("\nAfter  Memory Reduction: ");
      long afterFree = addMemStats(buf);
      //
      //  Now put out the difference ..
      //
      buf.append  ("\n free space increase: ")
         .append  (afterFree - beforeFree);
   }
   
   /**
    * Appends the JVM's total and free memory in bytes and returns the free figure so the caller
    * can compute the difference.
    */
   private long addMemStats(StringBuffer buf) {
      
      Runtime rt   = Runtime.getRuntime();
      long    free = rt.freeMemory();
      buf.append  ("\n\ttotalMemory(")
         .append  (rt.totalMemory())
         .append  ("), freeMemory(")
         .append  (free)
         .append  (')');
      
      return free;
   }   
}
