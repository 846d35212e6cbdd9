package com.ralnoro.apps.citation.controller.action.reportbuilder;

import com.ralnoro.apps.citation.controller.action.CitationDialogAction;
import com.ralnoro.apps.citation.model.repository.adapter.CitationRepositoryException;
import com.ralnoro.apps.citation.model.repository.adapter.reporttemplate.TemplateInfo;
import com.ralnoro.apps.citation.model.rom2.CitationReportException;
import com.ralnoro.apps.citation.model.rom2.CitationSection;
import com.ralnoro.apps.citation.model.rom2.CitationVisualElement;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.CommonUtils;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.apps.citation.view.beans.reportbuilder.BuilderGalleryLayoutDialogFormBean;
import com.ralnoro.apps.citation.view.beans.reportbuilder.ReportBuilderFormBean;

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
 * Class that handles select and delete gallery layout option
 */
public class BuilderGalleryLayoutDialogAction extends CitationDialogAction {

	/**
	 * @see CitationDialogAction#applyDialog(ActionMapping, ActionForm, ActionErrors, Log, HttpServletRequest, HttpServletResponse)
	 */
	@Override
	public ActionForward applyDialog(ActionMapping mapping, ActionForm form, ActionErrors errors, Log log,
			HttpServletRequest request, HttpServletResponse response) throws IOException, ServletException {
		
		SessionScopeManager manager = SessionScopeManager.getSessionScopeManager(request);		
		ActionForward forward = mapping.getInputForward();		
		
		// applyDialog deletes the gallery template named by the form's key. Applying a template to
		// the section is done in closeDialog.
		BuilderGalleryLayoutDialogFormBean galleryForm = (BuilderGalleryLayoutDialogFormBean)form;
		String templateKey = galleryForm.getGalleryKey();		
		TemplateInfo template = manager.getTemplateManager().getTemplateByKey(manager, templateKey);		
		
		try {
			// The key is cleared only after the delete succeeds. On a repository failure it stays
			// set, the exception's message is added as a global message, and the dialog redisplays
			// on the same template.
			template.delete(manager);
			galleryForm.setGalleryKey(null); // Go back to the top level of gallery navigation
		} catch (CitationRepositoryException e) {
			log.log(Log.ERROR, e);
			errors.add(ActionErrors.GLOBAL_MESSAGE, new ActionMessage(e.getMessage()));
		}
		
		return forward;
	}

	/**
	 * @see CitationDialogAction#closeDialog(ActionMapping, ActionForm, ActionErrors, Log, HttpServletRequest, HttpServletResponse, int)
	 */
	@Override
	public ActionForward closeDialog(ActionMapping mapping, ActionForm form, ActionErrors errors, Log log,
			HttpServletRequest request, HttpServletResponse response, int reportSessionMode) throws IOException, ServletException {
		
		BuilderGalleryLayoutDialogFormBean galleryForm = (BuilderGalleryLayoutDialogFormBean)form;
		log.log(Log.INFO, "Gallery form state before application of requested template -->\n", galleryForm);
		
		String templateKey = galleryForm.getGalleryKey();		
		// An empty key is rejected before the section is touched, so its existing header, footer
		// and elements stay as they are.
		if (CommonUtils.isEmpty(templateKey)) {
			errors.add(ActionErrors.GLOBAL_MESSAGE, new ActionMessage("builder.section.contents.noTemplateSelected.txt"));
			request.setAttribute("com.ralnoro.apps.citation.controller.action.CitationAction.RESULT_CODE_KEY", RC_FAILURE);
			return mapping.getInputForward();
		}
		
		HttpSession session = request.getSession();
		
		// Get the current section
		ReportBuilderFormBean reportBuilderForm = (ReportBuilderFormBean)session.getAttribute("reportBuilderForm");
		// Header, footer and elements are removed before applyTemplate runs, once the template is
		// known to be readable: one that is not fails with nothing of the section removed.
		try {
			if (CitationSection.getNumberOfTemplateSections(templateKey, SessionScopeManager.getSessionScopeManager(request)) == 0) {
				throw new CitationReportException("The template " + templateKey + " could not be read");
			}
			// Remove header & footer from currently selected section
			CitationSection section = reportBuilderForm.getCurrentSection();
			section.setHeader(null);
			section.setFooter(null);
			
			// Delete view elements from currently selected section
			int len = section.getVisualElementCount();
			// Elements are removed from the last index down, so each removal leaves the indices
			// still to be visited unchanged. With 3 elements it removes 2, then 1, then 0.
			for (int i = len - 1; i >= 0; --i) {
				section.removeViewElement(i);
			}
			// Layout edits are cleared as well, before the template is applied.
			section.getEditorLayoutGrid().clearLayoutEdits();
			
			// Apply the gallery template
			section.applyTemplate(templateKey, 0, false);
			section.completeVisualElements(CitationVisualElement.COMPLETION_NEW_ELEMENT, null);
			
			request.setAttribute("com.ralnoro.apps.citation.controller.action.CitationAction.RESULT_CODE_KEY", RC_SUCCESS);
		} catch (CitationReportException | IllegalStateException e) {
			log.log(Log.ERROR, e);
			errors.add(ActionErrors.GLOBAL_MESSAGE, new ActionMessage("error.builder.applyGalleryTemplate.txt"));
			request.setAttribute("com.ralnoro.apps.citation.controller.action.CitationAction.RESULT_CODE_KEY", RC_FAILURE);
		}
		return mapping.getInputForward();		
	}

	/**
	 * @see CitationDialogAction#openDialog(ActionMapping, ActionForm, ActionErrors, Log, HttpServletRequest, HttpServletResponse, int)
	 */
	@Override
	public ActionForward openDialog(ActionMapping mapping, ActionForm form, ActionErrors errors, Log log,
			HttpServletRequest request, HttpServletResponse response, int reportSessionMode) throws IOException, ServletException {
		
		BuilderGalleryLayoutDialogFormBean galleryForm = (BuilderGalleryLayoutDialogFormBean)form;
		
		// Check to see if current section contains any elements, header, or footer. If so
		// user needs to know that existing entities will be destroyed upon application of gallery template
		ReportBuilderFormBean reportBuilderForm = (ReportBuilderFormBean)request.getSession().getAttribute("reportBuilderForm");
		// The flag is computed for the current section index, and closeDialog clears the current
		// section. So the warning covers the content that will actually be discarded.
		boolean inSection = reportBuilderForm.isLayoutInSection(reportBuilderForm.getCurrentSectionIndex());		
		galleryForm.setHasPreviousLayout(inSection);  
		
		log.log(Log.INFO, galleryForm);
		
		// Return the input forward so the correct options are loaded
		return mapping.getInputForward();
	}
}
