/*
 * Connects a multidimensional table adapter to its OLAP table view composite. It looks up the
 * inner data grid by component key, maps tuple elements or level names back to the report's
 * business query data items, and copies page sizes and column widths from the report table onto
 * the view. The post hooks do the view work: postApplyStyles syncs row and column page sizes for
 * the session, and postPrepareData applies inline widths through ROMToTableResizingHelper.
 * setupActions wires body, breadcrumb, navigation and popup actions and hides the menu bar. When
 * the view-mode flag is on, it also installs or removes the drag-and-drop feature, whose instance
 * is the only state kept between calls besides the action mutator.
 */
package com.ralnoro.apps.citation.view.tbeans.html.adapters.table;

import com.ralnoro.apps.citation.model.report.ReportUtil;
import com.ralnoro.apps.citation.model.rom2.CitationReport;
import com.ralnoro.apps.citation.model.rom2.table.CitationTable;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.apps.citation.view.tbeans.html.adapters.ActionProviderPopupMenuFeatureHelper;
import com.ralnoro.apps.citation.view.tbeans.html.adapters.CitationAdapterUtils;
import com.ralnoro.apps.citation.view.tbeans.html.adapters.CitationOLAPActionMutator;
import com.ralnoro.iquery.metadata.business.BusinessQuery;
import com.ralnoro.iquery.metadata.business.DataItem;
import com.ralnoro.report.models.DataViewElement;
import com.ralnoro.report.models.ViewElement;
import com.ralnoro.report.models.table.Table;
import com.ralnoro.report.render.view.html.adapters.table.MDTableAdapter;
import com.ralnoro.servlet.tbeans.dataselectors.html.ActionProviderMenuBar;
import com.ralnoro.servlet.tbeans.features.FeatureList;
import com.ralnoro.servlet.tbeans.olaptableview.html.OLAPTableView;
import com.ralnoro.servlet.tbeans.olaptableview.html.OLAPTableViewComposite;
import com.ralnoro.servlet.tbeans.olaptableview.html.features.OLAPTableDnDFeature;
import com.ralnoro.storage.iquery.BusinessQueryToOLAPDataSetAdapter;
import com.ralnoro.storage.olap.OLAPException;
import com.ralnoro.storage.olap.TupleElementInterface;

/**
 * Every accessor casts the base adapter to MDTableAdapter and its transformation bean to
 * OLAPTableViewComposite, so the helper must only be built for multidimensional adapters or the
 * first call fails with a ClassCastException.
 */
public class MDTableAdapterHelper extends TableAdapterHelper
{

    /**
     * Created once in the constructor and reused by setupActions for each action category.
     */
    private CitationOLAPActionMutator       _actionHelper;

    /**
     * Drop feature currently registered on the table view's feature list, or null when none;
     * _setupDnDFeature checks it so repeated setupActions calls do not register a second copy.
     */
    private OLAPTableDnDFeature             _dNdFeature         = null;

    public MDTableAdapterHelper(
            final MDTableAdapter mdTableAdapter)
    {
        super(mdTableAdapter);
        _actionHelper = new CitationOLAPActionMutator();
    }

    /**
     * @return the mdTableAdapter
     */
    protected MDTableAdapter getMDTableAdapter()
    {
        return (MDTableAdapter)getAdapter();
    }

    protected OLAPTableViewComposite getTableViewComposite()
    {
        return (OLAPTableViewComposite)getAdapter().getTransformationBean();
    }

    public OLAPTableView getTableView()
    {
        OLAPTableViewComposite composite = getTableViewComposite();
        // The grid is looked up by key on every call rather than cached, so it always reflects the
        // composite's current child under that key.
        return (OLAPTableView)composite
                .getComponent("OLAPTABLEVIEW_TABLEDATA");
    }

    public DataItem lookupDataItem(
            TupleElementInterface dsItem)
    {
        // Find the data item
        ViewElement viewElement = getMDTableAdapter().getViewElement();
        // Only data view elements carry a business query; any other view element yields null
        // without consulting the table model.
        if(!(viewElement instanceof DataViewElement)){
            return null;
        }
        
        DataViewElement dataVE = (DataViewElement)viewElement;
        BusinessQuery bquery = CitationReport.getBusinessQuery(dataVE);
        DataItem foundDataItem = null;
        try{
            // An OLAPException is logged as a warning and null is returned, so callers see the
            // same null for no match, a non-data element, or a failed lookup.
            foundDataItem = BusinessQueryToOLAPDataSetAdapter.findDataItem(bquery, getMDTableAdapter()
                    .getTableModelAdapter(), dsItem,
                    1);
        }catch(OLAPException e){
            getLog().log(Log.WARN, e);
        }

        return foundDataItem;
    }

