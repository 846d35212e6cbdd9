package com.ralnoro.apps.citation.view.tbeans.html.dualselector;

import com.ralnoro.apps.citation.model.iq.data2.valuebroker.SearchCriteria;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.CommonUtils;
import com.ralnoro.apps.citation.util.L10N;
import com.ralnoro.apps.citation.view.beans.PagePropertyBean;
import com.ralnoro.apps.citation.view.beans.filterrank.section.relational.EditFilterForm;
import com.ralnoro.apps.citation.view.tbeans.html.BaseCompositeLayout;
import com.ralnoro.apps.citation.view.tbeans.html.CitationButton;
import com.ralnoro.apps.citation.view.tbeans.html.HTMLDocumentContent;
import com.ralnoro.apps.citation.view.tbeans.html.menubar.CitationTabsMenu;
import com.ralnoro.apps.citation.view.tbeans.html.tableview.SearchResultsTableViewComposite;
import com.ralnoro.apps.citation.view.util.ThemeUtils;
import com.ralnoro.servlet.tbeans.BaseButton;
import com.ralnoro.servlet.tbeans.BaseLabel;
import com.ralnoro.servlet.tbeans.BaseTransformation;
import com.ralnoro.servlet.tbeans.ImmutableStyleInfo;
import com.ralnoro.servlet.tbeans.StyleInfo;
import com.ralnoro.servlet.tbeans.TransformationInterface;
import com.ralnoro.servlet.tbeans.dataselectors.html.RelationalMenuBar;
import com.ralnoro.servlet.tbeans.form.html.ChoiceBox;
import com.ralnoro.servlet.tbeans.form.html.Form;
import com.ralnoro.servlet.tbeans.form.html.ListBoxView;
import com.ralnoro.servlet.tbeans.form.html.TextEntry;
import com.ralnoro.servlet.tbeans.html.Label;
import com.ralnoro.servlet.tbeans.models.Item;
import com.ralnoro.servlet.tbeans.models.JavaScriptNode;
import com.ralnoro.servlet.tbeans.tableview.html.DefaultTableRowRenderer;
import com.ralnoro.servlet.tbeans.tableview.html.TableView;
import com.ralnoro.servlet.tbeans.tableview.html.TableViewComposite;
import com.ralnoro.servlet.util.ComponentPropertyManager;
import com.ralnoro.servlet.util.JavaScriptIncludeHandler;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.jsp.PageContext;
import javax.swing.ComboBoxModel;
import javax.swing.DefaultComboBoxModel;
import javax.swing.DefaultListModel;
import javax.swing.ListModel;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableModel;

/**
 * Server-side composite that renders a Browse tab (available and selected list boxes plus a
 * free-text entry) and a Search tab (operator choice, value field, results table) as one dual
 * selector. Most client behavior is written as script strings built from component ids and names,
 * so those ids must stay stable between construction and write.
 */
public class RelationalBrowseSearchSelector extends BaseCompositeLayout
{

    // ----------------
    // Component Ids
    // ----------------

    public static final String RBS_SELECTOR = "RBS_SELECTOR";
    public static final String RBS_SELECTOR_TAB_MENU = "RBS_SELECTOR_TAB_MENU";
    public static final String RBS_SELECTOR_BROWSE_TAB_HEADER = "RBS_SELECTOR_BROWSE_TAB_HEADER";
    public static final String RBS_SELECTOR_SEARCH_TAB_HEADER = "RBS_SELECTOR_SEARCH_TAB_HEADER";
    public static final String RBS_SELECTOR_MESSAGE = "RBS_SELECTOR_MESSAGE";
    public static final String RBS_SELECTOR_SOURCE = "RBS_SELECTOR_SOURCE";
    public static final String RBS_SELECTOR_TARGET = "RBS_SELECTOR_TARGET";
    public static final String RBS_SELECTOR_SOURCE_LABEL = "RBS_SELECTOR_SOURCE_LABEL";
    public static final String RBS_SELECTOR_TARGET_LABEL = "RBS_SELECTOR_TARGET_LABEL";
    public static final String RBS_SELECTOR_RIGHT_BUTTON = "RBS_SELECTOR_RIGHT_BUTTON";
    public static final String RBS_SELECTOR_RIGHT_ALL_BUTTON = "RBS_SELECTOR_RIGHT_ALL_BUTTON";
    public static final String RBS_SELECTOR_REMOVE_BUTTON = "RBS_SELECTOR_REMOVE_BUTTON";
    public static final String RBS_SELECTOR_TEXTENTRY_LABEL = "RBS_SELECTOR_TEXTENTRY_LABEL";
    public static final String RBS_SELECTOR_TEXTENTRY_FIELD = "RBS_SELECTOR_TEXTENTRY_FIELD";
    public static final String RBS_SELECTOR_TEXT_VALUE_BUTTON = "RBS_SELECTOR_TEXT_VALUE_BUTTON";
    public static final String RBS_SELECTOR_LOAD_VALUES_BUTTON = "RBS_SELECTOR_LOAD_VALUES_BUTTON";
    public static final String RBS_SELECTOR_SEARCH_LABEL = "RBS_SELECTOR_SEARCH_LABEL";
    public static final String RBS_SELECTOR_SEARCH_CHOICE = "RBS_SELECTOR_SEARCH_CHOICE";
    public static final String RBS_SELECTOR_SEARCH_VALUE = "RBS_SELECTOR_SEARCH_VALUE";
    public static final String RBS_SELECTOR_SEARCH_BUTTON = "RBS_SELECTOR_SEARCH_BUTTON";
    public static final String RBS_SELECTOR_SEARCH_RESULTS_LABEL =
            "RBS_SELECTOR_SEARCH_RESULTS_LABEL";
    public static final String RBS_SELECTOR_SEARCH_ROW_NAV_BAR = "RBS_SELECTOR_SEARCH_ROW_NAV_BAR";
    public static final String RBS_SELECTOR_SEARCH_RESULTS_TABLE =
            "RBS_SELECTOR_SEARCH_RESULTS_TABLE";

    // -----------------
    // STATIC VARIABLES
    // -----------------

    private static String QUOTE_COMMA_QUOTE = "','";
    private static String COMMA = ",";
    private static String QUOTE_COMMA = "',";
    private static String COMMA_QUOTE = ",'";

    // FormName and BeanName
    private String _beanName = null;
    private String _formName = null;

    private Form formObject;

    private boolean formEnabled;

    // --------------------
    // INSTANCE VARIABLES
    // --------------------
    private String styleClassPrefix;
    private int targetMaximumCount;
    private boolean multipleSelections;
    private boolean _dataItemTypeInOnly;
    private String imageLocation;

    private String _controllerURL;

    private String _errorMessage = "";

    private boolean targetDuplicateAllowed;

    private List availableValues;
    private List selectedValues;
    private List searchResults;

    private boolean updateSearchResults;

    private BaseTransformation targetComponent;
    private BaseTransformation sourceComponent;

    // JComponent specific bindings
    private ListModel model;
    private ListModel targetModel;
    private TableModel searchModel;

    private String postSourceTrigger;
    private String preSourceTrigger;
    private String postTargetTrigger;
    private String preTargetTrigger;

    private String _searchResultsTableInstances;

