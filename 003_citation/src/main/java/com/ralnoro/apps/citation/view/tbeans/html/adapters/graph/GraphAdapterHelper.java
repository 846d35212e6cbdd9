package com.ralnoro.apps.citation.view.tbeans.html.adapters.graph;

import com.ralnoro.apps.citation.model.rom2.CitationVisualElement;
import com.ralnoro.apps.citation.model.rom2.graph.CitationGraph;
import com.ralnoro.apps.citation.model.rom2.graph.CitationGraphElement;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.CommonUtils;
import com.ralnoro.apps.citation.util.L10N;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.apps.citation.view.beans.reportbuilder.BuilderGraphDataDialogFormBean;
import com.ralnoro.apps.citation.view.tbeans.html.GraphResizingFeature;
import com.ralnoro.apps.citation.view.tbeans.html.adapters.CitationAdapterUtils;
import com.ralnoro.apps.citation.view.util.ThemeUtils;
import com.ralnoro.report.models.Style;
import com.ralnoro.report.models.graph.Graph;
import com.ralnoro.report.render.view.html.adapters.AbstractTransformationBeanAdapter;
import com.ralnoro.report.render.view.html.adapters.VisualAdapterInterface;
import com.ralnoro.servlet.tbeans.features.FeatureList;
import com.ralnoro.servlet.tbeans.graphics.BaseGraph;
import com.ralnoro.servlet.tbeans.graphics.html.features.GraphDnDFeature;

import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * This class is intended to provide access to those elements necessary for the
 * handling of the lower level and structural rendering of the graph.  This class
 * is not intended to be the implementation location of Adapter specific behavior 
 * and is placed at the package level accessible with the intention that only 
 * those classes in proximity would beuse this class.
 */
abstract class GraphAdapterHelper {

    private VisualAdapterInterface _graphAdapter;              // The associated adapter;
    /**
     * These features are kept across setup calls. They are created again only when they are
     * missing from the chart's feature list.
     */
    private GraphDnDFeature _dNdFeature = null;
    private GraphResizingFeature _resizingFeature = null;
    /**
     * Created lazily on the first getLog call.
     */
    private Log _log;
    
    protected GraphAdapterHelper(VisualAdapterInterface graphAdapter) {
        _graphAdapter = graphAdapter;
    }
    
    /**
     * @return The registered VisualAdapterInterface.
     */
    protected VisualAdapterInterface getGraphAdapter() {    
        return _graphAdapter;
    }
    
    
    /**
     * Gets the graph from the ROM represented by the managed adapter instance.
     * 
     * @return The graph.
     */
    protected Graph getROMGraph() {
        return (Graph) getGraphAdapter().getViewElement();
    }
    
    /**
     * @return The SessionScopeManager.
     */
    protected SessionScopeManager getSessionScopeManager() {
        return CitationAdapterUtils.getSessionScopeManager(getGraphAdapter());
    }    
    
    /**
     * Gets the CitationGraphElement represented by the registered Adapter.
     * 
     * @return The element.
     */
    protected CitationGraphElement getCitationGraphElement() {
        final CitationVisualElement graph =  CitationAdapterUtils.getROM2Object(getGraphAdapter());
        // Returns null when the ROM2 object is not a CitationGraphElement. setupDnDFeature treats
        // null as "no drag and drop".
        return (graph instanceof CitationGraphElement ? (CitationGraphElement) graph : null);
    }    
    
    /**
     * Gets the chart component used to draw the graph.
     */
    protected abstract BaseGraph getChartComponent();
        
    /**
     * @return True if the graph is a tile chart, otherwise false.
     */
    protected boolean isTile() {
        // This is the same chart-type test as GraphActionManager.isTileChart.
        return (getROMGraph().getChartType() == BuilderGraphDataDialogFormBean.GRAPH_TYPE_TILE);
    }
    
