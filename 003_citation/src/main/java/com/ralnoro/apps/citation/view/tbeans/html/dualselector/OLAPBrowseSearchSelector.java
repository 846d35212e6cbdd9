package com.ralnoro.apps.citation.view.tbeans.html.dualselector;

import com.ralnoro.apps.citation.model.iq.data2.filterrank.OlapFilterHelper;
import com.ralnoro.apps.citation.model.iq.data2.valuebroker.SearchCriteria;
import com.ralnoro.apps.citation.model.iq.data2.valuebroker.ValueNode;
import com.ralnoro.apps.citation.model.iq.data2.valuebroker.olap.DataItemValueBroker;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.CommonUtils;
import com.ralnoro.apps.citation.util.L10N;
import com.ralnoro.apps.citation.view.beans.PagePropertyBean;
import com.ralnoro.apps.citation.view.tbeans.html.BaseCompositeLayout;
import com.ralnoro.apps.citation.view.tbeans.html.CitationButton;
import com.ralnoro.apps.citation.view.tbeans.html.HTMLDocumentContent;
import com.ralnoro.apps.citation.view.tbeans.html.menubar.CitationTabsMenu;
import com.ralnoro.apps.citation.view.tbeans.html.tableview.SearchResultsTableViewComposite;
import com.ralnoro.apps.citation.view.util.ThemeUtils;
import com.ralnoro.servlet.tbeans.BaseButton;
import com.ralnoro.servlet.tbeans.BaseLabel;
import com.ralnoro.servlet.tbeans.BaseTransformation;
import com.ralnoro.servlet.tbeans.BaseTreeView;
import com.ralnoro.servlet.tbeans.StyleInfo;
import com.ralnoro.servlet.tbeans.TransformationInterface;
import com.ralnoro.servlet.tbeans.dataselectors.html.RelationalMenuBar;
import com.ralnoro.servlet.tbeans.form.BaseListBox;
import com.ralnoro.servlet.tbeans.form.html.ChoiceBox;
import com.ralnoro.servlet.tbeans.form.html.Form;
import com.ralnoro.servlet.tbeans.form.html.ListBoxView;
import com.ralnoro.servlet.tbeans.form.html.TextEntry;
import com.ralnoro.servlet.tbeans.html.Label;
import com.ralnoro.servlet.tbeans.html.TreeView;
import com.ralnoro.servlet.tbeans.models.Item;
import com.ralnoro.servlet.tbeans.tableview.html.DefaultTableRowRenderer;
import com.ralnoro.servlet.tbeans.tableview.html.TableView;
import com.ralnoro.servlet.tbeans.tableview.html.TableViewComposite;
import com.ralnoro.servlet.util.ComponentPropertyManager;
import com.ralnoro.servlet.util.JavaScriptIncludeHandler;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.jsp.PageContext;
import javax.swing.ComboBoxModel;
import javax.swing.DefaultComboBoxModel;
import javax.swing.ListModel;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableModel;
import javax.swing.tree.TreeModel;

/**
 * Selector with a browse tab (tree of available values) and a search tab
 * (table of search results), from which values are moved into a target list.
 */

public class OLAPBrowseSearchSelector extends BaseCompositeLayout {

    /**
     * Separators for the JavaScript argument lists built below. The quote side marks where a
     * quoted string argument ends or begins. The table-instances value, the boolean and the count
     * are written bare as script expressions.
     */
    private static String QUOTE_COMMA_QUOTE = "','";
    private static String COMMA             = ",";
    private static String QUOTE_COMMA       = "',";
    private static String COMMA_QUOTE       = ",'";

    public final static String OBS_SELECTOR = "OBS_SELECTOR";
    public final static String OBS_SELECTOR_TAB_MENU = OBS_SELECTOR + "_TAB_MENU";
    public final static String OBS_SELECTOR_BROWSE_TAB_HEADER = OBS_SELECTOR + "_BROWSE_TAB_HEADER";
    public final static String OBS_SELECTOR_SEARCH_TAB_HEADER = OBS_SELECTOR + "_SEARCH_TAB_HEADER";

    public final static String OBS_SELECTOR_MESSAGE = OBS_SELECTOR + "_MESSAGE";
    
    public final static String OBS_SELECTOR_SOURCE = OBS_SELECTOR + "_SOURCE";
    public final static String OBS_SELECTOR_TARGET = OBS_SELECTOR + "_TARGET";
    public final static String OBS_SELECTOR_SOURCE_LABEL = OBS_SELECTOR + "_SOURCE_LABEL";
    public final static String OBS_SELECTOR_TARGET_LABEL = OBS_SELECTOR + "_TARGET_LABEL";
    public final static String OBS_SELECTOR_RIGHT_BUTTON = OBS_SELECTOR + "_RIGHT_BUTTON";
    public final static String OBS_SELECTOR_RIGHT_ALL_BUTTON = OBS_SELECTOR + "_RIGHT_ALL_BUTTON";
    public final static String OBS_SELECTOR_REMOVE_BUTTON = OBS_SELECTOR + "_REMOVE_BUTTON";
    public final static String OBS_SELECTOR_SEARCH_LABEL = OBS_SELECTOR + "_SEARCH_LABEL";
    public final static String OBS_SELECTOR_SEARCH_CHOICE = OBS_SELECTOR + "_SEARCH_CHOICE";
    public final static String OBS_SELECTOR_SEARCH_VALUE = OBS_SELECTOR + "_SEARCH_VALUE";
    public final static String OBS_SELECTOR_SEARCH_BUTTON = OBS_SELECTOR + "_SEARCH_BUTTON";
    public final static String OBS_SELECTOR_SEARCH_RESULTS_LABEL = OBS_SELECTOR + "_SEARCH_RESULTS_LABEL";
    public final static String OBS_SELECTOR_SEARCH_ROW_NAV_BAR = OBS_SELECTOR + "_SEARCH_ROW_NAV_BAR";
    public final static String OBS_SELECTOR_SEARCH_RESULTS_TABLE = OBS_SELECTOR +  "_SEARCH_RESULTS_TABLE";