    private CitationButton browseTabButton;
    private CitationButton searchTabButton;

    // -----------------------
    // JavaScript Inclusion
    // -----------------------
    static
    {

        Class[] associatedTemplates = new Class[] { SearchResultsTableViewComposite.class };

        // Registers the js file that is written with the includes when write is called.
        JavaScriptIncludeHandler
                .addMapping(RelationalBrowseSearchSelector.class,
                        "citation_relationalBrowseSearchSelector.js", associatedTemplates);
    }

    /**
     * Creates a selector with the default id that shows the browse tab first.
     */
    public RelationalBrowseSearchSelector(PageContext pc)
    {
        // The default instance passes null for the table instances and the controller URL. The
        // instances value then appears as null in every generated script call.
        this("RelationalBrowseSearchSelector", true, pc, null, null, "");
    }

    public RelationalBrowseSearchSelector(String beanId, boolean aTableView, PageContext pc,
            String searchResultsTableInstances, String controllerURL, String errorMessage)
    {
        super();

        HttpServletRequest request = (HttpServletRequest) pc.getRequest();
        HttpServletResponse res = (HttpServletResponse) pc.getResponse();
        setRequest(request);

        SessionScopeManager sessionScopeManager = SessionScopeManager.getSessionScopeManager(request);
        Locale locale = sessionScopeManager.getLocale();
        String imageLocation = ThemeUtils.getImageDir(sessionScopeManager);
        L10N l10n = L10N.getL10N(locale);

        setId(beanId);

        _controllerURL = controllerURL;

        setSearchResultsTableInstances(searchResultsTableInstances);

        setFormEnabled(false);
        setFormObject(null);
        setErrorMessage(errorMessage);
        setStyleClassPrefix("");
        setTargetDuplicateAllowed(false);
        // -1 is the initial maximum count and is written unchanged into the generated move and
        // double-click calls.
        setTargetMaximumCount(-1);
        setTemplateKey("wrs_Relational_Browse_Search_Selector");
        setImageLocation(imageLocation);
        setDataItemTypeInOnly(false);

        // the tab buttons
        browseTabButton =
                CitationButton.createStandaloneDialogTab(request, beanId + "browse",
                        l10n.getString("filter.browse.txt"), getId() + "_goToBrowse()", false);
        // Both tab click handlers call script functions named from the id; id "sel" calls
        // sel_goToBrowse() and sel_goToSearch(). The id must therefore be usable inside a script
        // identifier, as it also is for the TextEditor object below.
        searchTabButton =
                CitationButton.createStandaloneDialogTab(request, beanId + "search",
                        l10n.getString("filter.search.txt"), getId() + "_goToSearch()", false);

        // The locale must be set before the buttons and search choices below are created. Their
        // labels come from getResourceBundle, which uses the thread's L10N while the locale is
        // null.
        setLocale(locale);

        // Browse / Search tab menu
        CitationTabsMenu aTabsMenu = new CitationTabsMenu();
        aTabsMenu.setRequest(request);
        aTabsMenu.setId(getId() + "tabs");
        aTabsMenu.add(browseTabButton);
        aTabsMenu.add(searchTabButton);

        // The same flag picks the active tab and which of the two tab divs starts visible, so the
        // tab and its content agree on first render.
        aTabsMenu.setActiveTab(aTableView ? browseTabButton : searchTabButton);

        aTabsMenu.getStyleMap().put("MENU_ITEM_CONTAINER_AREA",
                new StyleInfo("dialogTabContainer"));

        aTabsMenu.setOnTabSelected("_onTabSelected");
        aTabsMenu.setOnTabDeSelected("_onTabDeSelected");

        aTabsMenu.setMenuType(2);
        aTabsMenu.setTabStyles();
        aTabsMenu.setRequest(request);
        aTabsMenu.setResponse(res);

        setComponent(RBS_SELECTOR_TAB_MENU, aTabsMenu);

        // For id "sel" with aTableView true, this gives <div id="sel_browse_tab"
        // style="display:block;">.
        String styleAttributeForBrowseTabContent =
                aTableView ? "style=\"display:block;\"" : "style=\"display:none;\"";
        String browseTabHeader =
                "<div id=\"" + getId() + "_browse_tab\" " + styleAttributeForBrowseTabContent
                        + ">";
        HTMLDocumentContent browseTabHeaderComponent = new HTMLDocumentContent();
        browseTabHeaderComponent.setContent(browseTabHeader);

        String styleAttributeForSearchTabContent =
                aTableView ? "style=\"display:none;\"" : "style=\"display:block;\"";
        String searchTabHeader =
                "<div id=\"" + getId() + "_search_tab\" " + styleAttributeForSearchTabContent
                        + ">";
        HTMLDocumentContent searchTabHeaderComponent = new HTMLDocumentContent();
        searchTabHeaderComponent.setContent(searchTabHeader);

        setComponent(RBS_SELECTOR_BROWSE_TAB_HEADER, browseTabHeaderComponent);
        setComponent(RBS_SELECTOR_SEARCH_TAB_HEADER, searchTabHeaderComponent);

        // Error message label
        String messageStr =
                "<div style=\"height:186px;\"><span class=\"errorFilterMessages\">"
                        + getErrorMessage() + "</span></div>";
        HTMLDocumentContent msgComponent = new HTMLDocumentContent();
        msgComponent.setContent(messageStr);
        setComponent(RBS_SELECTOR_MESSAGE, msgComponent);

        // The message block is shown only when the message has non-whitespace text, so the empty
        // message from the one-argument constructor hides it.
        getComponent(RBS_SELECTOR_MESSAGE).setVisible(!CommonUtils.isEmptyOrWhiteSpace(getErrorMessage()));

        setTargetDuplicateAllowed(false);

        // Browse tab controls Source Label, Target Label, List Box
        getSourceLabel().setText(PagePropertyBean.getMessage(pc, "filter.available.txt"));
        getTargetLabel().setText(PagePropertyBean.getMessage(pc, "filter.selected.txt"));

        // Set the Enter Value text label, TextEntry field and the Add button
        Label label = new Label();

        label.setText(l10n.getString("filter.typeValueToAdd.txt"));
        setComponent(RBS_SELECTOR_TEXTENTRY_LABEL, label);

        // Name and id are the same string, so the field can be found by either.
        TextEntry textEntryField = new TextEntry();
        textEntryField.setName(getId() + "_textEntryField");
        textEntryField.setId(textEntryField.getName());
        textEntryField.setStyleInfo(new StyleInfo("textentry"));
        textEntryField.setText("");
        // If Enter key is pressed on the Entry field, move the text right
        StringBuilder enterPressHandler = new StringBuilder();
        // For id "sel", this gives selTextEditor.performAddEventOnInputReturn(event);
        enterPressHandler.append(getId());
        enterPressHandler.append("TextEditor");
        enterPressHandler.append(".performAddEventOnInputReturn(event);");
        textEntryField.setOnKeyPress(enterPressHandler.toString());
        setComponent(RBS_SELECTOR_TEXTENTRY_FIELD, textEntryField);

        // The source id must be set before the enable script is built, because that script embeds
        // getSourceComponent().getId().
        getSourceComponent().setId(beanId + "_selectValuesListBox");
        // The source list and the error block are mutually exclusive: a non-blank message hides
        // the list and shows the message.
        getSourceComponent().setVisible(CommonUtils.isEmptyOrWhiteSpace(getErrorMessage()));

        getTargetComponent().setId(beanId + "_selectedValuesListBox");

        setComponent(RBS_SELECTOR_SOURCE, getSourceComponent());
        setComponent(RBS_SELECTOR_TARGET, getTargetComponent());
        setComponent(RBS_SELECTOR_SOURCE_LABEL, getSourceLabel());
        setComponent(RBS_SELECTOR_TARGET_LABEL, getTargetLabel());

        // Each getter creates and registers a default button when none is registered. The
        // setComponent calls below register the same instances again.
        BaseButton loadButton = getLoadValuesButton();
        BaseButton rightButton = getMoveRightButton();
        BaseButton rightAllButton = getMoveAllRightButton();
        BaseButton removeButton = getRemoveButton();
        BaseButton textValueButton = getMoveTextRightButton();

        setComponent(RBS_SELECTOR_RIGHT_BUTTON, rightButton);
        setComponent(RBS_SELECTOR_RIGHT_ALL_BUTTON, rightAllButton);
        setComponent(RBS_SELECTOR_REMOVE_BUTTON, removeButton);
        setComponent(RBS_SELECTOR_TEXT_VALUE_BUTTON, textValueButton);
        setComponent(RBS_SELECTOR_LOAD_VALUES_BUTTON, loadButton);

        // Search tab controls Search Controls, Search Table and Footer
        Label searchLabel = new Label();
        searchLabel.setId(getId() + "_searchLabel");
        searchLabel.setStyleInfo(new StyleInfo("header"));
        searchLabel.setText(l10n.getString("filter.searchText.txt"));
        setComponent(RBS_SELECTOR_SEARCH_LABEL, searchLabel);

        ChoiceBox searchChoiceComponent = new ChoiceBox();
        searchChoiceComponent.setId(getId() + "_searchChoice");
        searchChoiceComponent.setStyleInfo(new StyleInfo("dropdown"));
        searchChoiceComponent.setModel(getSearchChoiceModel());
        setComponent(RBS_SELECTOR_SEARCH_CHOICE, searchChoiceComponent);

        TextEntry searchValueComponent = new TextEntry();
        searchValueComponent.setName(getId() + "_searchValue");
        searchValueComponent.setId(searchValueComponent.getName());
        searchValueComponent.setSize(20);
        searchValueComponent.setStyleInfo(new StyleInfo("textentry"));
        searchValueComponent.setText("");
        // On mouse-over, the field's current value becomes its tooltip.
        searchValueComponent.setOnMouseOver(searchValueComponent.getId() + ".title="
                + searchValueComponent.getId() + ".value;");
        setComponent(RBS_SELECTOR_SEARCH_VALUE, searchValueComponent);

        BaseButton searchButton = getSearchButton();

        setComponent(RBS_SELECTOR_SEARCH_BUTTON, searchButton);

        // This must follow setLocale and the _controllerURL assignment, because the composite is
        // built from both. It must also be registered before any call to
        // getSearchResultsTableView, which the enable and move script builders use.
        TableViewComposite aTableViewComposite = getDefaultTableView(getId());

        setActionProvider(aTableViewComposite.getActionProvider());

        setComponent(RBS_SELECTOR_SEARCH_RESULTS_TABLE, aTableViewComposite);

        // This model comes from the search composite, and loadDataValues later casts it to
        // DefaultTableModel.
        TableModel aTableModel = aTableViewComposite.getModel();
        setSearchModel(aTableModel);

        // Null lists are treated as empty: the available count is 0, and the selected and search
        // lists load nothing.
        setSelectedValues(null);
        setAvailableValues(null);
        setSearchResults(null);
        setCustomAttributes(null);

        // Description
        setDescription(null);

        setMultipleSelections(true);
        String onSelectMethod = null;

        // The handler strings assigned from here on are built once, from the triggers, duplicate
        // flag, maximum count and ids as they stand now. Calling setPreTargetTrigger,
        // setTargetDuplicateAllowed or setTargetMaximumCount later does not update the click,
        // double-click and change handlers already assigned. The search row attributes are fixed
        // the same way at the end of the constructor. Only the tab-switch callback is rebuilt on
        // write.
        onSelectMethod = getEnableBasedOnSourceSelection() + getEnableBasedOnTargetSelection();
        setPostSourceTrigger(onSelectMethod);
        setPostTargetTrigger(onSelectMethod);

        setPreSourceTrigger(null);
        setPreTargetTrigger(null);

        ListBoxView sourceComponent, targetComponent;
        sourceComponent = (ListBoxView) getComponent(RBS_SELECTOR_SOURCE);
        sourceComponent.setSize(11);
        sourceComponent.setMultipleSelections(true);

        // Set the ListBoxView class of the input element
        sourceComponent.setStyleInfo(new StyleInfo("itemValues_dualSelectorSource"));
        // for Source ListBox not to have any images
        sourceComponent.setImagesEnabled(false);

        // Source listbox actions
        sourceComponent.setOnDblClick(getMoveToTarget());
        sourceComponent.setOnChange(getEnableBasedOnSourceSelection());

        // Setup style info of source component
        ImmutableStyleInfo sourceDataTextStyleInfo = new ImmutableStyleInfo("listBoxViewListText");
        ImmutableStyleInfo sourceDataSelectedTextStyleInfo =
                new ImmutableStyleInfo("listBoxViewListSelectedText");

        Map sourceStyleMap = sourceComponent.getStyleMap();
        sourceStyleMap.put("LISTBOXVIEW_TEXT", sourceDataTextStyleInfo);
        sourceStyleMap.put("LISTBOXVIEW_SELECTED", sourceDataSelectedTextStyleInfo);

        // Target Component
        targetComponent = (ListBoxView) getComponent(RBS_SELECTOR_TARGET);
        targetComponent.setSize(16);
        targetComponent.setMultipleSelections(true);
        targetComponent.setStyleInfo(new StyleInfo("itemValues_selectedValuesTargetListBox"));
        targetComponent.setImagesEnabled(false);

        targetComponent.setOnDblClick(getRemoveFromTarget());
        targetComponent.setOnChange(getEnableBasedOnTargetSelection());

        // setup style info of target component
        Map targetStyleMap = targetComponent.getStyleMap();
        // The target reuses the source's style instances, so both lists render alike.
        targetStyleMap.put("LISTBOXVIEW_TEXT", sourceDataTextStyleInfo);
        targetStyleMap.put("LISTBOXVIEW_SELECTED", sourceDataSelectedTextStyleInfo);

        // Right button
        rightButton.setEnabled(false);

        // Initial state
        rightButton.setImage(ThemeUtils.getImageFileNameAndSubFolders(request,
                "wrs_move_arrowright_inactive"));

        // Move right starts disabled with its inactive image and is switched on by the
        // source-selection script. Move all is not disabled here.
        rightButton.setOnClick(getMoveToTarget());

        // RightAll button
        rightAllButton.setOnClick(getMoveAllToTarget());

        // Remove button
        removeButton.setEnabled(false);
        // Remove starts disabled with its inactive image and is switched on by the
        // target-selection script.
        removeButton.setImage(ThemeUtils.getImageFileNameAndSubFolders(request, "wrs_Delete_Inactive"));
        removeButton.setOnClick(getRemoveFromTarget());

        // ---------- Search Tab Control --------------

        setUpdateSearchResults(true);

        // getSearchResultsTableView returns null when no search composite is registered, so this
        // depends on the composite registered above. With table id "tbl", instances "inst", target
        // name "tgt", duplicates false and maximum -1, the attributes are
        // onclick="ValueChooser_handleClick(event, 'tbl', inst);"
        // ondblclick="RBSSelector_handleDoubleClick(event, 'tbl',inst,'tgt',false,-1);". The
        // instances value is inserted unquoted as a script expression, and a null value is written
        // as the word null.
        String searchTableId = getSearchResultsTableView().getId();
        StringBuilder rowNavBarCustomAttributes = new StringBuilder();
        rowNavBarCustomAttributes.append(" onclick=\"ValueChooser_handleClick(event, '");
        rowNavBarCustomAttributes.append(searchTableId);
        rowNavBarCustomAttributes.append("', ");
        rowNavBarCustomAttributes.append(getSearchResultsTableInstances()).append(");\" ");

        rowNavBarCustomAttributes.append(" ondblclick=\"RBSSelector_handleDoubleClick(event, '");
        rowNavBarCustomAttributes.append(searchTableId);
        rowNavBarCustomAttributes.append(QUOTE_COMMA);
        rowNavBarCustomAttributes.append(getSearchResultsTableInstances());
        rowNavBarCustomAttributes.append(COMMA_QUOTE);
        rowNavBarCustomAttributes.append(getTargetComponentName());
        rowNavBarCustomAttributes.append(QUOTE_COMMA);
        rowNavBarCustomAttributes.append(isTargetDuplicateAllowed());
        rowNavBarCustomAttributes.append(COMMA);
        rowNavBarCustomAttributes.append(getTargetMaximumCount());
        rowNavBarCustomAttributes.append(");\" ");

        setSearchResultsClickMethod(rowNavBarCustomAttributes.toString());
    }

