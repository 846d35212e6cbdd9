/*
 * Runs the filter manager dialog for the current section of the open report. openDialog builds an
 * OLAP or a relational filter manager form depending on the kind of section. It initializes that
 * form from the section's filter manager and stores it in the session under the mapping's form
 * name; the custom, combo and prompt actions read a filter manager form from the session key
 * "filterManagerForm". applyDialog changes state only for the /removeCustomFilter path, where it
 * removes the named filter. closeDialog either goes to the "callback" forward or commits the form
 * through its processor and records a result code.
 */
package com.ralnoro.apps.citation.controller.action.report.filter.section;

import com.ralnoro.apps.citation.controller.action.CitationDialogAction;
import com.ralnoro.apps.citation.model.iq.data2.section.FilterManagerInterface;
import com.ralnoro.apps.citation.model.rom2.CitationSection;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.apps.citation.view.beans.filterrank.section.FilterManagerForm;
import com.ralnoro.apps.citation.view.beans.filterrank.section.FilterManagerFormProcessorInterface;
import com.ralnoro.apps.citation.view.beans.filterrank.section.olap.OLAPFilterManagerForm;
import com.ralnoro.apps.citation.view.beans.filterrank.section.relational.RelationalFilterManagerForm;
import com.ralnoro.apps.citation.view.beans.reportmanagement.OpenReport;
import com.ralnoro.apps.citation.view.beans.reportmanagement.OpenReportManager;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
 * 
 * The <code>FilterManagerAction</code> handles openDialog(), applyDialog(),
 * and closeDialog() calls on the FilterManagerDialog.
 *
 */
public final class FilterManagerAction extends CitationDialogAction
{
	/**
	 * closeDialog compares the mapping parameter with this value to choose the callback forward
	 * instead of a commit.
	 */
	public static final String CALLBACK_INVOKED = "CALLBACK";
	/**
	 * Name of the request parameter that carries the name of the custom filter applyDialog
	 * removes.
	 */
	public static final String FILTER_TO_REMOVE = "FILTERMANAGERACTION_FILTER_TO_REMOVE";
		
	/**
	 * creates the filter manager form for the current section and
	 * stores it in the session.
	 * 
	 * @param mapping
	 * @param form
	 * @param errors
	 * @param log
	 * @param request
	 * @param response
	 * @param ndx
	 * @return ActionForward
	 * @throws IOException
	 * @throws ServletException
	 */
	public ActionForward openDialog(
						ActionMapping mapping, 
						ActionForm form, 
						ActionErrors errors, 
						Log			 log, 
						HttpServletRequest request, 
						HttpServletResponse response, 
						int ndx) throws IOException, ServletException
	{
		SessionScopeManager sessionScopeManager = SessionScopeManager.getSessionScopeManager(request);
		OpenReport currentOpenReport = OpenReportManager.getCurrentOpenReport(sessionScopeManager);
		
		// Reading the section happens inside the try, so a missing open report or section becomes
		// an exception that is logged and sent to the error page.
		try
		{
			CitationSection citSection = currentOpenReport.getCurrentCitationSection();		
			FilterManagerInterface filterManager = citSection.getFilterManager();
			FilterManagerForm formFilterManager = null;
			
			// OLAP sections get no custom filter handler here. Relational sections also get the
			// shared RelationalCustomFilterActionHandler instance, which CustomFilterAction later
			// reaches through getCustomFilterActionHandler().
			if ( citSection.isOLAP() )
				formFilterManager = new OLAPFilterManagerForm();
			else
			{
				formFilterManager = new RelationalFilterManagerForm();
				formFilterManager.setCustomFilterActionHandler(RelationalCustomFilterActionHandler.INSTANCE);
			}
								
			// The form's own processor initializes it from the section's filter manager and the
			// session scope manager before the form is stored in the session.
			if ( formFilterManager != null )
				formFilterManager.getFormProcessor().initialize(formFilterManager, filterManager, sessionScopeManager);
			
			log.log(Log.INFO, formFilterManager);
			request.getSession().setAttribute(mapping.getName(), formFilterManager);
		
			return mapping.getInputForward();
		}
		catch(Exception e) 
		{
			SessionScopeManager.getLog(request, this).log(Log.ERROR, e);
			return sendToErrorPage(e, null, mapping, request);
		}
	}
	/**
	 * removes the custom filter named in the request when invoked
	 * through the /removeCustomFilter path.
	 * 
	 */
	public ActionForward applyDialog(
							ActionMapping mapping, 
							ActionForm form, 
							ActionErrors errors, 
							Log			 log,
							HttpServletRequest request, 
							HttpServletResponse response)
						throws IOException, ServletException
	{
		log.log(Log.DEBUG, "ENTERING applyDialog()....");
		
		FilterManagerForm formFilterMgr = (FilterManagerForm)form;
		
		// Only the /removeCustomFilter mapping changes the form; for any other path the form is
		// just logged.
		if ( mapping.getPath().equals("/removeCustomFilter") )
		{
			String filterName = request.getParameter(FILTER_TO_REMOVE);
			
			// A missing or empty filter name is ignored and the input forward is returned
			// unchanged.
			if ( filterName != null && filterName.length() > 0 ) 
			{
				formFilterMgr.getFormProcessor().removeCustomFilter(formFilterMgr, filterName);
			}
			return mapping.getInputForward();
		}	
		else
		{
			log.log(Log.INFO, formFilterMgr);
		}
		log.log(Log.DEBUG, "EXITING applyDialog()....");
		
		return mapping.getInputForward();
	}
	/**
	 * forwards to the callback when the mapping parameter asks for it,
	 * otherwise commits the filter manager form.
	 * 
	 * @param mapping
	 * @param form
	 * @param errors
	 * @param log
	 * @param request
	 * @param response
	 * @param ndx
	 * @return ActionForward
	 */
	public ActionForward closeDialog(ActionMapping mapping, 
								ActionForm form, 
								ActionErrors errors, 
								Log			 log,
								HttpServletRequest request, 
								HttpServletResponse response, 
								int ndx)
		
		                  throws IOException, ServletException
	{
		FilterManagerForm formFilterMgr = (FilterManagerForm)form;		
		
		log.log(Log.INFO, formFilterMgr); 
		
		String attrName = mapping.getParameter();
		
		// For the "CALLBACK" parameter nothing is committed and no result code is set; control
		// goes to the forward named "callback".
		if ( attrName != null && CALLBACK_INVOKED.equals(attrName) )
		{
	    	return mapping.findForward("callback");
		}
		else
		{
			FilterManagerFormProcessorInterface formProcessor = formFilterMgr.getFormProcessor();
			
			// Without a processor nothing is committed and no result code is set, but the input
			// forward is still returned.
			if ( formProcessor != null )
			{
				formProcessor.commit(formFilterMgr, errors);
			    
				if ( errors.isEmpty() )
				{
			    	// On success the form leaves the session. On failure it stays in the session
			    	// together with the errors the commit added.
			    	request.getSession().removeAttribute(mapping.getName());
			   		request.setAttribute("com.ralnoro.apps.citation.controller.action.CitationAction.RESULT_CODE_KEY", RC_SUCCESS);	
				}
				else
				{
					request.setAttribute("com.ralnoro.apps.citation.controller.action.CitationAction.RESULT_CODE_KEY", RC_FAILURE);
				}
			}
		}
		return mapping.getInputForward();
	}  	
}
