/*
 * Resizes a column of a report table after the inherited resize has run. It finds the current
 * report's table adapter through the request stored under the "request" attribute. It reads the
 * column's result set ID from the adapter's table view, matches that ID to a column-axis data
 * item, and passes the item's view and the new pixel width to the table model. A failed lookup is
 * logged as a warning and ends the command without changing the model.
 */
package com.ralnoro.apps.citation.view.tbeans.commands.relational;

import com.ralnoro.apps.citation.model.iq.data2.DataItemBean;
import com.ralnoro.apps.citation.model.iq.data2.DataUtils;
import com.ralnoro.apps.citation.model.rom2.table.CitationTable;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.apps.citation.view.tbeans.html.adapters.CitationAdapterUtils;
import com.ralnoro.apps.citation.view.tbeans.html.adapters.ReportElementActionManager;
import com.ralnoro.commands.relational.ResizeCommand;
import com.ralnoro.report.models.ViewElement;
import com.ralnoro.report.models.layout.Length;
import com.ralnoro.report.render.view.html.adapters.table.TableAdapter;
import com.ralnoro.servlet.tbeans.tableview.html.TableView;
import com.ralnoro.servlet.tbeans.tableview.html.TableViewComposite;

import javax.servlet.http.HttpServletRequest;

public class ResizeColumnCommand extends ResizeCommand
{
	@Override
	public final void execute(Object element)
	{
        // The inherited resize runs before any lookup, so it still runs when the model lookup
        // below fails and the method returns early.
        super.execute(element);

        CitationTable citationTable  = null;
        TableAdapter rptElementAdapter = null;
        try
        {
          rptElementAdapter =
            (TableAdapter) ReportElementActionManager.findReportElementAdapterInCurrentReport(getCurrentHttpRequest());
          citationTable = (CitationTable) CitationAdapterUtils.getROM2Object(rptElementAdapter);
          
        }
        catch (Exception e)
        {
           _getLog().log(Log.WARN, "Unable locate adapter for table resizing request.");
        }
        
        // Verify that you have a valid CitationTable and TableAdapter.
        if (citationTable == null || rptElementAdapter == null)
          return;
        
        // Fetch elementID for use in a search.
        TableViewComposite tableViewComposite = 
           (TableViewComposite)  rptElementAdapter.getTransformationBean();
        TableView tableView =
         (TableView) tableViewComposite.getComponent("TABLEVIEW_TABLEDATA");

        // The inherited column index selects a column of the "TABLEVIEW_TABLEDATA" component, and
        // that column's identifier is used as the result set ID that ties the view column to a
        // data item.
        String resultSetId  = 
           (String) tableView.getColumnModel().getColumn(new Integer(super.getColumnIndex())).getIdentifier();
        
        DataItemBean dataItemBean = 
           DataUtils.findDataItemBeanByResultSetId(resultSetId, citationTable.getAxisItems(CitationTable.AXIS_COLUMN));
        // A column with no matching column-axis data item gets no model resize.
        if ( dataItemBean != null )
        {
           ViewElement viewElement = dataItemBean.getView();
           Length width = null;
           try
           {
             // The size becomes a pixel length string; for example, a size of 120 gives "120px". A
             // value that Length rejects leaves width null, and that null is still passed to
             // resizeColumn.
             width = new Length(super.getSize() + "px");
           }
           catch (IllegalArgumentException ignore) 
           {
             // An invalid size value maps to null.
           }
           // When the data item carries no view of its own, the table is searched for a view with
           // the same result set ID.
           if ( viewElement == null )
              viewElement = citationTable.findView(resultSetId, citationTable.getTable());
           citationTable.resizeColumn(viewElement, "", "level", width);
        }

    }
   
    /**
     * Get the current log
     * 
     * @return the current log
     */
    private Log _getLog() 
    {
       // With no stored request, the log is obtained without a session.
       HttpServletRequest currentRequest = getCurrentHttpRequest();
       if (currentRequest != null)
          return SessionScopeManager.getLog(currentRequest, this);
       return SessionScopeManager.getLogWOSession(this);
    }    

    /**
     * Get the current HttpServletRequest.
     *
     * @return Current servlet request.
     */
    private HttpServletRequest getCurrentHttpRequest()
    {
       return (HttpServletRequest)getAttribute("request");
    }
}