    /**
     * Get the L10N instance used to look up Locale related string values.
     * 
     * @return The L10N instance matching the current Locale. If the Locale is not set, then the
     *         thread's L10N instance is returned.
     */
    private L10N getResourceBundle()
    {
        Locale locale = getLocale();
        L10N l10n = null;
        // With no locale set, labels come from the thread's L10N instance.
        if (locale == null)
        {
            l10n = L10N.getThreadL10N();
        }
        else
        {
            l10n = L10N.getL10N(locale);
        }

        return l10n;
    }

    public TableViewComposite getDefaultTableView(String beanId)
    {
        // This reads _controllerURL and getLocale, so both must be set before it is called.
        SearchResultsTableViewComposite view =
                new SearchResultsTableViewComposite(getImageLocation(), beanId
                        + "_valuePickerSource", 1, // an index for the entry
                        // index is always a little
                        // dicey
                        _controllerURL, getLocale());
        return view;
    }

    /**
     * Sets the custom attributes written on the rows of the search results table.
     * 
     * @param customAttributes The attributes, such as click handlers, for the search result rows
     */
    public void setSearchResultsClickMethod(String customAttributes)
    {
        // The table's default row renderer must be a DefaultTableRowRenderer, or this cast throws.
        DefaultTableRowRenderer renderer = (DefaultTableRowRenderer) getSearchResultsTableView()
                .getDefaultRowRenderer();
        renderer.setCustomAttributes(customAttributes);
    }

