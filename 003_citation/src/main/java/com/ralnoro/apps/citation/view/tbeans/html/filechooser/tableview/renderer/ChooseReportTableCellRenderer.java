package com.ralnoro.apps.citation.view.tbeans.html.filechooser.tableview.renderer;

import com.ralnoro.actionprovider.ActionList;
import com.ralnoro.actionprovider.HttpAction;
import com.ralnoro.servlet.tbeans.BaseLabel;
import com.ralnoro.servlet.tbeans.TransformationInterface;
import com.ralnoro.servlet.tbeans.tableview.AbstractBaseTableView;

import java.io.IOException;
import java.io.PrintWriter;

/**
 * ChooseReportTableCellRenderer draws a single open folder, select file or sort column
 * action as an HTML anchor. Any other cell content is drawn by the
 * TableCellContentsRenderer.
 * 
 * @see ColumnCellRenderer
 */
public class ChooseReportTableCellRenderer extends ColumnCellRenderer {
 
   @Override
   protected void writeCellContents(PrintWriter out, AbstractBaseTableView table, Object value, 
                                    String styleClassPrefix, ActionList actions) throws IOException {
      boolean handled = false;
      // Only a cell with exactly one action of the four types below becomes an anchor. No actions,
      // several actions, or any other type fall through to the contents renderer.
      if (actions != null && actions.size() == 1) {
         HttpAction action = (HttpAction) actions.getActions().get(0);
         String actionType = action.getActionType();
         if ("OPEN_FOLDER_ACTION".equals(actionType) ||
               "SELECT_FILE_ACTION".equals(actionType) ||
               "SORT_COLUMN_ASCENDING_ACTION".equals(actionType) || 
               "SORT_COLUMN_DESCENDING_ACTION".equals(actionType)) {
            // Here the value must be a String or null. Any other type throws a ClassCastException.
            out.print(getActionHTML(action, (String)value));
            handled = true;
         }
      }
      if (!handled) {
         // A component that is not a BaseLabel is written without the filler text.
         TransformationInterface trans = 
            getTableCellContentsRenderer().getCellContentsRendererComponent(table, value, actions);
         // Ensure that we get the default space when there is no value.
         if (trans instanceof BaseLabel) ((BaseLabel)trans).setNullTextString("&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;");
         trans.write(out);
      }
   }
}