    static {
        // Classes whose scripts this selector's script depends on, passed with the mapping so they
        // are written along with it.
        Class[] dependentClasses = new Class[]{
                SearchResultsTableViewComposite.class
        };
        // Registers the script file once per class load. write() emits it through writeIncludes
        // even when the selector is invisible.
        JavaScriptIncludeHandler.addMapping(OLAPBrowseSearchSelector.class, "citation_olapBrowseSearchSelector.js", dependentClasses);
    }

    private String _beanName = null;
    private String _formName = null;
    private Form   formObject = null;
    private boolean formEnabled;
    private String styleClassPrefix;
    private int targetMaximumCount;
    private boolean multipleSelections;
    private boolean _dataItemTypeInOnly;
    private String _imageLocation;
    
    private String _controllerURL;

    private String _errorMessage = "";
    
    private boolean targetDuplicateAllowed;
    
    private java.util.List availableValues;
    private List selectedValues;
    
    private List searchResults;

    private boolean updateSearchResults;
    
    private BaseTransformation targetComponent;
    private BaseTransformation sourceComponent;

    private boolean _bRootNodeVisible = false;
    
    /**
     * This model contains available selections
     */
    private TreeModel model;
    /**
     * This model contains selected items
     */
    private javax.swing.ListModel targetModel;
    
    /**
     *  This model holds the search results
     */
    private javax.swing.table.TableModel searchModel;
    
    private String postSourceTrigger;
    private String preSourceTrigger;
    private String postTargetTrigger;
    private String preTargetTrigger;
    
    private String _searchResultsTableInstances;

    private CitationButton browseTabButton;
    private CitationButton searchTabButton;
    
    /**
     * Uses a fixed id, opens on the browse tab, and passes null table instances, a null controller
     * URL and no error message. A null table-instances value is appended as the text "null" into
     * every generated script call.
     */
    public OLAPBrowseSearchSelector(PageContext pageContext) {
        this("OLAPBrowseSearchSelector", true, pageContext, null, null, "");         
    }
    
