/*
 * Runs the dialog that edits how filter information is styled in the current open report: its text
 * colour and its border colour. openDialog builds a new form bean from the current open report and
 * keeps it in the session under the mapping's name. closeDialog writes the bean's two colours into
 * the report's style manager. It then sets the result code. The session bean is dropped only when
 * the close succeeds.
 */
package com.ralnoro.apps.citation.controller.mvc;

import com.ralnoro.apps.citation.model.rom2.CitationReport;
import com.ralnoro.apps.citation.model.rom2.ReportStyleManager;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.apps.citation.util.mvc.ActionErrorObjects;
import com.ralnoro.apps.citation.util.mvc.ActionMappingEntity;
import com.ralnoro.apps.citation.util.mvc.ActionMessageObject;
import com.ralnoro.apps.citation.util.mvc.MvcConfig;
import com.ralnoro.apps.citation.view.beans.ActionFormObject;
import com.ralnoro.apps.citation.view.beans.AppliedFilterStyleFormBean;
import com.ralnoro.apps.citation.view.beans.reportmanagement.OpenReport;
import com.ralnoro.apps.citation.view.beans.reportmanagement.OpenReportManager;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import java.io.IOException;

import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.SessionAttribute;
import org.springframework.web.servlet.ModelAndView;

@Controller
public class ApplyFilterStyleDialogController extends CitationDialogController {

	/**
	 * The form comes from the session and may be null, since the attribute is optional. It is
	 * handed to processRest unchanged, together with the mapping resolved from the action path.
	 */
	@RequestMapping("/builderAppliedFilterStyle.rest")
    public ModelAndView builderAppliedFilterStyle(@SessionAttribute(required=false, name="appliedFilterStyleForm") AppliedFilterStyleFormBean form, HttpServletRequest request, HttpServletResponse response) throws IOException, ServletException {
        ActionMappingEntity mapping = MvcConfig.getActionMappingEntity("/builderAppliedFilterStyle");
		return super.processRest(mapping, form, request, response);
    }
	
    @Override
    public ModelAndView openDialog(ActionMappingEntity mapping, ActionFormObject form, ActionErrorObjects errors, Log logger, HttpServletRequest request, HttpServletResponse response, int index) throws IOException, ServletException {
    	// The forward defaults to the dialog's input view and is replaced only when initialization
    	// throws.
    	ModelAndView outForward = new ModelAndView(mapping.getInputForward());
        
    	logger.log(Log.DEBUG, "Initializing form bean for dialog", mapping.getName());
        // A new bean is built on every open, so values left in an earlier session bean are not
        // carried over.
        AppliedFilterStyleFormBean formBean = new AppliedFilterStyleFormBean();
        
        try {
            SessionScopeManager sessionScopeManager = getSessionScopeManager(request);
            OpenReport openReport = OpenReportManager.getCurrentOpenReport(sessionScopeManager);
            
            // Any exception here, including one caused by a missing open report, falls into the
            // catch below, and the bean is then never stored in the session.
            AppliedFilterStyleFormBean.populateFormBean(openReport, formBean, sessionScopeManager);
	        
            // Stored under the mapping name so that later requests for this dialog can find the
            // same bean.
            request.getSession().setAttribute(mapping.getName(), formBean);
        } catch (Exception exc) {
            ActionMessageObject error = new ActionMessageObject("properties.dialog.initialization.failed.fmt.txt", exc);
            // On failure the user is sent to the error page with a message that wraps the
            // exception.
            outForward = sendToErrorPage(error, request.getSession().getServletContext(), mapping, request);
			return outForward;
        } finally {
            // Runs on both paths, so after a failure the log shows a bean that was only partly
            // populated.
            logger.log(Log.INFO, formBean);
        }
        
        return outForward;
    }

	@Override
    public ModelAndView closeDialog(ActionMappingEntity mapping, ActionFormObject form, ActionErrorObjects errors, Log logger, HttpServletRequest request, HttpServletResponse response, int index) throws IOException, ServletException {
		ModelAndView retval = new ModelAndView(mapping.getInputForward());
        
		// Assumes processRest passes the session bean built by openDialog. The cast is outside the
		// try, so a different type propagates as a ClassCastException.
		AppliedFilterStyleFormBean formBean = (AppliedFilterStyleFormBean) form;
        
        SessionScopeManager sessionScopeManager = getSessionScopeManager(request);
        // The open report is fetched outside the try. If it is null, the dereference inside the
        // try is caught and reported as a commit failure.
        OpenReport openReport = OpenReportManager.getCurrentOpenReport(sessionScopeManager);
        
        try {
            CitationReport citationReport = openReport.getCitationReport();
            ReportStyleManager styleManager = citationReport.getStyleManager();
        	// The text colour is applied before the border colour. If the second setter throws,
        	// the first change stays in place.
        	styleManager.setTextColorForViewElementFilterInfo(formBean.getFilterTextColor());
        	styleManager.setBorderColorForViewElementFilterInfo(formBean.getFilterBorderColor());
        } catch (Exception e) {
            logger.log(Log.ERROR, "Error getting ReportControl", mapping.getName());
            errors.add("action.GLOBAL_MESSAGE", new ActionMessageObject("error.report.properties.commit.changes.failed.txt"));
        }
        
        // errors is the caller's collection, so entries added before this method also force
        // RC_FAILURE.
        if (errors.isEmpty()) {
        	request.setAttribute("com.ralnoro.apps.citation.controller.action.CitationAction.RESULT_CODE_KEY", RC_SUCCESS);
        	// The bean is removed only on success, so a failed close leaves the entered values in
        	// the session.
        	request.getSession().removeAttribute(mapping.getName());
        } else {
        	request.setAttribute("com.ralnoro.apps.citation.controller.action.CitationAction.RESULT_CODE_KEY", RC_FAILURE);
        }
        
        logger.log(Log.INFO, form);
        
        return retval;
	}
}
