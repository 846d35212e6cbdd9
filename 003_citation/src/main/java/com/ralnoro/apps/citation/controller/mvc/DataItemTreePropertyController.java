/*
 * Finds the data-source tree node named by the MAP_ITEM_ID request parameter and puts its metadata
 * object on the request for the properties view. The three REST endpoints each load their mapping
 * from MvcConfig and hand it to the inherited processRest. doPerform overrides the base
 * controller's handler and does the lookup in the tree held by the form's data-selection form. A
 * business item, column or OLAP item is set as a request attribute, while an unknown object or a
 * missing node is recorded as an error. Every path that does not throw forwards to "properties".
 */
package com.ralnoro.apps.citation.controller.mvc;

import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.apps.citation.util.mvc.ActionErrorObjects;
import com.ralnoro.apps.citation.util.mvc.ActionMappingEntity;
import com.ralnoro.apps.citation.util.mvc.ActionMessageObject;
import com.ralnoro.apps.citation.util.mvc.MvcConfig;
import com.ralnoro.apps.citation.view.beans.ActionFormObject;
import com.ralnoro.apps.citation.view.beans.BeanValidator;
import com.ralnoro.apps.citation.view.beans.ReportWizardFormBean;
import com.ralnoro.apps.citation.view.beans.report.AbstractDataSelectionForm;
import com.ralnoro.apps.citation.view.beans.report.DataSelectorInterface;
import com.ralnoro.apps.citation.view.beans.reportbuilder.BuilderSelectDataDialogFormBean;
import com.ralnoro.apps.citation.view.tbeans.model.tree.CitationTree;
import com.ralnoro.iquery.metadata.InvalidIDException;
import com.ralnoro.iquery.metadata.business.BusinessItem;
import com.ralnoro.iquery.metadata.physical.Column;
import com.ralnoro.iquery.metadata.physical.OlapItem;
import com.ralnoro.servlet.tbeans.models.TreeNode;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import java.io.IOException;

import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.ModelAttribute;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.SessionAttribute;
import org.springframework.web.servlet.ModelAndView;

/**
 * Gets the property of a selected data source tree item.
 */

@Controller
public class DataItemTreePropertyController extends CitationController {

    /**
     * Request parameter holding the node URL that doPerform passes to getNodeByUrl.
     */
    public static final String MAP_ITEM_KEY     = "MAP_ITEM_ID";
    /**
     * Request attribute that holds the selected metadata object; the same key is used for all
     * three accepted item types.
     */
    public static final String MAP_ITEM_BEAN_NAME = "mapItemForm";

    /**
     * GET binds the dialog form as a model attribute, so Spring can create or fill it from request
     * data. The POST variant below takes the session copy instead, and that copy may be null
     * because required is false.
     */
    @RequestMapping(value = "/builderDataItemTreeProperties.rest", method = RequestMethod.GET)
    public ModelAndView builderDataItemTreePropertiesGet(@ModelAttribute("builderSelectDataDialogForm") BuilderSelectDataDialogFormBean form, HttpServletRequest request, HttpServletResponse response) throws IOException, ServletException {
        ActionMappingEntity mapping = MvcConfig.getActionMappingEntity("/builderDataItemTreeProperties");
        return super.processRest(mapping, form, request, response);
    }

    @RequestMapping(value = "/builderDataItemTreeProperties.rest", method = RequestMethod.POST)
    public ModelAndView builderDataItemTreePropertiesPost(@SessionAttribute(required = false, name = "builderSelectDataDialogForm") BuilderSelectDataDialogFormBean form, HttpServletRequest request, HttpServletResponse response) throws IOException, ServletException {
        ActionMappingEntity mapping = MvcConfig.getActionMappingEntity("/builderDataItemTreeProperties");
        return super.processRest(mapping, form, request, response);
    }

    /**
     * Handles any HTTP method and reads the wizard form from the session. doPerform casts every
     * incoming form to DataSelectorInterface, so a form that does not implement it makes the cast
     * throw ClassCastException.
     */
    @RequestMapping("/wizardDataItemTreeProperties.rest")
    public ModelAndView wizardDataItemTreeProperties(@SessionAttribute(required = false, name = "reportWizardForm") ReportWizardFormBean form, HttpServletRequest request, HttpServletResponse response) throws IOException, ServletException {
        ActionMappingEntity mapping = MvcConfig.getActionMappingEntity("/wizardDataItemTreeProperties");
        return super.processRest(mapping, form, request, response);
    }

    @Override
    public ModelAndView doPerform(
            ActionMappingEntity mapping,
            ActionFormObject form,
            ActionErrorObjects errors,
            HttpServletRequest request,
            HttpServletResponse response
    ) throws IOException, ServletException {

        AbstractDataSelectionForm dataSelectionForm = ((DataSelectorInterface) form).getDataSelectionForm();
        CitationTree dataItemTree = dataSelectionForm.getDataSourceTree();
        String dataItemId = request.getParameter(MAP_ITEM_KEY);
        SessionScopeManager smgr = SessionScopeManager.getSessionScopeManager(request);
        Log logger = smgr.getLog(this);
        ModelAndView outForward;
        try {
            // The raw parameter is checked before it is logged or used as a lookup key. A rejected
            // value ends the request with an IOException instead of an error message, so no
            // forward is built.
            BeanValidator.validateGeneralStringContent(dataItemId);
        } catch (BeanValidator.BeanValidatorXSSException e) {
            throw new IOException("SECURITY VIOLATION: potential cross-site scripting detected");
        }

        logger.log(Log.DEBUG, "$$$$ dataItemId = ", dataItemId);
        // The parameter is used as a node URL. A null result means no node in this tree has that
        // URL, and the request goes to the repositoryAccessError branch.
        TreeNode dataItemNode = dataItemTree.getNodeByUrl(dataItemId);
        if (dataItemNode != null) {
            Object mapItem = dataItemNode.getUserObject();

            if (mapItem instanceof BusinessItem) {
                request.setAttribute(MAP_ITEM_BEAN_NAME, mapItem);

                String bid = "";

                // The id is fetched only when debug logging is on, which skips getID and its
                // InvalidIDException otherwise. bid starts as an empty string, so += stores the
                // id's string form; an id of 42 becomes "42". An invalid id is logged as "Invalid
                // ID" instead of aborting the request.
                if (logger.willLog(Log.DEBUG)) {
                    try {
                        bid += ((BusinessItem) mapItem).getID();
                    } catch (InvalidIDException ide) {
                        bid = "Invalid ID";
                    }
                    logger.log(Log.DEBUG, "Selected Map Item: name=[", ((BusinessItem) mapItem).getLabel(), "], id=[", bid, "]");
                }
            } else if (mapItem instanceof Column) {

                request.setAttribute(MAP_ITEM_BEAN_NAME, mapItem);

            } else if (mapItem instanceof OlapItem) {

                request.setAttribute(MAP_ITEM_BEAN_NAME, mapItem);
            } else {
                // A node whose user object is none of the three types counts as having nothing
                // selected. The error is added to the collection, but unlike the missing-node
                // branch it is not passed to saveErrors here.
                ActionMessageObject error = new ActionMessageObject("error.no.selected.items.txt");
                errors.add("dataItemAccessError", error);
            }
        } else {
            // A missing node is reported as a repository access error and handed, with the
            // request, to saveErrors.
            ActionMessageObject error = new ActionMessageObject("error.msg.txt");
            errors.add("repositoryAccessError", error);
            saveErrors(errors, request);
        }

        // The same "properties" forward is returned whether or not an item was found.
        outForward = new ModelAndView(mapping.forward("properties"));
        return outForward;
    }
}