    public void setSearchResultsTableInstances(String resultsInstances)
    {
        _searchResultsTableInstances = resultsInstances;
    }

    public String getSearchResultsTableInstances()
    {
        return _searchResultsTableInstances;
    }

    public TableView getSearchResultsTableView()
    {
        TableView result = null;
        TableViewComposite comp = (TableViewComposite) getSearchComponent();
        if (comp == null)
        {
            return result;
        }

        result = (TableView) comp.getComponent("TABLEVIEW_TABLEDATA");

        return result;
    }

    /**
     * Return the number of columns used to display the search value text entry element.
     */
    public int getSearchTextFieldSize()
    {
        return ((TextEntry) getComponent(RBS_SELECTOR_SEARCH_VALUE)).getSize();
    }

    /**
     * Sets the number of columns used to display the search value text entry element.
     */
    public void setSearchTextFieldSize(int size)
    {
        ((TextEntry) getComponent(RBS_SELECTOR_SEARCH_VALUE)).setSize(size);
    }

    /**
     * Obtains a list model associated with the JList on the LHS that shows the list of entries
     * from which the choices will be made.
     * 
     * @return the model for the LHS list box.
     */
    public ListModel getModel()
    {
        return model;
    }

    /**
     * Bind a list model that shows the list of entries from which the choices will be made. As a
     * list model's underlying data changes, the JList, which uses this model to show the data,
     * should update itself by firing ListDataListener.fireXXX() methods.
     * 
     * @param model a new model for the LHS list box.
     */
    public void setModel(ListModel model)
    {
        this.model = model;
        ((ListBoxView) getSourceComponent()).setModel(this.model);
    }

    /**
     * Obtains a list model associated with the JList on the RHS that shows the list of selected
     * entries.
     * 
     * @return the model for the RHS list box.
     */
    public ListModel getTargetModel()
    {
        return targetModel;
    }

    /**
     * Bind a list model that shows the list of user selected items. As a list model's underlying
     * data changes, the JList, which uses this model to show the data, should update itself by
     * firing ListDataListener.fireXXX() methods.
     * 
     * @param targetModel a new model for the RHS list box.
     */
    public void setTargetModel(ListModel targetModel)
    {
        this.targetModel = targetModel;
        ((ListBoxView) getTargetComponent()).setModel(this.targetModel);
    }

    /**
     * Obtains a model associated with the JTable that shows a list of search results.
     * 
     * @return the model for result lists.
     */
    public TableModel getSearchModel()
    {
        return searchModel;
    }

    // Also pushes the model to the search table composite and its table and menu bar
    public void setSearchModel(TableModel searchModel)
    {
        this.searchModel = searchModel;

        // update the model
        TableViewComposite composite = (TableViewComposite) getSearchComponent();
        composite.setModel(this.searchModel);

        TransformationInterface tv = null;
        tv = composite.getComponent("TABLEVIEW_TABLEDATA");
        // The table and menu bar receive the model only when present and of the expected type. The
        // composite itself must be registered, or the call above throws.
        if (tv != null && tv instanceof TableView)
        {
            ((TableView) tv).setModel(searchModel);
        }

        tv = composite.getComponent("TABLEVIEW_MENUBAR");
        if (tv != null && tv instanceof RelationalMenuBar)
        {
            ((RelationalMenuBar) tv).setModel(searchModel);
        }
    }

    /**
     * @param values a List whose elements represent the entries to be shown on the LHS
     */
    public void setAvailableValues(List values)
    {
        availableValues = values;
    }

    public List getAvailableValues()
    {
        return availableValues;
    }

