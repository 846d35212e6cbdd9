package com.ralnoro.apps.citation.controller.action.report.filter.section;

import com.ralnoro.apps.citation.controller.action.CitationAction;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.apps.citation.view.beans.filterrank.section.CustomFilterFormInterface;
import com.ralnoro.apps.citation.view.beans.filterrank.section.FilterManagerForm;

import java.io.IOException;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
 * The <code>CustomFilterActionHandler</code> is used internally by
 * the <code>CustomFilterAction</code> to provide default implementation 
 * of some of its functionalities
 *
 */
public abstract class AbstractCustomFilterActionHandler
{
	/**
	 * The package-private constructor means only classes in this package can subclass this
	 * handler.
	 */
	AbstractCustomFilterActionHandler()
	{
	}
	/**
	 * to be invoked when the CustomFilterAction receives an openDialog() call.
	 * @param mapping
	 * @param errors
	 * @param request
	 * @param ndx
	 * @return <code>ActionForward</code> the current fwd
	 */
	public ActionForward processOpenDialog(ActionMapping mapping, ActionErrors errors, HttpServletRequest request, int ndx)
	{
		Log log = SessionScopeManager.getSessionScopeManager(request).getLog(this);
		HttpSession session = request.getSession();
		FilterManagerForm formMgr = (FilterManagerForm)session.getAttribute("filterManagerForm");
		
		// A non-negative ndx is the index of an existing filter to edit; -1 or any other negative
		// value means a new filter is being created.
		if ( ndx > -1 )
		{
			log.log(Log.INFO, "Filter # ", log.toString(ndx), " is selected");
		}
		else
		{
			log.log(Log.INFO, "Filter is being created");							
		}
		CustomFilterFormInterface form = null;
		
		if ( ndx > -1 )
		{
			form = formMgr.getFormProcessor().getEditCustomFilterForm(formMgr, ndx, errors);
		}
		else
		{
			form = formMgr.getFormProcessor().getNewCustomFilterForm(formMgr, errors);
		}
		
		// On error this returns null without storing a form, so the caller must check errors
		// before using the forward.
		if ( ! errors.isEmpty() )
			return null;
		
		// Stored under the mapping's form name so that the dialog's later apply and close requests
		// receive this form.
		session.setAttribute(mapping.getName(), form);
		
		log.log(Log.INFO, form);
		
		return mapping.getInputForward();			
	}
	/**
	 * to be invoked when the CustomFilterAction receives an applyDialog() call.
	 * @param form
	 * @param mapping
	 * @param errors
	 * @param request
	 * @param response
	 * @return ActionForward
	 * @throws IOException
	 */
	public abstract ActionForward processApplyDialog(
												CustomFilterFormInterface form,
												ActionMapping mapping, 
												ActionErrors errors, 
												HttpServletRequest request,
												HttpServletResponse response)
											throws IOException;
	/**
	 * to be invoked when the CustomFilterAction receives a closeDialog() call.
	 * @param form
	 * @param mapping
	 * @param errors
	 * @param request
	 * @param ndx
	 * @return ActionForward
	 */
	public ActionForward processCloseDialog(CustomFilterFormInterface form, ActionMapping mapping, ActionErrors errors, HttpServletRequest request, int ndx)
	{
		HttpSession session = request.getSession();
		ActionForward fwd = mapping.getInputForward();

		// Validation problems return to the input page before anything is registered or updated,
		// and no result code is set.
		ActionErrors errs = form.validate(mapping, request);
						
		if ( ! errs.isEmpty() )
		{
			errors.add(errs);
			return fwd;
		}
		
		FilterManagerForm formMgr = form.getFilterManagerForm();
		
		if ( form.isCreateFilter() )
		{
			// errs is empty at this point, so after this call it holds only problems from
			// registering or updating.
			formMgr.getFormProcessor().registerNewCustomFilter(formMgr, form, errs);
		}
		else
		{
			formMgr.getFormProcessor().updateEditedFilter(formMgr, form, errs);
		}
		
		if ( errs.isEmpty() )
		{
			// The form leaves the session only on success; on failure it stays so the dialog can
			// be shown again with its entries.
			session.removeAttribute(mapping.getName());
	   		request.setAttribute( 
						"com.ralnoro.apps.citation.controller.action.CitationAction.RESULT_CODE_KEY", 
						CitationAction.RC_SUCCESS);	
		}
		else
		{
			errors.add(errs);	
			request.setAttribute( 
					"com.ralnoro.apps.citation.controller.action.CitationAction.RESULT_CODE_KEY", 
					CitationAction.RC_FAILURE);
		}
		
		return fwd;
	}                			
}
