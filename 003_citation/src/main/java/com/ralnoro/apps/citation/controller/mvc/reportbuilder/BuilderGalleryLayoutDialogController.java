package com.ralnoro.apps.citation.controller.mvc.reportbuilder;

import com.ralnoro.apps.citation.controller.mvc.CitationDialogController;
import com.ralnoro.apps.citation.model.repository.adapter.CitationRepositoryException;
import com.ralnoro.apps.citation.model.repository.adapter.reporttemplate.TemplateInfo;
import com.ralnoro.apps.citation.model.rom2.CitationReportException;
import com.ralnoro.apps.citation.model.rom2.CitationSection;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.CommonUtils;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.apps.citation.util.mvc.ActionErrorObjects;
import com.ralnoro.apps.citation.util.mvc.ActionMappingEntity;
import com.ralnoro.apps.citation.util.mvc.ActionMessageObject;
import com.ralnoro.apps.citation.util.mvc.MvcConfig;
import com.ralnoro.apps.citation.view.beans.ActionFormObject;
import com.ralnoro.apps.citation.view.beans.BeanValidator;
import com.ralnoro.apps.citation.view.beans.reportbuilder.BuilderGalleryLayoutDialogFormBean;
import com.ralnoro.apps.citation.view.beans.reportbuilder.ReportBuilderFormBean;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import java.io.IOException;

import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.SessionAttribute;
import org.springframework.web.servlet.ModelAndView;

/**
 * <p>Select a section template dialog.</p>
 *
 * <p>This dialog is leveraged for
 * <ol>
 * <li>Selecting any predefined section layout template.</li>
 * <li>Deleting a section layout template.</li>
 * </ol>
 * </p>
 *
 */

@Controller
public class BuilderGalleryLayoutDialogController extends CitationDialogController {
    //============================================================================================
    //
    // BEGIN GENERATED REST INTERFACES
    //
    // Generated code for Spring controller class methods mapped to Struts Config elements
    //============================================================================================

    @RequestMapping("/builderGalleryLayout.rest")
    public ModelAndView builderGalleryLayout(
            @SessionAttribute(required = false, name = "builderGalleryLayoutDialogForm") BuilderGalleryLayoutDialogFormBean form,
            HttpServletRequest request, HttpServletResponse response) throws IOException, ServletException {

        // The form comes from the session "builderGalleryLayoutDialogForm" and may be null.
        ActionMappingEntity mapping = MvcConfig.getActionMappingEntity( "/builderGalleryLayout" );
        return super.processRest( mapping, form, request, response );
    }

    //============================================================================================
    //
    // END GENERATED REST INTERFACES
    //
    //============================================================================================

    //================================================================================
    //
    // Implementation of abstract dialog-related methods
    //
    //================================================================================

    @Override
    public ModelAndView openDialog(ActionMappingEntity mapping, ActionFormObject form, ActionErrorObjects errors, Log logger, HttpServletRequest request, HttpServletResponse response, int index) throws IOException, ServletException {
        BuilderGalleryLayoutDialogFormBean builderGalleryLayoutDialogForm = (BuilderGalleryLayoutDialogFormBean)form;

        // Remember if the current section already has a layout for this dialog's UI
        ReportBuilderFormBean reportForm = (ReportBuilderFormBean)request.getSession().getAttribute( "reportBuilderForm" );
        // Computed once at open time from the session builder form. It is not refreshed if the
        // section changes while the dialog is open.
        builderGalleryLayoutDialogForm.setHasPreviousLayout( reportForm.isLayoutInSection( reportForm.getCurrentSectionIndex() ) );

        logger.log( Log.INFO, builderGalleryLayoutDialogForm );
        // Present the dialog for user interaction
        return new ModelAndView(mapping.getInputForward());
    }