    /**
     * @param values a List whose elements represent the entries to be shown on the RHS
     */
    public void setSelectedValues(List values)
    {
        selectedValues = values;
    }

    public List getSelectedValues()
    {
        return selectedValues;
    }

    public int getAvailableValueCount()
    {
        return availableValues == null ? 0 : availableValues.size();
    }

    public String getAvailableValueAtIndex(int index)
    {
        if (availableValues == null)
        {
            return "";
        }

        // A null list or an out-of-range index, including a negative one, returns an empty string.
        if (index > -1 && index < availableValues.size())
        {
            return (String) availableValues.get(index);
        }

        return "";
    }

    public void setSearchResults(List values)
    {
        searchResults = values;
    }

    public List getSearchResults()
    {
        return searchResults;
    }

    public void setUpdateSearchResults(boolean val)
    {
        updateSearchResults = val;
    }

    public void setSourceLabel(BaseLabel label)
    {
        setComponent(RBS_SELECTOR_SOURCE_LABEL, label);
    }

    public BaseLabel getSourceLabel()
    {
        BaseLabel label = (BaseLabel) getComponent(RBS_SELECTOR_SOURCE_LABEL);
        if (label == null)
        {
            // Provide a default
            label = new Label();
            setComponent(RBS_SELECTOR_SOURCE_LABEL, label);
        }

        return label;
    }

    public void setTargetLabel(BaseLabel label)
    {
        setComponent(RBS_SELECTOR_TARGET_LABEL, label);
    }

    public BaseLabel getTargetLabel()
    {
        BaseLabel label = (BaseLabel) getComponent(RBS_SELECTOR_TARGET_LABEL);
        if (label == null)
        {
            // Provide a default
            label = new Label();
            setComponent(RBS_SELECTOR_TARGET_LABEL, label);
        }

        return label;
    }

    public void setLoadValuesButton(BaseButton aButton)
    {
        setComponent(RBS_SELECTOR_LOAD_VALUES_BUTTON, aButton);
    }

    public BaseButton getLoadValuesButton()
    {
        BaseButton aButton = (BaseButton) getComponent(RBS_SELECTOR_LOAD_VALUES_BUTTON);
        if (aButton == null)
        {
            aButton =
                    CitationButton.createStandaloneButton(getRequest(), getId()
                            + "_loadValuesButton", getResourceBundle().getString(
                            "prompts.loadValues.button.txt"), null);
            setComponent(RBS_SELECTOR_LOAD_VALUES_BUTTON, aButton);
        }

        // The enabled state is recomputed from the IN-only flag on every call, so it matches the
        // flag only as of the last call to this getter.
        aButton.setEnabled(isDataItemTypeInOnly());

        return aButton;
    }

    /**
     * This method sets the move right button.
     * 
     * @param aButton The BaseButton to be used as the move right button.
     */
    public void setMoveRightButton(BaseButton aButton)
    {
        setComponent(RBS_SELECTOR_RIGHT_BUTTON, aButton);
    }

    /**
     * This method gets the move right button, creating a default one if none is set.
     * 
     * @return The BaseButton that is used as the move right button.
     */
    public BaseButton getMoveRightButton()
    {
        BaseButton aButton = (BaseButton) getComponent(RBS_SELECTOR_RIGHT_BUTTON);
        if (aButton == null)
        {
            aButton =
                    CitationButton.createStandaloneSquareImageButton(getRequest(), getId()
                            + "_mvRightButton",
                            getResourceBundle().getString("move.right.help.txt"), null,
                            "wrs_move_arrowright");
            setComponent(RBS_SELECTOR_RIGHT_BUTTON, aButton);
        }

        return aButton;
    }

    /**
     * This method sets the move textbox value to right button.
     * 
     * @param aButton The BaseButton to be used as the move textbox value to right button.
     */
    public void setMoveTextRightButton(BaseButton aButton)
    {
        setComponent(RBS_SELECTOR_TEXT_VALUE_BUTTON, aButton);
    }

    /**
     * This method gets the move textbox value to right button, creating a default one if none is
     * set.
     * 
     * @return The BaseButton that is used as the move textbox value to right button.
     */
    public BaseButton getMoveTextRightButton()
    {
        // The action string is used only when a default button is created; a button set through
        // setMoveTextRightButton keeps its own handler. For id "sel" it is
        // selTextEditor.performAddEvent(event);
        StringBuilder action = new StringBuilder();
        action.append(getId());
        action.append("TextEditor");
        action.append(".performAddEvent(event);");

        BaseButton aButton = (BaseButton) getComponent(RBS_SELECTOR_TEXT_VALUE_BUTTON);
        if (aButton == null)
        {
            aButton =
                    CitationButton.createStandaloneSquareImageButton(getRequest(), getId()
                            + "__mvTextValueRightButton",
                            getResourceBundle().getString("move.right.item.help.txt"),
                            action.toString(), "wrs_move_arrowright");
            setComponent(RBS_SELECTOR_TEXT_VALUE_BUTTON, aButton);
        }

        return aButton;
    }

    /**
     * This method sets the move right all button.
     * 
     * @param aButton The BaseButton to be used as the move right all button.
     */
    public void setMoveAllRightButton(BaseButton aButton)
    {
        setComponent(RBS_SELECTOR_RIGHT_ALL_BUTTON, aButton);
    }

    /**
     * This method gets the move right all button, creating a default one if none is set.
     * 
     * @return The BaseButton that is used as the move right all button.
     */
    public BaseButton getMoveAllRightButton()
    {
        BaseButton aButton = (BaseButton) getComponent(RBS_SELECTOR_RIGHT_ALL_BUTTON);
        if (aButton == null)
        {
            aButton =
                    CitationButton.createStandaloneSquareImageButton(getRequest(), getId()
                            + "_mvRightAllButton",
                            getResourceBundle().getString("move.right.all.help.txt"), null,
                            "wrs_move_doublearrowright");
            setComponent(RBS_SELECTOR_RIGHT_ALL_BUTTON, aButton);
        }

        return aButton;
    }

    /**
     * This method sets the remove button.
     * 
     * @param aButton The BaseButton to be used as the remove button.
     */
    public void setRemoveButton(BaseButton aButton)
    {
        setComponent(RBS_SELECTOR_REMOVE_BUTTON, aButton);
    }

    /**
     * This method gets the remove button, creating a default one if none is set.
     * 
     * @return The BaseButton that is used as the remove button.
     */
    public BaseButton getRemoveButton()
    {
        BaseButton aButton = (BaseButton) getComponent(RBS_SELECTOR_REMOVE_BUTTON);
        if (aButton == null)
        {
            aButton =
                    CitationButton.createStandaloneSquareImageButton(
                            getRequest(),
                            getId() + "_removeButton", getResourceBundle().getString(
                                    "wrs.view.tbeans.html.TextEntryListBox.removeItems.label.txt"),
                            null, "wrs_Delete");
            setComponent(RBS_SELECTOR_REMOVE_BUTTON, aButton);
        }

        return aButton;
    }

    /**
     * This method sets the search button.
     * 
     * @param aButton The BaseButton to be used as the search button.
     */
    public void setSearchButton(BaseButton aButton)
    {
        setComponent(RBS_SELECTOR_SEARCH_BUTTON, aButton);
    }

