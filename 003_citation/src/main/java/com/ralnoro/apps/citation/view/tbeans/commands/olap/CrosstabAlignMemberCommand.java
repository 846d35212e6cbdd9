/*
 * Provides the shared flow for aligning a crosstab data item. execute finds the table adapter for
 * the current request, sets the OLAP data set as the model, and lets a subclass hook supply the
 * lookup key. It then writes the left, right or center string for the matched bean into the
 * table's VALUES alignment. isSupported depends only on whether the report element is accessible.
 * The base getCommandStatus always returns 0, and subclasses override it.
 */
package com.ralnoro.apps.citation.view.tbeans.commands.olap;

import com.ralnoro.actionprovider.ActionSupportFilter;
import com.ralnoro.apps.citation.model.iq.data2.DataItemBean;
import com.ralnoro.apps.citation.model.rom2.table.CitationTable;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.apps.citation.view.tbeans.html.adapters.ReportElementActionManager;
import com.ralnoro.commands.olap.BaseTupleElementCommand;
import com.ralnoro.iquery.metadata.business.DataItem;
import com.ralnoro.report.render.view.html.adapters.table.MDTableAdapter;
import com.ralnoro.servlet.tbeans.BaseActionTransformation;
import com.ralnoro.servlet.tbeans.TransformationInterface;

import javax.servlet.http.HttpServletRequest;

/**
 * Base class used to left, right,center align a data item in the crosstab table.
 */

public class CrosstabAlignMemberCommand extends BaseTupleElementCommand {

    /**
     * Holds one of the ALIGN_MEMBER constants; subclasses set it through setAlignment.
     */
    protected int _alignment;

    private static final String _DEFAULT_CMD_NAME = "Align data item";
 
    /**
     * Only these three values are mapped by getROMAllignmentValue; any other number falls into the
     * center branch.
     */
    public static final int ALIGN_MEMBER_LEFT = 0;
    public static final int ALIGN_MEMBER_RIGHT = 1;
    public static final int ALIGN_MEMBER_CENTER = 2;

    /**
     * No arg constructor
     */
    public CrosstabAlignMemberCommand() {
        super(_DEFAULT_CMD_NAME);
    }

    public void execute(Object arg0) {
        try {
            // The adapter is looked up from the request stored in the "request" attribute, so that
            // attribute must be set before execute runs.
            OLAPTableCommandHelper helper = new OLAPTableCommandHelper((MDTableAdapter) ReportElementActionManager.findReportElementAdapterInCurrentReport(getCurrentHttpRequest()));
            setModel(helper.getOLAPDataSet());
            // Runs after setModel and before the bean lookup, so the subclass's level name or
            // tuple element is in place when getDataItem is called.
            prepareDataItemLookupInfo();
            CitationTable table = helper.getTable();
            DataItemBean dataItemBeanToAlign = getDataItemBeanToAlign(helper);
            if (dataItemBeanToAlign != null) {

                // The string written here is the same one that the subclasses' getCommandStatus
                // compares with the stored alignment.
                table.setAlignment(dataItemBeanToAlign, getROMAllignmentValue(), CitationTable.VALUES);
            }
            else {
                // A null bean, whether from a null data item or no match, is logged as a warning
                // and the table is not changed.
                _getLog().log(Log.WARN, "Could not find data item to align " + getROMAllignmentValue());
            }
        }
        catch (Exception e) {
            _getLog().log(Log.ERROR, "Unable to align data item " + getROMAllignmentValue());
        }
    }

    /**
     * Gets the ROM alignment value to used based on the command's alignment property.
     *
     * @return String the alignment value to use
     */
    protected String getROMAllignmentValue() {
        // Example: _alignment 0 gives "left" and 1 gives "right"; 2, and any out-of-range value
        // such as 5 or -1, gives "center".
        String  romAlign;
        if (_alignment == ALIGN_MEMBER_LEFT) {
            romAlign="left";
        }
        else if (_alignment == ALIGN_MEMBER_RIGHT) {
            romAlign = "right";
        }
        else {
            romAlign = "center";
        }
        return romAlign;
    }

    /**
     * Sets no lookup key here; the category and measure subclasses override it to set a level name
     * or a tuple element.
     */
    protected void prepareDataItemLookupInfo(){
        
    }
    /**
     * Returns null without calling the helper when getDataItem finds nothing.
     */
    private DataItemBean getDataItemBeanToAlign(OLAPTableCommandHelper helper) {

        DataItem item = getDataItem();
        if (item == null) {
            return null;
        }
        return helper.findDataItemBean(item);

    }

    /**
     * Always 0 in this class; the subclasses return 16 in some cases.
     */
    public int getCommandStatus(ActionSupportFilter filter) {
        int commandStatus = 0;
        return commandStatus;
    }

    /**
     * The element id is read from the external request parameters under DRAW_ELEMENT_ID_PARM, and
     * only the accessibility of that element decides the answer.
     */
    public boolean isSupported(ActionSupportFilter filter) {
        try {
            HttpServletRequest request = ((TransformationInterface)filter.getViewer()).getRequest();
            BaseActionTransformation transformation = (BaseActionTransformation) filter.getViewer();
            String reID = (String) transformation.getActionProvider().getExternalRequestParameters(transformation).get("DRAW_ELEMENT_ID_PARM");
            OLAPTableCommandHelper helper = new OLAPTableCommandHelper((MDTableAdapter) ReportElementActionManager.findReportElementAdapterInCurrentReport(reID, request));
            if (!helper.isCitationReportElementAccessible()) {
                return false;
            }
            return true;
        }
        catch (Exception e) {
            _getLog().log(Log.ERROR, "Unable to determine if action is supported for align data item ");
            return true;
        }
    }



    /**
     * A null request attribute selects the sessionless log.
     */
    protected Log _getLog() {
        HttpServletRequest request = getCurrentHttpRequest();
        if (request != null) {
            return SessionScopeManager.getLog(request, this);
        }
        return SessionScopeManager.getLogWOSession(this);
    }

    /**
     * Casts the "request" attribute without a type check.
     */
    private HttpServletRequest getCurrentHttpRequest() {
        return (HttpServletRequest) getAttribute("request");
    }

}
