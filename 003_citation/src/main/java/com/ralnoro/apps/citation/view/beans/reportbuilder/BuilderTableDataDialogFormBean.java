package com.ralnoro.apps.citation.view.beans.reportbuilder;

import com.ralnoro.apps.citation.view.adapter.dataitemselection.DataItemSelectorModelTable;
import com.ralnoro.servlet.tbeans.dataselectors.dataitems.html.SingleTreeDataItemSelectorPanel;

import org.apache.struts.action.ActionForm;

/**
 * Table Data Dialog Form Bean, this bean holds the data item selector panel
 * of the table data dialog.
 */
public class BuilderTableDataDialogFormBean extends ActionForm {
    /**
     * Must be set, with a DataItemSelectorModelTable model, before isCrosstabTable is called.
     */
    private SingleTreeDataItemSelectorPanel _selectorPanel;


    /**
     * Sets data item selector panel
     * @param p Selector panel
     */
    public void setSelectorPanel(SingleTreeDataItemSelectorPanel p) {
        _selectorPanel = p;
    }

    /**
     * @return SingleTreeDataItemSelectorPanel
     */
    public SingleTreeDataItemSelectorPanel getSelectorPanel() {
        return _selectorPanel;
    }


    /**
     * Indicates that the table data dialog form is part of a crosstab table
     * @return <code>true</code> If the form is part of a crosstab table, <code>false</code> otherwise
     */
    public boolean isCrosstabTable() {
        SingleTreeDataItemSelectorPanel stdisp = getSelectorPanel();
        // A missing panel, or a model of any other type, gives IllegalStateException rather than a
        // null dereference or a failed cast.
        if (stdisp == null) throw new IllegalStateException();
        if (! (stdisp.getSelectorModel() instanceof DataItemSelectorModelTable)) throw new IllegalStateException();
        DataItemSelectorModelTable selmt = (DataItemSelectorModelTable)stdisp.getSelectorModel();
        return selmt.isCrosstab();
    }


}