    // Delete the selected template.
    //
    @Override
    public ModelAndView applyDialog(ActionMappingEntity mapping, ActionFormObject form, ActionErrorObjects errors, Log logger, HttpServletRequest request, HttpServletResponse response) throws IOException, ServletException
    {
        // In this dialog, apply deletes the selected template; it does not apply one.
        SessionScopeManager smgr = SessionScopeManager.getSessionScopeManager( request );
        ModelAndView forward = new ModelAndView(mapping.getInputForward());
        BuilderGalleryLayoutDialogFormBean builderGalleryLayoutDialogForm = (BuilderGalleryLayoutDialogFormBean)form;
        String templateId = builderGalleryLayoutDialogForm.getGalleryKey();
        TemplateInfo template = smgr.getTemplateManager().getTemplateByKey( smgr, templateId );
        try
        {
            // The key is cleared only after a successful delete, so the form never keeps pointing
            // at a template that is gone.
            template.delete( smgr );
            builderGalleryLayoutDialogForm.setGalleryKey( null );
        }
        catch( CitationRepositoryException e )
        {
            // On a repository failure the exception's own message is shown, and the key is kept so
            // the user can retry.
            logger.log( Log.ERROR, e );
            errors.add( "action.GLOBAL_MESSAGE", 
                    new ActionMessageObject( e.getMessage() ) );
            return forward;
        }
        catch (BeanValidator.BeanValidatorXSSException bve) {
            // A validation rejection is reported as a global message too; the selected key is left
            // unchanged.
            errors.add( "action.GLOBAL_MESSAGE", 
                    new ActionMessageObject( bve.getMessage() ) );
        }

        return forward;
    }

    /**
     * Close applies the selected template to the current section, replacing the section's header,
     * footer and visual elements.
     */
    @Override
    public ModelAndView closeDialog(ActionMappingEntity mapping, ActionFormObject form, ActionErrorObjects errors, Log logger, HttpServletRequest request, HttpServletResponse response, int index) throws IOException, ServletException {
        BuilderGalleryLayoutDialogFormBean templateSelectionForm = (BuilderGalleryLayoutDialogFormBean)form;
        logger.log( Log.INFO, "Gallery form state before application of requested template -->\n", templateSelectionForm );

        String templateKey = templateSelectionForm.getGalleryKey();
        // Return if the user has not selected a template and let them know
        if (CommonUtils.isEmpty( templateKey )) {
            errors.add( "action.GLOBAL_MESSAGE", new ActionMessageObject( "builder.section.contents.noTemplateSelected.txt" ) );
            request.setAttribute( "com.ralnoro.apps.citation.controller.action.CitationAction.RESULT_CODE_KEY", RC_FAILURE );
            return new ModelAndView(mapping.getInputForward());
        }

        ReportBuilderFormBean reportBuilderForm = (ReportBuilderFormBean)request.getSession().getAttribute( "reportBuilderForm" );
        try {
            // A template that can't be read fails here, before anything of the section is removed.
            if (CitationSection.getNumberOfTemplateSections( templateKey, SessionScopeManager.getSessionScopeManager( request ) ) == 0) {
                throw new CitationReportException( "The template " + templateKey + " could not be read" );
            }
            // Remove the existing header, footer and visual elements from the current section and clear
            // the layout edits, then apply the selected template.
            CitationSection currentSection = reportBuilderForm.getCurrentSection();
            // Cleared so that the header and footer afterwards come only from the template.
            currentSection.setHeader( null );
            currentSection.setFooter( null );
            // Remove last to first all existing visual elements from the section.  The list is reconstructed when the
            // template is applied, below
            for (int i = currentSection.getVisualElementCount()-1; i >= 0; i--) {
                currentSection.removeViewElement( i );
            }
            // Earlier layout edits would otherwise be applied to the grid built from the new
            // template.
            currentSection.getEditorLayoutGrid().clearLayoutEdits();
            
            currentSection.applyTemplate( templateKey, 0, false );

            // Complete the visual elements created from the template.
            currentSection.completeVisualElements( 1, null );
            
            // Success is flagged only after every step completes. If applyTemplate or
            // completeVisualElements throws on a template that could be read, the section has
            // already lost its header, footer and elements.
            request.setAttribute( "com.ralnoro.apps.citation.controller.action.CitationAction.RESULT_CODE_KEY", RC_SUCCESS );
        }
        catch (CitationReportException | IllegalStateException e) {
            logger.log( Log.ERROR, e );
            errors.add( "action.GLOBAL_MESSAGE", new ActionMessageObject( "error.builder.applyGalleryTemplate.txt" ) );
            request.setAttribute( "com.ralnoro.apps.citation.controller.action.CitationAction.RESULT_CODE_KEY", RC_FAILURE );
        }

        // Close never removes the form from the session, in either branch.
        return new ModelAndView(mapping.getInputForward());
    }
}