    protected boolean isScatterPlot() {
    	int chartType = getROMGraph().getChartType();
    	// Types 4 and 99 are also grouped in _newDnDFeature, where their Categories zone accepts
    	// measures.
    	return (chartType == 4 || chartType == 99);
    }

    
    /**
     * Gets the locale for the controlled graph adapter.
     * 
     * @return The locale.
     */
    protected Locale getLocale() {
        Locale locale = getGraphAdapter().getReportSession().getLocale();
        // Falls back to the JVM default locale when the report session has none.
        if (locale == null) {
            locale = Locale.getDefault();
        }
        return locale;
    }    
    
    /**
     * Gets the resource bundle for the currently controlled graph adapter.
     * 
     * @return The resource bundle.
     */
    protected L10N getResourceBundle() {
        return L10N.getL10N(getLocale());
    }
    
    /**
     * @return The logger.
     */
    protected Log getLog() {
        if (_log == null) {
            _log = SessionScopeManager.getLogWOSession(this);
        }
        return _log;
    }
      
    /**
     * Creates and registers the DnD feature for the managed graph if
     * supported.
     */
    protected void setupDnDFeature() {
        final BaseGraph chartComponent = getChartComponent();
        
        final CitationGraphElement graphElement = getCitationGraphElement();
        
        final FeatureList features = chartComponent.getFeatures();
        
        //NOTE the _dNdFeature is a field and kept across multiple
        // calls to this method
        if (!isTile() && (graphElement != null)) {
            
            // A new feature is built, rather than the old one re-added, whenever the list no
            // longer holds the stored instance.
            if (_dNdFeature == null || !features.contains(_dNdFeature)) {
                _dNdFeature = _newDnDFeature(chartComponent, graphElement);
                features.add(_dNdFeature);
            }
            
        } else if (_dNdFeature != null ) {
          // need to remove the feature
            features.remove(_dNdFeature);
            // Cleared so that a later call, once the graph is no longer a tile and has an element,
            // builds a fresh feature.
            _dNdFeature = null;
        }
    }
          
