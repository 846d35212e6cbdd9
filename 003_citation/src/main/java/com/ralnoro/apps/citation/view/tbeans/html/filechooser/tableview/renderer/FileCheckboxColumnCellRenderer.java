/*
 * Writes the selection checkbox cell for one row of the file table. A row whose item is not a
 * stored process, an information map or a PDF gets a working checkbox when the session's
 * capabilities allow repository changes. That row also gets an inline script that registers it
 * with the page's ReportSelectionManager. Every other row gets a hidden, disabled checkbox that
 * still carries the row's id.
 */
package com.ralnoro.apps.citation.view.tbeans.html.filechooser.tableview.renderer;

import com.ralnoro.actionprovider.ActionList;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.servlet.tbeans.tableview.AbstractBaseTableView;
import com.ralnoro.servlet.tbeans.tableview.BaseTableView;
import com.ralnoro.swing.models.remotefileselector2.RemoteFileMetadataInterface;

import java.io.IOException;
import java.io.PrintWriter;

public class FileCheckboxColumnCellRenderer extends FileMetadataRenderer {
  @Override
  protected void writeCellContents(PrintWriter out, AbstractBaseTableView table, Object value, 
                                   String styleClassPrefix, ActionList actions) throws IOException {
    BaseTableView tbView = (BaseTableView) table;
    RemoteFileMetadataInterface currReportObj = getFileMetadata(table, value);
    SessionScopeManager ssm = SessionScopeManager.getSessionScopeManager(tbView.getRequest());
    // The id comes from the current row index, so row 3 gives checkbox_row3; the registered
    // ReportEntry refers to the checkbox by this same id.
    String renderedCheckBoxId = "checkbox_row" + String.valueOf(tbView.getCurrentRow());
    String isFolder = isFolder(currReportObj) ? "true" : "false"; 
    boolean isViewable = isStoredProcess(currReportObj) || isInformationMap(currReportObj) || isPDFFile(currReportObj);
    boolean isReposChangeAllowed = ssm.getCapabilities().isReposChangeAllowed();
    
    StringBuilder sb = new StringBuilder(150);
    
    // Being viewable wins over the capability: a PDF row never gets a live checkbox, even when
    // repository changes are allowed.
    if (!isViewable && isReposChangeAllowed) {
      sb.append("<input id=\"" + renderedCheckBoxId + 
          "\" type=\"checkbox\" value=\"true\" ");
      sb.append("onkeypress=\"ReportSelectionManager.getInstance('reportSelectionId').processShiftClick(event);\" ");
      sb.append("onclick=\"ReportSelectionManager.getInstance('reportSelectionId').processShiftClick(event);\" />");
      sb.append("<script type=\"text/javascript\">ReportSelectionManager.getInstance('reportSelectionId').addReportEntry(new ReportEntry(");
      // The URL is escaped because it is placed inside a double-quoted JavaScript literal within a
      // script block; isFolder is written as the literal text true or false.
      sb.append("\"" + _escapeJavaScriptString(String.valueOf(this.getUrl(currReportObj))) + "\",\"" + renderedCheckBoxId + "\",\"" + isFolder + "\"));</script>");        
    } else {
      // Both branches write the same id, so each row has an element with that id whether or not it
      // can be selected.
      sb.append("<input id=\"" + renderedCheckBoxId + 
          "\" type=\"checkbox\" disabled style=\"visibility:hidden;\" value=\"true\" />");
    }
    
    out.print(sb.toString());
  }

  /**
   * Encodes a value for use inside a double-quoted JavaScript string literal within an
   * HTML script block.
   */
  private static String _escapeJavaScriptString(String s) {
    StringBuilder result = new StringBuilder(s.length() + 16);
    for (int i = 0; i < s.length(); i++) {
      char c = s.charAt(i);
      if (c < 0x20 || c == '\\' || c == '"' || c == '\'' || c == '<' || c == '>' || c == '&'
          || c == '/' || c == '\u2028' || c == '\u2029' || c == 0x7f) {
        String hex = Integer.toHexString(c);
        result.append("\\u");
        for (int p = hex.length(); p < 4; p++) {
          result.append('0');
        }
        result.append(hex);
      } else {
        result.append(c);
      }
    }
    return result.toString();
  }
}
