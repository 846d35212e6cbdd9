/*
 * Opens and commits the dialog that combines filters. openDialog takes the filter manager form
 * from the session key "filterManagerForm" and asks its form processor for a combo filter form. It
 * then stores that form in the session under the mapping's form name. closeDialog gives the
 * submitted combo form and the same filter manager form to the processor to commit. It sets
 * RC_SUCCESS or RC_FAILURE according to whether errors were added, and both methods return the
 * mapping's input forward.
 */
package com.ralnoro.apps.citation.controller.action.report.filter.section;

import com.ralnoro.apps.citation.controller.action.CitationDialogAction;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.apps.citation.view.beans.filterrank.section.ComboFilterForm;
import com.ralnoro.apps.citation.view.beans.filterrank.section.FilterManagerForm;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
 * The <code>CombineFiltersAction</code> is used to
 * handle openDialog() and closeDialog() calls on the
 * CombineFiltersDialog.
 *
 */
public class CombineFiltersAction extends CitationDialogAction
{
	/**
	 * gets invoked when the CombineFiltersAction gets
	 * forwarded to the CombineFiltersDialog.
	 *
	 */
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
		// The filter manager dialog must already have put its form under this session key, because
		// the combo form is built from it.
		FilterManagerForm formMgr = (FilterManagerForm)request.getSession().getAttribute("filterManagerForm"); 		
		ComboFilterForm formCombo = formMgr.getFormProcessor().getEditComboFilterForm(formMgr);
		
		log.log(Log.INFO, formCombo);
		// Later requests of this dialog find the combo form under the mapping's form name in the
		// session.
		request.getSession().setAttribute(mapping.getName(), formCombo);
		return mapping.getInputForward();
	}
	/**
	 * commits the combined filter to the filter manager and
	 * records the result code.
	 * 
	 */
	public ActionForward closeDialog(
								ActionMapping mapping, 
								ActionForm form, 
								ActionErrors errors,  
								Log	log, 
								HttpServletRequest request, 
								HttpServletResponse response, 
								int ndx)
		                 throws IOException, ServletException
	{
		HttpSession session = request.getSession();
		ComboFilterForm formCombo = (ComboFilterForm)form;
		
		log.log(Log.INFO, formCombo);
	 
	    FilterManagerForm formMgr = (FilterManagerForm)session.getAttribute("filterManagerForm");
	    // The processor reports problems by adding them to errors, and that alone decides the
	    // result code below.
	    formMgr.getFormProcessor().commitComboFilterToFilterManager(formCombo, formMgr, errors);
	    
		if ( errors.isEmpty() )
		{
	    	// The dialog form is removed only on success, so after a failed commit it stays in the
	    	// session.
	    	request.getSession().removeAttribute(mapping.getName());
	    	request.setAttribute("com.ralnoro.apps.citation.controller.action.CitationAction.RESULT_CODE_KEY", RC_SUCCESS);	
		}
		else
		{
			request.setAttribute("com.ralnoro.apps.citation.controller.action.CitationAction.RESULT_CODE_KEY", RC_FAILURE);
		}		
		
    	return mapping.getInputForward();
	}
}