    /**
     * This method gets the search button, creating a default one if none is set.
     * 
     * @return The BaseButton that is used as the search button.
     */
    public BaseButton getSearchButton()
    {
        BaseButton aButton = (BaseButton) getComponent(RBS_SELECTOR_SEARCH_BUTTON);
        if (aButton == null)
        {
            aButton =
                    CitationButton.createStandaloneButton(getRequest(), getId() + "_searchButton",
                            getResourceBundle().getString("filter.search.button.txt"), null);
            setComponent(RBS_SELECTOR_SEARCH_BUTTON, aButton);
        }

        return aButton;

    }

    /**
     * This property indicates whether the selection of duplicate values is allowed.
     * 
     * @param dupAllowed a boolean that indicates whether the selection of duplicate values is
     *        allowed in the selectedValues list.
     */
    public void setTargetDuplicateAllowed(boolean dupAllowed)
    {
        targetDuplicateAllowed = dupAllowed;
    }

    public boolean isTargetDuplicateAllowed()
    {
        return targetDuplicateAllowed;
    }

    /**
     * This property contains a maximum number to restrict the number of entries to be selected.
     * 
     * @param count the maximum count of entries allowed to be selected.
     */
    public void setTargetMaximumCount(int count)
    {
        targetMaximumCount = count;
    }

    /**
     * Gets maximum number to restrict the number of entries to be selected.
     * 
     * @return The maximum count of entries allowed to be selected.
     */
    public int getTargetMaximumCount()
    {
        return targetMaximumCount;
    }

    public void setStyleClassPrefix(String prefix)
    {
        styleClassPrefix = prefix;
    }

    public String getStyleClassPrefix()
    {
        return styleClassPrefix;
    }

    public void setMultipleSelections(boolean val)
    {
        multipleSelections = val;
    }

    public boolean getMultipleSelections()
    {
        return multipleSelections;
    }

    /**
     * Checks if the data item type is IN only or not.
     * 
     * @return true if the data item type is IN only, false otherwise.
     */
    public boolean isDataItemTypeInOnly()
    {
        return _dataItemTypeInOnly;
    }

    /**
     * Sets if the data item type is IN only or not.
     * 
     * @param inOnly enable the choice selector in only mode
     */
    public void setDataItemTypeInOnly(boolean inOnly)
    {
        _dataItemTypeInOnly = inOnly;
    }

    /**
     * Set the error message.
     * 
     * @param msg the humanly readable error message.
     */
    public void setErrorMessage(String msg)
    {
        _errorMessage = msg;
    }

    /**
     * Get the error message.
     * 
     * @return the humanly readable error message.
     */
    public String getErrorMessage()
    {
        return _errorMessage;
    }

    public void setImageLocation(String url)
    {
        // A slash is appended only when the URL does not already end with one: "images"
        // becomes "images/", "/images" becomes "/images/" and "img/icons" becomes "img/icons/".
        if (url != null && !url.endsWith("/"))
        {
            StringBuilder adjustedUrl = new StringBuilder(url);
            adjustedUrl.append('/');
            imageLocation = adjustedUrl.toString();
        }
        else
        {
            imageLocation = url;
        }
    }

    public String getImageLocation()
    {
        if (imageLocation != null)
        {
            return imageLocation;
        }

        // When no location is set, the request's ComponentPropertyManager supplies it.
        return ComponentPropertyManager.getInstance(getRequest()).getImageLocation();
    }

    // Enable / Disable button scripts
    public void setPostSourceTrigger(String trigger)
    {
        postSourceTrigger = trigger;
    }

    public String getPostSourceTrigger()
    {
        return postSourceTrigger;
    }

    public void setPreSourceTrigger(String trigger)
    {
        preSourceTrigger = trigger;
    }

    public String getPreSourceTrigger()
    {
        return preSourceTrigger;
    }

    public String getPostTargetTrigger()
    {
        return postTargetTrigger;
    }

    public void setPostTargetTrigger(String postTargetTrigger)
    {
        this.postTargetTrigger = postTargetTrigger;
    }

    public String getPreTargetTrigger()
    {
        return preTargetTrigger;
    }

    public void setPreTargetTrigger(String preTargetTrigger)
    {
        this.preTargetTrigger = preTargetTrigger;
    }

    public void setBeanName(String beanName)
    {
        _beanName = beanName;
    }

    public String getBeanName()
    {
        return _beanName;
    }

    public void setFormName(String formName)
    {
        // getFormObject creates the default form when none is set, so calling this also creates
        // that form.
        Form aFormObject = getFormObject();
        if (aFormObject != null)
        {
            aFormObject.setName(formName);
        }
        else
        {
            _formName = formName;
        }
    }

    public String getFormName()
    {
        Form aFormObject = getFormObject();
        return (aFormObject != null) ? aFormObject.getName() : _formName;
    }

    public void setFormObject(Form formObject)
    {
        this.formObject = formObject;
    }

    public Form getFormObject()
    {
        if (formObject == null)
        {
            formObject = getDefaultFormObject();
        }

        return formObject;
    }

    /**
     * Gets the formComponent if one needs to be rendered.
     * 
     * @return a Form to be used when this component is enabled to post Http form data to the
     *         server.
     */
    public Form getDefaultFormObject()
    {
        Form aFormObject = new Form(getId() + "_Form");
        String actionURL = "";

        HttpServletRequest request = getRequest();
        if (request != null)
        {
            // The form posts back to the current request URI, passed through encodeURL so the
            // servlet container can add a session id. Without a request the action is empty.
            actionURL = request.getRequestURI();
        }

        HttpServletResponse response = getResponse();
        if (response != null)
        {
            actionURL = response.encodeURL(actionURL);
        }

        aFormObject.setAction(actionURL);
        return aFormObject;
    }

    public boolean isFormEnabled()
    {
        return formEnabled;
    }

    public void setFormEnabled(boolean formEnabled)
    {
        this.formEnabled = formEnabled;
    }

    /**
     * Sets our state before writing.
     */
    private void setUpAttributesForWrite()
    {
        // Search tab is disabled for IN only data items
        searchTabButton.setEnabled(!isDataItemTypeInOnly());

        // Target list depends on source selection and search selection
        ((CitationTabsMenu) getComponent(RBS_SELECTOR_TAB_MENU))
                .setPostTabSelectionFunction(getEnableBasedOnSourceSelection());
    }

    @Override
    public void write(PrintWriter writer) throws IOException
    {
        // This recomputes the search tab's enabled state and the tab-switch callback from the
        // current properties. Unlike the handlers fixed in the constructor, these two follow later
        // changes to the IN-only flag.
        setUpAttributesForWrite();

        // Data is loaded before the visibility check. Models are therefore rebuilt, and the search
        // refresh flag consumed, even when only the includes are written.
        loadDataValues();

        writer.println("\n<!-- " + "+++++++++++++++++++++++++++++++++ START SELECTOR "
                + "++++++++++++++++++++++++++++++ -->");

        // the js file associated with this JavaScript inclusion will always be written
        // to the writer.
        JavaScriptIncludeHandler.writeIncludes(writer, getClass(), getRequest());

        // If not visible, skip processing
        if (!isVisible())
        {
            // A hidden selector still writes the script includes, then releases resources and
            // stops.
            cleanUpResources();
            return;
        }

        writeSelectorHeader(writer);
        writeSelectorFooter(writer);

        cleanUpResources();

        // The selection-listener script is written after the selector markup and after the
        // includes, so the functions it calls are already loaded.
        StringBuilder buffer = new StringBuilder();
        buffer.append(getSelectionListenerString());
        buffer.append("\n<!-- " + "+++++++++++++++++++++++++++++++++ END SELECTOR "
                + "++++++++++++++++++++++++++++++ -->");

        writer.println(buffer.toString());
    }

