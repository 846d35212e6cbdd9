package com.ralnoro.apps.citation.view.tbeans.html.adapters;

import com.ralnoro.actionprovider.HttpActionProvider;
import com.ralnoro.apps.citation.model.user.UserPreferences;
import com.ralnoro.apps.citation.view.beans.reportmanagement.WRSPreviewDataHints;
import com.ralnoro.apps.citation.view.tbeans.util.ActionUtil;
import com.ralnoro.apps.citation.view.util.ViewUtils;
import com.ralnoro.report.render.models.DataException;
import com.ralnoro.report.render.view.html.adapters.TransformationBeanCreationException;
import com.ralnoro.report.render.view.html.adapters.table.TableAdapter;
import com.ralnoro.report.render.view.html.hints.ReportHintsInterface;
import com.ralnoro.servlet.tbeans.tableview.html.TableView;
import com.ralnoro.servlet.tbeans.tableview.html.TableViewComposite;

import java.util.Locale;

/**
 * CitationDataPreviewTableAdapter class extend the TableAdapter to set the
 * table view component to draw only the top n rows and columns of data as
 * defined in the Preferences entity.
 */
public class CitationDataPreviewTableAdapter extends TableAdapter
{

	/**
	 *  Returns the TABLEVIEW_TABLEDATA component after retrieving it from the tableviewcomposite,
	 *  or null if there is no transformation bean.
	 */
	protected TableView getTableView()
	{
		// Assumes the transformation bean is a TableViewComposite. Before the bean is created this
		// returns null.
		TableViewComposite tvComp = (TableViewComposite) getTransformationBean();
		TableView tableview = null;
		if (tvComp != null )
			tableview = (TableView) tvComp.getComponent("TABLEVIEW_TABLEDATA");
	
		return tableview;
	}

	/*********************************************************************************
	 * Override the transformation creation method so as to allow this adapter to 
	 * register itself on the preview data hints.
	 *********************************************************************************/
	protected void createTransformationBean()
    	throws TransformationBeanCreationException
    {
		// do the "global" definition of the transformation bean
        super.createTransformationBean();
        
        // Try and get the report session's reportHints, and if it is a 
        // WRSPreviewDataHints, set this table adapter on it.
        final ReportHintsInterface reportHints = getReportSession().getReportHints();
        // Only WRSPreviewDataHints get this adapter registered. The view configuration happens
        // later, in prepareData.
        if (reportHints instanceof WRSPreviewDataHints)
        {
            ((WRSPreviewDataHints) reportHints).setTableAdapter(
                this
            );
        }
    }

	/*********************************************************************************
	 * Override the data preparation method so as to allow this adapter to 
	 * adjust the beans as it needs to in order to present the preview of data.
	 *********************************************************************************/
	public void prepareData()
	throws DataException {
		
		// do the "global" preparation of the table view component  
		super.prepareData();
		
		// now perform the configuration that is required of this class
		TableViewComposite tvComp = (TableViewComposite) getTransformationBean();
		
		// remove the menu bar from the view since the preview of data shouldn't include options to
        // allow the user to make choices

		tvComp.getComponent("TABLEVIEW_MENUBAR").setVisible(false);
        

        //get the TableView and modify it as needed - set the row and column page size
        TableView tb = getTableView();
        // This configuration runs after super.prepareData(), on every data preparation. The menu
        // bar and table data components are assumed present here, with no null checks.
        tb.setRowPageSize(UserPreferences.getPreviewDataMaxRows());
        // The column cap comes from UserPreferences, like the row cap.
        tb.setColumnPageSize(UserPreferences.getPreviewDataMaxCols());
        
        // remove all the actions that may be encapsulated in this view area since the preview shouldn't yield interactivity
        disableActions(tvComp);
        
    }

	/*********************************************************************************
	 * Disables the actions on the column headers of the table view and updates
	 * the navigation bar text.
	 * @param tvComp - TableViewComposite
	 *********************************************************************************/
    private void disableActions(TableViewComposite tvComp)
    {
    	// Get the table view
        TableView tableview = this.getTableView();

        //disable actions on the column headers in the table view
        ActionUtil.preventActions(tableview, "COLUMN_HEADER_AREA");
               
        // Only column header actions are blocked here, unlike the OLAP preview, which blocks five
        // areas.
        HttpActionProvider hap = tvComp.getActionProvider();
        // Get the current users locale
        Locale locale = this.getReportSession().getLocale();
        
        //update the text in the navigation bar
        ViewUtils.updateRowNavigationBarText(hap,locale);
        // Row and column navigation text are both refreshed with the session locale.
        ViewUtils.updateColumnNavigationBarText(hap,locale);
        
    }
}
