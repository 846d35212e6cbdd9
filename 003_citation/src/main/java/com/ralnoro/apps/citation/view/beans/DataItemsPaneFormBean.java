package com.ralnoro.apps.citation.view.beans;

import com.ralnoro.apps.citation.model.iq.CitationIQException;
import com.ralnoro.apps.citation.model.iq.data2.DataItemBean;
import com.ralnoro.apps.citation.model.iq.data2.DataSelectionException;
import com.ralnoro.apps.citation.model.iq.data2.DataSourceAcquisitionModel;
import com.ralnoro.apps.citation.model.iq.data2.DataUtils;
import com.ralnoro.apps.citation.model.iq.data2.section.SectionDataSelectionModel;
import com.ralnoro.apps.citation.model.repository.adapter.CitationUrl;
import com.ralnoro.apps.citation.model.rom2.CitationSection;
import com.ralnoro.apps.citation.model.rom2.bygroups.CitationByGroups;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.L10N;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.apps.citation.view.beans.reportmanagement.OpenReport;
import com.ralnoro.apps.citation.view.beans.reportmanagement.OpenReportManager;
import com.ralnoro.apps.citation.view.contentgeneration.MainMenu;
import com.ralnoro.apps.citation.view.util.ViewUtils;
import com.ralnoro.iquery.metadata.business.BusinessModelResource;
import com.ralnoro.iquery.metadata.business.InformationMap;
import com.ralnoro.iquery.metadata.physical.Cube;
import com.ralnoro.iquery.metadata.physical.Table;
import com.ralnoro.servlet.tbeans.html.TreeView;
import com.ralnoro.servlet.tbeans.html.features.TreeDnDFeature;
import com.ralnoro.servlet.tbeans.models.TreeNode;

import java.io.IOException;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.PageContext;
import javax.swing.tree.DefaultTreeModel;

import org.apache.struts.action.ActionForm;

/**
 * This class represents the backend for the data items pane.  It controls the
 * way that data items are used and manipulated on the data items pane.  The
 * data items to display are obtained from the currently selected section.
 */
public final class DataItemsPaneFormBean extends ActionForm {
    static final long serialVersionUID = 420;

    // The session scope manager of the current user session
    private SessionScopeManager _sessionScopeManager = null;

    private CitationSection _currentSection = null;

    String[] _sectionLabels = null;

    // report open in edit mode
    private boolean _isEditActive= false;
    // report open in view mode
    private boolean _isViewActive= false;

    private boolean _isBatch = false;

    // current section is text section or HTML viewer?
    private boolean _isSectionEditable = false;

    // can current section mode be changed?
    private boolean _canSectionModeChange = false;

    // is current section in synchronized mode?
    private boolean _isSectionSynchronized = false;

    // object reference to the data source acquisition model
    private DataSourceAcquisitionModel _dataSourceHelper;

    // Tree node IDs for data item nodes
    private static final String NODE_ID_PREFIX = "dataItemNode";

    // The tree model displayed in the pane
    private DefaultTreeModel _treeModel = null;

    // The JavaScript representation of the current data items tree model
    private String _jsDataItemsInfo = "[];";

