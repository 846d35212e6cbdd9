/*
 * Chooses a graph adapter for a Graph view in two steps: first by the data type code from the
 * inherited getDataType, then by the graph's chart type code. Codes -1, 1 and 2 share one set of
 * adapters, and code 3 uses the MD variants. Any other data type code, any chart type code not
 * listed in its branch, a non-Graph view or a MetadataException leaves the result null. The chart
 * type is read once before the switch, so every comparison uses the same value.
 */
package com.ralnoro.apps.citation.view.tbeans.html.adapters;

import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.apps.citation.view.tbeans.html.adapters.graph.CitationViewBarChartAdapter;
import com.ralnoro.apps.citation.view.tbeans.html.adapters.graph.CitationViewBarLineChartAdapter;
import com.ralnoro.apps.citation.view.tbeans.html.adapters.graph.CitationViewLineChartAdapter;
import com.ralnoro.apps.citation.view.tbeans.html.adapters.graph.CitationViewLinePlotAdapter;
import com.ralnoro.apps.citation.view.tbeans.html.adapters.graph.CitationViewMDBarChartAdapter;
import com.ralnoro.apps.citation.view.tbeans.html.adapters.graph.CitationViewMDBarLineChartAdapter;
import com.ralnoro.apps.citation.view.tbeans.html.adapters.graph.CitationViewMDESRIMapAdapter;
import com.ralnoro.apps.citation.view.tbeans.html.adapters.graph.CitationViewMDLineChartAdapter;
import com.ralnoro.apps.citation.view.tbeans.html.adapters.graph.CitationViewMDLinePlotAdapter;
import com.ralnoro.apps.citation.view.tbeans.html.adapters.graph.CitationViewMDPieChartAdapter;
import com.ralnoro.apps.citation.view.tbeans.html.adapters.graph.CitationViewMDScatterPlotAdapter;
import com.ralnoro.apps.citation.view.tbeans.html.adapters.graph.CitationViewMDTileChartAdapter;
import com.ralnoro.apps.citation.view.tbeans.html.adapters.graph.CitationViewMDWaterfallChartAdapter;
import com.ralnoro.apps.citation.view.tbeans.html.adapters.graph.CitationViewPieChartAdapter;
import com.ralnoro.apps.citation.view.tbeans.html.adapters.graph.CitationViewRadarChartAdapter;
import com.ralnoro.apps.citation.view.tbeans.html.adapters.graph.CitationViewScatterPlotAdapter;
import com.ralnoro.apps.citation.view.tbeans.html.adapters.graph.CitationViewTileChartAdapter;
import com.ralnoro.apps.citation.view.tbeans.html.adapters.graph.CitationViewWaterfallChartAdapter;
import com.ralnoro.graphics.report.adapters.GraphAdapter;
import com.ralnoro.iquery.metadata.MetadataException;
import com.ralnoro.report.models.ViewElement;
import com.ralnoro.report.models.graph.Graph;
import com.ralnoro.report.render.view.html.adapters.AbstractTransformationBeanAdapter;
import com.ralnoro.report.render.view.html.adapters.factory.GraphAdapterFactory;

public class CitationViewGraphAdapterCreator extends GraphAdapterFactory {
    /**
     * Returns an instance of a GraphAdapter for business graph
     *
     * {@inheritDoc}
     */
    public Object createAdapter(ViewElement view) {
        // Stays null unless a branch below assigns it, so every unmatched path returns null.
        AbstractTransformationBeanAdapter adapter = null;

        if(!(view instanceof Graph))
            return adapter;

        Graph graphView = (Graph) view;
        int graphViewChartType = graphView.getChartType();

        try {
            // the adapter is chosen by data type code, then by chart type code
            switch(getDataType((Graph)view)) {
                case -1:
                case 1:
                case 2:
                    // Example: data type 2 with chart type 5 lands here and yields
                    // CitationViewBarLineChartAdapter. Data type 2 with chart type 13 matches
                    // nothing and returns null, since only the code 3 branch handles 13.
                    if (graphViewChartType == 1) {
                        adapter =  new CitationViewBarChartAdapter();
                    } else if (graphViewChartType == 2) {
                        adapter =  new CitationViewPieChartAdapter();
                    } else if (graphViewChartType == 3) {
                        // relational date graphs are drawn as a line plot
                        if(GraphAdapter.isRelationalDateGraph(graphView))
                            adapter = new CitationViewLinePlotAdapter();
                        else
                            adapter = new CitationViewLineChartAdapter();
                    } else if (graphViewChartType == 7) {
                        // In this branch chart type 7 always gets the line plot, unlike type 3,
                        // which depends on whether the graph is a relational date graph.
                        adapter = new CitationViewLinePlotAdapter();
                    } else if ( (graphViewChartType == 4) || 
                    		    (graphViewChartType == 99) ) {
                        // Chart type codes 4 and 99 both map to the scatter plot adapter.
                        adapter = new CitationViewScatterPlotAdapter();
                    } else if (graphViewChartType == 5) {
                        adapter = new CitationViewBarLineChartAdapter();
                    } else if (graphViewChartType == 9) {
                        // The radar adapter exists only in this branch, so data type 3 with chart
                        // type 9 gets no adapter.
                        adapter =   new CitationViewRadarChartAdapter();
                    } else if (graphViewChartType == 11) {
                        adapter =   new CitationViewWaterfallChartAdapter();
                    } else if (graphViewChartType == 12) {
                        adapter =   new CitationViewTileChartAdapter();
                    }
                    // The break keeps an unmatched chart type in this branch from falling into the
                    // MD branch.
                    break;
                case 3:
                    // Same chart type codes as above, mapped to MD adapters. Line chart type 3 is
                    // not split on relational dates here, and type 9 has no MD adapter.
                    if (graphViewChartType == 1) {
                        adapter =  new CitationViewMDBarChartAdapter();
                    } else if (graphViewChartType == 2) {
                        adapter =  new CitationViewMDPieChartAdapter();
                    } else if (graphViewChartType == 3) {
                        adapter = new CitationViewMDLineChartAdapter();
                    } else if (graphViewChartType == 7) {
                        adapter = new CitationViewMDLinePlotAdapter();
                    } else if ( (graphViewChartType == 4) ||
                    		    (graphViewChartType == 99)) {
                        adapter = new CitationViewMDScatterPlotAdapter();
                    } else if (graphViewChartType == 5) {
                        adapter = new CitationViewMDBarLineChartAdapter();
                    } else if (graphViewChartType == 11) {
                        adapter =   new CitationViewMDWaterfallChartAdapter();
                    } else if (graphViewChartType == 13) {
                        // Chart type 13 is handled only for data type code 3.
                        adapter =   new CitationViewMDESRIMapAdapter();
                    } else if (graphViewChartType == 12) {
                        adapter =   new CitationViewMDTileChartAdapter();
                    }
                    break;
                // Data type codes other than -1, 1, 2 and 3 leave the adapter null.
                default:
                    break;
                }
            } catch(MetadataException me){
                // The lookup failure is logged at debug level and swallowed; the caller sees only
                // a null adapter.
                SessionScopeManager.getLogWOSession(this).log(Log.DEBUG, me);
                adapter = null;
            }
        return adapter;
    }
}