    /**
     * Creates a new dnd feature for the managed graph.
     * 
     * @param chartComponent The managed chart component.
     * @param graphElement The underlying graph.
     * @return The feature instance.
     */
    private GraphDnDFeature _newDnDFeature(BaseGraph chartComponent, CitationGraphElement graphElement) {
        
        final VisualAdapterInterface graphAdapter = getGraphAdapter();
        final SessionScopeManager scopeManager = CitationAdapterUtils.getSessionScopeManager(graphAdapter);
        
        GraphDnDFeature dNdFeature = new GraphDnDFeature(chartComponent);
        dNdFeature.setDragEnabled(true);
        dNdFeature.setDropEnabled(true);       
        dNdFeature.setInsertMode(2);
        
        String linkedContainerID = null;
        // With Ajax data actions, the linked container id is captured here and appended to the
        // drop URL further down.
        if (GraphActionManager.isAjaxAction(graphAdapter, "TYPE_DATA_ACTION")) {
            dNdFeature.setDropHandler("wrsAJAXViewDropHandler");
            linkedContainerID = GraphActionManager.getLinkedContainerAdapterIdToRefresh(graphAdapter, "TYPE_DATA_ACTION");
        } else {
            dNdFeature.setDropHandler("wrsViewDropHandler");
        }        
       
        final String dnDType = graphElement.getName();
                
        // The graph's position within its section identifies it in the drop request.
        final int citationGraphIndex = graphElement.getSection().getVisualElementIndex(graphElement); 
        
        // Example: index 2 and adapter id a7 give
        // processGraphDnD.do?CITATION_GRAPH_INDEX=2&session=required&ADAPTER_ID_PARM=a7. A linked
        // container c3 then adds &LINKEDCONTAINER_ID_PARM=c3.
        String dndURL = new StringBuilder()
            .append("processGraphDnD.do")
            .append("?")
            .append("CITATION_GRAPH_INDEX")
            .append("=")
            .append(citationGraphIndex)
            .append("&")
            .append("session")
            .append("=")
            .append("required")
            .append("&")
            .append("ADAPTER_ID_PARM")
            .append("=")
            .append(graphAdapter.getAdapterId())
            .toString();
        if (linkedContainerID != null) {
            dndURL = new StringBuilder()
            .append(dndURL)
            .append("&")
            .append("LINKEDCONTAINER_ID_PARM")
            .append("=")
            .append(linkedContainerID)
            .toString();
        }     
        dNdFeature.setActionURL(dndURL);
        
        // Setup types and zone interactions.
        dNdFeature.setType(dnDType);
        dNdFeature.initializeTypes(dnDType);
        int chartType = graphElement.getType();
        
        String[] categoriesValidTypes;
        String[] subgroupValidTypes;
        String[] rowsValidTypes;
        String[] columnsValidTypes;
        String[] responsesValidTypes = new String[]{"citation_viewModeDataPane_measure"};
        
        final String[] dataItemValidType = new String[]{"citation_viewModeDataPane_dataitem"};
        // Every zone except Responses accepts data items by default. These four variables share
        // one array, and reassigning a variable changes only that zone.
        rowsValidTypes = categoriesValidTypes = subgroupValidTypes = columnsValidTypes = dataItemValidType;
        
        // Types 1 and 3 let Subgroups take measures only when a CitationGraph has multiple
        // measures. Types 4 and 99 move measures to Categories, and type 5 moves them to
        // Subgroups.
        switch (chartType) {
        case BuilderGraphDataDialogFormBean.GRAPH_TYPE_BAR:
        case BuilderGraphDataDialogFormBean.GRAPH_TYPE_LINE:
            
            if ((graphElement instanceof CitationGraph)
                    && ((CitationGraph) graphElement).getDataSettings().hasMultipleMeasures()) {
                
                subgroupValidTypes = responsesValidTypes;
            }
            break;
        case BuilderGraphDataDialogFormBean.GRAPH_TYPE_SCATTER:
        case BuilderGraphDataDialogFormBean.GRAPH_TYPE_BUBBLE:
            
            categoriesValidTypes = responsesValidTypes;
            break;
        case BuilderGraphDataDialogFormBean.GRAPH_TYPE_BARLINE:
            
            subgroupValidTypes = responsesValidTypes;
            break;
        default:  
            break;            
        }
        
        dNdFeature.getDropZone("Responses").setAcceptedTypes(responsesValidTypes);
        dNdFeature.getDropZone("Responses2").setAcceptedTypes(responsesValidTypes);
        dNdFeature.getDropZone("Categories").setAcceptedTypes(categoriesValidTypes);
        dNdFeature.getDropZone("Subgroups").setAcceptedTypes(subgroupValidTypes);
        dNdFeature.getDropZone("Rows").setAcceptedTypes(rowsValidTypes);
        dNdFeature.getDropZone("Columns").setAcceptedTypes(columnsValidTypes);
        // The Hidden zone accepts both measures and data items.
        dNdFeature.getDropZone("Hidden").setAcceptedTypes(new String[]{"citation_viewModeDataPane_measure", "citation_viewModeDataPane_dataitem"});
                       
        // Set the hidden zone description acting as the plus icon for each zone.
        final String hiddenZoneDnDDescription = getResourceBundle().getString("view.report.graph.dnd.add.drop.zone.txt");
     
        // A single row holding the ADD id, the localized description and the themed image name.
        dNdFeature._setHidden(new String[][]{{"ADD", hiddenZoneDnDDescription, ThemeUtils.getImageFileNameAndSubFolders(scopeManager, "Add_Black") }});
        
        // Disable dragging from the graph.
        dNdFeature.setDragEnabled(false);
             
        return dNdFeature;                   
    }   
    