    /**
     * Initialize this form bean with the current section.
     *
     * @param openReport the currently active openReport in this session or null.
     */
    public void initialize(SessionScopeManager sessionScopeManager, OpenReport openReport) {
        // The manager is compared by reference, so even an equal but distinct manager object
        // forces a new helper bound to the new session.
        if (_dataSourceHelper == null || (_sessionScopeManager != sessionScopeManager)) 
        {
            // create a new DataSourceAcquisitionModel if this is the first time
            // this method was called or the session scope manager object has changed
            _dataSourceHelper = new DataSourceAcquisitionModel(sessionScopeManager);
        }

        // remember new session scope manager object
        _sessionScopeManager = sessionScopeManager;

        // report session mode: 1 is view mode, 0 is edit mode
        int reportmode = OpenReportManager.getReportSessionMode(_sessionScopeManager);
        // Without a report both flags are false. Any mode other than 1 or 0 also leaves both
        // false, which disables Select Data in the options menu.
        _isViewActive = (openReport != null) && (1 == reportmode);
        _isEditActive = (openReport != null) && (0 == reportmode);

        // Failures here are logged inside the helper and give null, so the section-dependent flags
        // below then come out false.
        _currentSection = _extractCurrentSection(openReport);
        try
        {
            // With no report, _isBatch, _isSectionEditable, _sectionLabels and the two mode flags
            // are reset to their initial values.
            if (openReport != null)
            {
                _isBatch = openReport.isBatch();
                _isSectionEditable = (_currentSection == null) ? 
                    false : _currentSection.isEditable();
                _sectionLabels = openReport.getSectionLabels();
                // The flags are false whenever no section could be read, even if the report itself
                // has a current section.
                _isSectionSynchronized = (_currentSection == null) ?
                    false : openReport.isSectionSynchronized(openReport.getCurrentSection());
                _canSectionModeChange = (_currentSection == null) ?
                        false : (openReport.canSectionBeSynchronized(openReport.getCurrentSection()) ||
                                 openReport.canSectionBeUnsynchronized(openReport.getCurrentSection()));
            }
            else
            {
                _isBatch = false;
                _isSectionEditable = false;
                _sectionLabels = null;
                _isSectionSynchronized = false;
                _canSectionModeChange = false;
            }
        }
        catch (Exception accessException)
        {
            // The failure is logged, not rethrown. Flags assigned before the failing call keep
            // their new values, and the rest keep their earlier ones.
            String message = L10N.getL10N(_sessionScopeManager)
                    .getString("wrs.view.beans.reportbuilder.edit.report.model.access.failed.txt");
            this.getLog().log(Log.INFO, message, accessException);
        }
    }

    /**
     * Extract the current section from the given report.
     *
     * @param openReport The current open report or null.
     * @return The current section if it exists, otherwise null.
     */
    private CitationSection _extractCurrentSection(OpenReport openReport) {
        if (openReport == null) {
            return null;
        }

        try {
            // An inaccessible report model counts as having no section and is not logged.
            if (!openReport.canAccessReportModel()) {
                return null;
            }
            return openReport.getCurrentCitationSection();
        } catch (Exception accessException) {
            String message = L10N.getL10N(_sessionScopeManager)
                    .getString("wrs.view.beans.reportbuilder.edit.report.model.access.failed.txt");
            this.getLog().log(Log.INFO, message, accessException);
            return null;
        }
    }

    /**
     * This reads the section chosen by the last initialize call, so call it after initialize to
     * get a current tree and JavaScript array.
     */
    public void createDataItems() {
        // convert data items list to a tree.
        populateTree();
    }

    /**
     * Can the data items pane display data items in read only mode?
     */
    public boolean isViewActive() {
        return this._isViewActive;
    }

    /**
     * Can the data items pane display data items in read/write mode?
     */
    public boolean isEditActive() {
        return (this._isEditActive);
    }

    /**
     * Can the data items pane display data items for a section that is
     * OLAP-based?
     */
    public boolean isOLAP() {
        // This is false when there is no section, so it is safe to call before any report is open.
        return (this._currentSection != null) &&
            this._currentSection.isOLAP();
    }

    /**
     * Can the data items pane display data items for a section that is
     * synchronized with the general data prompt?
     */
    public boolean isSynchronized() {
        return (this._isSectionSynchronized);
    }

    /**
     * Can the data items pane display a data items filters pane for the current
     * section in edit mode?
     */
    public boolean isEditFiltersAllowed() {
        if (_currentSection == null) {
            return false;
        }
        return (ViewUtils.canEditFilters(_currentSection) && isEditActive());
    }

     /***
     * Can the pane display "Select Data" menu item
     */
    public boolean isSelectDataAllowed()
    {
        // Select Data depends only on a section being present, not on edit or view mode.
        boolean allowed = (this._currentSection != null);
        return allowed;
    }

