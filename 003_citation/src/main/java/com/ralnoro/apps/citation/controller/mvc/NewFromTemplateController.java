/*
 * Runs the dialog that creates a new report from a gallery template and that can also delete a
 * template. Open puts a new gallery form in the session. Apply deletes the template whose key the
 * form holds. Close builds a new open report whose sections are filled from the chosen template.
 * Outcomes reach the user through the shared error collection, and close also sets a result code
 * on the request. Each of the three dialog actions returns the mapping's input forward.
 */
package com.ralnoro.apps.citation.controller.mvc;

import com.ralnoro.apps.citation.model.repository.adapter.CitationRepositoryException;
import com.ralnoro.apps.citation.model.repository.adapter.reporttemplate.TemplateInfo;
import com.ralnoro.apps.citation.model.rom2.CitationReport;
import com.ralnoro.apps.citation.model.rom2.CitationSection;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.CommonUtils;
import com.ralnoro.apps.citation.util.L10N;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.apps.citation.util.mvc.ActionErrorObjects;
import com.ralnoro.apps.citation.util.mvc.ActionMappingEntity;
import com.ralnoro.apps.citation.util.mvc.ActionMessageObject;
import com.ralnoro.apps.citation.util.mvc.MvcConfig;
import com.ralnoro.apps.citation.view.beans.ActionFormObject;
import com.ralnoro.apps.citation.view.beans.BeanValidator;
import com.ralnoro.apps.citation.view.beans.reportbuilder.BuilderGalleryLayoutDialogFormBean;
import com.ralnoro.apps.citation.view.beans.reportbuilder.ReportBuilderFormBean;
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

/**************************************************************************
 * Controller for the <code>newFromTemplate</code> dialog
 *************************************************************************/

@Controller
public class NewFromTemplateController extends CitationDialogController {

    @RequestMapping({"/newFromTemplate.rest"})
    public ModelAndView newFromTemplate(@SessionAttribute(required = false, name = "builderGalleryLayoutDialogForm") BuilderGalleryLayoutDialogFormBean form, HttpServletRequest request, HttpServletResponse response) throws IOException, ServletException {
        // Looks up the mapping registered for the dialog path and passes it to the base class's
        // processRest, with the session form. The form is null when the session holds none.
        ActionMappingEntity mapping = MvcConfig.getActionMappingEntity("/newFromTemplate");
        return super.processRest(mapping, form, request, response);
    }

    /*******************************************************************************
     * Action for opening the New From Template dialog box.
     ******************************************************************************/
    @Override
    public ModelAndView openDialog(ActionMappingEntity mapping, ActionFormObject form, ActionErrorObjects errors, Log logger,
            HttpServletRequest  request, HttpServletResponse response, int actionCode) throws IOException, ServletException {

        // Each open creates a new form bean and stores it under the mapping's name, replacing any
        // earlier one.
        BuilderGalleryLayoutDialogFormBean templateSelectionForm = new BuilderGalleryLayoutDialogFormBean();

        //update session form object
        request.getSession().setAttribute(mapping.getName(), templateSelectionForm);
        logger.log(Log.INFO, templateSelectionForm);

        return new ModelAndView(mapping.getInputForward());
    }
    
    /*******************************************************************************
     * Deletes the template selected in the gallery.
     ******************************************************************************/
    @Override
    public ModelAndView applyDialog(ActionMappingEntity mapping, ActionFormObject form, ActionErrorObjects errors, Log logger,
            HttpServletRequest request, HttpServletResponse response) throws IOException, ServletException {

        SessionScopeManager smgr = SessionScopeManager.getSessionScopeManager(request);
        // The same forward is returned on success and on both failures. Only the collected errors
        // differ.
        ModelAndView forward = new ModelAndView(mapping.getInputForward());
        
        BuilderGalleryLayoutDialogFormBean builderGalleryLayoutDialogForm = (BuilderGalleryLayoutDialogFormBean)form;
        String templateId = builderGalleryLayoutDialogForm.getGalleryKey();
        // Resolves the gallery key to the template's info through the session's template manager.
        TemplateInfo template = smgr.getTemplateManager().getTemplateByKey(smgr, templateId);
        try {
            template.delete(smgr);
            // The key is cleared only after deletion succeeds, so after a repository failure the
            // form still holds it.
            builderGalleryLayoutDialogForm.setGalleryKey(null);
        } catch (CitationRepositoryException e) {
            logger.log(Log.ERROR, e);
            // Repository failures are logged and shown with the exception's message. XSS
            // validation failures below are shown without being logged.
            errors.add("action.GLOBAL_MESSAGE", new ActionMessageObject (e.getMessage()));
            return forward;
        } catch (BeanValidator.BeanValidatorXSSException bve) {
            errors.add("action.GLOBAL_MESSAGE", new ActionMessageObject(bve.getMessage()));
        }
        return forward;
    }