    /**
     * Builds all child components and registers them under the OBS_SELECTOR keys. The page context
     * must supply a request, since the theme images, tab buttons and label texts read it here.
     */
    public OLAPBrowseSearchSelector(String id, boolean isBrowseViewActive, PageContext pageContext, final String searchResultsTableInstances, String controllerURL, final String errorMessage) {
        setRequest((HttpServletRequest) pageContext.getRequest());
        HttpServletRequest request = (HttpServletRequest) pageContext.getRequest();
        String base = ThemeUtils.getImageDir(SessionScopeManager.getSessionScopeManager(request));
        
        setId(id);
        this._controllerURL = controllerURL;
        this.setSearchResultsTableInstances(searchResultsTableInstances);
        setErrorMessage(errorMessage);
        setFormEnabled(false);
        setFormObject(null);
        setStyleClassPrefix("");
        setTargetDuplicateAllowed(false);
        setTargetMaximumCount(-1);
        setTemplateKey("wrs_OLAP_Browse_Search_Selector");
        setImageLocation(base);
        setDataItemTypeInOnly(false);
        
        browseTabButton = CitationButton.createStandaloneDialogTab(request, id + "browse", 
                PagePropertyBean.getMessage(pageContext, "filter.browse.txt"), this.getId() + "_goToBrowse()", false);        
        searchTabButton = CitationButton.createStandaloneDialogTab(request, id + "search",
                PagePropertyBean.getMessage(pageContext, "filter.search.txt"), this.getId() + "_goToSearch()", false);
        
        // Must precede the lazy button getters, the search choice model and the table view below,
        // which read this locale through getResourceBundle or getLocale.
        setLocale(pageContext.getRequest().getLocale());
        
        CitationTabsMenu tabsMenu = new CitationTabsMenu();        
        tabsMenu.setRequest(request);
        tabsMenu.setId(this.getId() + "tabs");
        tabsMenu.add(browseTabButton);
        tabsMenu.add(searchTabButton);                
        tabsMenu.setActiveTab(isBrowseViewActive ? browseTabButton : searchTabButton);        
        tabsMenu.getStyleMap().put("MENU_ITEM_CONTAINER_AREA", new StyleInfo("dialogTabContainer"));
        tabsMenu.setOnTabSelected("_onTabSelected");
        tabsMenu.setOnTabDeSelected("_onTabDeSelected");
        tabsMenu.setMenuType(2);
        tabsMenu.setTabStyles();
        tabsMenu.setRequest((HttpServletRequest) pageContext.getRequest());
        tabsMenu.setResponse((HttpServletResponse) pageContext.getResponse());
        setComponent(OBS_SELECTOR_TAB_MENU, tabsMenu);
        
        // Exactly one of the two tab containers starts displayed, matching the active tab set on
        // the menu above.
        final String browseTabStyle = isBrowseViewActive ? "style=\"display:block;\"" : "style=\"display:none;\"";
        StringBuilder message = new StringBuilder("<div id=\"").append(this.getId()).append("_browse_tab\" ").append(browseTabStyle).append(">");
        HTMLDocumentContent doc = new HTMLDocumentContent();
        doc.setContent(message.toString());
        
        final String searchTabStyle = isBrowseViewActive ? "style=\"display:none;\"" : "style=\"display:block;\"";
        message = new StringBuilder("<div id=\"").append(this.getId()).append("_search_tab\" ").append(searchTabStyle).append(">");
        HTMLDocumentContent doc2 = new HTMLDocumentContent();
        doc2.setContent(message.toString());
        
        setComponent(OBS_SELECTOR_BROWSE_TAB_HEADER, doc);
        setComponent(OBS_SELECTOR_SEARCH_TAB_HEADER, doc2);
        
        // The error text is copied into the markup now. Calling setErrorMessage later changes
        // neither this content nor the visibility flags below.
        message = new StringBuilder("<div style=\"height:275px;\"><span class=\"errorFilterMessages\">").append(getErrorMessage()).append("</span></div>");
        HTMLDocumentContent doc3 = new HTMLDocumentContent();
        doc3.setContent(message.toString());
        
        setComponent(OBS_SELECTOR_MESSAGE, doc3);
        // The message and the source tree are shown exclusively: a non-blank error shows the
        // message and hides the tree.
        getComponent(OBS_SELECTOR_MESSAGE).setVisible(!CommonUtils.isEmptyOrWhiteSpace(getErrorMessage()));
        
        // getSourceComponent caches the created tree in a field, so the instance given an id here
        // is the same one registered below.
        getSourceComponent().setId( id + "_selectValuesTreeView");
        getSourceComponent().setVisible(CommonUtils.isEmptyOrWhiteSpace(getErrorMessage()));
        getTargetComponent().setId( id + "_selectedValuesListBox");
            
        setComponent(OBS_SELECTOR_SOURCE, getSourceComponent());
        setComponent(OBS_SELECTOR_TARGET, getTargetComponent());
        setComponent(OBS_SELECTOR_SOURCE_LABEL, getSourceLabel());
        setComponent(OBS_SELECTOR_TARGET_LABEL, getTargetLabel());
        // These getters create and register default buttons when none is registered, using the
        // locale set above for their help texts.
        final BaseButton rightButton = getMoveRightButton();
        final BaseButton allRightButton = getMoveAllRightButton();
        final BaseButton removeButton = getRemoveButton();
        setComponent(OBS_SELECTOR_RIGHT_BUTTON, rightButton);
        setComponent(OBS_SELECTOR_RIGHT_ALL_BUTTON, allRightButton);
        setComponent(OBS_SELECTOR_REMOVE_BUTTON, removeButton);
        
        BaseLabel label = new Label();
        label.setId(this.getId() + "_searchLabel");
        label.setStyleInfo(new StyleInfo("header"));                 
        label.setText(PagePropertyBean.getMessage(pageContext, "filter.searchText.txt"));
        setComponent(OBS_SELECTOR_SEARCH_LABEL, label);
        
        ChoiceBox box = new ChoiceBox();
        box.setId(this.getId() + "_searchChoice");
        box.setStyleInfo(new StyleInfo("dropdown"));
        box.setModel(getSearchChoiceModel());
        setComponent(OBS_SELECTOR_SEARCH_CHOICE, box);
        
        TextEntry textEntry = new TextEntry();
        textEntry.setName(this.getId() + "_searchValue");
        textEntry.setId(textEntry.getName());
        textEntry.setSize(17);
        textEntry.setStyleInfo(new StyleInfo("textentry"));                 
        textEntry.setText("");
        // On mouse over, the field's title is set to its current value, so a text longer than the
        // visible width shows as a tooltip.
        textEntry.setOnMouseOver(textEntry.getId() + ".title=" + textEntry.getId() + ".value;"); 
        setComponent(OBS_SELECTOR_SEARCH_VALUE, textEntry);
        
        setComponent(OBS_SELECTOR_SEARCH_BUTTON, getSearchButton());
        
        // The composite must be registered before setSearchModel and getSearchResultsTableView
        // run, since both look it up by key and cast or dereference it.
        TableViewComposite composite = getDefaultTableView(this.getId());
        setActionProvider(composite.getActionProvider());
        setComponent(OBS_SELECTOR_SEARCH_RESULTS_TABLE, composite);
        setSearchModel(composite.getModel());
        
        // Resets to an empty selected list, no available values or results, multiple selection on,
        // and no triggers.
        this.setSelectedValues(new ArrayList());
        this.setAvailableValues(null);
        this.setSearchResults(null);
        this.setCustomAttributes(null);
        this.setDescription(null);
        this.setMultipleSelections(true);
        this.setPostSourceTrigger(null);
        this.setPostTargetTrigger(null);
        this.setPreSourceTrigger(null);
        this.setPreTargetTrigger(null);
        this.getSourceLabel().setText(PagePropertyBean.getMessage(pageContext, "filter.available.txt"));
        this.getTargetLabel().setText(PagePropertyBean.getMessage(pageContext, "filter.selected.txt"));
        // The target is read back by key and cast, so the registered target must be a BaseListBox.
        BaseListBox listBox = (BaseListBox)getComponent(OBS_SELECTOR_TARGET);
        listBox.setSize(18);  
        listBox.setMultipleSelections(true);
        listBox.setStyleInfo(new StyleInfo("itemValues_selectedValuesTargetListBox"));
        
        // Makes the first write rebuild the search table rows from the search results.
        this.setUpdateSearchResults(true);
        
        // The click attributes are fixed at construction. The duplicate flag and maximum count
        // written here are the defaults false and -1, and later setter calls do not reach these
        // attributes. With table id "T", instances "I" and target name "U", the double-click part
        // reads ondblclick="OBSSelector_handleDoubleClick(event, 'T',I,'U',false,-1);".
        final String tableViewId = this.getSearchResultsTableView().getId();        
        StringBuilder onClickMethod = new StringBuilder(" onclick=\"ValueChooser_handleClick(event, '");
        onClickMethod.append(tableViewId).append("', ");
        onClickMethod.append(this.getSearchResultsTableInstances()).append(");\" ");
        
        StringBuilder onDoubleClickMethod = new StringBuilder(" ondblclick=\"OBSSelector_handleDoubleClick(event, '");
        onDoubleClickMethod.append(tableViewId).append(QUOTE_COMMA);
        onDoubleClickMethod.append(this.getSearchResultsTableInstances()).append(COMMA_QUOTE);
        onDoubleClickMethod.append(this.getTargetComponentName()).append(QUOTE_COMMA);
        onDoubleClickMethod.append(this.isTargetDuplicateAllowed()).append(COMMA);
        onDoubleClickMethod.append(this.getTargetMaximumCount()).append(");\" ");
        
        this.setSearchResultsClickMethod(onClickMethod.toString() + onDoubleClickMethod.toString());      
    }
    
    /**
     * Falls back to the thread's localization when no locale is set.
     */
    private L10N getResourceBundle() {
        final L10N resources;
        if (this.getLocale() == null) {
            resources = L10N.getThreadL10N();
        }
        else {
            resources = L10N.getL10N(this.getLocale());
        }
        return resources;
    }
    
    public TableViewComposite getDefaultTableView(String componentName) {
        return new SearchResultsTableViewComposite(getImageLocation(), componentName + "_valuePickerSource", 2, this._controllerURL, this.getLocale());
    }
    