    /**
     * Return the file name of the current section's data source, or null if
     * it cannot be determined.
     */
    public String getSectionDataSourceName() {
        CitationSection section = this._currentSection;

        BusinessModelResource businessModelResource = null;
        String dataSourceUrlStr = null;
        String dataSourceTitle = null;

        if (section != null) {
            SectionDataSelectionModel sectionDataSelectionModel = section.getDataModel();
            if (sectionDataSelectionModel != null) {
                try {
                    businessModelResource = sectionDataSelectionModel.getBusinessModelResource();
                    // Any other resource type leaves the URL null. Every exception below, not only
                    // DataSelectionException, makes the method return null.
                    if (businessModelResource instanceof InformationMap) {
                        InformationMap informationMap = (InformationMap) businessModelResource;
                        dataSourceUrlStr = _dataSourceHelper.getUrl(informationMap);
                    } else if (businessModelResource instanceof Cube) {
                        dataSourceUrlStr = _dataSourceHelper.getUrl((Cube)businessModelResource, _sessionScopeManager);
                    } else if (businessModelResource instanceof Table) {
                        dataSourceUrlStr = _dataSourceHelper.getUrl((Table)businessModelResource, _sessionScopeManager);
                    }

                    CitationUrl biDataTitleUrl = new CitationUrl(dataSourceUrlStr);
                    dataSourceTitle = biDataTitleUrl.getFileName();
                } catch (DataSelectionException dse) {
                    dataSourceTitle = null;
                } catch (Exception e) {
                    dataSourceTitle = null;
                }
            }
        }

        return dataSourceTitle;
    }

    /**
     * Return the data items that are currently part of the result set for the
     * current section.
     */
    public DataItemBean[] getSelectedDataItems() {
        if (this._currentSection == null) {
            // An empty array rather than null, so the item count is 0 and populateTree adds no
            // nodes.
            return new DataItemBean[0];
        }

        return this._currentSection.getResultSetDataItems();
    }

    /**
     * Return a count of the number of data items from this section that are
     * part of the section's result set.
     */
    public int getSelectedDataItemCount() {
        int result = 0;
        DataItemBean[] dataItems = this.getSelectedDataItems();
        // The section's own array may be null. That counts as zero items.
        if (dataItems != null) {
            result = dataItems.length;
        }
        return result;
    }

    /**
     * Return the DataItemBean corresponding to the dataItem found at the given index.
     */
    public DataItemBean getSelectedDataItem(int index) {
        // The current section is not checked for null here. Callers stay below
        // getSelectedDataItemCount, which is 0 without a section.
        return this._currentSection.getResultSetDataItem(index);
    }

    /**
     * Return the icon corresponding to the dataItem found at the given index.
     */
    public String getSelectedDataItemIconAt(int index) {
        String result = null;
        // A failed icon lookup leaves a null image and does not stop the tree from being built.
        try {
            DataItemBean dataItemBean = this.getSelectedDataItem(index);
            result = ViewUtils.getDataItemImage(
                dataItemBean.getDataItem(), _sessionScopeManager);
        }
        catch (CitationIQException iconException) {
            // icon retrieval failed
        }

        return result;
    }

    /**
     * Return the label corresponding to the dataItem found at the given index.
     */
    String getSelectedDataItemLabelAt(int index) {
        return this.getSelectedDataItem(index).getLabel();
    }

    /**
     * Return the object id corresponding to the dataItem found at the given
     * index.
     */
    String getSelectedDataItemIdAt(int index) {
        return this.getSelectedDataItem(index).getInterModelId();
    }

    /**
     * Return the format type corresponding to the dataItem found at the given
     * index.
     */
    String getSelectedDataItemFormatTypeAt(int index) {
        return this.getSelectedDataItem(index).getFormatType();
    }

