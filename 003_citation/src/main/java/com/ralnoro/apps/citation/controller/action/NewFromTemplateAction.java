/*
 * Drives a gallery dialog for starting a new report from a template. openDialog puts a fresh
 * gallery form bean in the session under the mapping's name. applyDialog deletes the template
 * whose key is selected, and clears the key only if the delete succeeds. closeDialog requires a
 * selected key, builds a new open report whose sections come from that template, and reports the
 * outcome through the result-code request attribute. Every method returns the mapping's input
 * forward, so the next step depends on that attribute and the errors.
 */
package com.ralnoro.apps.citation.controller.action;

import com.ralnoro.apps.citation.model.repository.adapter.CitationRepositoryException;
import com.ralnoro.apps.citation.model.repository.adapter.reporttemplate.TemplateInfo;
import com.ralnoro.apps.citation.model.rom2.CitationReport;
import com.ralnoro.apps.citation.model.rom2.CitationSection;
import com.ralnoro.apps.citation.model.rom2.CitationVisualElement;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.CommonUtils;
import com.ralnoro.apps.citation.util.L10N;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.apps.citation.view.beans.reportbuilder.BuilderGalleryLayoutDialogFormBean;
import com.ralnoro.apps.citation.view.beans.reportbuilder.ReportBuilderFormBean;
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
import org.apache.struts.action.ActionMessage;

public class NewFromTemplateAction extends CitationDialogAction {

	public ActionForward openDialog(
        ActionMapping mapping, ActionForm form, ActionErrors errors, Log log,
        HttpServletRequest request, HttpServletResponse response, int index)
        throws IOException, ServletException {

        // A new bean replaces any existing one in the session, so an earlier gallery selection is
        // not carried into the new dialog.
        BuilderGalleryLayoutDialogFormBean builderGalleryLayoutDialogFormBean = new BuilderGalleryLayoutDialogFormBean();
        request.getSession().setAttribute(mapping.getName(), builderGalleryLayoutDialogFormBean);
        log.log(Log.INFO, builderGalleryLayoutDialogFormBean);
        return (mapping.getInputForward());
    }

	public ActionForward applyDialog(
        ActionMapping mapping, ActionForm form, ActionErrors errors, Log log,
        HttpServletRequest request, HttpServletResponse response)
        throws IOException, ServletException {

		SessionScopeManager ssm = SessionScopeManager.getSessionScopeManager(request);
		
        ActionForward forward = mapping.getInputForward();
        BuilderGalleryLayoutDialogFormBean builderGalleryLayoutDialogFormBean = (BuilderGalleryLayoutDialogFormBean) form;
        
        String selectedGalleryKey = builderGalleryLayoutDialogFormBean.getGalleryKey();
		
		// The key comes from the bound form, and the lookup goes through the session's template
		// manager.
		TemplateInfo templateInfo = ssm.getTemplateManager().getTemplateByKey(ssm, selectedGalleryKey);
        
		try {
			
			// If the delete throws CitationRepositoryException, the key stays set, so the same
			// template is still selected when the page comes back.
			templateInfo.delete(ssm);
			
			//	Reset the key for the Gallery Layout Picker ONLY IF the delete was
			//	successful.
			builderGalleryLayoutDialogFormBean.setGalleryKey(null);
		}
		catch (CitationRepositoryException cre) {
			
			log.log( Log.ERROR, cre );
            
	    	// The exception's message text is used as the message key for the page.
	    	errors.add( ActionErrors.GLOBAL_MESSAGE, new ActionMessage(cre.getMessage()) );
		}
        
        return forward;
    }

    public ActionForward closeDialog(
        ActionMapping mapping, ActionForm form, ActionErrors errors, Log log,
        HttpServletRequest request, HttpServletResponse response, int index)
        throws IOException, ServletException {

        BuilderGalleryLayoutDialogFormBean builderGalleryLayoutDialogFormBean =
            (BuilderGalleryLayoutDialogFormBean) form;

        log.log(Log.INFO, "Gallery form state before application of requested template -->\n", builderGalleryLayoutDialogFormBean);

        String newReportGalleryKey = builderGalleryLayoutDialogFormBean.getGalleryKey();

        // We need to choose a template
        if (CommonUtils.isEmpty(newReportGalleryKey)) {
            errors.add(ActionErrors.GLOBAL_MESSAGE, new ActionMessage("builder.section.contents.noTemplateSelected.txt"));
            request.setAttribute("com.ralnoro.apps.citation.controller.action.CitationAction.RESULT_CODE_KEY", RC_FAILURE);
            return mapping.getInputForward();
        }

        // Setup the sections based on the current usage of the template
        SessionScopeManager ssm = SessionScopeManager.getSessionScopeManager(request);
        try {
            // The returned report is not used here; success only means no exception reached this
            // catch.
            _createTemplatedReport(newReportGalleryKey, ssm);
            request.setAttribute("com.ralnoro.apps.citation.controller.action.CitationAction.RESULT_CODE_KEY", RC_SUCCESS);
            // Leave the rest of the work to the client to handle the specified result/forward
        } catch (Exception e) {
            // Log original exception.
            log.log(Log.ERROR, e);
            // Any exception from building the report is logged, and the user sees one general
            // message instead of its details.
            errors.add(ActionErrors.GLOBAL_MESSAGE, new ActionMessage("error.builder.applyGalleryTemplate.txt"));
            request.setAttribute("com.ralnoro.apps.citation.controller.action.CitationAction.RESULT_CODE_KEY", RC_FAILURE);
        }

        return mapping.getInputForward();
    }

    /** Creates a new open report whose sections are built from the given gallery template.
     */
    private OpenReport _createTemplatedReport(String galleryKey, SessionScopeManager ssm)
            throws Exception {

        // The section count is read from the template before the report exists, and it limits the
        // loop below; a count of zero leaves the report with no sections.
        int numSections = CitationSection.getNumberOfTemplateSections(galleryKey, ssm);
        
        //  CREATE the new open report.
        OpenReport openReport = OpenReportManager.getOpenReportManager(ssm).createOpenReport();
        
        //  Set up report level properties
        ReportBuilderFormBean reportBuilderFormBean = new ReportBuilderFormBean(openReport, ssm);
        // Report-level defaults are set first, because the section steps below act on the report's
        // own CitationReport.
        reportBuilderFormBean.setNewReportDefaults();
        
        CitationReport citationReport = openReport.getCitationReport();
		
		//	Drop the existing sections before adding the template ones.
		citationReport.removeAllSections();
		
		// The L10N comes from the session, so the section names use that user's resources.
		L10N l10n = ssm.getL10N();
		
        for (int i = 0; i < numSections; i++) {

            // Names use the 1-based position: with i = 0 the format receives 1, so the first
            // section is numbered 1.
            CitationSection citationSection =
                citationReport.addNewSection(
                    l10n.processFormat("builder.section.name.fmt.txt", Integer.valueOf(i + 1)));

            // The template section index stays zero-based, so section i of the report takes
            // template section i.
            citationSection.applyTemplate(galleryKey, i, true);
            
            // Runs after the template is applied, completing each element with the new-element
            // mode.
            citationSection.completeVisualElements(CitationVisualElement.COMPLETION_NEW_ELEMENT, null);
        }

		return openReport;
    }

    

} //NewFromTemplateAction
