/*
 * Exports a table's data by running the base export against a separate export copy of the table's
 * adapter. The show step finds the adapter from the current request and gives its action provider
 * to the export selector. The commit step creates the copy, sets the embedded style provider from
 * the open report and publishes the copy's table view. It also turns the table's labels into
 * headers and footers and passes a query connector when the model offers one. Finally it closes
 * the copy, clears the style provider and drops the adapter, so each commit needs a preceding
 * show.
 */
package com.ralnoro.apps.citation.view.tbeans.commands.export;

import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.apps.citation.util.PropertyHelper;
import com.ralnoro.apps.citation.view.beans.reportmanagement.OpenReport;
import com.ralnoro.apps.citation.view.beans.reportmanagement.OpenReportManager;
import com.ralnoro.apps.citation.view.tbeans.html.adapters.CitationAdapterUtils;
import com.ralnoro.apps.citation.view.tbeans.html.adapters.ReportElementActionManager;
import com.ralnoro.apps.citation.view.tbeans.html.export.ExportReportTableSelector;
import com.ralnoro.entities.AttributeSetException;
import com.ralnoro.iquery.dataretrieval.QueryConnectorInterface;
import com.ralnoro.iquery.intelligentquery.QueryConnectionInterface;
import com.ralnoro.report.models.table.Label;
import com.ralnoro.report.models.table.Table;
import com.ralnoro.report.render.view.html.adapters.table.AbstractTableAdapter;
import com.ralnoro.servlet.tbeans.BaseActionTransformation;
import com.ralnoro.servlet.tbeans.BaseTransformation;
import com.ralnoro.servlet.tbeans.TransformationInterface;
import com.ralnoro.servlet.tbeans.olaptableview.html.OLAPTableView;
import com.ralnoro.servlet.tbeans.olaptableview.html.OLAPTableViewComposite;
import com.ralnoro.servlet.tbeans.tableview.html.TableView;
import com.ralnoro.servlet.tbeans.tableview.html.TableViewComposite;
import com.ralnoro.storage.iquery.BusinessQueryAdapter;
import com.ralnoro.util.ListFactory;

import java.io.IOException;
import java.util.Iterator;
import java.util.List;

/**
 * Exports a Table object by delegating the export to an export instance
 * of the target table adapter.
 */
public class ExportTableCommand extends ExportViewerDataCommand 
{
    private AbstractTableAdapter _tableAdapter = null;
    /**
     * Row indexes into the two-row array built by _fillTopBottomLabels: row 0 holds header lines
     * and row 1 holds footer lines.
     */
    private static final int TOP_LABELS = 0;
    private static final int BOTTOM_LABELS = 1;
    
    protected AbstractTableAdapter getTableAdapter() 
    { 
        return _tableAdapter;
    }

    private ExportReportTableSelector _getExportTableSelector() 
    {
        return (ExportReportTableSelector)getSelector();
    }

    private AbstractTableAdapter _newExportToExcelInstance() throws Exception
    {
        // Each call creates a new export instance; commit pairs it with
        // _closeExportToExcelInstance in its finally block.
        return getTableAdapter().newExportToExcelInstance();
    }
    
    private void _closeExportToExcelInstance( AbstractTableAdapter exporter )
    {
        AbstractTableAdapter.closeExportToExcelInstance( exporter );
    }

    private Table _getROMTable() 
    {
        return (Table)_tableAdapter.getViewElement();
    }

    private static OLAPTableView _getOLAPTableView(final AbstractTableAdapter tableAdapter) 
    {
        BaseTransformation tp = tableAdapter.getTransformationBean();
        OLAPTableView tableView = null;
        // Returns null unless the adapter's transformation bean is an OLAP composite; the data
        // view is the component registered as OLAPTABLEVIEW_TABLEDATA.
        if (tp instanceof OLAPTableViewComposite) 
        {
            OLAPTableViewComposite otvc = (OLAPTableViewComposite)tp;

            tableView = (OLAPTableView) otvc.getComponent( "OLAPTABLEVIEW_TABLEDATA" );
        }
        return tableView;
    }

