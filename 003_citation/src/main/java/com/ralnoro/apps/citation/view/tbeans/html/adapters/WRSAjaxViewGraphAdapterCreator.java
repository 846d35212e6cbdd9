/*
 * Chooses a graph adapter class for a view element from two numbers, the data type returned by
 * getDataType and the graph's chart type. It then hands the new adapter to the session's
 * AdapterFactoryHelper for set-up before returning it. Data type 3 selects from the WRSAjaxViewMD
 * adapters, and 1, 2 and -1 select from the relational ones. An element that is not a Graph, an
 * unmatched pair of numbers or a MetadataException each give null.
 */
package com.ralnoro.apps.citation.view.tbeans.html.adapters;

import com.ralnoro.apps.citation.model.report.ReportUtil;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.apps.citation.view.tbeans.html.adapters.graph.WRSAjaxViewBarChartAdapter;
import com.ralnoro.apps.citation.view.tbeans.html.adapters.graph.WRSAjaxViewBarLineChartAdapter;
import com.ralnoro.apps.citation.view.tbeans.html.adapters.graph.WRSAjaxViewLineChartAdapter;
import com.ralnoro.apps.citation.view.tbeans.html.adapters.graph.WRSAjaxViewLinePlotAdapter;
import com.ralnoro.apps.citation.view.tbeans.html.adapters.graph.WRSAjaxViewMDBarChartAdapter;
import com.ralnoro.apps.citation.view.tbeans.html.adapters.graph.WRSAjaxViewMDBarLineChartAdapter;
import com.ralnoro.apps.citation.view.tbeans.html.adapters.graph.WRSAjaxViewMDESRIMapAdapter;
import com.ralnoro.apps.citation.view.tbeans.html.adapters.graph.WRSAjaxViewMDLineChartAdapter;
import com.ralnoro.apps.citation.view.tbeans.html.adapters.graph.WRSAjaxViewMDLinePlotAdapter;
import com.ralnoro.apps.citation.view.tbeans.html.adapters.graph.WRSAjaxViewMDPieChartAdapter;
import com.ralnoro.apps.citation.view.tbeans.html.adapters.graph.WRSAjaxViewMDScatterPlotAdapter;
import com.ralnoro.apps.citation.view.tbeans.html.adapters.graph.WRSAjaxViewMDTileChartAdapter;
import com.ralnoro.apps.citation.view.tbeans.html.adapters.graph.WRSAjaxViewMDWaterfallChartAdapter;
import com.ralnoro.apps.citation.view.tbeans.html.adapters.graph.WRSAjaxViewPieChartAdapter;
import com.ralnoro.apps.citation.view.tbeans.html.adapters.graph.WRSAjaxViewRadarChartAdapter;
import com.ralnoro.apps.citation.view.tbeans.html.adapters.graph.WRSAjaxViewScatterPlotAdapter;
import com.ralnoro.apps.citation.view.tbeans.html.adapters.graph.WRSAjaxViewTileChartAdapter;
import com.ralnoro.apps.citation.view.tbeans.html.adapters.graph.WRSAjaxViewWaterfallChartAdapter;
import com.ralnoro.graphics.report.adapters.GraphAdapter;
import com.ralnoro.iquery.metadata.MetadataException;
import com.ralnoro.report.models.ViewElement;
import com.ralnoro.report.models.VisualElement;
import com.ralnoro.report.models.graph.Graph;
import com.ralnoro.report.render.view.html.adapters.factory.GraphAdapterFactory;

/**
 * Adapter factory for views that can use WebReportStudio Ajax support.
 * 
 *
 */
//===========================================================================
public class WRSAjaxViewGraphAdapterCreator extends GraphAdapterFactory {
//===========================================================================
    
