package com.ralnoro.apps.citation.view.tbeans.html.filechooser.report;

import com.ralnoro.actionprovider.ActionOrderList;
import com.ralnoro.actionprovider.HttpAction;
import com.ralnoro.actionprovider.HttpActionProvider;
import com.ralnoro.apps.citation.model.filechooser.ReportChooserModel;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.L10N;
import com.ralnoro.apps.citation.view.beans.PagePropertyBean;
import com.ralnoro.apps.citation.view.tbeans.html.CitationButton;
import com.ralnoro.apps.citation.view.tbeans.html.filechooser.FileChooser;
import com.ralnoro.apps.citation.view.tbeans.html.filechooser.tableview.FileInformationTable;
import com.ralnoro.apps.citation.view.tbeans.util.ActionUtil;
import com.ralnoro.apps.citation.view.util.ThemeUtils;
import com.ralnoro.servlet.tbeans.BaseButton;
import com.ralnoro.servlet.tbeans.BaseExpandCollapse;
import com.ralnoro.servlet.tbeans.BaseLabel;
import com.ralnoro.servlet.tbeans.StyleInfo;
import com.ralnoro.servlet.tbeans.form.BaseCheckBox;
import com.ralnoro.servlet.tbeans.form.BaseChoiceBox;
import com.ralnoro.servlet.tbeans.form.BaseTextEntry;
import com.ralnoro.servlet.tbeans.form.html.CheckBox;
import com.ralnoro.servlet.tbeans.html.Button;
import com.ralnoro.servlet.tbeans.remotefileselector2.BaseRemoteFileSearch;
import com.ralnoro.servlet.tbeans.remotefileselector2.html.NoColumnTableHeaderRenderer;
import com.ralnoro.servlet.tbeans.remotefileselector2.html.RemoteFileSearch;
import com.ralnoro.servlet.tbeans.tableview.DefaultTableColumnModel;
import com.ralnoro.servlet.tbeans.tableview.TableCellContentsRenderer;
import com.ralnoro.servlet.tbeans.tableview.TableColumn;
import com.ralnoro.servlet.tbeans.tableview.html.CellContentsNoRowsRenderer;
import com.ralnoro.swing.models.remotefileselector2.RemoteFileNavigationModelInterface;

import java.beans.PropertyChangeEvent;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Locale;

/**
 * Thin Client User Interface for the Report file browser and finder.
 */