    /**
     * Requires the table view's default row renderer to be a DefaultTableRowRenderer. The method
     * string replaces its custom attributes.
     */
    public void setSearchResultsClickMethod(String method) {
        DefaultTableRowRenderer defaultRowRenderer  = (DefaultTableRowRenderer)getSearchResultsTableView().getDefaultRowRenderer();
        defaultRowRenderer.setCustomAttributes(method);
    }
    
    public void setSearchResultsTableInstances(final String tableInstances) {
        this._searchResultsTableInstances = tableInstances;
    }
    
    public String getSearchResultsTableInstances() {
        return this._searchResultsTableInstances;
    }
    
    /**
     * Returns null when no search results composite is registered. The script builders below call
     * getId on the result directly and so require the composite.
     */
    public TableView getSearchResultsTableView() {
        TableView view = null;
        final TableViewComposite composite = (TableViewComposite)getSearchComponent();        
        if ( composite == null ) {
            return view;
        }        
        view = (TableView)composite.getComponent("TABLEVIEW_TABLEDATA");
        return view;
    }
    
    public int getSearchTextFieldSize() {
        int size = 0;
        final TextEntry textEntry = (TextEntry)getComponent(OBS_SELECTOR_SEARCH_VALUE);
        size = textEntry.getSize();
        return size;
    }
    
    public void setSearchTextFieldSize(final int size) {
        final TextEntry textEntry = (TextEntry)getComponent(OBS_SELECTOR_SEARCH_VALUE);
        textEntry.setSize(size);        
    }    
    
    public TreeModel getModel() {
        return model;
    }

    /**
     * Sets the model containing the available values and passes it
     * to the source tree view.
     * @param model The tree model of the available values.
     * */
    public void setModel(TreeModel model) {
        // The cast requires the source component to be a TreeView.
        this.model = model;
        ((TreeView)getSourceComponent()).setModel(this.model);
    }
    
    /**
     * Returns the model containing the selected values.
     * @return Returns the all selected values as a list model whose location
     * corresponds to the targetComponent list box.
     */
    public ListModel getTargetModel() {
        return targetModel;
    }
    
    /**
     * Sets the model containing the selected values.
     * @param targetModel The selected values.
     */
    public void setTargetModel(ListModel targetModel) {
        // The cast requires the target component to be a ListBoxView.
        this.targetModel = targetModel;
        ((ListBoxView)getTargetComponent()).setModel(this.targetModel);
    }
    
    /**
     * Returns the model containing the search values.
     * @return Returns the all search values as a table model.
     */
    public javax.swing.table.TableModel getSearchModel() {
        return searchModel;
    }
    
    /**
     * Sets the model containing the search results.
     * @param searchModel The table model of search results.
     */
    public void setSearchModel(javax.swing.table.TableModel searchModel) {
        // Pushes the same model into the composite, its table and its menu bar so all three show
        // the same rows. Parts that are missing or of another type are skipped, but the composite
        // itself must be registered.
        this.searchModel = searchModel;
        TableViewComposite composite = (TableViewComposite)getSearchComponent();
        composite.setModel(this.searchModel );
        TransformationInterface ti = composite.getComponent("TABLEVIEW_TABLEDATA");
        if ( ti != null && ti instanceof TableView ) {
            ((TableView)ti).setModel(searchModel);    
        }
        ti = composite.getComponent("TABLEVIEW_MENUBAR");
        if ( ti != null && ti instanceof RelationalMenuBar ) {
            ((RelationalMenuBar)ti).setModel(searchModel);
        }
    }
    
    public void setAvailableValues(List availableItems) {
        this.availableValues = availableItems;
    }
    
    public List getAvailableValues() {
        return this.availableValues;
    }
    
    public void setSelectedValues(List selectedValues) {
        this.selectedValues = selectedValues;
    }
    
    public List getSelectedValues() {
        return this.selectedValues;
    }
    
    public int getAvailableValueCount() {
        if ( this.availableValues == null ) {
            return 0;
        }
        else {
            return availableValues.size();
        }
    }
    
    /**
     * Returns an empty string for a null list or an index outside 0 to size-1. Elements must be
     * Strings or the cast fails.
     */
    public String getAvailableValueAtIndex(int index) {
        if ( this.availableValues == null ) {
            return "";
        }
        if ( index > -1 && index < this.availableValues.size() ) {
            return (String)this.availableValues.get(index);
        }
        return "";
    }
    
    public void setSearchResults(List results) {
        this.searchResults = results;
    }
    
    public List getSearchResults() {
        return this.searchResults;
    }
    
    public void setUpdateSearchResults(boolean refresh) {
        this.updateSearchResults = refresh;
    }
    /**
     * Sets the source label.
     * @param label The source label to add to the component.
     */    
    public void setSourceLabel(BaseLabel label) {
        this.setComponent(OBS_SELECTOR_SOURCE_LABEL, label);
    }
    
    /**
     * Returns the source label.
     * @return Returns the label for the source list.
     */
    public BaseLabel getSourceLabel() {
        BaseLabel label = (BaseLabel)this.getComponent(OBS_SELECTOR_SOURCE_LABEL);
        if ( label == null ) {
            label = new Label();
            this.setComponent(OBS_SELECTOR_SOURCE_LABEL, label);
        }
        return label;
    }
    
    /**
     * Sets the target label.
     * @param label The value for the target label.
     */
    public void setTargetLabel(BaseLabel label) {
        this.setComponent(OBS_SELECTOR_TARGET_LABEL, label);        
    }
    
    /**
     * Returns the target label.
     * @return Returns the label for the selected values list
     */
    public BaseLabel getTargetLabel() {
        BaseLabel label = (BaseLabel)this.getComponent(OBS_SELECTOR_TARGET_LABEL);
        if ( label == null ) {
            label = new Label();
            this.setComponent(OBS_SELECTOR_TARGET_LABEL, label);
        }
        return label;
    }
    
    /**
     * Sets the move right button.
     * @param button The value for the move right button.
     */
    public void setMoveRightButton(BaseButton button) {
        this.setComponent(OBS_SELECTOR_RIGHT_BUTTON, button);
    }
    
