package com.ralnoro.apps.citation.controller.action;

import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.apps.citation.util.servlet.ServletUtils;
import com.ralnoro.apps.citation.view.beans.ReportWizardFormBean;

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
 * <p>Implementation of <strong>Action</strong> that resets the report wizard and then
 * forwards to its first step.</p>
 *
 */
public final class StartWizardAction extends CitationAction {

/* (non-Javadoc)
 * @see com.ralnoro.apps.citation.controller.action.CitationAction#doPerform(org.apache.struts.action.ActionMapping, org.apache.struts.action.ActionForm, org.apache.struts.action.ActionErrors, com.ralnoro.apps.citation.util.Log, javax.servlet.http.HttpServletRequest, javax.servlet.http.HttpServletResponse)
 */
	public ActionForward doPerform(
        ActionMapping mapping,
        ActionForm wzForm, //generic report wizard form
        ActionErrors errors,
        Log log,
        HttpServletRequest request,
        HttpServletResponse response)
        throws IOException, ServletException {
	    
        // The mapping must supply a ReportWizardFormBean, or the cast throws ClassCastException.
        ReportWizardFormBean rwForm = (ReportWizardFormBean)wzForm;

	    // set step -1 to mark the wizard as starting over
	    rwForm.updateStep(-1) ;

		// The reset above must come before this forward so that step 1 sees a restarted wizard. A
		// fixed path is used rather than a mapping forward.
		return ServletUtils.makeActionForward( "/reportWizardStep1.do") ;
	}
}
