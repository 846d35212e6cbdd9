/*
 * Writes the header cell of the checkbox column. It first writes two context menus, one for
 * folders and one for files, and gives each a placeholder item whose script only raises an alert.
 * It then writes a one-row table with three cells: an actions image that starts hidden, an
 * inactive image that starts shown, and the master checkbox. The master checkbox toggles all rows
 * only when the session's capabilities allow repository changes.
 */
package com.ralnoro.apps.citation.view.tbeans.html.filechooser.tableview.renderer;

import com.ralnoro.actionprovider.ActionList;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.view.beans.PagePropertyBean;
import com.ralnoro.apps.citation.view.contentgeneration.ContextMenu;
import com.ralnoro.apps.citation.view.util.ThemeUtils;
import com.ralnoro.servlet.tbeans.tableview.AbstractBaseTableView;

import java.io.IOException;
import java.io.PrintWriter;

public class FileCheckboxColumnHeaderRenderer extends FileMetadataRenderer {
	@Override
	protected void writeCellContents(PrintWriter out, AbstractBaseTableView table, Object value, 
	                        String styleClassPrefix, ActionList actions) throws IOException {
		// The localized tooltip is written into double-quoted alt and title attributes, so its
		// quotes are escaped first.
		String masterChkboxTooltip = PagePropertyBean.escapeQuotes(
		    getMessage("choose.report.column.header.multipleFileActions.tooltip.txt", null));
		    
		ContextMenu folderContext = new ContextMenu(table.getRequest(), table.getResponse(), 
		    "checkboxMenu_forFolders", null);
		// The placeholder item gets a handle, dummy_item_folders here and dummy_item_files for the
		// file menu, by which it can be found later; its alert text expects it to be removed
		// before the menu is shown.
		folderContext.addJavascriptMenuItem("taskPane.dataItems.context.format.txt", 
		    "alert('Error: Temporary menu item was not removed!');", true)
		    .setHandle("dummy_item_folders");
		ContextMenu stdFileContext = new ContextMenu(table.getRequest(), table.getResponse(), 
		    "checkboxMenu_forFiles", null);
		stdFileContext.addJavascriptMenuItem("taskPane.dataItems.context.format.txt", 
		    "alert('Error: Temporary menu item was not removed!');", true)				    
		    .setHandle("dummy_item_files");
		
		// Write the menu definitions to the output stream
		folderContext.write(out);
		stdFileContext.write(out);

		SessionScopeManager ssm = SessionScopeManager.getSessionScopeManager(table.getRequest());
		String buttonImageSrc = ThemeUtils.getImageSourceURL(ssm, "Actions");
		String buttonInactiveSrc = ThemeUtils.getImageSourceURL(ssm, "Actions_Inactive");
		String buttonRolloverSrc = ThemeUtils.getImageSourceURL(ssm, "Actions_Rollover");
		boolean isReposChangeAllowed = ssm.getCapabilities().isReposChangeAllowed();
		
		// Add enclosing table
		out.print("\n<table cellspacing=\"0\" cellpadding=\"0\" border=\"0\">");
		// Add in key table TR
		out.print("\n  <tr>");
		// Now the TD enclosing the chkbox menu image - hidden by default
		out.print("\n    <td id=\"activeMenu\" onmouseover=\"onCheckboxMenuMouseover('");
		// The rollover and normal image URLs are passed to the mouse handlers so the active image
		// can switch between them.
		out.print(buttonRolloverSrc);
		out.print("')\" onmouseout=\"onCheckboxMenuMouseout('");
		out.print(buttonImageSrc);
		out.print("')\" nowrap=\"nowrap\" style=\"display:none\">"); 
		out.print("\n      <a id=\"checkboxMenu\" href=\"javascript:void 0\">");
		out.print("\n        <img id=\"actionMenuImg\" class=\"chooseReport_toolbarButton\" src=\""); 
		out.print(buttonImageSrc);
		out.print("\" alt=\"" + masterChkboxTooltip  + "\"  title=\"" + masterChkboxTooltip  + "\" />");
		out.print("\n      </a>");
		out.print("\n    </td>");
		// Now the TD enclosing the inactive menu image - shown by default
		out.print("\n    <td id=\"inactiveMenu\" nowrap=\"nowrap\" style=\"display:inline\">");
		// This image reuses the id actionMenuImg of the active image, so the page holds two
		// elements with that id.
		out.print("\n      <img id=\"actionMenuImg\" class=\"chooseReport_toolbarButtonDisabled\" src=\"");
		out.print(buttonInactiveSrc);
		out.print("\" alt=\"" + masterChkboxTooltip  + "\" title=\"" + masterChkboxTooltip  + "\" />");
		out.print("\n    </td>");
		// Finally add the TD enclosing the normal chkbox
		out.print("\n    <td>");
		if (isReposChangeAllowed) {
	    out.print("      <input id=\"masterCheckbox\" type=\"checkbox\" style=\"margin-left:6px;vertical-align:middle;text-align:right;\" " +
	        "value=\"true\" onclick=\"javascript:allCheckBoxes('masterCheckbox');\" />");
		} else {
      // Without repository change rights the checkbox is still written with the id masterCheckbox,
      // but it is hidden, disabled and has no click handler.
      out.print("      <input id=\"masterCheckbox\" type=\"checkbox\" style=\"margin-left:6px;vertical-align:middle;text-align:right;visibility:hidden\" " +
          "value=\"true\" disabled />");
		}
		out.print("\n    </td>");
		// Close the key table TR
		out.print("\n  </tr>");
		// Close the enclosing table
		out.print("\n</table>");
	}
}