    /**
     * Returns the move right button.
     * @return Returns the move right button.
     */
    public BaseButton getMoveRightButton() {
        BaseButton button = (BaseButton)this.getComponent(OBS_SELECTOR_RIGHT_BUTTON);
        if ( button == null ) {
            // The id is the selector id plus "_mvRightButton". The generated scripts find the
            // button through getId(), so a replacement button set with setMoveRightButton is
            // addressed by its own id.
            button = CitationButton.createStandaloneSquareImageButton(getRequest(), (getId() + "_mvRightButton"), getResourceBundle().getString("move.right.help.txt"), null, "wrs_move_arrowright");
            this.setComponent(OBS_SELECTOR_RIGHT_BUTTON, button);
        }
        return button;
    }
    
    /**
     * Sets the move all right button.
     * @param button The value for the move all right button.
     */
    public void setMoveAllRightButton(BaseButton button) {
        this.setComponent(OBS_SELECTOR_RIGHT_ALL_BUTTON, button);
    }
    
    /**
     * Returns the move all right button.
     * @return Returns the move all right button.
     */
    public BaseButton getMoveAllRightButton() {
        BaseButton button = (BaseButton)this.getComponent(OBS_SELECTOR_RIGHT_ALL_BUTTON);
        if ( button == null ) {
            button = CitationButton.createStandaloneSquareImageButton(getRequest(), (getId() + "_mvRightAllButton"), getResourceBundle().getString("move.right.all.help.txt"), null, "wrs_move_doublearrowright");
            this.setComponent(OBS_SELECTOR_RIGHT_ALL_BUTTON, button);
        }
        return button;
    }
        
    /**
     * Sets the remove button.
     * @param button The value for the remove button.
     */
    public void setRemoveButton(BaseButton button) {
        this.setComponent(OBS_SELECTOR_REMOVE_BUTTON, button);
    }
    
    
    /**
     * Returns the remove button.
     * @return Returns the remove button.
     */
    public BaseButton getRemoveButton() {
        BaseButton button = (BaseButton)this.getComponent(OBS_SELECTOR_REMOVE_BUTTON);
        if ( button == null ) {            
            button = CitationButton.createStandaloneSquareImageButton(getRequest(), (getId() + "_removeButton"), getResourceBundle().getString("wrs.view.tbeans.html.TextEntryListBox.removeItems.label.txt"), null, "wrs_Delete");
            this.setComponent(OBS_SELECTOR_REMOVE_BUTTON, button);
        }
        return button;
    }
    
    public void setSearchButton(BaseButton button) {
        this.setComponent(OBS_SELECTOR_SEARCH_BUTTON, button);   
    }
    
    public BaseButton getSearchButton() {
        BaseButton button = (BaseButton)this.getComponent(OBS_SELECTOR_SEARCH_BUTTON);
        if ( button == null ) {
            button = CitationButton.createStandaloneButton(getRequest(), (getId() + "_searchButton"), getResourceBundle().getString("filter.search.button.txt"), null);
            this.setComponent(OBS_SELECTOR_SEARCH_BUTTON, button);
        }
        return button;
    }

    /**
     * Sets whether duplicate values are allowed in
     * the target collection. By default, duplicate values
     * are not allowed.
     * @param allow <code>true</code> to allow duplicate values,
     * <code>false</code> to disallow duplicate values in
     * the target collection.
     */
     public void setTargetDuplicateAllowed(boolean allow) {
         this.targetDuplicateAllowed = allow;
     }
     
    /** Returns whether duplicate values are allowed in
     * the target collection.
     * @return <code>true</code> if duplicate values are allowed,
     * <code>false</code> if duplicate values are not allowed.
     */
     public boolean isTargetDuplicateAllowed() {
       return this.targetDuplicateAllowed;
     }
    
    /**
     * Sets the maximum number of values allowed in the
     * target collection.
     * @param count The maximum number of values to allow
     * in the target.
     */
    public void setTargetMaximumCount(int count) {
        // The constructor sets -1. The value is passed unchanged to the generated scripts.
        this.targetMaximumCount = count;
    }
    
    /**
     * Returns the maximum number of values allowed in the
     * target collection.
     * @return Returns the maximum number of values allowed in the
     * target collection.
     */
    public int getTargetMaximumCount() {
        return this.targetMaximumCount;
    }
    
    public void setStyleClassPrefix(String prefix) {
        this.styleClassPrefix = prefix;
    }
    
    public String getStyleClassPrefix() {
        return this.styleClassPrefix;
    }
    
    /**
     * Sets whether multiple selections are allowed in the lists. 
     * The default is <code>true</code> to allow multiple selections, 
     * <code>false</code> to disallow multiple selections.
     * @param multiple The value where <code>true</code> to allow multiple
     * selections, <code>false</code> to disallow multiples.
     */
    public void setMultipleSelections(boolean multiple) {
        this.multipleSelections = multiple;
    }

    /**
     * Returns whether multiple selections are allowed in the lists.
     * @return Returns whether to allow multiple selections.
     */
    public boolean getMultipleSelections() {
        return this.multipleSelections;
    }
    
    /**
     * Indicates whether only data items of type IN are used.
     * When true, the search tab is disabled.
     * @return true if only data items of type IN are used.
     */
    public boolean isDataItemTypeInOnly() {
        return _dataItemTypeInOnly;
    }
    
    /**
     * Sets whether only data items of type IN are used.
     * When true, the search tab is disabled.
     * @param dataItemTypeInOnly true to use data items of type IN only.
     */
    public void setDataItemTypeInOnly(boolean dataItemTypeInOnly) {
        this._dataItemTypeInOnly = dataItemTypeInOnly;
     }
    
    public void setErrorMessage(final String errorMessage) {
        this._errorMessage = errorMessage; 
    }
    
    public String getErrorMessage() {
        return this._errorMessage;
    }

    public void setImageLocation(String location) {
        this._imageLocation = location;
    }
    
    public String getImageLocation() {
        // A null location falls back to the component property manager of the current request.
        if (this._imageLocation != null) {
            return this._imageLocation;
        }
        
        return ComponentPropertyManager.getInstance(getRequest()).getImageLocation();
    }
    
    public void setPostSourceTrigger(String script) {
        this.postSourceTrigger = script;
    }
    
    public String getPostSourceTrigger() {
        return this.postSourceTrigger;
    }
    
    public void setPreSourceTrigger(String script) {
        this.preSourceTrigger = script;
    }
    
    public String getPreSourceTrigger() {
        return this.preSourceTrigger;
    }

