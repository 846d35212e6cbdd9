/*
 * Extends the base OLAP action strategy so the data-details action carries the view element it was
 * issued from. After the base attributes are set, the drawn element's ID is read from the viewer's
 * external request parameters and its adapter is looked up in the current report. The adapter's
 * view element is then attached as a hidden constant custom attribute, alongside an isViewMode
 * flag. Any failure in that lookup or assignment is logged as a warning and leaves the action with
 * whatever attributes were already set.
 */
package com.ralnoro.apps.citation.view.tbeans.commands;

import com.ralnoro.actionprovider.ActionSupportFilter;
import com.ralnoro.actionprovider.BaseAction;
import com.ralnoro.actionprovider.strategies.ActionStrategyInterface;
import com.ralnoro.actionprovider.strategies.olap.BaseOLAPStrategy;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.apps.citation.view.tbeans.html.adapters.ReportElementActionManager;
import com.ralnoro.apps.citation.view.tbeans.util.ActionUtil;
import com.ralnoro.report.models.ViewElement;
import com.ralnoro.report.render.view.html.adapters.AbstractTransformationBeanAdapter;
import com.ralnoro.servlet.tbeans.BaseActionTransformation;
import com.ralnoro.servlet.tbeans.TransformationInterface;

import java.util.Locale;

import javax.servlet.http.HttpServletRequest;

/**
 * Action strategy for viewing data details.
 */
public class CitationViewDataDetailsStrategy extends BaseOLAPStrategy implements
        ActionStrategyInterface
{

    public void initializeAction(BaseAction action, String actionName, Locale renderLocale)
    {
        super.initializeAction(action, actionName, renderLocale);
    }

    /**
     * Attributes are set in this order: base attributes, then the view element, its visibility and
     * the view-mode flag; the flag is stored as the string TRUE, not a Boolean.
     */
    public void setActionAttributes(BaseAction action, ActionSupportFilter filter)
    {
        super.setActionAttributes(action, filter);
        
        // Fetched outside the try block, so a viewer that is not a TransformationInterface throws
        // from this method instead of being logged.
        HttpServletRequest request = ((TransformationInterface) filter.getViewer()).getRequest();
        try
        {
            BaseActionTransformation viewElementTransformation = (BaseActionTransformation) filter
                    .getViewer();

            String drawElementId = (String) viewElementTransformation.getActionProvider()
                    .getExternalRequestParameters(viewElementTransformation).get(
                            "DRAW_ELEMENT_ID_PARM");

            // Find the adapter of the element being drawn
            AbstractTransformationBeanAdapter tAdapter = (AbstractTransformationBeanAdapter) 
                ReportElementActionManager.findReportElementAdapterInCurrentReport(
                        drawElementId, request);
            // An exception from the lookup or from this call ends the try block before any custom
            // attribute is assigned.
            ViewElement viewElement = (ViewElement) tAdapter.getViewElement();

            // Pass the view element along with the action
            ActionUtil.assignConstantCustomAttribute(
                    action,
                    "com.ralnoro.apps.citation.view.tbeans.commands.filterInfo.VIEW_ELEMENT_KEY",
                    viewElement);
            
            // filter info custom attribute is not needed nor desired in viewer for this filter
            ActionUtil.makeAttributeVisible(
                    action, "com.ralnoro.apps.citation.view.tbeans.commands.filterInfo.VIEW_ELEMENT_KEY", false);
            
            // mark the action as issued in view mode
            ActionUtil.assignCustomAttribute(
                    action, "isViewMode",
                    "TRUE");
                        
        }
        catch (Exception e)
        {
            // Logs against the class without a session, even though a request is available here.
            Log log = SessionScopeManager.getLogWOSession(CitationViewDataDetailsStrategy.class);
            log.log(Log.WARN, e);
        }
    }
}
