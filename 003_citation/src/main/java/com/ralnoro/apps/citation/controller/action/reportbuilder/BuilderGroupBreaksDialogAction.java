/*
 * Handles the open and close steps of the dialog that edits group breaks for the report section
 * being built. Both steps read the report builder form from the session under "reportBuilderForm".
 * Opening fills the dialog form from it. Closing checks the chosen levels against two static rules
 * on ReportWizardFormBean, then commits only if no error was raised. It then records a result code
 * on the request and, on success, drops the dialog form from the session.
 */
package com.ralnoro.apps.citation.controller.action.reportbuilder;

import com.ralnoro.apps.citation.controller.action.CitationDialogAction;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.apps.citation.util.servlet.ServletUtils;
import com.ralnoro.apps.citation.view.beans.ReportWizardFormBean;
import com.ralnoro.apps.citation.view.beans.reportbuilder.BuilderGroupBreaksDialogFormBean;
import com.ralnoro.apps.citation.view.beans.reportbuilder.ReportBuilderFormBean;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.ActionMessage;

/**
 * Action class for the "Edit Group Breaks" Dialog.
 *
 */
public class BuilderGroupBreaksDialogAction extends CitationDialogAction {


    // superclass method specification

	public ActionForward openDialog(ActionMapping actionMapping, ActionForm actionForm, ActionErrors actionErrors, Log logger,
            HttpServletRequest servletRequest,  HttpServletResponse servletResponse, int elementId)
    throws IOException, ServletException {
		BuilderGroupBreaksDialogFormBean groupBreaksDialogFormBean = 
			(BuilderGroupBreaksDialogFormBean)actionForm;
		ReportBuilderFormBean reportBuilderFormBean = 
			(ReportBuilderFormBean)servletRequest.getSession().getAttribute("reportBuilderForm");
		// The dialog form pulls its starting values from the builder form and the request, so the
		// builder form must already be in the session when the dialog opens.
		groupBreaksDialogFormBean.initialize(reportBuilderFormBean, servletRequest);
		
		logger.log(Log.INFO, groupBreaksDialogFormBean);
		
		return ServletUtils.makeActionForward(actionMapping);
	}	


	// superclass method specification

	public ActionForward closeDialog(ActionMapping actionMapping, ActionForm actionForm, ActionErrors actionErrors, Log logger,
            HttpServletRequest servletRequest,  HttpServletResponse servletResponse, int elementId)
    throws IOException, ServletException {
		BuilderGroupBreaksDialogFormBean groupBreaksDialogFormBean = 
			(BuilderGroupBreaksDialogFormBean)actionForm;
		ReportBuilderFormBean reportBuilderFormBean = 
			(ReportBuilderFormBean)servletRequest.getSession().getAttribute("reportBuilderForm");

		// Both checks read the same pair of parallel arrays: the chosen group level of each break
		// and its new-page flag.
		boolean duplicateInGroupBreaks = ReportWizardFormBean.hasDuplicateGroupBreaks(groupBreaksDialogFormBean.getBygroupLevelArray(), 
			groupBreaksDialogFormBean.getNewPageCheckedArray());
		
		// Unlike the duplicate check, this check also needs the current section, since it compares
		// the levels against that section's hierarchy.
		boolean sameLevelsInGroupBreaks = ReportWizardFormBean.hasLevelsInSameHierarchy(groupBreaksDialogFormBean.getBygroupLevelArray(), 
			groupBreaksDialogFormBean.getNewPageCheckedArray(), reportBuilderFormBean.getCurrentSection());
		
		// Only one message is added under "dupByGroups" even when both checks fail. For example, a
		// duplicate plus a same-hierarchy conflict gives the combined message for OLAP reports,
		// but only the duplicate message for relational ones.
		if (duplicateInGroupBreaks && sameLevelsInGroupBreaks) {		
			if (reportBuilderFormBean.isOLAP()) {
				actionErrors.add("dupByGroups", new ActionMessage("error.duplicatedAndSameLevels.group.breaks.txt"));
			}
			else {
				actionErrors.add("dupByGroups", new ActionMessage("error.duplicated.group.breaks.txt"));
			}
			// The page reads the errors from the "sas_wrs_web_errors" request attribute, so each
			// branch that adds a message also sets it.
			servletRequest.setAttribute("sas_wrs_web_errors", actionErrors);	
		}
		else if (duplicateInGroupBreaks) {		
			actionErrors.add("dupByGroups", new ActionMessage("error.duplicated.group.breaks.txt"));
			servletRequest.setAttribute("sas_wrs_web_errors", actionErrors);	
		}
		else if (sameLevelsInGroupBreaks) {		
			if (reportBuilderFormBean.isOLAP()) {
				actionErrors.add("dupByGroups", new ActionMessage("error.sameLevels.group.breaks.OLAP.txt"));
			}
			else {
				actionErrors.add("dupByGroups", new ActionMessage("error.sameLevels.group.breaks.relational.txt"));
			}
			servletRequest.setAttribute("sas_wrs_web_errors", actionErrors);	
		}

		// This tests the collection passed in, not just this method's checks, so any message
		// already present also stops the commit.
		if(actionErrors.isEmpty()) {
			// commit reports a problem as a returned message rather than an exception; null means
			// the changes were applied.
			ActionMessage error = groupBreaksDialogFormBean.commit();
			if (error != null) {
				actionErrors.add("groupBreakError", error);
				servletRequest.setAttribute("sas_wrs_web_errors", actionErrors);
			}
		}

		// The dialog framework reads this result code to decide whether the dialog may close.
		if (!actionErrors.isEmpty()) {
            servletRequest.setAttribute("com.ralnoro.apps.citation.controller.action.CitationAction.RESULT_CODE_KEY", RC_FAILURE);
        } else {
            servletRequest.setAttribute("com.ralnoro.apps.citation.controller.action.CitationAction.RESULT_CODE_KEY", RC_SUCCESS);
            // The dialog form is dropped only on success; on failure it stays in the session so
            // the dialog can be shown again with the user's entries.
            servletRequest.getSession().removeAttribute(actionMapping.getName());
        }

		logger.log(Log.INFO, groupBreaksDialogFormBean);

		return ServletUtils.makeActionForward(actionMapping);
	}
}