    private void loadDataValues()
    {
        // Set the Source and the Target map and list
        DefaultListModel sourceModel = new DefaultListModel();
        DefaultListModel targetModel = new DefaultListModel();

        int curSize = getAvailableValueCount();
        List selectedValues = getSelectedValues();

        JavaScriptNode fmv;

        // A null or empty selected list leaves the target empty. Each entry uses the same string
        // as text and value, so the elements must be Strings.
        if (!CommonUtils.isEmpty(this.selectedValues))
        {
            for (String sv : (List<String>) selectedValues)
            {
                fmv = new JavaScriptNode();
                fmv.setText(sv);
                fmv.setValue(sv);
                fmv.setNoWrap(true);

                targetModel.addElement(fmv);
            }
        }

        // When the available count exceeds EditFilterForm.MAX_FILTER_CHOICES, the source list is
        // left empty rather than truncated. Selected values are loaded regardless of count.
        if (curSize <= EditFilterForm.MAX_FILTER_CHOICES)
        {
            for (int i = 0; i < curSize; i++)
            {
                String av = getAvailableValueAtIndex(i);
                fmv = new JavaScriptNode();
                fmv.setText(av);
                fmv.setValue(av);
                fmv.setNoWrap(true);

                sourceModel.addElement(fmv);
            }
        }

        List searchResults = getSearchResults();
        // The search model must be a DefaultTableModel. Any other TableModel set through
        // setSearchModel makes this cast throw during write.
        DefaultTableModel searchModel = (DefaultTableModel) getSearchModel();
        // The search rows are rebuilt only once per setUpdateSearchResults(true). The flag is
        // cleared here, so later writes reuse the existing rows even if setSearchResults was
        // called in between.
        if (updateSearchResults)
        {
            updateSearchResults = false;

            // Clear the model by removing all the rows
            for (int rows = searchModel.getRowCount() - 1; rows >= 0; rows--)
            {
                // Rows are removed from the last index down, so each removal never shifts a row
                // that still has to be removed.
                searchModel.removeRow(rows);
            }

            int index = 0;
            if (!CommonUtils.isEmpty(searchResults))
            {
                for (String record : (List<String>) searchResults)
                {
                    // The value is always the same as the visible text
                    searchModel.addRow(new Object[] { record, record, "" });

                    index++;
                }
            }

        }

        // Fresh list models replace the previous ones on every write, so anything added directly
        // to the old models is discarded.
        setModel(sourceModel);
        setTargetModel(targetModel);
        setSearchModel(searchModel);
    }

    private ComboBoxModel getSearchChoiceModel()
    {
        DefaultComboBoxModel searchChoiceModel = new DefaultComboBoxModel();

        // load the resource bundle
        L10N customL10n = getResourceBundle();

        // The order here is the dropdown order. DefaultComboBoxModel selects the first element
        // added, so "contains" is preselected.
        searchChoiceModel.addElement(new Item(customL10n
                .getString("filter.searchChoice.contain.txt"),
                (String) SearchCriteria.OPERATOR_CONTAINS));
        searchChoiceModel.addElement(new Item(customL10n
                .getString("filter.searchChoice.equal.txt"),
                (String) SearchCriteria.OPERATOR_EQUAL));
        searchChoiceModel.addElement(new Item(customL10n
                .getString("filter.searchChoice.startWith.txt"),
                (String) SearchCriteria.OPERATOR_STARTS_WITH));
        searchChoiceModel.addElement(new Item(customL10n
                .getString("filter.searchChoice.endWith.txt"),
                (String) SearchCriteria.OPERATOR_ENDS_WITH));
        searchChoiceModel.addElement(new Item(customL10n
                .getString("filter.searchChoice.matchesPattern.txt"),
                (String) SearchCriteria.OPERATOR_MATCHES_PATTERN));

        return searchChoiceModel;
    }

    /**
     * Builds the click script that moves entries to the target. It passes the source list name,
     * search table id, instances, target name, duplicate flag and maximum count. With no pre
     * trigger and a post trigger P:
     * RBSSelector_moveToTarget('src','tbl',inst,'tgt',false,-1);P;return false; The trailing
     * return false stops the element's default action after the handler runs.
     */
    public String getMoveToTarget()
    {
        String searchTableId = getSearchResultsTableView().getId();
        StringBuilder buffer = new StringBuilder();
        // A pre trigger guards only the single move call. The post trigger and return false always
        // run.
        if (getPreTargetTrigger() != null)
        {
            buffer.append("if (").append(getPreTargetTrigger()).append(") \n");
        }

        buffer.append("   ");
        buffer.append("RBSSelector_moveToTarget('");
        buffer.append(getSourceComponentName());
        buffer.append(QUOTE_COMMA_QUOTE);
        buffer.append(searchTableId);
        buffer.append(QUOTE_COMMA);
        buffer.append(getSearchResultsTableInstances());
        buffer.append(COMMA_QUOTE);
        buffer.append(getTargetComponentName());
        buffer.append(QUOTE_COMMA);
        buffer.append(isTargetDuplicateAllowed());
        buffer.append(COMMA);
        buffer.append(getTargetMaximumCount()).append(");");
        if (getPostTargetTrigger() != null)
        {
            buffer.append(getPostTargetTrigger()).append(";");
        }
        buffer.append("return false;");
        return buffer.toString();
    }

    public String getMoveAllToTarget()
    {
        String searchTableId = getSearchResultsTableView().getId();
        StringBuilder buffer = new StringBuilder();
        if (getPreTargetTrigger() != null)
        {
            buffer.append("if (").append(getPreTargetTrigger()).append(") ");
        }

        buffer.append("   ");
        buffer.append("RBSSelector_moveAllToTarget('");
        buffer.append(getSourceComponentName());
        buffer.append(QUOTE_COMMA_QUOTE);
        buffer.append(searchTableId);
        buffer.append(QUOTE_COMMA);
        buffer.append(getSearchResultsTableInstances());
        buffer.append(COMMA_QUOTE);
        buffer.append(getTargetComponentName());
        buffer.append(QUOTE_COMMA);
        buffer.append(isTargetDuplicateAllowed());
        buffer.append(COMMA);
        buffer.append(getTargetMaximumCount()).append(");");
        if (getPostTargetTrigger() != null)
        {
            buffer.append(getPostTargetTrigger()).append(";");
        }
        buffer.append("return false;");
        return buffer.toString();
    }

