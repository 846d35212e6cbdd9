/*
 * Exports the data behind a graph in the current report. The show step locates the graph's adapter
 * from the current request and hands its action provider to the export selector. It also installs
 * the adapter's graph model as the command model before the base show runs. The commit step adds
 * the graph's footnotes, or a configured disclaimer, as footers and runs the base export. It
 * retries once when that export throws IllegalStateException and the model is a query adapter
 * holding a query.
 */
package com.ralnoro.apps.citation.view.tbeans.commands.export;

import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.apps.citation.util.PropertyHelper;
import com.ralnoro.apps.citation.view.tbeans.html.adapters.CitationAdapterUtils;
import com.ralnoro.apps.citation.view.tbeans.html.adapters.ReportElementActionManager;
import com.ralnoro.apps.citation.view.tbeans.html.export.ExportReportGraphSelector;
import com.ralnoro.iquery.execution2.ExecutionException;
import com.ralnoro.iquery.intelligentquery.BusinessQueryProviderInterface;
import com.ralnoro.iquery.intelligentquery.IntelligentQueryException;
import com.ralnoro.iquery.metadata.business.BusinessQuery;
import com.ralnoro.report.models.graph.FootnoteList;
import com.ralnoro.report.models.graph.Graph;
import com.ralnoro.report.models.text.Span;
import com.ralnoro.report.render.view.html.adapters.VisualAdapterInterface;
import com.ralnoro.report.render.view.html.adapters.graph.GraphAdapter;
import com.ralnoro.report.render.view.html.adapters.graph.OLAPGraphAdapter;
import com.ralnoro.storage.iquery.BusinessQueryAdapter;

import java.io.IOException;
import java.util.List;

/**
 * Exports the data of a Graph object.
 */
public class ExportGraphCommand extends ExportViewerDataCommand 
{
    /**
     * Set by show and read by commit, so commit relies on show having run on this instance first.
     */
    private VisualAdapterInterface _graphAdapter = null;

    protected VisualAdapterInterface getGraphAdapter() 
    {
        return _graphAdapter;
    }

    private ExportReportGraphSelector _getExportGraphSelector() 
    {
        return (ExportReportGraphSelector)getSelector();
    }

    private Graph _getROMGraph() 
    {
        VisualAdapterInterface graphAdapter = getGraphAdapter();
        return (Graph)graphAdapter.getViewElement();
    }
    
    /*
    * @see com.ralnoro.apps.citation.view.tbeans.commands.export.ExportViewerDataCommand#show(java.lang.Object)
    */
    protected void show(Object viewerData) 
    {
        try 
        {
            // Any failure from here on, including the casts below, is logged with a fixed message
            // and skips the base show entirely.
            _graphAdapter = ReportElementActionManager.
                findReportElementAdapterInCurrentReport(
                    getCurrentHttpRequest());
                    
            ExportReportGraphSelector selector = _getExportGraphSelector();
            selector.setActionProvider(
                CitationAdapterUtils.getActionProvider(
                    _graphAdapter));
        
            // Runs before the base show, so the base show works with the graph's model when one
            // was found.
            _acquireModel( _graphAdapter );
            super.show(viewerData);
        }
        catch(Exception e) 
        {
           getLog().log( Log.WARN, "Unable to locate adapter for export subject..." );
        }
    }
    
    private void _acquireModel( VisualAdapterInterface graphAdapter )
    {
        Object model = null;
        
        // OLAPGraphAdapter is tested first; any other adapter type, or a null model, leaves the
        // command's current model unchanged.
        if( graphAdapter instanceof OLAPGraphAdapter )
        {
            model = ((OLAPGraphAdapter)graphAdapter).getGraphModelAdapter();
        }
        else if( graphAdapter instanceof GraphAdapter )
        {
            model = ((GraphAdapter)graphAdapter).getGraphModelAdapter();
        }
    
        if( model != null )
        {
            setModel(model);
        }
    }
    
    /*
    * @see com.ralnoro.apps.citation.view.tbeans.commands.export.ExportViewerDataCommand#commit(java.lang.Object)
    */
    protected void commit(Object viewerData) throws IOException
    {
        Graph graph = _getROMGraph();
        // Footers are set before the first attempt, so a retry reuses them.
        String[] footnotes = getFootnotes(graph);
        setFooters(footnotes);
        
        try
        {
            super.commit(viewerData);
        }
        catch( IllegalStateException e )
        {
            // Only a BusinessQueryAdapter holding a non-null query is retried. For any other
            // model, the IllegalStateException is rethrown to the caller without a retry.
            Object model = getModel();
            
            /*
            *  The BusinessQueryAdapter may hold a query that is no longer 
            *  active. Refresh the query and retry the export once.
            */                          
            if( model instanceof BusinessQueryProviderInterface )
            {
                BusinessQuery query = 
                    ((BusinessQueryProviderInterface)model).getBusinessQuery();
                
                // The query must be non-null and the model a BusinessQueryAdapter; a provider of
                // any other type falls through to the rethrow.
                if( ( query != null )&&( model instanceof BusinessQueryAdapter ) )
                {
                    try 
                    {
                        ((BusinessQueryAdapter)model).refreshBusinessQuery(query);
                    }
                    catch( IntelligentQueryException iqe )
                    {
                        // Only the message of the query exception is kept; the cause is not
                        // attached.
                        throw new IOException(iqe.getMessage());
                    }
                    
                    // The retry is not wrapped, so a second IllegalStateException propagates and
                    // the close below is skipped.
                    super.commit(viewerData);
                    
                    try
                    {
                        // in the case of BusinessQueryAdapters, make sure the
                        // model is closed
                        ( ( BusinessQueryAdapter )model ).close();
                    }
                    catch ( ExecutionException ex )
                    {               
                        // A failure to close is only logged, since the export has already
                        // completed.
                        getLog().log( Log.WARN, ex );
                    }
                    return;
                }
            }
            throw e;
        }
    }

    /**
     * Gets the graph footnotes written by the end user. If no footnotes are found, 
     * the disclaimer text is used if found.
     * 
     * @param graph
     * @return footnotes or null if None found
     */
    private String[] getFootnotes(Graph graph)
    {
        String[] footnotes = null;
        // A null graph skips both the footnotes and the disclaimer, and the method returns null.
        if (graph != null)
        {
            FootnoteList footnotesList = graph.getFootnoteList();
            if (footnotesList != null)
            {
                Span footnoteSpan = footnotesList.getSpan();
                if (footnoteSpan != null)
                {
                    List stringDatas = footnoteSpan.getRichTextElements();
                    // Example: a span whose elements hold no StringData yields an empty array, not
                    // null, so the disclaimer is not used; only a missing footnote list, span or
                    // element list, or an empty element list, brings in the disclaimer.
                    if ((stringDatas != null) && (stringDatas.size() > 0))
                    {
                        footnotes = ExportCommandUtil.stringDatasToStringArray(stringDatas);
                    }
                }
            }
            
            if (footnotes == null)
            {
                // if no footnotes are specified, use the disclaimer if found
                String disclaimerString =
                    PropertyHelper.getProperty(
                        "wrs.disclaimer.tableAndGraph",
                        null);

                if (disclaimerString != null)
                {
                    footnotes = new String[1];
                    footnotes[0] = disclaimerString;
                }
            }            
        }
        return footnotes;
    }
}
