package com.ralnoro.apps.citation.controller.mvc.reportbuilder;

import com.ralnoro.apps.citation.controller.mvc.CitationController;
import com.ralnoro.apps.citation.model.rom2.CitationSection;
import com.ralnoro.apps.citation.model.rom2.CitationVisualElement;
import com.ralnoro.apps.citation.model.rom2.WRSReportUtil;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.mvc.ActionErrorObjects;
import com.ralnoro.apps.citation.util.mvc.ActionMappingEntity;
import com.ralnoro.apps.citation.util.mvc.MvcConfig;
import com.ralnoro.apps.citation.view.beans.ActionFormObject;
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
 * Shows filter info for one visual element of the current builder section, chosen from the builder
 * toolbar. The element's ROM element is passed to the "success" forward as a request attribute.
 */
@Controller
public class BuilderFilterInfoController extends CitationController {
    /**
     * Request parameter holding the element's position within the current section.
     */
    public static final String ELEMENT_INDEX = "element_index";

    //============================================================================================
    //
    // BEGIN GENERATED REST INTERFACES
    //
    // Generated code for Spring controller class methods mapped to Struts Config elements
    //============================================================================================

    @RequestMapping("/openFilterInfoFromBuilderToolbar.rest")
    public ModelAndView openFilterInfoFromBuilderToolbar(
            @SessionAttribute(required = false, name = "reportBuilderForm") ReportBuilderFormBean builderForm,
            HttpServletRequest request, HttpServletResponse response) throws IOException, ServletException {

        ActionMappingEntity mapping = MvcConfig.getActionMappingEntity( "/openFilterInfoFromBuilderToolbar" );
        return super.processRest( mapping, builderForm, request, response );
    }

    //============================================================================================
    //
    // END GENERATED REST INTERFACES
    //
    //============================================================================================


    //================================================================================
    //
    // Implementation of abstract action methods
    //
    //================================================================================

    @Override
    public ModelAndView doPerform(ActionMappingEntity mapping, ActionFormObject form,
                                  ActionErrorObjects errors, HttpServletRequest request,
                                  HttpServletResponse response) throws IOException, ServletException {
        // The form is the session "reportBuilderForm" bound by the .rest method above.
        ReportBuilderFormBean builderForm = (ReportBuilderFormBean)form;

        SessionScopeManager smgr = SessionScopeManager.getSessionScopeManager(request);

        smgr.getLog(this);

        // A missing or non-numeric parameter throws NumberFormatException here, before the section
        // is checked.
        int index = Integer.parseInt( request.getParameter( ELEMENT_INDEX ) );

        CitationSection section = builderForm.getCurrentSection();
        // With no current section, null is returned and no forward is produced.
        if (section == null) {
            // No current section - nothing to do
            return null;
        }
        CitationVisualElement visualElement = section.getVisualElement( index );
        request.setAttribute( "viewToGetFilterInfoKey", WRSReportUtil.getRomElement( visualElement ) );
        // Passed as the string "false", not a Boolean, to mark that the info is opened from the
        // builder rather than from view mode.
        request.setAttribute( "isViewMode", "false" );
        return new ModelAndView(mapping.forward("success"));
    }
}
