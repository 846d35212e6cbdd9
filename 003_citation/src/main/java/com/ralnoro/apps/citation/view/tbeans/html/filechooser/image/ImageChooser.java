/*
 * ImageChooser is an HTML chooser for image files built on ReportChooser. It hands an
 * ImageInformationTable to the superclass, replaces both the page template and the toolbar
 * template with its own, and then cuts the details table down to four columns. The templates hold
 * %-prefixed tokens that mark where the toolbar, the details view and the toolbar controls go.
 */
package com.ralnoro.apps.citation.view.tbeans.html.filechooser.image;

import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.view.tbeans.html.filechooser.report.ReportChooser;
import com.ralnoro.apps.citation.view.tbeans.html.filechooser.tableview.FileInformationTable;
import com.ralnoro.servlet.tbeans.tableview.DefaultTableColumnModel;
import com.ralnoro.servlet.tbeans.tableview.TableColumn;
import com.ralnoro.swing.models.remotefileselector2.RemoteFileNavigationModelInterface;

public class ImageChooser extends ReportChooser {
    /**
     * The page layout is a full-width table with the toolbar cell above the details-view cell;
     * %RFS_TOOLBAR and %RFS_DETAILVIEW stay in the markup as substitution tokens.
     */
    private static final String IMAGE_CHOOSER_TEMPLATE =
            "\n<!-- ++++++++++++++++++++ _STARTOF IMAGE_CHOOSER_TEMPLATE +++++++++++++++++++ -->" +
            "\n    <!-- $$$$$$$$$$$$$ Toolbar $$$$$$$$$$$$$  -->" +
            "\n  <table width=\"100%\">" +
            "\n    <tr>" +
            "\n        <td colspan=\"2\" id=\"imageChooser_ToolbarSectionContentCell\">" +
            "\n        %RFS_TOOLBAR" +
            "\n        </td>" +
            "\n    </tr>" +
            "\n    <!-- $$$$$$$$$$$$$ File Details Table View $$$$$$$$$$$$$  -->" +
            "\n    <tr>" +
            "\n        <td id=\"imageChooser_DetailsViewSectionContentCell\">" +
            "\n        %RFS_DETAILVIEW" +
            "\n        </td>" +
            "\n    </tr>" +
            "\n  </table>" +
            "\n<!-- ++++++++++++++++++++ _ENDOF IMAGE_CHOOSER_TEMPLATE +++++++++++++++++++ -->";

    /**
     * The toolbar layout is one row: location drop-down, spacer, up-one-level action, spacer,
     * new-folder component, with nowrap cells keeping each control on a single line.
     */
    private static final String IMAGE_CHOOSER_TOOLBAR_TEMPLATE =
            "\n<!-- ++++++++++++++++++++ _STARTOF IMAGE_CHOOSER_TOOLBAR_TEMPLATE +++++++++++++++++++ -->" +
            "\n<table id=\"chooseReport_toolbar\" border=\"0\" cellpadding=\"0\" cellspacing=\"0\" summary=\"\">" +
            "\n    <tr>" +
            "\n        <td style=\"white-space:nowrap\">" +
            "\n<!-- ++++++++++++++++++++ _STARTOF WRS_LOCATION_DROP_DOWN +++++++++++++++++++ -->" +
            "\n        %WRS_LOCATION_DROP_DOWN" +
            "\n<!-- ++++++++++++++++++++ _ENDOF WRS_LOCATION_DROP_DOWN +++++++++++++++++++ -->" +
            "\n        </td>" +
            "\n        <td class=\"chooseReport_toolbar_component_spacer\">&nbsp;</td>" +
            "\n        <td style=\"white-space:nowrap\">" +
            "\n        %RFS_UPONELEVEL_ACTION" +
            "\n        </td>" +
            "\n        <td>&nbsp;</td>" +
            "\n        <td class=\"chooseReport_RFSToolbar_newFolder\">" +
            "\n        %COMPONENT_NEW_FOLDER" +
            "\n        </td>" +
            "\n    </tr>" +
            "\n</table>" +
            "\n<!-- ++++++++++++++++++++ _ENDOF IMAGE_CHOOSER_TOOLBAR_TEMPLATE +++++++++++++++++++ -->";

    public ImageChooser(SessionScopeManager sessionManager) {
        super(new ImageInformationTable(), null, null, sessionManager);
        // Both templates are set after the superclass constructor has run, so they replace
        // whatever templates it installed.
        setTemplate(IMAGE_CHOOSER_TEMPLATE);
        getToolbar().setTemplate(IMAGE_CHOOSER_TOOLBAR_TEMPLATE);
        // This runs last so that the table already handed to the superclass can be fetched back
        // and reconfigured.
        _initFileView();
    }

    /**
     * This replaces the details table's column model, and does nothing when there is no details
     * table.
     */
    private void _initFileView() {
        FileInformationTable fileTable = getFileDetailsTable();
        if (fileTable == null) {
            return;
        }

        // show only the name, author, date and keywords columns
        DefaultTableColumnModel colModel = new DefaultTableColumnModel();
        // The numbers pick source columns 0, 1, 2 and 5, so columns 3 and 4 are never shown; the
        // identifiers are the same keys the renderer map uses.
        TableColumn col = new TableColumn(0);
        col.setIdentifier("FILE_NAME_COLUMN");
        colModel.addColumn(col);

        col = new TableColumn(1);
        col.setIdentifier("AUTHOR_COLUMN");
        colModel.addColumn(col);

        col = new TableColumn(2);
        col.setIdentifier("DATE_COLUMN");
        colModel.addColumn(col);

        col = new TableColumn(5);
        col.setIdentifier("KEYWORDS_COLUMN");
        colModel.addColumn(col);

        // A fresh model is installed, so any columns set up earlier are dropped rather than
        // merged.
        fileTable.setColumnModel(colModel);
    }

    @Override
    public void setModel(RemoteFileNavigationModelInterface nav) {
        super.setModel(nav);
    }
}
