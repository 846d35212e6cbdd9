/*
 * Extends the column-resize action so that its command posts back to an empty-response endpoint
 * for the drawn element. For tables, the command also carries an ID shared by a table group. The
 * element ID comes from the viewer's external request parameters, and the adapter is looked up in
 * the current report by that ID. The group ID comes from a grouping manager obtained for the
 * report hints. Failures after the base step are logged as warnings and leave whatever attributes
 * were already set.
 */
package com.ralnoro.apps.citation.view.tbeans.commands;

import com.ralnoro.actionprovider.ActionSupportFilter;
import com.ralnoro.actionprovider.BaseAction;
import com.ralnoro.actionprovider.strategies.ActionStrategyInterface;
import com.ralnoro.actionprovider.strategies.olap.ResizeColumnStrategy;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.apps.citation.view.beans.reportmanagement.WRSReportHintsInterface;
import com.ralnoro.apps.citation.view.tbeans.html.adapters.AdapterGroupingManager;
import com.ralnoro.apps.citation.view.tbeans.html.adapters.CitationAdapterUtils;
import com.ralnoro.apps.citation.view.tbeans.html.adapters.ReportElementActionManager;
import com.ralnoro.commands.DynamicAttributeCommandInterface;
import com.ralnoro.report.models.ViewElement;
import com.ralnoro.report.models.table.Table;
import com.ralnoro.report.render.view.html.adapters.AbstractTransformationBeanAdapter;
import com.ralnoro.servlet.tbeans.BaseActionTransformation;
import com.ralnoro.servlet.tbeans.TransformationInterface;

import java.util.Locale;

import javax.servlet.http.HttpServletRequest;

public class CitationResizeColumnStrategy extends ResizeColumnStrategy implements ActionStrategyInterface
{
    // TableGroupId -- attribute that determines implementation behavior
    private static final String _RESIZING_TABLE_GROUP_ATTRIBUTE = "TableGroupId";
    
    public void initializeAction(BaseAction action, String actionName, Locale renderLocale)
    {
        super.initializeAction(action, actionName, renderLocale);
    }

    public void setActionAttributes(BaseAction action, ActionSupportFilter filter)
    {      
        super.setActionAttributes( action, filter );
        
        // Read before the try block, so a viewer that is not a TransformationInterface makes this
        // method throw instead of logging.
        HttpServletRequest request = ((TransformationInterface) filter.getViewer()).getRequest();
        try
        {

            BaseActionTransformation viewElementTransformation = (BaseActionTransformation) filter.getViewer();

            String drawElementId = (String) viewElementTransformation.getActionProvider()
                    .getExternalRequestParameters(viewElementTransformation).get("DRAW_ELEMENT_ID_PARM");

            AbstractTransformationBeanAdapter tAdapter = (AbstractTransformationBeanAdapter) ReportElementActionManager
                    .findReportElementAdapterInCurrentReport(drawElementId, request);

            DynamicAttributeCommandInterface dac = action.getCommand();
            // Example: a draw element ID of t1 gives
            // processReportCommandEmptyResponse.do?DRAW_ELEMENT_ID_PARM=t1; this is set before the
            // table checks, so it applies to every element type that gets this far.
            dac
                    .setAttribute("URL",
                            "processReportCommandEmptyResponse.do?DRAW_ELEMENT_ID_PARM=" + drawElementId);
            
            // TableGroupId -- implementation behavior: do not indicate a table group if either
            // - there are page breaks turned on at all levels
            // or
            // - there are no byGroups in any section of the table
            ViewElement tReportElement = tAdapter.getViewElement();
            if (tReportElement instanceof Table)
            {
                if (CitationAdapterUtils.isInByGroupSectionWithPageBreaksTurnedOffAtSomeLevel(tAdapter))
                {
                    WRSReportHintsInterface  reportHints = (WRSReportHintsInterface) tAdapter.getReportSession().getReportHints(); 
                    if( reportHints != null)
                    {
                        // A null hints object skips grouping entirely, so no TableGroupId is set.
                        AdapterGroupingManager aMgr = AdapterGroupingManager.getInstance( reportHints );
                        // Registers the table only when it has no grouping yet, so it is not added
                        // twice and the ID below is read from its existing grouping.
                        if (!aMgr.hasGrouping(tReportElement))
                        {
                            aMgr.addGrouping(tReportElement, tAdapter);
                        }

                        String tableGroupId = aMgr.getGroupingId(tReportElement);
                        // A failure to set the group attribute is caught here and logged, so it
                        // does not reach the outer handler; both handlers only log a warning.
                        try
                        {
                            dac.setAttribute(_RESIZING_TABLE_GROUP_ATTRIBUTE, tableGroupId);
                        }
                        catch (Exception ex) 
                        {
                            Log log = SessionScopeManager.getLogWOSession(CitationResizeColumnStrategy.class);
                            log.log( Log.WARN, ex);
                        }
                    }
                }
            }
        }

        catch (Exception e)
        {
            Log log = SessionScopeManager.getLogWOSession( CitationResizeColumnStrategy.class );
            log.log( Log.WARN, e );
        }        
    }
}