    /**
     * Return true if the dataItem found at the given index has a formatable
     * type, false otherwise.
     */
    public boolean isSelectedDataItemFormatableAt(int index) {
        String formatType = getSelectedDataItemFormatTypeAt(index);

        // Only these four format types, including "All", can be formatted. In view mode the result
        // is always false.
        boolean isFormatable =
            ("NumericFormat".equals(formatType) ||
             "DateTimeFormat".equals(formatType) ||
             "UserDefinedFormat".equals(formatType) ||
             "All".equals(formatType));

        // formats can only be specified in edit mode
        return isFormatable && isEditActive();
    }

    protected Log getLog() {
        // The log falls back to a session-less log, so failures inside initialize can still be
        // logged before a manager is stored.
        return  (_sessionScopeManager == null)
                ? SessionScopeManager.getLogWOSession(this)
                : _sessionScopeManager.getLog(this);
    }

    /**
     * Return the TreeModel for the current section's data items list in tree 
     * format.
     */
    public DefaultTreeModel getTreeModel() {
        return this._treeModel;
    }
    
    /**
     * Return the javascript definition of the current section's data items list, 
     * in js array format.
     */
    public String getJavascriptInfoArray() {
        return this._jsDataItemsInfo;
    }


    /**
     * Create javascript menu bar for Data Items Pane
     */

    public void createDataItemsOptionsMenu(HttpServletRequest request, PageContext pageContext, JspWriter out) throws IOException
    {
        // Capabilities are only read in view mode. In any other mode the menu is always written.
        boolean  isSelectedDataAllowed = !_isViewActive ||
                                          _sessionScopeManager.getCapabilities().isSelectDataInViewAllowed();

        // if Select Data is not allowed return immediately
        if (!isSelectedDataAllowed) return;

        MainMenu menu = new MainMenu (pageContext, "Dropdown",
                "citationDataItemsOptionsButton", "taskPane.dataItems.options.label.txt", null);

        String unimplemented = "cwUnimplemented();";


        // Select Data is disabled outside of edit and view mode, for batch
        // reports in view mode and for sections that are not editable
        menu.addJavascriptMenuItem("taskPane.dataItems.select.data.label.txt",
                "dataItemsPane_onClickSelectData()",
                (_isViewActive && _isBatch ) || (!_isEditActive && !_isViewActive) || !_isSectionEditable);

        // The filters item and the synchronized checkbox exist only in edit mode for an editable
        // section. The checkbox action switches to the opposite mode and is disabled when the mode
        // cannot change.
        if (_isEditActive && _isSectionEditable)
        {
            if (isEditFiltersAllowed())
            {
                menu.addJavascriptMenuItem("taskPane.dataItems.edit.filters.label.txt",
                        "dataItemsPane_onClickEditFilters()", false);
            }
            menu.addSeparatorMenuItem();
            menu.addJavascriptCheckboxItem("dataOptionsSynchronizedMenuItem",
                                           _isSectionSynchronized, "menubar.data.synchronized.checkbox.txt",
                                        _isSectionSynchronized ? "cwDataIndependent();" : "cwDataSynchronized();",
                                        !_canSectionModeChange);
        }

        menu.write(out);
    }


    /**
     * Set up a TreeDnDFeature for the given TreeView and return it.
     *
     * @param tree the TreeView for which to setup the drag and drop feature
     *
     * @return A drag and drop feature for the given tree, or null if basic
     * editing is not allowed.  The feature has drag enabled and drop disabled.
     */
    public TreeDnDFeature setupDnDFeature(TreeView tree) {
        // This needs initialize to have stored a session scope manager.
        if (_sessionScopeManager.getCapabilities().isTableAndGraphBasicEditAllowed()) {
            // allow dragging data items out of the tree, but no dropping
            // onto it
            TreeDnDFeature dndFeature = new TreeDnDFeature(tree);

            dndFeature.setDragEnabled(true);
            dndFeature.setDropEnabled(false);

            return dndFeature;
        }
        else {
            return null;
        }
    }

