/*
 * Carries the single-tree selector panel for a graph's change-data dialog. getGraphType reads the
 * type from the panel's selector model, and getHelpTopicId maps that type to a help topic. The
 * panel must be set, holding a graph-element model, before either getter is called; otherwise
 * IllegalStateException is thrown.
 */
package com.ralnoro.apps.citation.view.beans.reportbuilder;

import com.ralnoro.apps.citation.view.adapter.dataitemselection.DataItemSelectorModelGraphElement;
import com.ralnoro.servlet.tbeans.dataselectors.dataitems.html.SingleTreeDataItemSelectorPanel;

import org.apache.struts.action.ActionForm;

/**
 * This class holds the selector panel for the change data dialog.
 */
public class BuilderGraphDataDialogFormBean extends ActionForm
{
    /**
     * Codes compared against the model's getGraphType(); BARLINE has no case of its own in
     * getHelpTopicId and falls to the default.
     */
    public static final int GRAPH_TYPE_BAR              = 1;
    public static final int GRAPH_TYPE_BARLINE          = 5;
    public static final int GRAPH_TYPE_LINE             = 3;
    public static final int GRAPH_TYPE_PIE              = 2;
    public static final int GRAPH_TYPE_SCATTER          = 4;
    public static final int GRAPH_TYPE_BUBBLE           = 99;
    public static final int GRAPH_TYPE_PROGRESSIVE      = 11;
    public static final int GRAPH_TYPE_TILE             = 12;

    private SingleTreeDataItemSelectorPanel _selectorPanel;

    public void setSelectorPanel(SingleTreeDataItemSelectorPanel selectorPanel)
    {
        _selectorPanel = selectorPanel;
    }

    public SingleTreeDataItemSelectorPanel getSelectorPanel()
    {
        return _selectorPanel;
    }

    public int getGraphType()
    {
	       SingleTreeDataItemSelectorPanel selectorPanel = getSelectorPanel();
	       if(null == selectorPanel)
	       {
	          throw new IllegalStateException();
	       }

	       // Also fails when the model is null, since instanceof is false for null.
	       if(!(selectorPanel.getSelectorModel() instanceof DataItemSelectorModelGraphElement))
	       {
	          throw new IllegalStateException();
	       }

	       DataItemSelectorModelGraphElement model = (DataItemSelectorModelGraphElement)selectorPanel.getSelectorModel();

	       return model.getGraphType();
    }

    /**
     * Gets a value indicating the context sensitive help for this dialog
     */
    public int getHelpTopicId()
    {
	    // For example, a pie model (2) gives 232, while barline (5) or any unlisted code gives
	    // 236.
	    switch(getGraphType())
	    {
	       case GRAPH_TYPE_BAR:
	          return 213;
	       case GRAPH_TYPE_PIE:
	          return 232;
         case GRAPH_TYPE_SCATTER:
            return 234;
         case GRAPH_TYPE_LINE:
            return 235;
         case GRAPH_TYPE_PROGRESSIVE:
            return 233;
	       case GRAPH_TYPE_TILE:
	          return 310;
	       case GRAPH_TYPE_BUBBLE:
	          return 238;
	       default:
	          return 236;
	    }
    }
}
