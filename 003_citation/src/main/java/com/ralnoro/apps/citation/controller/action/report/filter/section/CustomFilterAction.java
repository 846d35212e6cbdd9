package com.ralnoro.apps.citation.controller.action.report.filter.section;

import com.ralnoro.apps.citation.controller.action.CitationDialogAction;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.apps.citation.view.beans.filterrank.section.CustomFilterFormInterface;
import com.ralnoro.apps.citation.view.beans.filterrank.section.FilterManagerForm;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
 * The <code>CustomFilterAction</code> operates on CustomFilterForm's (models the dialog box).
 * If a custom filter is being edited (as opposed to being created), this
 * action's openDialog method is called with the index of the selected filter to be altered.
 * 
 */

public final class CustomFilterAction extends CitationDialogAction
{
	/** 
	 * gets invoked when filter manager indicates it is to create
	 * a new filter, or alter a selected one. 
	 **/
	public ActionForward openDialog(ActionMapping mapping, 
							ActionForm form, 
							ActionErrors errors,
							Log			 log,
							HttpServletRequest request, 
							HttpServletResponse response, 
							int ndx)  	throws ServletException
	{
		// Relies on a FilterManagerForm already in the session under "filterManagerForm"; if it is
		// absent, this throws NullPointerException.
		FilterManagerForm formMgr = 
			(FilterManagerForm)request.getSession().getAttribute("filterManagerForm");
		// The filter manager form supplies the handler, so open, apply and close behaviour follows
		// the kind of section being filtered.
		ActionForward forward = formMgr.getCustomFilterActionHandler().processOpenDialog(mapping, errors, request, ndx);
		
		if ( ! errors.isEmpty() )
		{
		    // The handler returns a null forward when errors occur, so it must not be returned
		    // here. Only the first error reaches the error page.
		    return sendToErrorPage(errors.get().next(), this.getServlet().getServletContext(), mapping, request);
		}	
		
		return forward;
	}
	public ActionForward applyDialog(ActionMapping mapping, 
							ActionForm form, 
							ActionErrors errors, 
							Log			 log,
							HttpServletRequest request, 
							HttpServletResponse response)
						  	throws IOException, ServletException
	{
		log.log(Log.DEBUG, "ENTERING applyDialog()....");
		
		// The dialog's form bean must implement CustomFilterFormInterface, or this cast throws
		// ClassCastException.
		CustomFilterFormInterface formCustomFilter = (CustomFilterFormInterface)form;
		ActionForward forward = formCustomFilter.getFilterManagerForm().getCustomFilterActionHandler(). processApplyDialog(formCustomFilter, mapping, errors, request, response);
		
		log.log(Log.INFO, formCustomFilter);
		log.log(Log.DEBUG, "EXITING applyDialog()....");
		
		return forward;
	}
	/**
	 *  handles the closeDialog() call by delegating to the
	 *  custom filter action handler of the filter manager form.
	 */
	public ActionForward closeDialog(ActionMapping mapping, 
							ActionForm form, 
							ActionErrors errors,
							Log			 log,
							HttpServletRequest request, 
							HttpServletResponse response, 
							int ndx)
		 				throws ServletException
	{
		CustomFilterFormInterface formCustomFilter = (CustomFilterFormInterface)form;
		
		// Validation, session cleanup and the result code are all handled inside the handler.
		return formCustomFilter.getFilterManagerForm().getCustomFilterActionHandler().processCloseDialog(formCustomFilter, mapping, errors, request, ndx);
	}
}