    /**
     * The tree and the JavaScript array are built in one loop, so entry i of the array describes
     * node "dataItemNode" + i.
     */
    private void populateTree() {
        // convert data items list to a tree.
        // populate the nodes in the tree with data item information
        TreeNode rootNode = new TreeNode("root");

        StringBuffer sb = new StringBuffer("[");
        int dataItemCount = this.getSelectedDataItemCount();
        for(int i = 0; i < dataItemCount; i++) {
            String dataItemImgSrc = this.getSelectedDataItemIconAt(i);
            String dataItemLabel = this.getSelectedDataItemLabelAt(i);
            // The third item, for example, gets the node id "dataItemNode2".
            String dataItemNodeId = NODE_ID_PREFIX + String.valueOf(i);

            TreeNode dataItemNode = new TreeNode(dataItemNodeId, dataItemLabel);
            dataItemNode.setDefaultImage(dataItemImgSrc);

            String dataItemId = this.getSelectedDataItemIdAt(i);
            // The node URL carries the data item's inter-model id rather than a link.
            dataItemNode.setURL(dataItemId);

            // set tooltip for data item
            String dataItemTooltip = dataItemLabel;
            dataItemNode.setTitle(dataItemTooltip);           
            
            DataItemBean dataItemBean = this.getSelectedDataItem(i);

            // Set nodeType to a group prefix if the dataItem is not a measure
            // and it is not applied as a by group to the section.
            String nodeType = "citation_viewModeDataPane_dataitem";
            // Only non-measures are checked against by groups. Scan order does not matter, since a
            // match only ever sets nodeType to "" and nothing resets it.
            if (!dataItemBean.isMeasure()) {
                // Make sure that a dataItem which will be used as a by group
                // in the view does not have drag functionality.

                DataItemBean[] dataItemList = this._currentSection.getResultSetDataItems();
                CitationByGroups byGroups = this._currentSection.getCitationByGroups();

                for (int j = byGroups.getByGroupCount()-1; j >= 0; j--) {
                    String id = byGroups.getByGroupId(j);                    
                    // By-group slots without an id are skipped.
                    if (id != null) {
                        DataItemBean byGroupItem = DataUtils.findDataItemBean(dataItemList, id);

                        String byGroupId = byGroupItem.getInterModelId();

                        if (byGroupId.equals(dataItemId)) {
                            // the data item is a by group, so make
                            // nodeType empty in order to
                            // disable the drag-and-drop feature
                            nodeType = "";
                        }
                    }
                }
            }
            
            // Measures always get the measure type, so the by-group result above only affects
            // dimensions.
            if (dataItemBean.isMeasure()) {
                // This is a measure.
                dataItemNode.setNodeType("citation_viewModeDataPane_measure");
            }
            else {
                // This is a dimension.                
                dataItemNode.setNodeType(nodeType);
            }
            
            rootNode.add(dataItemNode);

            // add this Data Item's info to the jsDataItemsArray in Javascript format.
            addJavascriptInfoArrayItem(i, sb);
        }

        // With no items the result is "[]", without the trailing semicolon of the field's initial
        // value.
        sb.append("]");
        _jsDataItemsInfo = sb.toString();

        _treeModel = new DefaultTreeModel(rootNode);
    }


    private void addJavascriptInfoArrayItem(int dataItemIndex, StringBuffer sb) {
        // A comma goes before every entry but the first. Two items give
        // "[\n{format:'NumericFormat'},\n{format:null}]".
        if (dataItemIndex > 0) {
            sb.append(",");
        }
        
        sb.append("\n{");
        
        // Add the format info
        sb.append("format:");

        // A format type string is written only for formatable items in edit mode; every other item
        // gets null.
        if (this.isSelectedDataItemFormatableAt(dataItemIndex)) {
            sb.append("'").append(this.getSelectedDataItemFormatTypeAt(dataItemIndex)).append("'");
        }
        else {
            sb.append("null");
        }
        
        sb.append("}");
    }

}
