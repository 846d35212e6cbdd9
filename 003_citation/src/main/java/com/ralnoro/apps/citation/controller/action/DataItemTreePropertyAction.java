package com.ralnoro.apps.citation.controller.action;

import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.apps.citation.view.beans.report.DataSelectorInterface;
import com.ralnoro.apps.citation.view.tbeans.model.tree.CitationTree;
import com.ralnoro.iquery.metadata.InvalidIDException;
import com.ralnoro.iquery.metadata.business.BusinessItem;
import com.ralnoro.iquery.metadata.physical.Column;
import com.ralnoro.iquery.metadata.physical.OlapItem;
import com.ralnoro.servlet.tbeans.models.TreeNode;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.ActionMessage;

/**
 * Callback action to support properties requests for selected map items
 * in the data items pane (tree control) of the WRS report builder dialog framework.
 */
public final class DataItemTreePropertyAction extends CitationAction {
    
    /**
     * Key into the request variables list. It is used to associate the param with the selected map item.
     */
    public static final String MAP_ITEM_KEY = "MAP_ITEM_ID";
    
    /**
     * Bean name of the property dialog.
     */
    public static final String MAP_ITEM_BEAN_NAME = "mapItemForm";
    
    /* (non-Javadoc)
     * @see com.ralnoro.apps.citation.controller.action.CitationAction#doPerform(org.apache.struts.action.ActionMapping, org.apache.struts.action.ActionForm, org.apache.struts.action.ActionErrors, com.ralnoro.apps.citation.util.Log, javax.servlet.http.HttpServletRequest, javax.servlet.http.HttpServletResponse)
     */
    @Override
    public ActionForward doPerform(ActionMapping mapping, ActionForm form, ActionErrors errorMessages,
        Log logger, HttpServletRequest request, HttpServletResponse response) throws IOException, ServletException {
        // The form must implement DataSelectorInterface; tree node URLs serve as the data item
        // ids.
        CitationTree tree = ((DataSelectorInterface)form).getDataSelectionForm().getDataSourceTree();
        
        String dataItemId = request.getParameter(MAP_ITEM_KEY);
        logger.log(Log.DEBUG, "$$$$ dataItemId = ", dataItemId);
        
        // When no node has this URL, nothing is set and no error is added, yet the properties
        // forward is still returned.
        TreeNode selectedNode = tree.getNodeByUrl(dataItemId);
        if (selectedNode != null) {
            /* Each tree node stores a reference to the selected map item */
            Object userObject = selectedNode.getUserObject();
            
            // Business items, physical columns and OLAP items all go to the dialog the same way;
            // only business items get debug logging.
            if (userObject instanceof BusinessItem) {
                request.setAttribute(MAP_ITEM_BEAN_NAME, userObject);
                // Testing the debug level first skips the ID lookup and message building when
                // debug is off.
                if (logger.getLogger().isDebugEnabled()) {
                    String strId = "";
                    // The ID is read only for logging, so an invalid ID is logged as "Invalid ID"
                    // instead of failing the request.
                    try {
                        strId += ((BusinessItem) userObject).getID();
                    } catch (InvalidIDException e) {
                        strId = "Invalid ID";
                    } 
                    logger.log(Log.DEBUG, "Selected Map Item: name=[",                                 
                            ((BusinessItem) userObject).getLabel(), "], id=[", strId, "]");
                }
            } else if (userObject instanceof Column) {
                request.setAttribute(MAP_ITEM_BEAN_NAME, userObject);
            } else if (userObject instanceof OlapItem) {
            	request.setAttribute(MAP_ITEM_BEAN_NAME, userObject);
            } else {
            	/* Unsupported node type; report an error. */
            	errorMessages.add("dataItemAccessError", new ActionMessage("error.no.selected.items.txt"));
           	 
            }
        }
        // opened from the builder's Select data: the names and ticks pending in its boxes, for Select data to show again
        if (request.getParameterValues("names") != null || request.getParameterValues("ticks") != null) {
            request.getSession().setAttribute("builderSelectDataPending", new String[][] {request.getParameterValues("names"), request.getParameterValues("ticks")});
        }
        // Returned even when an unsupported node type added an error.
        return mapping.findForward("properties");
    }
}
