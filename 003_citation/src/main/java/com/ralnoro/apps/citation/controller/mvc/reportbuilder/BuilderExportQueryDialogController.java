package com.ralnoro.apps.citation.controller.mvc.reportbuilder;

import com.ralnoro.apps.citation.controller.mvc.CitationDialogController;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.apps.citation.util.mvc.ActionErrorObjects;
import com.ralnoro.apps.citation.util.mvc.ActionMappingEntity;
import com.ralnoro.apps.citation.util.mvc.MvcConfig;
import com.ralnoro.apps.citation.util.servlet.ServletUtils;
import com.ralnoro.apps.citation.view.beans.ActionFormObject;
import com.ralnoro.apps.citation.view.beans.reportbuilder.BuilderExportQueryDialogFormBean;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import java.io.IOException;

import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.SessionAttribute;
import org.springframework.web.servlet.ModelAndView;

/**
 * Export query dialog in the Builder.
 *
 ****          THIS CLASS IS UNUSED              ****
 *
 */

public class BuilderExportQueryDialogController extends CitationDialogController {
    //============================================================================================
    //
    // BEGIN GENERATED REST INTERFACES
    //
    // Generated code for Spring controller class methods mapped to Struts Config elements
    //============================================================================================

    @RequestMapping("/builderExportQuery.rest")
    public ModelAndView builderExportQuery(
            @SessionAttribute(required = false, name = "builderExportQueryDialogForm") BuilderExportQueryDialogFormBean formBean,
            HttpServletRequest request, HttpServletResponse response) throws IOException, ServletException {

        // Maps the .rest URL to the "/builderExportQuery" action. formBean is null when the
        // session holds no form of that name.
        ActionMappingEntity mapping = MvcConfig.getActionMappingEntity( "/builderExportQuery" );
        return super.processRest( mapping, formBean, request, response );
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
    public ModelAndView openDialog(ActionMappingEntity mapping, ActionFormObject form,
                                      ActionErrorObjects errors, Log logger,
                                      HttpServletRequest request, HttpServletResponse response, int index)
            throws IOException, ServletException
    {
        // Open only logs the form and forwards. It builds and stores no form state of its own, so
        // it relies on whatever form the session already holds.
        BuilderExportQueryDialogFormBean builderExportQueryDialogForm = (BuilderExportQueryDialogFormBean)form;
        logger.log( Log.INFO, builderExportQueryDialogForm );
        return ServletUtils.makeRestForward(mapping);
    }

    /**
     * Close mirrors open: it neither commits the form nor removes it from the session, so the
     * form's state outlives the dialog.
     */
    @Override
    public ModelAndView closeDialog(ActionMappingEntity mapping, ActionFormObject form,
                                       ActionErrorObjects errors, Log logger,
                                       HttpServletRequest request, HttpServletResponse response, int index)
            throws IOException, ServletException
    {
        BuilderExportQueryDialogFormBean builderExportQueryDialogForm = (BuilderExportQueryDialogFormBean)form;
        logger.log( Log.INFO, builderExportQueryDialogForm );
        return ServletUtils.makeRestForward(mapping);
    }
}
