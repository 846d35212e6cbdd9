/*
 * Export dialog for tables that keeps the inherited OK, CANCEL and HELP buttons and, each time it
 * is written, sets the HELP button to open help for the table export dialog.
 */
package com.ralnoro.apps.citation.view.tbeans.html.export;

import com.ralnoro.apps.citation.view.beans.PagePropertyBean;
import com.ralnoro.apps.citation.view.help.HelpUtils;
import com.ralnoro.servlet.tbeans.BaseButton;

public class ExportReportTableSelector extends ExportElementSelector {

	protected void prepareHelpButton() {
		super.prepareHelpButton(); 
		BaseButton helpBtn = (BaseButton)getComponent("SELECTORCONTAINER_HELP_BUTTON");
		if (helpBtn != null)
			helpBtn.setOnClick(HelpUtils.getLaunchHelpJavascript(this.getRequest(), PagePropertyBean.EXPORT_TABLE_DIALOG));
	}


}
