package com.ralnoro.apps.citation.controller.mvc.reportbuilder;

import com.ralnoro.apps.citation.controller.mvc.CitationDialogController;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.apps.citation.util.mvc.ActionErrorObjects;
import com.ralnoro.apps.citation.util.mvc.ActionMappingEntity;
import com.ralnoro.apps.citation.util.mvc.MvcConfig;
import com.ralnoro.apps.citation.util.servlet.ServletUtils;
import com.ralnoro.apps.citation.view.beans.ActionFormObject;
import com.ralnoro.apps.citation.view.beans.BeanValidator;
import com.ralnoro.apps.citation.view.beans.reportbuilder.BuilderSelectDataRenameDialogFormBean;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import java.io.IOException;

import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.SessionAttribute;
import org.springframework.web.servlet.ModelAndView;

/**
 * Controller for the Rename dialog used from Select Data. Open seeds the form with the current
 * name and node id, and close only logs.
 */
@Controller
public class BuilderSelectDataRenameDialogController extends CitationDialogController {

    /**
     * Name of the request parameter that carries the item's current name into openDialog.
     */
    public static final String CURRENT_NAME_KEY = "name";

    /**
     * This will be called for the REST calls when opening this dialog
     *
     * @param builderSelectDataRenameDialogForm
     * @param request
     * @param response
     * @return
     * @throws IOException
     * @throws ServletException
     */
    @RequestMapping(value = "/builderRenameData.rest")
    public ModelAndView builderRenameData(@SessionAttribute(name = "builderSelectDataRenameDialogForm", required = false)
                             BuilderSelectDataRenameDialogFormBean builderSelectDataRenameDialogForm,
                             HttpServletRequest request, HttpServletResponse response)
            throws IOException, ServletException {

        ActionMappingEntity mapping = MvcConfig.getActionMappingEntity("/builderRenameData");

        // This will get forwarded to processRest
        return super.processRest(mapping, builderSelectDataRenameDialogForm, request, response);
    }

    /**
     * Does processing immediately before rendering the Rename dialog.
     * Initializes the rename form with the name and id of the
     * item currently undergoing a rename.
     *
     * @param mapping
     * @param form
     * @param errors
     * @param logger
     * @param request
     * @param response
     * @param nodeID
     * @return
     * @throws IOException
     * @throws ServletException
     */
    @Override
    public ModelAndView
    openDialog(ActionMappingEntity mapping, ActionFormObject form,
               ActionErrorObjects errors, Log logger,
               HttpServletRequest request, HttpServletResponse response,
               int nodeID) throws IOException,
            ServletException {

        BuilderSelectDataRenameDialogFormBean builderSelectDataRenameDialogForm =
                (BuilderSelectDataRenameDialogFormBean) form;
        // The value is null when the parameter is absent. It is still passed to the validator and
        // the form unchanged.
        String name = request.getParameter(CURRENT_NAME_KEY);

        // validate the name parameter for illegal content
        try {
            BeanValidator.validateGeneralStringContent(name);
        }
        catch (BeanValidator.BeanValidatorXSSException vxc)
        {
        	// Rejected content aborts the request with an IOException, so the dialog is never
        	// initialized.
        	throw new IOException("SECURITY VIOLATION: potential cross-site scripting detected");
        }

        // The form takes the node id as text. For example, nodeID 42 is passed as "42".
        String nodeIDStr = String.valueOf(nodeID);

        // The form received from processRest is initialized in place. No new bean is created or
        // stored here.
        builderSelectDataRenameDialogForm.initialize(name, nodeIDStr);

        // log the form bean details...
        logger.log(Log.INFO, builderSelectDataRenameDialogForm);

        // allow the rest forward
        return ServletUtils.makeRestForward(mapping);
    }

    /**
     * Does processing immediately before closing the Rename dialog.
     * Simply echos the input form.
     *
     * @param mapping
     * @param form
     * @param errors
     * @param logger
     * @param request
     * @param response
     * @param nodeID
     * @return
     * @throws IOException
     * @throws ServletException
     */
    @Override
    public ModelAndView
    closeDialog(ActionMappingEntity mapping, ActionFormObject form,
                ActionErrorObjects errors, Log logger,
                HttpServletRequest request, HttpServletResponse response,
                int nodeID) throws IOException,
            ServletException {

        // Close makes no change to the report and only logs the submitted form. Any rename is
        // applied elsewhere.
        BuilderSelectDataRenameDialogFormBean builderSelectDataRenameDialogForm =
                (BuilderSelectDataRenameDialogFormBean) form;
        // log the form bean details...
        logger.log(Log.INFO, builderSelectDataRenameDialogForm);

        // allow the rest forward
        return ServletUtils.makeRestForward(mapping);
    }
}