    /**
     * Removing from the target is guarded by the source triggers, not the target ones. The
     * constructor gives both post triggers the same string.
     */
    public String getRemoveFromTarget()
    {
        StringBuilder buffer = new StringBuilder();
        if (getPreSourceTrigger() != null)
        {
            buffer.append("if (").append(getPreSourceTrigger()).append(")  \n");
        }

        buffer.append("   ");
        buffer.append("RBSSelector_removeFromTarget('");
        buffer.append(getTargetComponentName());
        buffer.append("');");
        if (getPostSourceTrigger() != null)
        {
            buffer.append(getPostSourceTrigger()).append(";");
        }

        buffer.append("return false;");
        return buffer.toString();
    }

    /**
     * This embeds the source list id, whereas the move scripts embed names. For ids "src" and
     * "tbl", instances "inst" and buttons "r" and "ra":
     * enableBrowseSearchSelectorMoveButton('src','tbl',inst,'r');enableBrowseSearchSelectorMoveRightAllButton
     * ( 'src','tbl',inst,'ra');
     */
    public String getEnableBasedOnSourceSelection()
    {
        StringBuilder enableSecondaryButtons = new StringBuilder();
        enableSecondaryButtons.append("enableBrowseSearchSelectorMoveButton('");
        enableSecondaryButtons.append(getSourceComponent().getId());
        enableSecondaryButtons.append(QUOTE_COMMA_QUOTE);
        enableSecondaryButtons.append(getSearchResultsTableView().getId());
        enableSecondaryButtons.append(QUOTE_COMMA);
        enableSecondaryButtons.append(getSearchResultsTableInstances());
        enableSecondaryButtons.append(COMMA_QUOTE);
        enableSecondaryButtons.append(getMoveRightButton().getId());
        enableSecondaryButtons.append("');");
        enableSecondaryButtons.append("enableBrowseSearchSelectorMoveRightAllButton ( '");
        enableSecondaryButtons.append(getSourceComponent().getId());
        enableSecondaryButtons.append(QUOTE_COMMA_QUOTE);
        enableSecondaryButtons.append(getSearchResultsTableView().getId());
        enableSecondaryButtons.append(QUOTE_COMMA);
        enableSecondaryButtons.append(getSearchResultsTableInstances());
        enableSecondaryButtons.append(COMMA_QUOTE);
        enableSecondaryButtons.append(getMoveAllRightButton().getId());
        enableSecondaryButtons.append("');");
        return enableSecondaryButtons.toString();
    }

    /**
     * For target id "tgt" and remove button "rm":
     * enableBrowseSearchSelectorRemoveButton('tgt','rm');
     */
    public String getEnableBasedOnTargetSelection()
    {
        StringBuilder enableSecondaryButtons = new StringBuilder();
        enableSecondaryButtons.append("enableBrowseSearchSelectorRemoveButton('");
        enableSecondaryButtons.append(getTargetComponent().getId());
        enableSecondaryButtons.append(QUOTE_COMMA_QUOTE);
        enableSecondaryButtons.append(getRemoveButton().getId());
        enableSecondaryButtons.append("');");
        return enableSecondaryButtons.toString();
    }

    public void setScrollMethod(String aScrollMethod)
    {
        ((SearchResultsTableViewComposite) getComponent(RBS_SELECTOR_SEARCH_RESULTS_TABLE))
                .setScrollMethod(aScrollMethod);
    }

    public String getScrollMethod()
    {
        return ((SearchResultsTableViewComposite) getComponent(RBS_SELECTOR_SEARCH_RESULTS_TABLE))
                .getScrollMethod();
    }

    public void setSearchMethod(String onClickMethod)
    {
        getSearchButton().setOnClick(onClickMethod);
    }

    public String getSearchMethod()
    {
        return getSearchButton().getOnClick();
    }

    // Registers a listener that updates the move buttons when the search table selection changes
    private String getSelectionListenerString()
    {
        String rightButton = getMoveRightButton().getId();
        String rightAllButton = getMoveAllRightButton().getId();
        String searchTable = getSearchResultsTableView().getId();

        StringBuilder js = new StringBuilder();

        js.append("<script type=\"text/javascript\">\n");
        // tbl is a page-level script variable that every selector rendered on the page reassigns;
        // it is used only for the listener registration that follows. For table "tbl", instances
        // "inst" and buttons "r" and "ra", this writes
        // ValueChooserManager.getInstance('tbl',inst); followed by tbl.addListener( new
        // RBSSelector_SearchTableSelectionAction('tbl',inst,'r','ra'));
        js.append("var tbl = ValueChooserManager.getInstance('").append(searchTable);
        js.append(QUOTE_COMMA);
        js.append(getSearchResultsTableInstances()).append(");\n");
        js.append("tbl.addListener( new RBSSelector_SearchTableSelectionAction('");
        js.append(searchTable).append(QUOTE_COMMA);
        js.append(getSearchResultsTableInstances());
        js.append(COMMA_QUOTE);
        js.append(rightButton).append(QUOTE_COMMA_QUOTE);
        js.append(rightAllButton).append("'));\n</script>\n");

        return js.toString();
    }

    protected void writeSelectorHeader(PrintWriter writer) throws IOException
    {
        String tagProlog = getTagProlog();
        if (tagProlog != null)
        {
            writer.write(tagProlog);
        }

        if (isFormEnabled())
        {
            Form aFormObject = getFormObject();
            aFormObject.writeHeader(writer);
        }

        // Using the default template key
        writeTemplate(this, null, writer);
    }

    protected void writeSelectorFooter(PrintWriter writer) throws IOException
    {
        if (isFormEnabled())
        {
            Form aFormObject = getFormObject();
            aFormObject.writeFooter(writer);
        }

        String tagEpilog = getTagEpilog();
        if (tagEpilog != null)
        {
            writer.write(tagEpilog);
        }
    }

    /**
     * The first result is cached in the field, so a component later set under RBS_SELECTOR_SOURCE
     * is not seen here, although getSourceComponentName reads the registered one. A default
     * ListBoxView created here is not registered until the constructor calls setComponent.
     */
    protected BaseTransformation getSourceComponent()
    {
        if (sourceComponent == null)
        {
            sourceComponent = (BaseTransformation) getComponent(RBS_SELECTOR_SOURCE);
            if (sourceComponent == null)
            {
                sourceComponent = new ListBoxView();
            }
        }

        return sourceComponent;
    }

    /**
     * The result is cached the same way as the source component. A later replacement under
     * RBS_SELECTOR_TARGET is not seen here but is used by getTargetComponentName.
     */
    protected BaseTransformation getTargetComponent()
    {
        if (targetComponent == null)
        {
            targetComponent = (BaseTransformation) getComponent(RBS_SELECTOR_TARGET);
            if (targetComponent == null)
            {
                targetComponent = new ListBoxView();
            }
        }

        return targetComponent;
    }

    protected BaseTransformation getSearchComponent()
    {
        BaseTransformation comp =
                (BaseTransformation) getComponent(RelationalBrowseSearchSelector.RBS_SELECTOR_SEARCH_RESULTS_TABLE);

        return comp;
    }

    /**
     * This method returns the component name of the source component.
     */
    protected String getSourceComponentName()
    {
        return getComponent(RBS_SELECTOR_SOURCE).getName();
    }

    /**
     * This method returns the component name of the target component.
     */
    protected String getTargetComponentName()
    {
        return getComponent(RBS_SELECTOR_TARGET).getName();
    }

}
