package com.ralnoro.apps.citation.controller.mvc.reportbuilder;

import com.ralnoro.apps.citation.controller.mvc.CitationDialogController;
import com.ralnoro.apps.citation.model.rom2.CitationText;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.apps.citation.util.mvc.ActionErrorObjects;
import com.ralnoro.apps.citation.util.mvc.ActionMappingEntity;
import com.ralnoro.apps.citation.util.mvc.ActionMessageObject;
import com.ralnoro.apps.citation.util.mvc.MvcConfig;
import com.ralnoro.apps.citation.view.beans.ActionFormObject;
import com.ralnoro.apps.citation.view.beans.reportbuilder.BuilderEditTextDialogFormBean;
import com.ralnoro.apps.citation.view.beans.reportbuilder.ReportBuilderFormBean;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import java.io.IOException;

import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.SessionAttribute;
import org.springframework.web.servlet.ModelAndView;

/**
 * Controller for the report builder's text element editor dialog. The dialog edits a form bean
 * kept in the session under the mapping name, and that bean is dropped only after a successful
 * commit.
 */
@Controller
public class BuilderEditTextDialogController extends CitationDialogController {
    //============================================================================================
    //
    // BEGIN GENERATED REST INTERFACES
    //
    // Generated code for Spring controller class methods mapped to Struts Config elements
    //============================================================================================

    @RequestMapping("/builderEditText.rest")
    public ModelAndView builderEditText(
            @SessionAttribute(required = false, name = "builderEditTextDialogForm") BuilderEditTextDialogFormBean form,
            HttpServletRequest request, HttpServletResponse response) throws IOException, ServletException {

        // The form is bound from the session with required = false, so it is null until openDialog
        // has stored one.
        ActionMappingEntity mapping = MvcConfig.getActionMappingEntity( "/builderEditText" );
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

    // Open the text editor dialog.
    //
    @Override
    public ModelAndView openDialog(ActionMappingEntity mapping, ActionFormObject form,
                                      ActionErrorObjects errors, Log logger, HttpServletRequest request,
                                      HttpServletResponse response, int index)
            throws IOException, ServletException {
        HttpSession session = request.getSession();
        SessionScopeManager sgmr = SessionScopeManager.getSessionScopeManager( request );

        // A new form on every open, so values from an earlier edit of another element do not carry
        // over.
        BuilderEditTextDialogFormBean textForm = new BuilderEditTextDialogFormBean();
        textForm.setSessionScopeManager( sgmr );

        // Get the session report builder form and the current selected citation text instance.
        ReportBuilderFormBean reportBuilder = (ReportBuilderFormBean)request.getSession().getAttribute( "reportBuilderForm" );
        // The index picks the element within the current section. The cast assumes that element is
        // a CitationText; any other type throws ClassCastException.
        CitationText citationText = (CitationText)reportBuilder.getCurrentSection().getVisualElement( index );

        textForm.initialize( citationText );
        logger.log( Log.INFO, textForm );
        // Stored under the mapping name so later requests of this dialog get it back as their
        // form.
        session.setAttribute(mapping.getName(), textForm);
        return new ModelAndView(mapping.getInputForward());
    }

    // Close the text editor dialog.
    //
    @Override
    public ModelAndView closeDialog(ActionMappingEntity mapping, ActionFormObject form,
                                       ActionErrorObjects errors, Log logger,
                                       HttpServletRequest request, HttpServletResponse response, int index)
            throws IOException, ServletException {
        BuilderEditTextDialogFormBean textForm = (BuilderEditTextDialogFormBean)form;
        logger.log( Log.INFO, textForm );

        // commit returns null on success, otherwise the message to show the user.
        ActionMessageObject commitError = textForm.commit();
        if (commitError == null) {
            // The form leaves the session only on success. On failure it stays, so the user's
            // edits survive for another try.
            request.getSession().removeAttribute( mapping.getName() );
            request.setAttribute("com.ralnoro.apps.citation.controller.action.CitationAction.RESULT_CODE_KEY", RC_SUCCESS);
        }
        else {
            errors.add("action.GLOBAL_MESSAGE", commitError);
            request.setAttribute("com.ralnoro.apps.citation.controller.action.CitationAction.RESULT_CODE_KEY", RC_FAILURE);
        }
        return new ModelAndView(mapping.getInputForward());
    }

}
