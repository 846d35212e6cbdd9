/*
 * Handles the report builder's import query dialog. Its REST entry point hands the session form to
 * the inherited processRest, and the open and close overrides only log the form and return the
 * REST forward, doing no other work.
 */
package com.ralnoro.apps.citation.controller.mvc.reportbuilder;

import com.ralnoro.apps.citation.controller.mvc.CitationDialogController;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.apps.citation.util.mvc.ActionErrorObjects;
import com.ralnoro.apps.citation.util.mvc.ActionMappingEntity;
import com.ralnoro.apps.citation.util.mvc.MvcConfig;
import com.ralnoro.apps.citation.util.servlet.ServletUtils;
import com.ralnoro.apps.citation.view.beans.ActionFormObject;
import com.ralnoro.apps.citation.view.beans.reportbuilder.BuilderImportQueryDialogFormBean;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import java.io.IOException;

import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.SessionAttribute;
import org.springframework.web.servlet.ModelAndView;

public class BuilderImportQueryDialogController extends CitationDialogController {

    /**
     * Maps the import query URL to the "/builderImportQuery" action mapping; formBean is null when
     * the session holds no "builderImportQueryDialogForm" attribute.
     */
    @RequestMapping("/builderImportQuery.rest")
    public ModelAndView builderFooterPost (@SessionAttribute(required = false, name = "builderImportQueryDialogForm") BuilderImportQueryDialogFormBean formBean, HttpServletRequest request, HttpServletResponse response)
    throws IOException, ServletException
    {
        ActionMappingEntity mapping = MvcConfig.getActionMappingEntity("/builderImportQuery");
        return super.processRest(mapping, formBean, request, response);
    }


    /**
     * Override openDialog() since no processing is needed before display
     */
    @Override
    public ModelAndView openDialog (ActionMappingEntity mapping, ActionFormObject form,
                                    ActionErrorObjects errors, Log logger,
                                    HttpServletRequest request, HttpServletResponse response,
                                    int unused) 
    throws IOException, ServletException {
            
        // TODO - need to handle potential exceptions (?)

        BuilderImportQueryDialogFormBean builderImportQueryDialogForm = (BuilderImportQueryDialogFormBean)form;
        // Only logs the form at INFO level; the form is neither initialized nor stored here.
        logger.log (Log.INFO, builderImportQueryDialogForm);
        // Builds the REST forward from the mapping.
        return ServletUtils.makeRestForward(mapping);
    }
    
    @Override
    public ModelAndView closeDialog (ActionMappingEntity mapping, ActionFormObject form,
                                     ActionErrorObjects errors, Log logger,
                                     HttpServletRequest request, HttpServletResponse response,
                                     int unused)
    throws IOException, ServletException {

        // The form must be a BuilderImportQueryDialogFormBean; any other type throws
        // ClassCastException.
        BuilderImportQueryDialogFormBean builderImportQueryDialogForm = (BuilderImportQueryDialogFormBean)form;
        logger.log(Log.INFO, builderImportQueryDialogForm);
        // Unlike the header and footer close, nothing is committed and the form is not removed
        // from the session.
        return ServletUtils.makeRestForward(mapping);
    }
}
