/*
 * Holds the data item selector panel for the geomap data dialog, and reports a help topic that is
 * always the same.
 */
package com.ralnoro.apps.citation.view.beans.reportbuilder;

import com.ralnoro.servlet.tbeans.dataselectors.dataitems.html.SingleTreeDataItemSelectorPanel;

import org.apache.struts.action.ActionForm;

public class BuilderGeomapDataDialogFormBean extends ActionForm
{
    private SingleTreeDataItemSelectorPanel _selectorPanel;

    public void setSelectorPanel(SingleTreeDataItemSelectorPanel selectorPanel)
    {
        _selectorPanel = selectorPanel;
    }

    public SingleTreeDataItemSelectorPanel getSelectorPanel()
    {
        return _selectorPanel;
    }

    /**
    * Gets a value indicating the context sensitive help for this dialog
    */
    public int getHelpTopicId()
    {
        // Fixed value; unlike the graph data dialog, it does not depend on the selector panel.
        return 309;
    }
}