    public DataItem lookupDataItemByLevelName(
            String levelUniqueName)
    {
        // Find the data item
        ViewElement viewElement = getMDTableAdapter().getViewElement();
        if(!(viewElement instanceof DataViewElement)){
            return null;
        }
        
        DataViewElement dataVE = (DataViewElement)viewElement;
        BusinessQuery bquery = CitationReport.getBusinessQuery(dataVE);
        DataItem foundDataItem = null;
        try{
            // Same lookup as lookupDataItem, but keyed by a level unique name and passing a
            // different final argument to findDataItem; the null cases are identical.
            foundDataItem = BusinessQueryToOLAPDataSetAdapter.findDataItem(bquery, getMDTableAdapter()
                    .getTableModelAdapter(), levelUniqueName,
                    3);
        }catch(OLAPException e){
            getLog().log(Log.WARN, e);
        }

        return foundDataItem;
    }

    public void setColumnResizingEnabled(
            boolean enable)
    {
        OLAPTableView tableView = getTableView();
        tableView.setColumnsResizable(enable);
    }

    public void syncRowColumnPageSizes()
    {
        MDTableAdapter mdTableAdapter = getMDTableAdapter();
        // The view element is cast to Table with no type check, so this path depends on the
        // adapter holding a report Table.
        Table table = (Table)mdTableAdapter.getViewElement();
        OLAPTableView tableView = getTableView();
        
        // Determine the number of visible rows and columns in this
        // report and set that on the table view component. This is just a heuristic
        // that tries to match the number of quadrants that the report object
        // is displayed across.
        SessionScopeManager ssm=CitationAdapterUtils.getSessionScopeManager(mdTableAdapter);
        // Columns and rows are computed and applied separately, and neither count is clamped here,
        // so whatever ReportUtil returns goes straight to the view.
        int numVisibleCols = ReportUtil.calcVisibleCols(table, ssm);
        tableView.setColumnPageSize(numVisibleCols);

        int numVisibleRows = ReportUtil.calcVisibleRows(table, ssm);
        tableView.setRowPageSize(numVisibleRows);
    }
    
    /**
     * Nothing happens after the transformation bean is created; page sizes are applied later in
     * postApplyStyles.
     */
    public void postCreateTransformationBean()
    {
    }

    public void postApplyStyles()
    {
        // Each style pass recomputes and overwrites the page sizes previously set on the view.
        syncRowColumnPageSizes();
    }

    public void postPrepareData()
    {
        try
        {
            MDTableAdapter mdTableAdapter = getMDTableAdapter();
            OLAPTableView tableView = getTableView();
            Table table = (Table)mdTableAdapter.getViewElement();

            // Widths are keyed by data item labels only for OLAP sources; any exception, including
            // a failed cast, is logged as a warning so data preparation carries on without sizing.
            ROMToTableResizingHelper.applySizingToCrosstabViewer(
                    table,
                    tableView,
                    CitationAdapterUtils.isOLAP(mdTableAdapter));
        }
        catch(Exception e)
        {
            getLog().log(Log.WARN, e);
        }
    }

    public void setupActions(){
        MDTableAdapter mdTableAdapter = getMDTableAdapter();
        // Set up the table body actions
        _actionHelper.setupTableBodyActions(mdTableAdapter);
        
        // Set up the breadcrumb actions
        _actionHelper.setupBreadcrumbComponentActions(mdTableAdapter);
        
        // Set up the row navigation actions
        _actionHelper.configureRowNavigationBarActions(mdTableAdapter);
        
        // Set up the column navigation actions
        _actionHelper.configureColumnNavigationBarActions(mdTableAdapter);
        
        // The menu bar is fetched from the same composite under its own key and hidden; the popup
        // menu configured next is set up regardless.
        ActionProviderMenuBar menuBar = ((ActionProviderMenuBar) getTableViewComposite()
                .getComponent("OLAPTABLEVIEW_MENUBAR"));
        menuBar.setVisible(false);
        
        ActionProviderPopupMenuFeatureHelper.configureCrosstabMainPopupMenu(mdTableAdapter);
        
        // Without the static view-mode flag, _setupDnDFeature is skipped, so a drop feature added
        // earlier stays on the view's list.
        if(ReportUtil._VIEW_MODE_DND)
            _setupDnDFeature();
    }
    
