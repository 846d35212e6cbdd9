/*
 * Serves a Scheduling Manager dialog through the open, apply and close callbacks of its dialog
 * base class. Opening stores a fresh form bean, bound to the session's scope manager, in the
 * session under the mapping name; apply runs the refresh or delete command held by the form, and
 * close commits the form. Each callback returns the mapping's input forward, and apply turns
 * scheduler and repository failures into global error messages instead of throwing them.
 */
package com.ralnoro.apps.citation.controller.action;

import com.ralnoro.apps.citation.model.repository.adapter.CitationRepositoryException;
import com.ralnoro.apps.citation.model.scheduler.ScheduleManager;
import com.ralnoro.apps.citation.model.scheduler.WRSSchedulerException;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.apps.citation.view.beans.SchedulingManagerFormBean;
import com.ralnoro.scheduler.model.SchedulerException;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.ActionMessage;
import org.apache.struts.action.ActionMessages;

/**
 * 'Scheduling Manager' Struts action.
 */
public class SchedulingManagerDialogAction extends CitationDialogAction   {

    public static final String REPORT_ID = "REPORT_ID";
    
    /**
     * Always replaces any earlier bean in the session, so the dialog opens with no state left over
     * from a previous use.
     */
    public ActionForward openDialog(ActionMapping mapping, ActionForm actionForm, 
            ActionErrors errors, Log log, HttpServletRequest request,
            HttpServletResponse response, int dialogId) throws IOException, ServletException {

        // Get my SessionScopeManager
        HttpSession session = request.getSession();
        SessionScopeManager sessionScopeManager = SessionScopeManager.getSessionScopeManager(request);

        // Open a new Scheduling Manager dialog.
        SchedulingManagerFormBean smBean = new SchedulingManagerFormBean();
        smBean.setSessionScopeManager(sessionScopeManager);
        session.setAttribute(mapping.getName(), smBean);
        ActionForward result = mapping.getInputForward();

        return result;
    }
    
    /**
     * Runs the command held by the form and shows the dialog again through the input forward, with
     * any errors added to the page.
     */
    public ActionForward applyDialog(ActionMapping mapping, ActionForm actionForm,
            ActionErrors errors, Log log,                                        
            HttpServletRequest request,                                     
            HttpServletResponse response)
        throws IOException, ServletException {
        ActionForward result = mapping.getInputForward();

        // Get my SessionScopeManager
        SessionScopeManager sessionScopeManager = SessionScopeManager.getSessionScopeManager(request);

        SchedulingManagerFormBean schedulingManagerFormBean =
            (SchedulingManagerFormBean)actionForm;

        // With no bound form a new bean is built, so the command comes from a bean that has not
        // been filled in from the request.
        if (schedulingManagerFormBean == null) {
            schedulingManagerFormBean = new SchedulingManagerFormBean();
            schedulingManagerFormBean.setSessionScopeManager(sessionScopeManager);
        }

        String applyCommand = schedulingManagerFormBean.getApplyCommand();
        
        try {
        	// Commands other than refresh and delete have no effect.
        	if(applyCommand.equals("APPLY_COMMAND_REFRESH"))
        	{
                schedulingManagerFormBean.refresh();
        	}
        	else if(applyCommand.equals("APPLY_COMMAND_DELETE"))
        	{
        		String lookupKey = schedulingManagerFormBean.getLookupKey();
        		
        		// With no lookup key the delete is skipped and no error is added.
        		if(lookupKey != null)
        		{
        			ScheduleManager scheduleManager = sessionScopeManager.getScheduleManager();
	            	// Finds the entry by its key and deletes it; the key is then cleared and the
	            	// list reloaded so the dialog no longer shows that entry.
	            	scheduleManager.deleteSchedule(scheduleManager.getScheduledReportEntryFromLookupKey(lookupKey));
	                
	            	schedulingManagerFormBean.setLookupKey(null);
	                schedulingManagerFormBean.refresh();
        		}
        	}
        	
        } catch (WRSSchedulerException x) {
            log.log(Log.ERROR,x);
            // Passing false makes Struts show the exception text itself rather than look it up as
            // a resource key.
            errors.add(ActionMessages.GLOBAL_MESSAGE, new ActionMessage(x.getLocalizedMessage(), false));
        } catch (SchedulerException x) {
            log.log(Log.ERROR,x);
            // This exception type is asked for its message in the session's locale.
            errors.add(ActionMessages.GLOBAL_MESSAGE, new ActionMessage(x.getLocalizedMessage(sessionScopeManager.getLocale()), false));
        } catch (CitationRepositoryException x) {
        	// client identified the report resource for delete,
        	// but the server cannot find the resource. Most likely
        	// it has already been deleted, so just report this to
        	// the client.
        	if(x.getReasonCode() == CitationRepositoryException.NOT_FOUND)
        		errors.add(ActionMessages.GLOBAL_MESSAGE, new ActionMessage("schedule.manager.any.delete.badReportUrl.txt"));
        	else
        	{
        		// Other repository failures are logged and shown with the exception's own text.
        		log.log(Log.ERROR, x);
        		errors.add(ActionMessages.GLOBAL_MESSAGE, new ActionMessage(x.getLocalizedMessage(), false));
        	}
        }

        // The input forward is returned whether or not an error was added.
        return result;
    }
   
    /**
     * Commits the form, building a new bound bean first if none was supplied, then returns to the
     * input page.
     */
    public ActionForward closeDialog(ActionMapping mapping, ActionForm actionForm, 
            ActionErrors errors, Log log, HttpServletRequest request,
            HttpServletResponse response, int dialogId) throws IOException, ServletException {
        // Get my SessionScopeManager
        SessionScopeManager sessionScopeManager = SessionScopeManager.getSessionScopeManager(request);

        // On OK, we commit the changes in the dialog
        SchedulingManagerFormBean smBean = (SchedulingManagerFormBean)actionForm;
        if (smBean == null) {
            smBean = new SchedulingManagerFormBean();
            smBean.setSessionScopeManager(sessionScopeManager);
        }

        smBean.commit();

        ActionForward result = mapping.getInputForward();
        return result;
    }
}