public class ReportChooser
        extends FileChooser {

   /**
    * Constructs the <code>ReportChooser</code> for the given location type.
    *
    * @param locationType integer value denoting the type of location the files and folders are in
    * @param sessionScopeManager the session scope manager for this session
    */
   public ReportChooser(int locationType, SessionScopeManager sessionScopeManager) {
      // The browse table and the search-results table are two separate instances of the same
      // location type, because each one gets its own column model and no-rows renderer during
      // construction.
      this(new FileInformationTable(locationType), new RemoteFileSearch(), new FileInformationTable(locationType), sessionScopeManager);
   }

   /**
    * Constructs the <code>ReportChooser</code> from its component views.
    *
    * @param fileDetailsTable <code>FileInformationTable</code> object to render file information
    * @param searchFacility <code>BaseRemoteFileSearch</code> object that renders the UI for Search For...
    * @param searchDetailsTable <code>FileInformationTable</code> object to render matching entries found with a Search For...
    * @param sessionScopeManager the session scope manager for this session
    */
   protected ReportChooser(FileInformationTable fileDetailsTable,
                           BaseRemoteFileSearch searchFacility,
                           FileInformationTable searchDetailsTable,
                           SessionScopeManager sessionScopeManager) {

      // Each init step below returns early when its part is null, so a subclass may pass null for
      // the search facility and the search table.
      super(fileDetailsTable, searchFacility, searchDetailsTable);
      // This call comes after super, so this template replaces any template the parent set.
      setTemplate(ReportChooserTemplates.REPORT_CHOOSER_TEMPLATE);
      _initActionProviderActionOverrides(sessionScopeManager);
      _initSearchFacility(sessionScopeManager);
      _initFileView();
      _initSearchResultsView();
   }

   /**
    * Overrides the icons and attributes of the default actions.
    */
   private void _initActionProviderActionOverrides(SessionScopeManager sessionScopeManager) {

      // Without an action provider there is nothing to override. The locale method uses the same
      // guard.
      HttpActionProvider actionProvider = (HttpActionProvider)getActionProvider();
      if (actionProvider == null) {
         return;
      }
      // Every default-action lookup below uses this key. The casts and putValue calls assume each
      // lookup finds its action.
      String actionProviderKey = getActionSupportType();

      FileInformationTable fileDetailsTable = getFileDetailsTable();
      FileInformationTable searchDetailsTable = getSearchDetailsTable();

      //
      // Toolbar actions
      HttpAction action = (HttpAction)actionProvider.getDefaultAction(actionProviderKey,
                                                                      "TOOLBAR_AREA",
                                      "UP_ONE_LEVEL_ACTION");
      // The enabled and disabled icons are resolved through the session, so they follow the user's
      // theme.
      action.putValue("SmallIconName",
                      ThemeUtils.getImageFileNameAndSubFolders(sessionScopeManager,
                                                               "Up_One_Level"));
      action.putValue("SmallDisabledIconName",
                      ThemeUtils.getImageFileNameAndSubFolders(sessionScopeManager,
                                                               "Up_One_Level_Inactive"));

      //
      // Data column header actions
      action = (HttpAction)actionProvider.getDefaultAction(actionProviderKey,
                                                           "COLUMN_HEADER_AREA",
                                      "SORT_COLUMN_ASCENDING_ACTION");

      // The rollover icon is cleared so only the themed arrow is drawn. Ascending uses the
      // down-arrow image and descending uses the up-arrow image.
      action.putValue("RolloverIconName", null);
      action.putValue("SmallIconName",
                      ThemeUtils.getImageFileNameAndSubFolders(sessionScopeManager, "wrs_down_arrow_default"));

      action = (HttpAction)actionProvider.getDefaultAction(actionProviderKey,
                                                           "COLUMN_HEADER_AREA",
                                      "SORT_COLUMN_DESCENDING_ACTION");

      action.putValue("RolloverIconName", null);
      action.putValue("SmallIconName",
                      ThemeUtils.getImageFileNameAndSubFolders(sessionScopeManager, "wrs_up_arrow_default"));

      //
      // Data cell actions
      action = (HttpAction)actionProvider.getDefaultAction(actionProviderKey,
                                                           "DATA_CELL_AREA",
                                      "OPEN_FOLDER_ACTION");

      action.putValue("TextAlignment", "SwingConstants.RIGHT");
      // The folder icon is supplied as a style class rather than an image. The two calls that
      // follow set its visible and dynamic flags to false.
      action.putValue("IMAGE_STYLE_CLASS", "chooseReport_folderIcon");
      ActionUtil.makeAttributeVisible(action, "IMAGE_STYLE_CLASS", false);
      ActionUtil.makeAttributeDynamic(action, "IMAGE_STYLE_CLASS", false);

      //
      // Open folder action: give it an ActionOrderList in the data cell area.
      //
      Collection tableColumnModels = new ArrayList(1);
      tableColumnModels.add(fileDetailsTable);
      tableColumnModels.add(searchDetailsTable);
      // Only the open-folder action is listed, so it is the one action ordered in data cells.
      ActionOrderList orderList = new ActionOrderList("ROOT_NAME", 3);
      orderList.add("OPEN_FOLDER_ACTION");
      // This registration uses the fixed composite support type, not the actionProviderKey used
      // for the lookups above.
      actionProvider.setActionOrderList("REMOTE_FILE_SELECTOR_COMPOSITE_SUPPORT",
                                        orderList,
                                        null,
                                        "DATA_CELL_AREA");
   }

   /**
    * Sets up the 'Search For...' panel
    */
   private void _initSearchFacility(SessionScopeManager sessionScopeManager) {

      // ReportDestinationFolderChooser passes null here, so this step does nothing for it.
      BaseRemoteFileSearch searchFacility = getSearchFacility();
      if (searchFacility == null) {
         return;
      }

      // the template for appearance support
      searchFacility.setTemplate(ReportChooserTemplates.REPORT_CHOOSER_SEARCH_FACILITY_TEMPLATE);

      // One style is shared by the search text field and all the choice boxes.
      StyleInfo styleInfo = new StyleInfo("chooseReport_RFSSearch_field");

      StyleInfo labelStyleInfo = new StyleInfo("label");

      StyleInfo searchRFSTextField = new StyleInfo("chooseReport_RFSSearch_inTheLast");
      StyleInfo searchRFSTextValueField = new StyleInfo("chooseReport_RFSSearch_inTheLastUnits");

      // The expand/collapse component is optional and is configured only when present.
      BaseExpandCollapse expandCollapse = searchFacility.getExpandCollapseComponent();
      if (expandCollapse != null) {
         // turn on the expand/collapse facility
         searchFacility.setExpandCollapseVisible(true);

         // configure the expand/collapse component
         expandCollapse.setTemplate(ReportChooserTemplates.REPORT_CHOOSER_EXPAND_COLLAPSE_TEMPLATE);
         // The names are crossed: expanding uses the "collapsed" graphic and collapsing uses the
         // "expanded" graphic.
         expandCollapse.setExpandImageDefault(ThemeUtils.getImageFileNameAndSubFolders(sessionScopeManager, "wrs_collapsed"));
         expandCollapse.setCollapseImageDefault(ThemeUtils.getImageFileNameAndSubFolders(sessionScopeManager, "wrs_expanded"));

         // The cast requires the HTML Button type. A different component type throws a
         // ClassCastException, and a missing one throws a NullPointerException.
         Button expCol = (Button)expandCollapse.getComponent("EXPCOL_BUTTON");
         StyleInfo buttonStyleInfo = new StyleInfo("_chooseReport_ExpColButton");
         expCol.getStyleMap().put("BUTTON_STYLE", buttonStyleInfo);
      }

      // set the style class names for span elements and such
      ((BaseTextEntry) searchFacility.getComponent("RFS_SEARCHTEXT_ENTRYFIELD")).setStyleInfo(styleInfo);
      ((BaseChoiceBox) searchFacility.getComponent("RFS_SEARCHWHAT_CHOICE")).setStyleInfo(styleInfo);
      ((BaseChoiceBox) searchFacility.getComponent("RFS_SEARCHWHERE_CHOICE")).setStyleInfo(styleInfo);

      // Searching subfolders is checked by default.
      BaseCheckBox selector = (BaseCheckBox)searchFacility.getComponent("RFS_SEARCHSUBFOLDERS_SELECT");
      selector.setSelected(true);
      if (selector instanceof CheckBox) {
      }
      ((BaseChoiceBox) searchFacility.getComponent("RFS_SEARCHDATETIMELIMITS_CHOICE")).setStyleInfo(styleInfo);

      BaseTextEntry inTheLastValueField = (BaseTextEntry) searchFacility.getComponent("RFS_SEARCHINTHELASTVALUE_ENTRYFIELD");
      // Two characters allow at most 99 of the chosen unit, for example "30" days.
      inTheLastValueField.setMaximumLength(2);
      inTheLastValueField.setStyleInfo(searchRFSTextField);

      ((BaseLabel) searchFacility.getComponent("RFS_SEARCHINTHELAST_LABEL")).setStyleInfo(labelStyleInfo);

      ((BaseChoiceBox) searchFacility.getComponent("RFS_SEARCHINTHELASTUNIT_CHOICE")).setStyleInfo(searchRFSTextValueField);

      // This uses the JVM default locale at construction. setLocaleDependentProperties later
      // relabels the button for the requested locale.
      String startSearchLabel = L10N.getL10N(Locale.getDefault()).getString("searchFor.report.doSearch.button.txt");
      // This replaces the default start button. The locale step looks it up again under the same
      // key as a BaseButton.
      CitationButton button = CitationButton.createStandaloneButton(null, startSearchLabel);
      // The access key is derived from the same label string, so the label and the key stay
      // paired.
      button.setAccessKey(PagePropertyBean.toMnemonic(startSearchLabel));
      searchFacility.setComponent("RFS_SEARCHSTART_BUTTON", button);
   }

   /**
    * Sets up the 'file detail view' panel, customizing to 'report needs'
    */
   private void _initFileView() {

      // This step is skipped when no file details table was given.
      FileInformationTable table = getFileDetailsTable();
      if (table == null) {
         return;
      }

      // Both tables share this id and style prefix, so the same CSS applies to both.
      table.setId("fileInfoTable_headerTable");
      table.setStyleClassPrefix("chooseReport_RFSDetailView_");

      // override the 'no rows' renderer
      CellContentsNoRowsRenderer noRowsRenderer = new CellContentsNoRowsRenderer();
      // An empty folder renders a blank cell instead of a message.
      noRowsRenderer.setText("");
      table.setNoRowsRenderer(noRowsRenderer);

      // Now setup a customized column model
      table.setAutoCreateColumnsFromModel(false);
      // The order of addColumn calls is the display order: name, edit actions, author, date,
      // keywords, description. Model indices 3, 4 and 6 are not shown in this view.
      DefaultTableColumnModel columnModel = new DefaultTableColumnModel();
      TableColumn tc;
      /* file name column */
      tc = new TableColumn (0);    // modelIndex to get file name column
      tc.setIdentifier("FILE_NAME_COLUMN");
      columnModel.addColumn (tc);

      /* add an empty column for the 'edit actions' cell renderer */
      tc = new TableColumn(100);
      tc.setIdentifier("EDIT_ACTIONS_ACTION");
      columnModel.addColumn(tc);

      /* the owner column */
      tc = new TableColumn (1);
      tc.setIdentifier("AUTHOR_COLUMN");
      columnModel.addColumn (tc);

      /* the date column */
      tc = new TableColumn(2);
      tc.setIdentifier("DATE_COLUMN");
      columnModel.addColumn (tc);

      /* the KEYWORDS column */
      tc = new TableColumn(5);
      tc.setIdentifier("KEYWORDS_COLUMN");
      columnModel.addColumn (tc);

      /* For the description rendering a customized renderer is used, without a column header. */
      tc = new TableColumn(7);
      // The blank header value and the no-column header renderer leave this column without a
      // header cell.
      tc.setHeaderValue("");
      tc.setIdentifier("FILE_DESCRIPTION_COLUMN");
      tc.setHeaderRenderer(new NoColumnTableHeaderRenderer());
      columnModel.addColumn(tc);

      // set the column model
      table.setColumnModel(columnModel);
   }

   /**
    * Sets up the 'search for' results panel, customizing to 'report needs'
    */
   private void _initSearchResultsView() {

      // This step is skipped when no search table was given.
      FileInformationTable table = getSearchDetailsTable();
      if (table == null) {
         return;
      }

      table.setId("fileInfoTable_headerTable");
      table.setStyleClassPrefix("chooseReport_RFSDetailView_");

      // override the 'no rows' renderer
      CellContentsNoRowsRenderer noRowsRenderer = new NoMatchesFoundCellContentRenderer();
      // The locale step sets this renderer's text only when it is of this type.
      table.setNoRowsRenderer(noRowsRenderer);

      // pad the cell shown when there is no data
      StyleInfo emptyDataStyleInfo = new StyleInfo("", "padding: 2px;");
      // This style pads the cell shown when the search returns no data.
      table.getStyleMap().put("TABLEVIEW_EMPTY_DATA_STYLE", emptyDataStyleInfo);

      // Now setup a customized column model
      table.setAutoCreateColumnsFromModel(false);
      // The layout matches the file view plus FILE_PATH_COLUMN (model index 3) after the date,
      // because matches can come from different folders.
      DefaultTableColumnModel columnModel = new DefaultTableColumnModel();
      TableColumn tc;
      /* file name column */
      tc = new TableColumn (0);    // modelIndex to get file name column
      tc.setIdentifier("FILE_NAME_COLUMN");
      columnModel.addColumn (tc);

      /* add an empty column to house the action for 'edit' cell renderer */
      tc = new TableColumn(100);
      tc.setIdentifier("EDIT_ACTIONS_ACTION");
      columnModel.addColumn(tc);

      /* the owner column */
      tc = new TableColumn (1);
      tc.setIdentifier("AUTHOR_COLUMN");
      columnModel.addColumn (tc);

      /* the date column */
      tc = new TableColumn(2);
      tc.setIdentifier("DATE_COLUMN");
      columnModel.addColumn (tc);

      /* the dir name column */
      tc = new TableColumn(3);
      tc.setIdentifier("FILE_PATH_COLUMN");
      columnModel.addColumn (tc);

      /* the keywords column */
      tc = new TableColumn(5);
      tc.setIdentifier("KEYWORDS_COLUMN");
      columnModel.addColumn (tc);

      /* render descriptions using a custom cell renderer (descriptions are not related to a column header) */
      tc = new TableColumn(7);
      tc.setHeaderValue("");
      tc.setIdentifier("FILE_DESCRIPTION_COLUMN");
      tc.setHeaderRenderer(new NoColumnTableHeaderRenderer());
      columnModel.addColumn(tc);

      // set the column model
      table.setColumnModel(columnModel);

      // use the same description renderer on the search results
      table.setDescriptionRenderer(getFileDetailsTable().getDescriptionRenderer());

   }

   /**
    * Sets locale-dependent property values.
    *
    * @param locale the locale to localize for
    */
   protected void setLocaleDependentProperties(Locale locale)  {

      // super runs first so the report-specific texts below replace the parent's texts. Each
      // helper tolerates a missing part.
      super.setLocaleDependentProperties(locale);
      _setActionProviderLocaleDependentProperties(locale);
      _setSearchFacilityLocaleDependentProperties(locale);
      _setSearchResultsLocaleDependentProperties(locale);
   }

   /**
    * Localizes the descriptions of the overridden actions.
    */
   private void _setActionProviderLocaleDependentProperties(Locale locale) {

      HttpActionProvider actionProvider = (HttpActionProvider)getActionProvider();
      if (actionProvider == null) {
         return;
      }
      String actionProviderKey = getActionSupportType();
      // The text is looked up in the requested locale, not the JVM default locale used at
      // construction.
      L10N l10n = L10N.getL10N(locale);

      //
      // Toolbar actions
      HttpAction action = (HttpAction)actionProvider.getDefaultAction(actionProviderKey,
                                                                      "TOOLBAR_AREA",
                                      "UP_ONE_LEVEL_ACTION");
      action.putValue("ShortDescription", l10n.getString("choose.report.label.upOneLevel.tooltip.txt"));
      // Label and Name are cleared so the toolbar shows only the icon with its tooltip.
      ActionUtil.assignConstantAttribute(action, "Label", null);
      ActionUtil.assignConstantAttribute(action, "Name", null);
      action.putValue("ShortDisabledDescription", "");

      //
      // Data column header actions
      action = (HttpAction)actionProvider.getDefaultAction(actionProviderKey,
                                                           "COLUMN_HEADER_AREA",
                                      "SORT_COLUMN_ASCENDING_ACTION");

      // The sort actions show the arrow icon with a tooltip and no text.
      action.putValue("Name", null);
      action.putValue("Label", null);
      action.putValue("ShortDescription", l10n.getString("choose.report.sortAscending.tooltip.txt"));

      action = (HttpAction)actionProvider.getDefaultAction(actionProviderKey,
                                                           "COLUMN_HEADER_AREA",
                                      "SORT_COLUMN_DESCENDING_ACTION");

      action.putValue("Name", null);
      action.putValue("Label", null);
      action.putValue("ShortDescription", l10n.getString("choose.report.sortDescending.tooltip.txt"));

      //
      // Data cell actions
      action = (HttpAction)actionProvider.getDefaultAction(actionProviderKey,
                                                           "DATA_CELL_AREA",
                                      "OPEN_FOLDER_ACTION");
      action.putValue("ShortDescription", l10n.getString("choose.report.openFolder.fileView.tooltip.txt"));

   }

   /**
    * Localizes the labels of the 'Search For...' panel.
    */
   private void _setSearchFacilityLocaleDependentProperties(Locale locale) {

      BaseRemoteFileSearch searchFacility = getSearchFacility();
      if (searchFacility == null) {
         return;
      }

      L10N l10n = L10N.getL10N(locale);

      // The expand/collapse component is optional here as well.
      BaseExpandCollapse expandCollapse = searchFacility.getExpandCollapseComponent();
      if (expandCollapse != null) {
         // set the title for the button to use e.g. as the 'title' attr/prop
         expandCollapse.setTitle(l10n.getString("searchFor.report.maximizeMinimizeToggle.label.txt"));
         // Unlike the init path, a missing button is tolerated here.
         Button expCol = (Button)expandCollapse.getComponent("EXPCOL_BUTTON");
         if (expCol != null) {
            // force the image to use the appropriate 'alt' and 'title' attributes for accessibility
            expCol.setAlternateText(expandCollapse.getTitle());
            expCol.setTitle(expandCollapse.getTitle());
         }
      }

      // fully localize the search panel labels
      BaseLabel searchTextLabel = (BaseLabel) searchFacility.getComponent("RFS_SEARCHTEXT_LABEL");
      // Each label is localized only when the search facility contains it.
      if (searchTextLabel != null) {
         searchTextLabel.setText(l10n.getString("searchFor.report.searchText.label.txt"));
      }
      BaseLabel searchWhatLabel = (BaseLabel) searchFacility.getComponent("RFS_SEARCHWHAT_LABEL");
      if (searchWhatLabel != null) {
         searchWhatLabel.setText(l10n.getString("searchFor.report.property.constraintType.label.txt"));
      }
      BaseLabel searchWhereLabel = (BaseLabel) searchFacility.getComponent("RFS_SEARCHWHERE_LABEL");
      if (searchWhereLabel != null) {
         searchWhereLabel.setText(l10n.getString("searchFor.report.folder.label.txt"));
      }
      BaseCheckBox subFolders = (BaseCheckBox) searchFacility.getComponent("RFS_SEARCHSUBFOLDERS_SELECT");
      if (subFolders != null) {
         subFolders.setText(l10n.getString("searchFor.report.folder.subFolders.checkbox.txt"));
      }
      BaseLabel dateTimeLimitsLabel = (BaseLabel) searchFacility.getComponent("RFS_SEARCHDATETIMELIMITS_LABEL");
      if (dateTimeLimitsLabel != null) {
         dateTimeLimitsLabel.setText(l10n.getString("searchFor.report.time.label.txt"));
      }
      BaseLabel inTheLastLabel = (BaseLabel) searchFacility.getComponent("RFS_SEARCHINTHELAST_LABEL");
      if (inTheLastLabel != null) {
         inTheLastLabel.setText(l10n.getString("searchFor.report.time.IntheLast.label.txt"));
      }
      BaseButton button = (BaseButton) searchFacility.getComponent("RFS_SEARCHSTART_BUTTON");
      if (button != null) {
         String startSearchLabel = l10n.getString("searchFor.report.doSearch.button.txt");
         // The same localized string supplies both the visible label and the access key.
         button.setLabel(PagePropertyBean.toLabelWithMnemonic(startSearchLabel));
         button.setAccessKey(PagePropertyBean.toMnemonic(startSearchLabel));
      }
   }

   /**
    * Localizes the text shown when a search finds no matches.
    */
   private void _setSearchResultsLocaleDependentProperties(Locale locale) {

      // set the resources for the 'search for' results table, only if we have a "no matches" renderer
      FileInformationTable searchDetailsTable = getSearchDetailsTable();
      // The search table is null for the destination folder chooser.
      if (searchDetailsTable != null) {
         TableCellContentsRenderer cellRenderer = searchDetailsTable.getNoRowsRenderer();
         // Only the no-matches renderer receives this text. A different no-rows renderer keeps its
         // own text.
         if (cellRenderer instanceof NoMatchesFoundCellContentRenderer) {
            L10N l10n = L10N.getL10N(locale);
            ((NoMatchesFoundCellContentRenderer)cellRenderer).setText(l10n.getString("searchFor.results.no.matches.found.txt"));
         }
      }
   }


   /**
    * Associates a model with this tbean, if it differs from the current one.
    * @param model object to associate with this tbean; must be a <code>ReportChooserModel</code> or null
    */
   public void setModel(RemoteFileNavigationModelInterface model) {

      // null is accepted. Any other type must be a ReportChooserModel, or an
      // IllegalArgumentException is thrown.
      if ((model != null)  && !(model instanceof ReportChooserModel)) {
         throw new IllegalArgumentException("Illegal FileChooser model type. Model must be of type com.ralnoro.apps.citation.view.tbeans.model.ReportSelectorTableModel");
      }

      ReportChooserModel reportChooserModel = (ReportChooserModel)model;
      ReportChooserModel oldModel = (ReportChooserModel)getModel();

      // This is an identity comparison: passing the current instance again does not call
      // super.setModel.
      if (reportChooserModel != oldModel) {
        super.setModel(reportChooserModel);
      }
   }


   /**
    * Property change events from the model are ignored.
    */
   public void propertyChange(PropertyChangeEvent event) {
   }

   /**
    * This renderer shows the no-matches message for search results as a centered label.
    */
   static class NoMatchesFoundCellContentRenderer extends CellContentsNoRowsRenderer {

      private StyleInfo _wrsStyleInfo;

      public StyleInfo getStyleInfo() {

         // The StyleInfo is created once. Its class and style are reapplied on every call, so
         // changes made through the returned object do not last.
         if (_wrsStyleInfo == null) {
            _wrsStyleInfo = new StyleInfo();
         }
         _wrsStyleInfo.setClassid("label");
         _wrsStyleInfo.setStyle("text-align: center;");
         return _wrsStyleInfo;
      }

   }


}