    /**
     * Construct the proper Ajaxian Graph adapter for this context.
     */
    //--------------------------------------------------------------------------
    public Object createAdapter(ViewElement element) {
    //--------------------------------------------------------------------------
        AjaxAdapterInterface graphAdapter = null;
        
        // Non-Graph elements return null at once, before the session lookup, so initialize is not
        // called for them.
        if ( !(element instanceof Graph) ) {
            return graphAdapter;
        }
        Graph graph = (Graph) element;
        int chartType = graph.getChartType();

        // A MetadataException from this block is caught below and turned into a null result
        // instead of reaching the caller.
        try {
            // data type 3 is multidimensional; -1, 1 and 2 are the other data types
            switch( getDataType((VisualElement) element) ) {
                // Here chart types 1, 2, 3, 4, 5, 7, 11, 12, 13 and 99 each map to an MD adapter;
                // 9 has no entry, so an MD graph of type 9 yields null.
                case 3:

                    if( chartType == 1 ) {
                        graphAdapter = new WRSAjaxViewMDBarChartAdapter();
                    } else if( chartType == 2 ) {
                        graphAdapter = new WRSAjaxViewMDPieChartAdapter();
                    } else if( chartType == 3 ) {
                        graphAdapter = new WRSAjaxViewMDLineChartAdapter();
                    } else if( 7 == chartType ) {
                        graphAdapter = new WRSAjaxViewMDLinePlotAdapter();
                    } else if( (chartType == 4) || (99 == chartType) ) {
                        // Chart types 4 and 99 share one scatter plot adapter.
                        graphAdapter = new WRSAjaxViewMDScatterPlotAdapter();
                    } else if( 5 == chartType ) {
                        graphAdapter = new WRSAjaxViewMDBarLineChartAdapter();
                    } else if( 11 == chartType ) {
                        graphAdapter = new WRSAjaxViewMDWaterfallChartAdapter();
                    } else if( 13 == chartType ) {
                        // Chart type 13 is matched only in this branch; in the relational branch
                        // it leaves the result null.
                        graphAdapter = new WRSAjaxViewMDESRIMapAdapter();
                    } else if( 12 == chartType ) {
                        graphAdapter = new WRSAjaxViewMDTileChartAdapter();
                    }       
                    // Without this break control would fall into case 1 and replace the MD adapter
                    // with its relational counterpart for matching chart types.
                    break;
                // Data types 1, 2 and -1 share one mapping; any other data type matches no case,
                // and with no default graphAdapter stays null.
                case 1:
                case 2:
                case -1:
                     if( chartType == 1 ) {
                         graphAdapter = new WRSAjaxViewBarChartAdapter();
                     } else if( chartType == 2 ) {
                         graphAdapter = new WRSAjaxViewPieChartAdapter();
                     } else if( chartType == 3 ) {
                         // Only chart type 3 depends on the data: for example data type 1, chart
                         // type 3 and a relational date graph give WRSAjaxViewLinePlotAdapter, the
                         // same class as chart type 7; otherwise WRSAjaxViewLineChartAdapter.
                         if( GraphAdapter.isRelationalDateGraph(graph) ) {
                             graphAdapter = new WRSAjaxViewLinePlotAdapter();
                         } else {
                             graphAdapter = new WRSAjaxViewLineChartAdapter();
                         }
                     } else if( 7 == chartType ) {
                         graphAdapter = new WRSAjaxViewLinePlotAdapter();
                     } else if( (chartType == 4) || (99 == chartType) ) {
                         graphAdapter = new WRSAjaxViewScatterPlotAdapter();
                     } else if( 5 == chartType ) {
                         graphAdapter = new WRSAjaxViewBarLineChartAdapter();
                     } else if( 9 == chartType ) {
                         // Chart type 9 is matched only here, giving the radar adapter for non-MD
                         // data.
                         graphAdapter = new WRSAjaxViewRadarChartAdapter();
                     } else if( 11 == chartType ) {
                         graphAdapter = new WRSAjaxViewWaterfallChartAdapter();
                     } else if( 12 == chartType ) {
                         graphAdapter = new WRSAjaxViewTileChartAdapter();
                     }       
                   break;
           }
        } catch (MetadataException e) {
            // Logged at DEBUG level only; the caller sees the same null as for an unmatched chart
            // type.
            SessionScopeManager.getLogWOSession(this).log(Log.DEBUG, e);
            graphAdapter = null;
        }
                       
       //----------------------------------------------------------------------
       // Let the session's AdapterFactoryHelper initialize the adapter.
       //Note: a few cases (for example, the ActionAppAdapterCreator), the 
       // returned adapter may be tweaked further, which we respect...
       //----------------------------------------------------------------------
       SessionScopeManager ssm = ReportUtil.getSessionScopeManager(element);
       // With no session scope manager, or no AdapterFactoryHelper in it, the adapter is returned
       // without initialize being called.
       if (ssm != null) {
           AdapterFactoryHelper afh = (AdapterFactoryHelper)ssm.getAdapterFactoryHelper();
           if (null != afh) {
               // Also reached when graphAdapter is null after an unmatched type or a caught
               // MetadataException, so initialize then receives null.
               afh.initialize( graphAdapter );
           }
       }        
                             
       return graphAdapter;
    }

}