    /**
     * Creates, if necessary, and registers the resizing feature for the graph.
     */
    protected final void setupResizingFeature() {        
        final FeatureList features = getChartComponent().getFeatures();         
        final boolean allowResizing = isResizingFeatureAllowed(getGraphAdapter());
        
        // The feature stays registered even when resizing is not allowed. Only its event handlers
        // are switched on each call.
        if (_resizingFeature == null ||  !features.contains(_resizingFeature)) {
            _resizingFeature = newGraphResizingFeature();
            features.add(_resizingFeature);
        }           
       
        if (_resizingFeature != null) {
            _resizingFeature.setSetEventHandlers(allowResizing);          
        }          
    }
    
    protected GraphResizingFeature newGraphResizingFeature() {
        final GraphResizingFeature resizingFeature = new GraphResizingFeature();
        // Ties the feature to this adapter and to the chart component's image id.
        resizingFeature.setAdapterId(getGraphAdapter().getAdapterId());
        resizingFeature.setGraphImageId(getChartComponent().getId());
        return resizingFeature;
    }    
    
    /**
     * Checks various properties to determine if resizing of provided graph adapter is allowed.
     * 
     * @param adapter The adapter to check.
     * @return True if allowed, otherwise false.
     * 
     * @see #isResizingFeatureAllowed(VisualAdapterInterface)
     */
    protected static boolean isResizingAllowed(VisualAdapterInterface adapter) {        
        final CitationGraphElement citationViewElement =  (CitationGraphElement) CitationAdapterUtils.getROM2Object(adapter);
        if (citationViewElement != null) {
            final SessionScopeManager scopeManager = CitationAdapterUtils.getSessionScopeManager(adapter);
            // A null scope manager skips the capability check and permits resizing.
            if (scopeManager == null || scopeManager.getCapabilities().isTableAndGraphBasicEditAllowed()) {
                final Graph graph = (Graph) adapter.getViewElement();
                final Style style = graph.getInlineStyle();
                //NOTE the graph must have a defined width or height before it
                // can be resized.  Graph do not default to a width and are dependent upon the parent to
                // specify the expected size.  ROMGraph#isRenderable is too permissive since it does not check
                // for explicitly defined width and height.
                if (!CommonUtils.isEmptyOrWhiteSpace(style.getProperty("width")) || !CommonUtils.isEmptyOrWhiteSpace(style.getProperty("height"))) {
                    return graph.isRenderable();                    
                }
            }
        }
        
        return false;
    }
    
    /**
     * Checks whether given adapter is allowed to resize and does not show a border.
     * 
     * @param adapter The adapter to inspect.
     * @return True if allowed, otherwise false
     * @see #isResizingAllowed(VisualAdapterInterface)
     */
    protected static boolean isResizingFeatureAllowed(VisualAdapterInterface adapter) {
        
         final CitationGraphElement citationGraphElement = (CitationGraphElement) CitationAdapterUtils.getROM2Object(adapter);
        // Needs resizing to be allowed and the graph's border to be hidden. A missing element
        // gives false.
        return (isResizingAllowed(adapter) && citationGraphElement != null ? !citationGraphElement.getDisplayProperties().getShowBorder() : false);
    }

    /**
     * @param adapter The adapter to check.
     * 
     * @return The response of <code>AbstractTransformationBeanAdapter</code> prepareReportLinkActions with default of empty list.
     */
    protected static Collection getDataValueReportLinkingActions(VisualAdapterInterface adapter) {
        List actions = null;
        if (adapter instanceof AbstractTransformationBeanAdapter) {
            actions = ((AbstractTransformationBeanAdapter) adapter).prepareReportLinkActions();
        }

        // Non-transformation adapters and a null result both give an empty list, so callers never
        // receive null. The shared empty list is immutable.
        if (actions == null) {
            actions = Collections.EMPTY_LIST;
        }
        return actions;
    }
}
