/*
 * ImageInformationTable is a file table built in OPEN_REPORT mode. It keeps the inherited cell
 * renderers, then swaps the file-name column's renderer for file-selection renderers styled by row
 * parity.
 */
package com.ralnoro.apps.citation.view.tbeans.html.filechooser.image;

import com.ralnoro.apps.citation.view.tbeans.html.filechooser.tableview.FileInformationTable;
import com.ralnoro.apps.citation.view.tbeans.html.filechooser.tableview.renderer.FileSelectionCellRenderer;
import com.ralnoro.servlet.tbeans.StyleInfo;

import java.util.Map;

public class ImageInformationTable extends FileInformationTable {
    public ImageInformationTable() {
        super(OPEN_REPORT);
    }

    @Override
    protected void createCellRenderers() {
        // Inherited renderers are created first, so the puts below overwrite the file-name entries
        // instead of being overwritten by them.
        super.createCellRenderers();
        Map rMap = getColumnRendererMap();

        FileSelectionCellRenderer r = new FileSelectionCellRenderer();
        r.setStyleInfo(new StyleInfo("odd_row_name_cell"));

        // The false key gets the odd-row style and the true key gets the even-row style.
        rMap.put(makeRendererKey("FILE_NAME_COLUMN", false), r);

        r = new FileSelectionCellRenderer();
        r.setStyleInfo(new StyleInfo("even_row_name_cell"));

        rMap.put(makeRendererKey("FILE_NAME_COLUMN", true), r);
    }
}
