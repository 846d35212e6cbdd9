package com.ralnoro.apps.citation.view.tbeans.html.adapters;

import com.ralnoro.actionprovider.HttpActionProvider;
import com.ralnoro.apps.citation.model.user.UserPreferences;
import com.ralnoro.apps.citation.view.beans.reportmanagement.WRSPreviewDataHints;
import com.ralnoro.apps.citation.view.tbeans.util.ActionUtil;
import com.ralnoro.apps.citation.view.util.ViewUtils;
import com.ralnoro.report.render.view.html.adapters.TransformationBeanCreationException;
import com.ralnoro.report.render.view.html.adapters.table.MDTableAdapter;
import com.ralnoro.report.render.view.html.hints.ReportHintsInterface;
import com.ralnoro.servlet.tbeans.TransformationInterface;
import com.ralnoro.servlet.tbeans.olaptableview.html.OLAPTableView;
import com.ralnoro.servlet.tbeans.olaptableview.html.OLAPTableViewComposite;

import java.util.Locale;

/**
 * CitationDataPreviewMDTableAdapter class extend the MDTableAdapter to set the
 * preview of data flag as well as set the table view component to draw only the 
 * top n rows and columns of data as defined in the Preferences entity.
 */
public class CitationDataPreviewMDTableAdapter extends MDTableAdapter
{
	/**
	 *  Returns the OLAPTABLEVIEW_TABLEDATA component, or null if there is no
	 *  transformation bean.
	 */
	protected OLAPTableView getTableView()
	{
		// Assumes the transformation bean is an OLAPTableViewComposite. Before the bean is created
		// this returns null.
		OLAPTableViewComposite otvComp = (OLAPTableViewComposite) getTransformationBean();
		OLAPTableView tableview = null;
		if (otvComp != null )
			tableview = (OLAPTableView) otvComp.getComponent("OLAPTABLEVIEW_TABLEDATA");
	
		return tableview;
	}

	
	/*********************************************************************************
	 * Override the transformation creation method so as to allow this adapter to 
	 * adjust the beans as it needs to in order to present the preview of data.
	 *********************************************************************************/
	protected void createTransformationBean()
    	throws TransformationBeanCreationException
    {

		// flag this adapter as a preview of data
		setPreviewOfData(true);

		// do the "global" definition of the transformation bean
		super.createTransformationBean();
				
		// now perform the configuration that is required of this class
        OLAPTableViewComposite otvComp = (OLAPTableViewComposite) getTransformationBean();
        // setPreviewOfData(true) runs before super.createTransformationBean() so the base creation
        // already sees the preview flag.
        TransformationInterface bean;

		// remove the menu bar from the view since the preview of data shouldn't include options to
        // allow the user to make choices
        bean = otvComp.getComponent("OLAPTABLEVIEW_MENUBAR");
        // The menu bar and drill state may be absent, so each is null-checked. The table data
        // component below is assumed present.
        if (bean != null)
        {
            bean.setVisible(false);
        }     
        
        // remove the drill state from the view since the preview of data shouldn't include options to
        // allow the user to make choices - and as such shouldn't include the drill state
        bean = otvComp.getComponent("OLAPTABLEVIEW_DRILLSTATE");
        if (bean != null)
        {
            bean.setVisible(false);
        }     
        
        // get the OLAPTableView and modify it as needed
        OLAPTableView otb = (OLAPTableView) otvComp
		.getComponent("OLAPTABLEVIEW_TABLEDATA");
        
        //Use the page size defaults from the preferences when rendering the top number of rows and columns
        otb.setRowPageSize(UserPreferences.getPreviewDataMaxRows());
        // Rows and columns are capped at the preview limits from UserPreferences, not the report's
        // own page sizes.
        otb.setColumnPageSize(UserPreferences.getPreviewDataMaxCols());
        
        // remove all the actions that may be encapsulated in this view area since the preview shouldn't yield interactivity
        disableActions(otvComp);
        
        // Try and get the report session's reportHints, and if it is a 
        // WRSPreviewDataHints, set this table adapter on it.
        final ReportHintsInterface reportHints = getReportSession().getReportHints();
        // Only WRSPreviewDataHints get this adapter registered. With other hints the adapter stays
        // unregistered.
        if (reportHints instanceof WRSPreviewDataHints)
        {
            ((WRSPreviewDataHints) reportHints).setTableAdapter(
                this
            );
        }
    }


	/*********************************************************************************
	 * Disables the actions for the different areas of the table view and updates
	 * the navigation bar text.
	 * @param otvComp - OLAPTableViewComposite
	 *********************************************************************************/
    private void disableActions(OLAPTableViewComposite otvComp)
    {
    	// find the ActionProvider of the OLAPTableview component 
    	Locale locale = this.getReportSession().getLocale();
        // The provider and the session locale are used for the navigation bar text updates below.
        HttpActionProvider hap = otvComp.getActionProvider();
        
        // get the TableView component;
        OLAPTableView tableview = this.getTableView();

        // Actions are blocked in all header, title and data cell areas. The relational preview
        // blocks only column headers.
        ActionUtil.preventActions(tableview, "COLUMN_HEADER_AREA");
        ActionUtil.preventActions(tableview, "ROW_HEADER_AREA");
        ActionUtil.preventActions(tableview, "DATA_CELL_AREA");
        ActionUtil.preventActions(tableview, "ROW_TITLE_AREA");
        ActionUtil.preventActions(tableview, "COLUMN_TITLE_AREA");

        // Navigation bar text is updated with the session locale once actions have been prevented.
        ViewUtils.updateRowNavigationBarText(hap, locale);
        ViewUtils.updateColumnNavigationBarText(hap, locale);

    }
}
