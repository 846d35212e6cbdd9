package com.ralnoro.apps.citation.view.tbeans.html.filechooser.report;

import com.ralnoro.apps.citation.view.tbeans.html.filechooser.tableview.FileInformationTable;
import com.ralnoro.apps.citation.view.tbeans.html.filechooser.tableview.renderer.FileSelectionCellRenderer;
import com.ralnoro.servlet.tbeans.StyleInfo;

import java.util.Map;

import javax.swing.table.TableModel;

/**
 * Provides a customized file information table for the report destination chooser
 *
 */
public class ReportDestinationInformationTable
      extends FileInformationTable{

  /**
   * Creates the table for the given location type.
   */
  public ReportDestinationInformationTable(int locationType){
    super(locationType);
  }
  /**
   * Construct a file information table for the report destination chooser
   *
   * @param tModel the TableModel that holds the data for this table
   * @param locationType  The type of location this table is presenting
   */
  public ReportDestinationInformationTable(TableModel tModel, int locationType){
    super(tModel, locationType);
  }

  /**
   * Create the cell renderers for this file information table
   */
  protected void createCellRenderers() {
    // call parent methods
    super.createCellRenderers();


    // Use file selection renderers when rendering the "Name" column
    Map colRenderers= getColumnRendererMap();
      // create odd name column renderer
      FileSelectionCellRenderer renderer = new FileSelectionCellRenderer();
      // Each row parity gets its own renderer instance because each carries its own style. The
      // boolean key is false for the odd-row renderer and true for the even-row renderer.
      StyleInfo styleInfo  = new StyleInfo("odd_row_name_cell");
      renderer.setStyleInfo(styleInfo);
      // This is put after super.createCellRenderers, so it replaces any name-column renderer the
      // parent registered under the same key.
      colRenderers.put(makeRendererKey("FILE_NAME_COLUMN",false), renderer);
      // create even name column renderer
      renderer = new FileSelectionCellRenderer();
      styleInfo  = new StyleInfo("even_row_name_cell");
      renderer.setStyleInfo(styleInfo);
      colRenderers.put(makeRendererKey("FILE_NAME_COLUMN",true), renderer);
  }

  /**
   * Prepares the table for rendering.
   */
  protected void prepareToRender(){
     // make sure anything done in the parent happens
     super.prepareToRender();
  }

}
