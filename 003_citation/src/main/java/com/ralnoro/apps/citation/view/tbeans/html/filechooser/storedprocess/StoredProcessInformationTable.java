package com.ralnoro.apps.citation.view.tbeans.html.filechooser.storedprocess;

import com.ralnoro.apps.citation.view.tbeans.html.filechooser.tableview.FileInformationTable;
import com.ralnoro.apps.citation.view.tbeans.html.filechooser.tableview.renderer.FileSelectionCellRenderer;
import com.ralnoro.servlet.tbeans.StyleInfo;
import com.ralnoro.servlet.tbeans.tableview.TableCellRenderer;

import java.util.Map;

import javax.swing.table.TableModel;

/**
 * StoredProcessInformationTable is a specialization of the FileInformationTable that
 * assigns its own renderers for the name and description columns.
 * 
 * @see FileInformationTable
 */
public class StoredProcessInformationTable extends FileInformationTable {
   
   /**
    * Constructor.
    * 
    * @param formType
    *        The form type of the table (FileInformationTable.STORED_PROCESS for this chooser).
    */
   public StoredProcessInformationTable(int formType) {
      this(null, formType);
   }
   
   /**
    * Constructor.
    *
    * @param model
    *        The model for the table.
    * @param formType
    *        The form type of the table (FileInformationTable.STORED_PROCESS for this chooser).
    */
   public StoredProcessInformationTable(TableModel model, int formType) {
     super(model, formType);
   }
   
   /**
    * Create all of the cell renderers referenced by this table. A mapping is maintained between
    * a unique key and a renderer using getColumnRendererMap(). 
    */
   @Override
   protected void createCellRenderers() {
      // This must run first. It fills the map with the default odd and even row renderers read
      // below, and the puts that follow override any entries it made for these columns.
      super.createCellRenderers();
     
      Map rendererMap = getColumnRendererMap();
     
      //
      // The description column uses the default odd and even row cell renderers
      //   
      TableCellRenderer oddRowRenderer = (TableCellRenderer)rendererMap.get(DEFAULT_ODD_ROW_CELL_RENDERER_KEY);
      // The boolean in makeRendererKey pairs false with the odd-row renderer and true with the
      // even-row one.
      rendererMap.put(makeRendererKey("FILE_DESCRIPTION_COLUMN", false), oddRowRenderer);     
      TableCellRenderer evenRowRenderer = (TableCellRenderer)rendererMap.get(DEFAULT_EVEN_ROW_CELL_RENDERER_KEY);
      rendererMap.put(makeRendererKey("FILE_DESCRIPTION_COLUMN", true), evenRowRenderer);
      
      // Each row parity gets its own instance because the style classes differ. One shared
      // instance would keep only the last setStyleInfo.
      FileSelectionCellRenderer renderer = new FileSelectionCellRenderer();
      renderer.setStyleInfo(new StyleInfo("odd_row_name_cell"));
      rendererMap.put(makeRendererKey("FILE_NAME_COLUMN", false), renderer);
      
      renderer = new FileSelectionCellRenderer();
      renderer.setStyleInfo(new StyleInfo("even_row_name_cell"));
      rendererMap.put(makeRendererKey("FILE_NAME_COLUMN", true), renderer);
   }
   
   @Override
   protected void prepareToRender() {
     super.prepareToRender();
   }
}