    private static TableView _getRelationalTableView(final AbstractTableAdapter tableAdapter) 
    {
        BaseTransformation tp = tableAdapter.getTransformationBean();
        TableView tableView = null;
        if (tp instanceof TableViewComposite) 
        {
            TableViewComposite tvc = (TableViewComposite)tp;
            tableView = (TableView)tvc.getComponent( "TABLEVIEW_TABLEDATA" );
        }
        return tableView;
    }

    private static TransformationInterface _getTableView(final AbstractTableAdapter tableAdapter)
    {
        // The OLAP view is tried first, and the relational view only when that yields null; if
        // neither composite matches, the result is null.
        BaseActionTransformation tView = _getOLAPTableView(tableAdapter);
        if (tView == null) 
        {
            tView = _getRelationalTableView(tableAdapter);
        }
        return (TransformationInterface)tView;
    }

    /*
    * @see com.ralnoro.apps.citation.view.tbeans.commands.export.ExportViewerDataCommand#show(java.lang.Object)
    */
    protected void show(Object viewerData) 
    {
        try 
        {
            // A missing adapter, or one that is not an AbstractTableAdapter, ends up in the catch,
            // which logs and skips the base show.
            _tableAdapter = (AbstractTableAdapter)ReportElementActionManager.
                findReportElementAdapterInCurrentReport(
                    getCurrentHttpRequest());
                    
            ExportReportTableSelector selector = _getExportTableSelector();
            selector.setActionProvider(CitationAdapterUtils.getActionProvider( _tableAdapter) );
        
            super.show(viewerData);
        }
        catch(Exception e) 
        {
            getLog().log( Log.WARN, "Unable to locate adapter for export subject..." );
        }
    }

    /*
    * @see com.ralnoro.apps.citation.view.tbeans.commands.export.ExportViewerDataCommand#commit(java.lang.Object)
    */
    protected void commit(Object viewerData) throws IOException
    {
        AbstractTableAdapter exporter = null;
        
        try 
        {
            // The export runs on this separate instance, while headers and footers still come from
            // the original adapter's table.
            exporter = _newExportToExcelInstance();

            // Initialize style provider used for exporting HTML to HTML
            initializeStyleProvider( exporter );
            
            TransformationInterface tView = _getTableView(exporter);
            // Publishes the export copy's table view, which may be null when neither table
            // composite matches.
            setAttribute("viewComponent", tView);
                  
            Table table = _getROMTable();
            String[][] topBottomLabels = _fillTopBottomLabels( table );
            setHeaders( topBottomLabels[TOP_LABELS] );
            setFooters( topBottomLabels[BOTTOM_LABELS] );
            
            // pass the query connector along to the export
            Object model = getModel();
            // The connector is passed only when the model is a BusinessQueryAdapter whose
            // connector also implements QueryConnectorInterface; a rejected attribute is ignored
            // and the export goes on without it.
            if (model instanceof BusinessQueryAdapter)
            {
                BusinessQueryAdapter adapter = (BusinessQueryAdapter) model;
                QueryConnectionInterface queryConnector = adapter.getQueryConnector();
                if (queryConnector instanceof QueryConnectorInterface)
                {
                    try
                    {
                        setAttribute("HTMLExport_QueryConnector", queryConnector);
                    }
                    catch (AttributeSetException ase) // ignore invalid attribute
                    {
                    }
                }
            }
            
            super.commit(viewerData);
            
            // Cleared after a normal return from the base export, so the connector set above does
            // not remain on the command for a later commit.
            setAttribute("HTMLExport_QueryConnector", null);
        }
        catch( Exception e )
        {
            // Every failure is logged at level 40000 and then reported to the caller as an
            // IOException.
            getLog().log( Log.ERROR, e );
            // An IOException is rethrown as is; any other exception is wrapped in a new
            // IOException whose message is the exception's toString and whose cause is the
            // original.
            if( e instanceof IOException )
            {
                throw (IOException)e;
            }
            IOException ioe = new IOException( e.toString() );
            ioe.initCause( e );
            throw ioe;
        }
        finally
        {
            // Runs on success and failure alike, so the export copy is closed even when the export
            // throws.
            if( exporter != null )
            {
                _closeExportToExcelInstance( exporter );
            }
            setEmbeddedStyleProvider( null );
            // Dropping the adapter means show must run again before the next commit.
            _tableAdapter = null;
        }
    }
      
