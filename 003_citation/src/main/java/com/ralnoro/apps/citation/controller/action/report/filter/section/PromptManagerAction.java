/*
 * Opens and commits the prompt manager dialog. openDialog gets a prompt manager form from the
 * processor of the session's "filterManagerForm" and stores it under the mapping's form name.
 * closeDialog passes the submitted prompt form, that filter manager form and the session scope
 * manager to the static PromptManagerFormProcessor.commit. That commit reports a problem as one
 * returned message rather than by filling errors. The error state then decides the result code and
 * whether the dialog form is removed.
 */
package com.ralnoro.apps.citation.controller.action.report.filter.section;

import com.ralnoro.apps.citation.controller.action.CitationDialogAction;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.apps.citation.view.beans.filterrank.section.FilterManagerForm;
import com.ralnoro.apps.citation.view.beans.filterrank.section.PromptManagerForm;
import com.ralnoro.apps.citation.view.beans.filterrank.section.PromptManagerFormProcessor;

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

/**
 * 
 * The <code>PromptManagerAction</code> is used to 
 * handle openDialog() and closeDialog() calls on 
 * the PromptManagerDialog.
 * 
 */
public class PromptManagerAction extends CitationDialogAction
{
	public ActionForward openDialog(
							ActionMapping mapping, 
							ActionForm form, 
							ActionErrors errors,
							Log			 log, 
							HttpServletRequest request, 
							HttpServletResponse response, 
							int ndx)
		throws IOException, ServletException
	{
		FilterManagerForm formFilterMgr = (FilterManagerForm)request.getSession().getAttribute("filterManagerForm");		
		// The prompt form comes from the filter manager form, so the filter manager dialog must
		// already have stored its form in this session.
		PromptManagerForm formPromptMgr = formFilterMgr.getFormProcessor().getPromptManagerForm(formFilterMgr);
		
		log.log(Log.INFO, formPromptMgr);
		request.getSession().setAttribute(mapping.getName(), formPromptMgr);
		
		return mapping.getInputForward();
	}
	public ActionForward closeDialog(
							ActionMapping mapping, 
							ActionForm form, 
							ActionErrors errors,
							Log			 log, 
							HttpServletRequest request, 
							HttpServletResponse response, 
							int ndx)
		throws IOException, ServletException
	{
		PromptManagerForm formPromptMgr = (PromptManagerForm)form;
		
		log.log(Log.INFO, formPromptMgr);
		
		HttpSession session = request.getSession();
		SessionScopeManager sessionScopeMgr = SessionScopeManager.getSessionScopeManager(request);
		ActionMessage msg = PromptManagerFormProcessor.commit(
							formPromptMgr,
							(FilterManagerForm)session.getAttribute("filterManagerForm"),
							sessionScopeMgr);
		
		// A null message means commit had nothing to report; any other message counts as a
		// failure.
		if ( msg != null )
		{
			// The message is added under the global key, so it is tied to no single field. Entries
			// already in errors also lead to RC_FAILURE.
			errors.add(ActionErrors.GLOBAL_MESSAGE, msg);
		}
	    
		if ( errors.isEmpty() )
		{
	    	// The prompt form is removed from the session only on success.
	    	session.removeAttribute(mapping.getName());
	   		request.setAttribute("com.ralnoro.apps.citation.controller.action.CitationAction.RESULT_CODE_KEY", RC_SUCCESS);	
		}
		else
		{
			request.setAttribute("com.ralnoro.apps.citation.controller.action.CitationAction.RESULT_CODE_KEY", RC_FAILURE);
		}	
		
		return mapping.getInputForward();
	}
}
