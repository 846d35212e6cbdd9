package com.ralnoro.apps.citation.view.tbeans.html.filechooser.report;

import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.view.tbeans.html.filechooser.tableview.FileInformationTable;
import com.ralnoro.servlet.tbeans.remotefileselector2.html.NoColumnTableHeaderRenderer;
import com.ralnoro.servlet.tbeans.tableview.DefaultTableColumnModel;
import com.ralnoro.servlet.tbeans.tableview.TableColumn;

/**
 * UI to choose a destination folder for a report
 * 
 */
public class ReportDestinationFolderChooser extends ReportChooser {

   /** HTML template for the report destination chooser file browser */
   private static final String REPORT_CHOOSER_TEMPLATE = new StringBuffer()

      .append("\n<!-- ++++++++++++++++++++ _STARTOF REPORT_CHOOSER_TEMPLATE +++++++++++++++++++ -->")
      .append("\n<table id=\"chooseReport_LayoutTable\" border=\"0\" cellpadding=\"0\" cellspacing=\"0\" summary=\"\">")

      .append("\n    <!-- $$$$$$$$$$$$$ Location row $$$$$$$$$$$$$  -->")
         .append("\n    <tr>")
            .append("\n        <td colspan=\"2\" id=\"chooseReport_LocationRowContentCell\">")
               .append("\n        %LOCATION_ROW")
            .append("\n        </td>")
         .append("\n    </tr>")

      .append("\n    <!-- $$$$$$$$$$$$$ Toolbar $$$$$$$$$$$$$  -->")
         .append("\n    <tr>")
            .append("\n        <td colspan=\"2\" id=\"chooseReport_ToolbarSectionContentCell\">")
               .append("\n <!-- ===== Start of RFS_TOOLBAR ===== -->")
               .append("\n        %RFS_TOOLBAR")
               .append("\n <!-- ===== End of RFS_TOOLBAR ===== -->")
            .append("\n        </td>")
         .append("\n    </tr>")

      .append("\n    <!-- $$$$$$$$$$$$$ File Details Table View $$$$$$$$$$$$$  -->")
         .append("\n    <tr>")
            .append("\n        <td id=\"chooseReport_DetailsViewSectionContentCell\" >")
               .append("\n <!-- ===== Start of RFS_DETAILVIEW ===== -->")
               .append("\n        %RFS_DETAILVIEW")
               .append("\n <!-- ===== End of RFS_DETAILVIEW ===== -->")
            .append("\n        </td>")
         .append("\n    </tr>")

      .append("\n</table>")
      .append("\n<!-- ++++++++++++++++++++ _ENDOF REPORT_CHOOSER_TEMPLATE +++++++++++++++++++ -->")

   .toString();

   /**
    * Creates a new ReportDestinationFolderChooser without a search facility.
    *
    * @param locationType type of location the ReportDestinationFolderChooser will present
    * @param sessionScopeManager The session scope manager for this session
    */
   public ReportDestinationFolderChooser(int locationType, SessionScopeManager sessionScopeManager) {
      // Both search arguments are null, so the base constructor's search and results steps return
      // early and only the file view is set up. The name cells use the
      // ReportDestinationInformationTable renderers.
      super(new ReportDestinationInformationTable(locationType), null, null, sessionScopeManager);
      // This replaces the base template. It lays out only the location row, the toolbar and the
      // detail view, with no search area.
      setTemplate(REPORT_CHOOSER_TEMPLATE);
      // This calls this class's own private method, not the parent's. It replaces the column model
      // the parent built, leaving out the edit-actions column.
      _initFileView();
   }

   /**
    * Initialize the file view table.
    * Customize the table to work best for a report
    */
   private void _initFileView() {

      // Auto-creation of columns was already turned off by the parent on this same table, so this
      // model is kept.
      FileInformationTable table = getFileDetailsTable();
      if (table == null) {
         return;
      }
      // Now setup a customized column model
      DefaultTableColumnModel columnModel = new DefaultTableColumnModel();
      TableColumn tc;
      /* file name column */
      tc = new TableColumn (0);    // modelIndex to get file name column
      tc.setIdentifier("FILE_NAME_COLUMN");
      columnModel.addColumn (tc);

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
      tc.setHeaderValue("");
      tc.setIdentifier("FILE_DESCRIPTION_COLUMN");
      tc.setHeaderRenderer(new NoColumnTableHeaderRenderer());
      columnModel.addColumn(tc);

      // set the column model
      table.setColumnModel(columnModel);
   }
}