    // Initialize style provider used for exporting HTML to HTML.
    // The currently open report, if any, provides the style.
    protected void initializeStyleProvider( AbstractTableAdapter exporter )
    {
 		ReportControllerStyleProvider styleProvider = null;
 		
        // The session manager is looked up from the current request on each call; with no open
        // report, the provider is cleared to null.
        SessionScopeManager sessionScopeMgr = SessionScopeManager.getSessionScopeManager(getCurrentHttpRequest());
    	OpenReport openReport = OpenReportManager.getCurrentOpenReport( sessionScopeMgr );
    	if ( openReport != null )
    	{
    		styleProvider = new  ReportControllerStyleProvider( openReport );
    	}
    	
    	// The base commit reads this provider through captureEmbeddedStyleInfo and stores its
    	// tagged style as styleDefinitions; a null provider leaves that attribute null.
    	setEmbeddedStyleProvider( styleProvider ); 
    }
    
    /**
     * Fills top and bottom labels of table.
     * 
     * @return array of top and bottom labels
     */
    private String[][] _fillTopBottomLabels( Table table )
    {
        String[] topLabels = null;
        String[] bottomLabels = null;
        
        if( table != null )
        {
            // Build a complete list of STRINGDATA elements
            List topLabelsList = ListFactory.newList();
            List bottomLabelsList = ListFactory.newList();
            List labels = table.getLabels();
            if (labels != null)
            {
                for (Iterator iter = labels.iterator(); iter.hasNext(); )
                {
                    Label label = (Label)iter.next();
                    if (label != null)
                    {
                        // Only a position of exactly bottom counts as a footer; any other value,
                        // including null, makes the label a header.
                        if ("bottom".equals(label.getPosition()))
                        {                        	
                            // For HTML output, bottom labels are dropped and the disclaimer check
                            // below is skipped as well, so HTML exports get no footer lines from
                            // this method.
                            if ( !"HTML".equals(getOutputType()) )
                            {
                                bottomLabelsList.addAll(label.getRichTextElements());
                            }
                        }
                        else
                        {
                            topLabelsList.addAll(label.getRichTextElements());                            
                        }
                    }
                }
            }

            topLabels = ExportCommandUtil.stringDatasToStringArray(topLabelsList);
            bottomLabels = ExportCommandUtil.stringDatasToStringArray(bottomLabelsList);
        }
        
        // Example: a non-HTML export of a table with only top labels gets the disclaimer property
        // as its single footer when that property is set; a null table also reaches here, with
        // both arrays null.
        if ((bottomLabels == null || bottomLabels.length == 0) && !"HTML".equals(getOutputType()) )
        {
            // no bottom labels, so use the disclaimer if found
            String disclaimerMessage = PropertyHelper.getProperty("wrs.disclaimer.tableAndGraph", null);
            if(disclaimerMessage != null)
            {
                bottomLabels = new String[1];
                bottomLabels[0] = disclaimerMessage;
            } 
        }
        
        String[][] topBottomLabels = new String[2][];
        topBottomLabels[TOP_LABELS] = topLabels;
        topBottomLabels[BOTTOM_LABELS] = bottomLabels;
        return topBottomLabels;
    }
}
