/*
 * Holds four HTML templates as constants, each joined once at class load from lines that each
 * start with a newline. The chooser template is a layout table of four rows: location, toolbar and
 * search each span two columns, and the last row puts the folder details view and the search
 * results side by side. The toolbar is one row of six cells. The search facility has five rows of
 * up to three cells, with colspan 2 where a row holds only a label and one control. The
 * expand/collapse control is a single span.
 */
package com.ralnoro.apps.citation.view.tbeans.html.filechooser.report;

/**
 * HTML templates of the report chooser and its parts. Each %NAME marks where the component set
 * under NAME is written.
 */
public final class ReportChooserTemplates {

   /**
    * Private constructor, so the class, which only holds constants, cannot be instantiated from
    * outside.
    */
   private ReportChooserTemplates() {
   }

   /** The report chooser: location row, toolbar, search facility, folder view and search results. */
   public static final String REPORT_CHOOSER_TEMPLATE = new StringBuffer()
      .append("\n<!-- ++++++++++++++++++++ _STARTOF REPORT_CHOOSER_TEMPLATE +++++++++++++++++++ -->")
      .append("\n<table id=\"chooseReport_LayoutTable\" border=\"0\" cellpadding=\"0\" cellspacing=\"0\" summary=\"\">")
      .append("\n    <tr>")
      .append("\n        <td colspan=\"2\" id=\"chooseReport_LocationRowContentCell\">")
      .append("\n        %LOCATION_ROW")
      .append("\n        </td>")
      .append("\n    </tr>")
      .append("\n    <tr>")
      .append("\n        <td colspan=\"2\" id=\"chooseReport_ToolbarSectionContentCell\">")
      .append("\n        %RFS_TOOLBAR")
      .append("\n        </td>")
      .append("\n    </tr>")
      .append("\n    <tr>")
      .append("\n        <td colspan=\"2\" id=\"chooseReport_SearchSectionContentCell\">")
      .append("\n        %RFS_SEARCH")
      .append("\n        </td>")
      .append("\n    </tr>")
      .append("\n    <tr>")
      .append("\n        <td id=\"chooseReport_DetailsViewSectionContentCell\">")
      .append("\n        %RFS_DETAILVIEW")
      .append("\n        </td>")
      .append("\n        <td id=\"chooseReport_SearchResultsSectionContentCell\">")
      .append("\n        %RFS_SEARCH_DETAILVIEW")
      .append("\n        </td>")
      .append("\n    </tr>")
      .append("\n</table>")
      .append("\n<!-- ++++++++++++++++++++ _ENDOF REPORT_CHOOSER_TEMPLATE +++++++++++++++++++ -->")
      .toString();

   /** The toolbar: location label and drop-down, new folder, refresh, show descriptions. */
   public static final String REPORT_CHOOSER_TOOLBAR_TEMPLATE = new StringBuffer()
      .append("\n<table id=\"chooseReport_ToolbarTable\" border=\"0\" cellpadding=\"0\" cellspacing=\"0\" summary=\"\">")
      .append("\n    <tr>")
      .append("\n        <td>%RFS_TOOLBAR_LOCATION_LABEL</td>")
      .append("\n        <td>%WRS_LOCATION_DROP_DOWN</td>")
      .append("\n        <td>%COMPONENT_NEW_FOLDER</td>")
      .append("\n        <td>%COMPONENT_REFRESH_FOLDER_DATA</td>")
      .append("\n        <td>%RFS_TOOLBAR_SHOWDESCRIPTION_COMPONENT</td>")
      .append("\n        <td>%COMPONENT_SHOW_DESCRIPTION_LABEL</td>")
      .append("\n    </tr>")
      .append("\n</table>")
      .toString();

   /** The search facility: search text, what, where, sub-folders, date limits and the start button. */
   public static final String REPORT_CHOOSER_SEARCH_FACILITY_TEMPLATE = new StringBuffer()
      .append("\n<table id=\"chooseReport_SearchTable\" border=\"0\" cellpadding=\"0\" cellspacing=\"0\" summary=\"\">")
      .append("\n    <tr>")
      .append("\n        <td>%RFS_SEARCHTEXT_LABEL</td>")
      .append("\n        <td>%RFS_SEARCHTEXT_ENTRYFIELD</td>")
      .append("\n        <td>%RFS_SEARCHSTART_BUTTON</td>")
      .append("\n    </tr>")
      .append("\n    <tr>")
      .append("\n        <td>%RFS_SEARCHWHAT_LABEL</td>")
      .append("\n        <td colspan=\"2\">%RFS_SEARCHWHAT_CHOICE</td>")
      .append("\n    </tr>")
      .append("\n    <tr>")
      .append("\n        <td>%RFS_SEARCHWHERE_LABEL</td>")
      .append("\n        <td>%RFS_SEARCHWHERE_CHOICE</td>")
      .append("\n        <td>%RFS_SEARCHSUBFOLDERS_SELECT</td>")
      .append("\n    </tr>")
      .append("\n    <tr>")
      .append("\n        <td>%RFS_SEARCHDATETIMELIMITS_LABEL</td>")
      .append("\n        <td colspan=\"2\">%RFS_SEARCHDATETIMELIMITS_CHOICE</td>")
      .append("\n    </tr>")
      .append("\n    <tr>")
      .append("\n        <td>%RFS_SEARCHINTHELAST_LABEL</td>")
      .append("\n        <td>%RFS_SEARCHINTHELASTVALUE_ENTRYFIELD</td>")
      .append("\n        <td>%RFS_SEARCHINTHELASTUNIT_CHOICE</td>")
      .append("\n    </tr>")
      .append("\n</table>")
      .toString();

   /** The expand/collapse control of the search facility: its button. */
   public static final String REPORT_CHOOSER_EXPAND_COLLAPSE_TEMPLATE = new StringBuffer()
      .append("\n<span class=\"chooseReport_ExpandCollapse\">%EXPCOL_BUTTON</span>")
      .toString();
}