    /**
     * Returns the script that gets executed after values are moved to the target.
     * The default is <code>null</code>.
     * @return Returns the javascript that gets executed after the move. 
     * If there's no javascript, <code>null</code> is returned.
     * @see #getPreTargetTrigger
     */    
    public String getPostTargetTrigger() {
        return this.postTargetTrigger;
    }

    /**
     * Sets the script that gets executed after values are moved to the target.
     * The default is <code>null</code>.
     * @param script The javascript that gets executed after the move.
     *        If there's no javascript, <code>null</code> should be passed.
     * @see #setPreTargetTrigger
     */    
    public void setPostTargetTrigger(String script) {
        this.postTargetTrigger = script;
    }

    public String getPreTargetTrigger() {
        return this.preTargetTrigger;
    }
    
    public void setPreTargetTrigger(String script) {
        this.preTargetTrigger = script;
    }

    /**
     * Sets the name of this bean.
     * @param name The name of this bean.
     */
    public void setBeanName(String name) {
        this._beanName = name;
    }

    /**
     * Returns the name of this bean.
     * @return Returns the name of this bean.
     */
    public String getBeanName() {
        return this._beanName;
    }
    
    /**
     * Sets the name of the form. If there is a form object, its name
     * is set; otherwise the name is stored.
     * @param name The name of the parent form.
     */
    public void setFormName(String name) {
        // getFormObject creates the default form when none is set, so this call creates one from
        // the current request and response and names it.
        Form form = getFormObject();
        
        if ( form != null ) {
            form.setName(name);
        }
        else {
            this._formName = name;
        }
    }
    
    /**
     * Returns the name of the form object, or the stored form name
     * if there is no form object.
     * @return Returns the name of the form.
     */    
    public String getFormName() {
        // Like setFormName, this creates the default form if none is set.
        Form form = getFormObject();
         String result;
        
        if ( form != null ) {
            result = form.getName();
        }
        else {
            result = _formName;
        }

        return result;
    }

    
    /**
     * Sets the form object in which this component is written.
     * @param form The form object.
     */
    public void setFormObject(Form form) {
        formObject = form;
    }

    /**
     * Returns the form object. If not set, the default form
     * object is created and kept.
     * @return Returns the form object.
     */
    public Form getFormObject() {
        if (formObject == null) {
            formObject = getDefaultFormObject();
        }
        return formObject;
    }   
    
    /**
     * Returns a new form whose action is the encoded request URI.
     * 
     * @return  The Form
     */
    public Form getDefaultFormObject() {
        // The action is the request URI passed through encodeURL, which may add a session id.
        // Without a request the action is empty.
        Form form = new Form(this.getId() + "_Form");
        String actionURL = "";
        HttpServletRequest request = getRequest();
        if (request != null) {
            actionURL = request.getRequestURI();
        }
        HttpServletResponse response = getResponse();
        if (response != null) {
            actionURL = response.encodeURL(actionURL);
        }
        form.setAction(actionURL);
        return form;
    }

    /**
     * Indicates whether this selector is nested within a form.
     * @return Returns <code>true</code> if this component should be nested inside of a form,
     * otherwise, it returns <code>false</code>.
     */
    public boolean isFormEnabled() {
        return formEnabled;
    }
    
    /**
     * Sets whether to nest this selector within a form.
     * @param enabled <code>true</code> to nest this component within a form,
     * otherwise, use <code>false</code>.
     */
    public void setFormEnabled(boolean enabled) {
        formEnabled = enabled;
    }

    /**
     * Sets whether the root node of the source component is visible.  If
     * not visible, the root node will not be visible, but its children will.
     * @param visible boolean value indicating whether the root node of the 
     * source component is visible.
     */
    public void setRootNodeVisible(boolean visible) {
        _bRootNodeVisible = visible;
    }
    
    /**
     * Returns true if the root node of the source component is visible, false
     * otherwise.  If not visible, the root node will not be visible, but its 
     * children will.
     * 
     * @return The boolean value indicating whether the source components root
     * node is visible.
     */
    public boolean isRootNodeVisible() {
        return _bRootNodeVisible;
    }
    
    private void setUpAttributesForWrite() {
        // Applied at each write, so setDataItemTypeInOnly and setRootNodeVisible can be called any
        // time before write. The search tab is disabled when only data items of type IN are used.
        this.searchTabButton.setEnabled(!isDataItemTypeInOnly());
        CitationTabsMenu tabsMenu = (CitationTabsMenu)getComponent(OBS_SELECTOR_TAB_MENU);
        // After each tab switch, the move buttons are enabled or disabled from the selection in
        // the tree and the search table.
        tabsMenu.setPostTabSelectionFunction( this.getEnableBasedOnSourceSelection() );
        BaseTreeView treeView = (BaseTreeView)getComponent(OBS_SELECTOR_SOURCE);
        if ( treeView != null ) {
            treeView.setRootNodeVisible(this.isRootNodeVisible());
        }

    }
    
    @Override
    public void write(final PrintWriter writer) throws IOException {
        // Both steps run before the visibility check, so an invisible selector still rebuilds
        // pending search rows and clears the update flag.
        this.setUpAttributesForWrite();
        this.loadDataValues();
        writer.println("\n<!-- +++++++++++++++++++++++++++++++++ START SELECTOR ++++++++++++++++++++++++++++++ -->");
        JavaScriptIncludeHandler.writeIncludes(writer, this.getClass(), getRequest());
        if ( !isVisible() ) {
            // Resources are released on both the invisible and the visible path.
            cleanUpResources();
            return;
        }
        
        writeSelectorHeader(writer);
        writeSelectorFooter(writer);
        cleanUpResources();
        // The listener script is written after the selector markup and names the results table by
        // its id.
        StringBuilder selectionListenerString = new StringBuilder();
        selectionListenerString.append(this.getSelectionListenerString());
        selectionListenerString.append("\n<!-- +++++++++++++++++++++++++++++++++ END SELECTOR ++++++++++++++++++++++++++++++ -->");
        writer.println(selectionListenerString.toString());
    }