    /*******************************************************************************
     * Creates a new report from the selected template.
     ******************************************************************************/
    @Override
    public ModelAndView closeDialog(ActionMappingEntity mapping, ActionFormObject form, ActionErrorObjects errors, Log logger,
            HttpServletRequest request, HttpServletResponse response, int actionCode) throws IOException, ServletException {

        BuilderGalleryLayoutDialogFormBean templateSelectionForm = (BuilderGalleryLayoutDialogFormBean)form;

        logger.log(Log.INFO, "Gallery form state before application of requested template -->\n", templateSelectionForm);

        String templateKey = templateSelectionForm.getGalleryKey();
        // With no key selected, close stops before touching any report and returns RC_FAILURE with
        // the no-template message.
        if (CommonUtils.isEmpty(templateKey)) {            
            // Inform user that no selection was made
            errors.add("action.GLOBAL_MESSAGE", 
                    new ActionMessageObject("builder.section.contents.noTemplateSelected.txt"));
            request.setAttribute("com.ralnoro.apps.citation.controller.action.CitationAction.RESULT_CODE_KEY", RC_FAILURE);
            return new ModelAndView(mapping.getInputForward());
        }

        SessionScopeManager smgr = SessionScopeManager.getSessionScopeManager(request);

        try {            
            // The user has chosen a pre-built template.  Unpack the specification.
            _createTemplatedReport(templateKey, smgr);
            // RC_SUCCESS is set only after the whole report has been built without an exception.
            request.setAttribute("com.ralnoro.apps.citation.controller.action.CitationAction.RESULT_CODE_KEY", RC_SUCCESS);

        } catch (Exception e) {
            logger.log(Log.ERROR, e);
            // Any exception from building the report, not only a repository error, yields the
            // generic apply-template message and RC_FAILURE. The user then gets the same forward.
            errors.add("action.GLOBAL_MESSAGE", new ActionMessageObject("error.builder.applyGalleryTemplate.txt"));
            // fall through to send user back to template selection page
            request.setAttribute("com.ralnoro.apps.citation.controller.action.CitationAction.RESULT_CODE_KEY", RC_FAILURE);

        }
        return new ModelAndView(mapping.getInputForward());
    }

    /**
     * Builds a new open report for the session with one section per template section. Each section
     * is named from its 1-based position and filled from the template section at the matching
     * 0-based index. Exceptions from the template, report or section calls pass straight to the
     * caller.
     */
    private OpenReport _createTemplatedReport(String templateKey, SessionScopeManager sessionScopeManager) throws Exception {

        // If counting the template's sections throws, no open report has been created yet.
        int sectionCount = CitationSection.getNumberOfTemplateSections(templateKey, sessionScopeManager);
        // Open a new space
        OpenReportManager openReportMgr = OpenReportManager.getOpenReportManager(sessionScopeManager);
        OpenReport openReport = openReportMgr.createOpenReport();

        ReportBuilderFormBean builderForm = new ReportBuilderFormBean(openReport, sessionScopeManager);
        // The builder form is built around the new open report and the session, is used only to
        // apply new-report defaults, and is not kept.
        builderForm.setNewReportDefaults();

        // Make sure we start with a clean canvas, then add all of the sections
        CitationReport reportEditor = openReport.getCitationReport();
        reportEditor.removeAllSections();  

        // Localized section names
        L10N resourceBundle = sessionScopeManager.getL10N();

        // Add and populate one section per template section.
        for (int i = 0; i < sectionCount; i++) {
            // Names use a localized format given the 1-based position, while applyTemplate takes
            // the 0-based index. For a three-section template, sections named with 1, 2 and 3
            // receive template sections 0, 1 and 2. A count of zero leaves the report with no
            // sections.
            CitationSection section = reportEditor.addNewSection(
                    resourceBundle.processFormat("builder.section.name.fmt.txt", (i + 1)));
            section.applyTemplate(templateKey, i, true);
            // Each section's visual elements are completed only after its template section has
            // been applied, with the arguments 1 and null.
            section.completeVisualElements(1, null);
        }
        return openReport;
    }
}
