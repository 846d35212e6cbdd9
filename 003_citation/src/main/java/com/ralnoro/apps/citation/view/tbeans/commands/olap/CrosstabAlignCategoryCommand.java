/*
 * Aligns a category data item of a crosstab using the inherited execute, which finds the item by
 * the unique level name read from the "uniqueLevelName" attribute. getCommandStatus reports 16
 * when the table's report element is not accessible or when the item already has this command's
 * alignment. It reports 0 otherwise, and also when the check throws.
 */
package com.ralnoro.apps.citation.view.tbeans.commands.olap;

import com.ralnoro.actionprovider.ActionSupportFilter;
import com.ralnoro.apps.citation.model.iq.data2.DataItemBean;
import com.ralnoro.apps.citation.model.rom2.table.CitationTable;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.apps.citation.view.tbeans.html.adapters.ReportElementActionManager;
import com.ralnoro.iquery.metadata.business.DataItem;
import com.ralnoro.report.render.view.html.adapters.table.MDTableAdapter;
import com.ralnoro.servlet.tbeans.BaseActionTransformation;
import com.ralnoro.servlet.tbeans.TransformationInterface;

import javax.servlet.http.HttpServletRequest;

/**
 * Command used to left, right or center align a category data item in the crosstab table.
 */

public class CrosstabAlignCategoryCommand extends CrosstabAlignMemberCommand {


    /**
     * No arg constructor
     */
    public CrosstabAlignCategoryCommand() {
        super();
    }

    /**
     * Method used to set the alignment of this command.
     *
     * @param rowValue member alignment to use
     */
    public void setAlignment(int rowValue) {
        // Expected to be one of the ALIGN_MEMBER constants; any other value is treated as center
        // by getROMAllignmentValue.
        this._alignment = rowValue;
    }



    @Override
    public int getCommandStatus(ActionSupportFilter filter) {
        int commandStatus = 0;
        try {
            HttpServletRequest request = ((TransformationInterface)filter.getViewer()).getRequest();
            BaseActionTransformation transformation = (BaseActionTransformation) filter.getViewer();
            // The report element id is read from the action provider's external request parameters
            // under DRAW_ELEMENT_ID_PARM and picks the table adapter that the helper wraps.
            String reID = (String) transformation.getActionProvider().getExternalRequestParameters(transformation).get("DRAW_ELEMENT_ID_PARM");
            OLAPTableCommandHelper helper = new OLAPTableCommandHelper((MDTableAdapter) ReportElementActionManager.findReportElementAdapterInCurrentReport(reID, request));
            if (!helper.isCitationReportElementAccessible()) {
                commandStatus = 16;
            }
            else {
                DataItem dataItem = (DataItem) filter.getAttribute("dataItem");
                if (dataItem != null) {
                    DataItemBean dib = helper.findDataItemBean(dataItem);
                    if (dib != null) {
                        // Example: with _alignment set to ALIGN_MEMBER_RIGHT and a stored value of
                        // "right", the strings match and the status becomes 16; a stored "left"
                        // leaves it at 0.
                        String romAlignValue = helper.getTable().getAlignment(dib, CitationTable.VALUES);
                        if (getROMAllignmentValue().equals(romAlignValue)) {
                            commandStatus = 16;
                        }
                    }
                }
            }
        }
        catch (Exception e) {
            // Any exception, a failed cast included, is logged and the status stays 0.
            _getLog().log(Log.ERROR, "Unable to determine if action is supported for align data item ");
        }

        return commandStatus;
    }

    @Override
    protected void prepareDataItemLookupInfo() {
        setUniqueLevelName((String) getAttribute("uniqueLevelName"));
    }

}