    private void loadDataValues() {
        List searchResults = this.getSearchResults();
        // The search model must be a DefaultTableModel. Rows are rebuilt only while
        // updateSearchResults is set; otherwise the existing rows are kept.
        DefaultTableModel model = (DefaultTableModel)getSearchModel();
        if ( this.updateSearchResults ) {
            // Cleared before rebuilding, so later writes reuse these rows until
            // setUpdateSearchResults(true) is called again.
            this.updateSearchResults = false;
            // Removing from the last row down keeps the remaining indexes valid during removal.
            for( int i=model.getRowCount()-1; i >=0; i-- ) {
                model.removeRow(i);
            }
            int index = 0;
            // A null or empty result list leaves the table empty.
            if ( !CommonUtils.isEmpty(searchResults) ) {
                final Iterator itr = searchResults.iterator();
                while( itr.hasNext() ) {
                   // Each element must be a ValueNode with a non-null value, or the cast or
                   // toString fails.
                   final ValueNode node = (ValueNode)itr.next();
                   final Object value = node.getValue();
                   
                   final String strValue;
                   if (value instanceof String) {
                       strValue = ((String)value);
                   } else {
                       strValue = value.toString();
                   }
        
                   final String label = node.getValueLabel();
                   final String path = OlapFilterHelper.formatParentPath(DataItemValueBroker.getParentPath(node), this.getLocale());
                   // Column order is label, value, formatted parent path.
                   model.addRow(new Object[] { label, strValue, path });
                   index += 1;
               }        
            }
        }
        // Runs even when nothing changed, pushing the model into the composite, table and menu bar
        // again.
        this.setSearchModel(model);
    }
    
    private ComboBoxModel getSearchChoiceModel() {
        // Items are label and operator pairs, and their order here is the dropdown order.
        // DefaultComboBoxModel selects the first element added, so "contains" is selected
        // initially.
        final DefaultComboBoxModel model = new DefaultComboBoxModel();
        final L10N resources = getResourceBundle();
        model.addElement( new Item( resources.getString("filter.searchChoice.contain.txt"), (String)SearchCriteria.OPERATOR_CONTAINS ) );
        model.addElement (new Item( resources.getString("filter.searchChoice.equal.txt"), (String)SearchCriteria.OPERATOR_EQUAL ) );
        model.addElement (new Item( resources.getString("filter.searchChoice.startWith.txt"), (String)SearchCriteria.OPERATOR_STARTS_WITH ) );
        model.addElement (new Item( resources.getString("filter.searchChoice.endWith.txt"), (String)SearchCriteria.OPERATOR_ENDS_WITH ) );
        model.addElement (new Item( resources.getString("filter.searchChoice.matchesPattern.txt"), (String)SearchCriteria.OPERATOR_MATCHES_PATTERN ) ); 
        return model;
    }
   
    /**
     * Builds the script run by the move-right button and by a double click on the tree. When a
     * pre-target trigger is set, it becomes an if condition that guards only the move call; the
     * post-target trigger and "return false;" always run. With source "S", table "T", instances
     * "I", target "U" and no triggers, the result is "
     * OBSSelector_moveToTarget('S','T',I,'U',false,-1);return false;". Names and ids are inserted
     * unescaped, so they must not contain a single quote.
     */
    public String getMoveToTarget() {
        final String tableViewId = this.getSearchResultsTableView().getId();        
        StringBuilder method = new StringBuilder();
        if ( getPreTargetTrigger() != null ) {
            method.append("if (").append(getPreTargetTrigger()).append(") \n");        
        }
        method.append("   OBSSelector_moveToTarget('");
        method.append(getSourceComponentName()).append(QUOTE_COMMA_QUOTE);
        method.append(tableViewId).append(QUOTE_COMMA);
        method.append(this.getSearchResultsTableInstances()).append(COMMA_QUOTE);
        method.append(getTargetComponentName());
        method.append(QUOTE_COMMA).append(isTargetDuplicateAllowed()).append(COMMA);
        method.append(getTargetMaximumCount()).append(");");
        if ( getPostTargetTrigger() != null ) {
            method.append(getPostTargetTrigger()).append(";");
        }
        method.append("return false;");
        return method.toString();
    }
    
    /**
     * Same argument layout and trigger handling as getMoveToTarget, calling
     * OBSSelector_moveAllToTarget.
     */
    public String getMoveAllToTarget() {
         final String tableViewId = this.getSearchResultsTableView().getId();        
         StringBuilder method = new StringBuilder();
         if ( getPreTargetTrigger() != null ) {
             method.append("if (").append(getPreTargetTrigger()).append(") ");        
         }
         method.append("   OBSSelector_moveAllToTarget('");
         method.append(getSourceComponentName()).append(QUOTE_COMMA_QUOTE);
         method.append(tableViewId).append(QUOTE_COMMA);
         method.append(this.getSearchResultsTableInstances()).append(COMMA_QUOTE);
         method.append(getTargetComponentName()).append(QUOTE_COMMA);
         method.append(this.isTargetDuplicateAllowed()).append(COMMA).append(this.getTargetMaximumCount()).append(");");
         if ( getPostTargetTrigger() != null ) {
             method.append(getPostTargetTrigger()).append(";");
         }
         method.append("return false;");
         return method.toString();
    }
    
    /**
     * Uses the source triggers around removal from the target. As above, the pre trigger guards
     * only the remove call. With target "U", the result is "
     * OBSSelector_removeFromTarget('U');return false;".
     */
    public String getRemoveFromTarget() {
        StringBuilder method = new StringBuilder();
        if ( getPreSourceTrigger() != null ) {
            method.append("if (").append(getPreSourceTrigger()).append(")  \n");        
        }
        method.append("   OBSSelector_removeFromTarget('");
        method.append(getTargetComponentName()).append("');");
        if ( getPostSourceTrigger() != null ) {
            method.append(getPostSourceTrigger()).append(";");
        }
        method.append("return false;");
        return method.toString();
    }
    
