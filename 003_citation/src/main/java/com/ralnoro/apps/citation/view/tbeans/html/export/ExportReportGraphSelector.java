/*
 * Export dialog for graphs. The constructor hides the columns, options and rows sections of the
 * inherited selector panel. On each write, the HELP button is set to open help for the graph
 * export dialog.
 */
package com.ralnoro.apps.citation.view.tbeans.html.export;

import com.ralnoro.apps.citation.view.beans.PagePropertyBean;
import com.ralnoro.apps.citation.view.help.HelpUtils;
import com.ralnoro.servlet.tbeans.BaseButton;
import com.ralnoro.servlet.tbeans.dataselectors.export.html.ExportSelectorPanel;

import java.util.HashMap;

public class ExportReportGraphSelector extends ExportElementSelector {
	
	public ExportReportGraphSelector() {
		super();
		
		//getting selector panel
		ExportSelectorPanel exportSelectorPanel = (ExportSelectorPanel)this.getDataSelectorPanel();
		
		//hide columns, options and rows sections
		HashMap<String, String> styles = new HashMap<String, String>();
		// Each key maps a panel section to an inline CSS style, and display:none removes that
		// section from the rendered template.
		styles.put("EXPORTSELECTOR_COLUMNS_DISPLAY_STYLE", "display:none;");
		styles.put("EXPORTSELECTOR_OPTIONS_DISPLAY_STYLE", "display:none;");
		styles.put("EXPORTSELECTOR_ROWS_DISPLAY_STYLE", "display:none;");
		exportSelectorPanel.setTemplateDictionary(styles);
	}
	
  	protected void prepareHelpButton() {
		super.prepareHelpButton();
		BaseButton helpBtn = (BaseButton)getComponent("SELECTORCONTAINER_HELP_BUTTON");
		if (helpBtn != null)
			helpBtn.setOnClick(HelpUtils.getLaunchHelpJavascript(this.getRequest(), PagePropertyBean.EXPORT_GRAPH_DIALOG));
  	}
}