    private void _setupDnDFeature(){
    	OLAPTableView tableView =  getTableView();
    	CitationTable citationTable = getCitationTable();

    	FeatureList featureList = tableView.getFeatures();

        // With no Citation table behind the adapter, a cached feature is removed and forgotten;
        // with one, a new feature is built only when none is cached or the list no longer contains
        // the cached one, so repeated calls leave exactly one.
        if (citationTable == null) {
            if (_dNdFeature != null) {
                featureList.remove(_dNdFeature);
                _dNdFeature = null;
            }
        } else {
        	if(_dNdFeature == null || !featureList.contains(_dNdFeature)){
        		_dNdFeature = _newDnDFeature(tableView, citationTable);
        		featureList.add(_dNdFeature);
        	}       
        }
    }
    
    private OLAPTableDnDFeature _newDnDFeature(OLAPTableView tableView, CitationTable citationTable){
    	OLAPTableDnDFeature feature = new OLAPTableDnDFeature(tableView);

        feature.setDragEnabled(true);
        feature.setDropEnabled(true);
        
        feature.setSingleItemOnAxisDraggable(true);
        
        // Remains null for non-AJAX data actions, which leaves the linked container parameter off
        // the URL.
        String linkedContainerId = null;
        if(CrosstabActionManager
                .isAjaxAction(getAdapter(), "TYPE_DATA_ACTION")){ 
            feature.setDropHandler("wrsAJAXViewDropHandler");
            linkedContainerId = CrosstabActionManager
                    .getLinkedContainerAdapterIdToRefresh(getAdapter(), 
                    "TYPE_DATA_ACTION");
        }
        else{
            // non-ajax action.  In this case, specify the handler as 
            // wrsViewDropHandler
            feature.setDropHandler("wrsViewDropHandler");
        }
        
        String sortListingFeatureName = citationTable.getName();        
        int index = citationTable.getSection().getVisualElementIndex(citationTable);
        // Example: a table at index 2 in its section, adapter id T1 and linked container C1 give
        // processOLAPViewDnD.do?CITATION_TABLE_INDEX=2&session=required&ADAPTER_ID_PARM=T1&LINKEDCONTAINER_ID_PARM=C1.
        String actionUrl = "processOLAPViewDnD.do"+"?"+"CITATION_TABLE_INDEX"+"="+index+"&"
            +"session"+"="+"required"+"&"
            + "ADAPTER_ID_PARM" + "=" + getAdapter().getAdapterId();

        if(linkedContainerId!=null)
            actionUrl = actionUrl + "&" 
                        + "LINKEDCONTAINER_ID_PARM"+"="+ linkedContainerId;            
        feature.setActionURL(actionUrl);
        
        // The table name is the drag type prefix, so the drop zones below accept name_measure or
        // name_dataitem items from this table plus items dragged from the view-mode data pane.
        feature.setType(sortListingFeatureName);
        feature.initializeTypes(sortListingFeatureName);
        // The Measures zone accepts only measure types, while Columns and Rows accept both data
        // items and measures.
        feature.getDropZone("Measures")
                .setAcceptedTypes(
                        new String[] { "citation_viewModeDataPane_measure",
                                sortListingFeatureName + "_measure"});
        feature.getDropZone("Columns")
                .setAcceptedTypes(
                        new String[] { "citation_viewModeDataPane_dataitem", 
                                "citation_viewModeDataPane_measure",
                                sortListingFeatureName + "_dataitem",
                                sortListingFeatureName + "_measure"});
        feature
        .getDropZone("Rows")
        .setAcceptedTypes(
                new String[] { "citation_viewModeDataPane_dataitem",
                        "citation_viewModeDataPane_measure",
                        sortListingFeatureName + "_dataitem",
                        sortListingFeatureName + "_measure"});
    	
    	return feature;
    }
}