    /**
     * Two calls, one per move button. Each gets the tree id, the table id, the bare instances
     * value and the button id, for example "OBSSelector_enableMoveButton('S','T',I,'B');" for a
     * right button with id "B".
     */
    public String getEnableBasedOnSourceSelection() {
        StringBuilder javascript = new StringBuilder();
        javascript.append("OBSSelector_enableMoveButton('");
        javascript.append(getSourceComponent().getId()).append(QUOTE_COMMA_QUOTE);
        javascript.append(getSearchResultsTableView().getId()).append(QUOTE_COMMA);
        javascript.append(this.getSearchResultsTableInstances()).append(COMMA_QUOTE);
        javascript.append(getMoveRightButton().getId()).append("');");
        javascript.append("OBSSelector_enableMoveRightAllButton ( '");
        javascript.append(getSourceComponent().getId()).append(QUOTE_COMMA_QUOTE);
        javascript.append(getSearchResultsTableView().getId()).append(QUOTE_COMMA);
        javascript.append(this.getSearchResultsTableInstances()).append(COMMA_QUOTE);
        javascript.append(getMoveAllRightButton().getId()).append("');");
        return javascript.toString();
    }
    
    public String getEnableBasedOnTargetSelection() {
        StringBuilder javascript = new StringBuilder();
        javascript.append("OBSSelector_enableRemoveButton('");
        javascript.append(getTargetComponent().getId()).append(QUOTE_COMMA_QUOTE);
        javascript.append(getRemoveButton().getId()).append("');");
        return javascript.toString();
    }
    
    public void setScrollMethod(final String script) {
        // The registered results table must be a SearchResultsTableViewComposite, as the
        // constructor creates.
        final SearchResultsTableViewComposite composite = (SearchResultsTableViewComposite)this.getComponent(OBS_SELECTOR_SEARCH_RESULTS_TABLE);
        composite.setScrollMethod(script);
    }
    
    public String getScrollMethod() {
        final SearchResultsTableViewComposite composite = (SearchResultsTableViewComposite)this.getComponent(OBS_SELECTOR_SEARCH_RESULTS_TABLE);
        return composite.getScrollMethod();
    }
    
    public void setSearchMethod(final String script) {
        // The search action is the search button's onclick. getSearchButton creates a default
        // button if none is registered.
        final BaseButton button = this.getSearchButton();
        button.setOnClick(script);
    }
    
    public String getSearchMethod() {
        final BaseButton button = this.getSearchButton();
        return button.getOnClick();
    }
    
    /**
     * Registers a selection listener on the value chooser for the results table and passes it the
     * ids of the two move buttons.
     */
    private String getSelectionListenerString() {
        final BaseButton rightButton = this.getMoveRightButton();
        final String targetButtonId = rightButton.getId();
        final BaseButton rightAllButton = this.getMoveAllRightButton();
        final String targetAllButtonId = rightAllButton.getId();
        
        String tableViewId = this.getSearchResultsTableView().getId();        
        StringBuilder script = new StringBuilder();
        script.append("<script type=\"text/javascript\">\n");
        script.append("var tbl = ValueChooserManager.getInstance('").append(tableViewId).append(QUOTE_COMMA);
        script.append(this.getSearchResultsTableInstances()).append(");\n");
        script.append("tbl.addListener( new OBSSelector_SearchTableSelectionAction('").append(tableViewId).append(QUOTE_COMMA);
        script.append(this.getSearchResultsTableInstances()).append(COMMA_QUOTE).append(targetButtonId).append(QUOTE_COMMA_QUOTE);
        script.append(targetAllButtonId).append("'));");
        script.append("\n");        
        script.append("</script>\n");
        return script.toString();
    }
    
    protected void writeSelectorHeader(PrintWriter writer) throws IOException {
        String prolog = getTagProlog();
        if (prolog != null) {
            writer.write(prolog);
        }
        if (isFormEnabled()) {
            getFormObject().writeHeader(writer);
        }
        
       // The tree's double click is set at write time, so unlike the search table's, it reflects
       // the triggers, duplicate flag and maximum count current at write. It replaces any custom
       // attributes set on the tree before.
       TreeView tv = (TreeView) getSourceComponent();
       StringBuilder customAttributes = new StringBuilder();
       customAttributes.append("onDblClick=\"");
       customAttributes.append(this.getMoveToTarget());
       customAttributes.append("\" \n");
       tv.setCustomAttributes(customAttributes.toString());

        // When the form is enabled, its header precedes this output and writeSelectorFooter writes
        // its footer after it.
        writeTemplate(this, null, writer);
    }
    
    protected void writeSelectorFooter(PrintWriter writer) throws IOException {
        if (isFormEnabled()) {
            getFormObject().writeFooter(writer);
        }
        String epilog = getTagEpilog();
        if (epilog != null) {
            writer.write(epilog);
        }
    }
    
    /**
     * Returns null when the source is not a TreeView, while setModel and writeSelectorHeader cast
     * without checking.
     */
    public TreeView getTreeView() {
        TreeView tree = null;
        final TransformationInterface ti = getComponent(OBS_SELECTOR_SOURCE);
        if ( ti instanceof TreeView ) {
            tree = (TreeView)ti;
        }
        return tree;
    }
    
    /**
     * Caches the first result, so a component registered under the source key later is not picked
     * up here. When none is registered, a new TreeView is returned but not registered.
     */
    protected BaseTransformation getSourceComponent() {
        if ( this.sourceComponent == null ) {
            sourceComponent = (BaseTransformation)getComponent(OBS_SELECTOR_SOURCE);
            if ( sourceComponent == null ) {
                sourceComponent = new TreeView();
            }
        }
        return sourceComponent;
    }

    /**
     * Same caching as getSourceComponent; the default is a ListBoxView.
     */
    public BaseTransformation getTargetComponent() {
        if ( this.targetComponent == null ) {
            targetComponent = (BaseTransformation)getComponent(OBS_SELECTOR_TARGET);
            if (targetComponent == null ) {
                targetComponent = new ListBoxView();
            }
        }
        return targetComponent;
    }
    
    protected BaseTransformation getSearchComponent() {
        BaseTransformation table = (BaseTransformation) getComponent(OBS_SELECTOR_SEARCH_RESULTS_TABLE);
        return table;
    }

    /**
     * The source must be registered or this fails with a NullPointerException; the same holds for
     * the target below.
     */
    protected String getSourceComponentName() {
        return getComponent(OBS_SELECTOR_SOURCE).getName();
    }

    protected String getTargetComponentName() {
        return getComponent(OBS_SELECTOR_TARGET).getName();
    }
}
