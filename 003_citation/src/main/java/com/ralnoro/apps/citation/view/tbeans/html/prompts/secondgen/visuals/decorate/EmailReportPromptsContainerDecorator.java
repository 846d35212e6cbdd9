/*
 * Restyles a prompts panel for e-mailing reports. It writes four style entries into the panel's
 * template dictionary. When the panel has a group explorer that has a list box view, it also shows
 * 20 rows and adds two entries to that view's style map. Unlike the preview and schedule
 * decorators, getInstance builds a new object on every call. Those objects hold no state of their
 * own, and the style constants are static.
 */
package com.ralnoro.apps.citation.view.tbeans.html.prompts.secondgen.visuals.decorate;

import com.ralnoro.apps.citation.view.tbeans.html.prompts.secondgen.visuals.WRSPromptPropertiesPanel;
import com.ralnoro.prompts.components.webapp.visuals.PromptGroupList;
import com.ralnoro.servlet.tbeans.ImmutableStyleInfo;
import com.ralnoro.servlet.tbeans.form.html.ListBoxView;

import java.util.Map;

public class EmailReportPromptsContainerDecorator implements PromptContainerDecoratorInterface {

	/* 
	 * This decorator customizes the prompts panel for e-mailing reports.
     */
	
	public static EmailReportPromptsContainerDecorator getInstance() {	
		// Each call gets a fresh decorator, but every instance shares the same static style
		// objects.
		return new EmailReportPromptsContainerDecorator();
	}
	
	private EmailReportPromptsContainerDecorator() {		
	}
	
	public void decorate(WRSPromptPropertiesPanel promptsPanel) {
		
		// styling

		Map panelMap = promptsPanel.getTemplateDictionaryNonNull();
		// The first three entries are plain class-name strings, while the outer div entry is an
		// ImmutableStyleInfo object.
		panelMap.put("WRS_GROUP_EXPLORER_CONTAINER_STYLE", "emailReportPromptGroupExplorerContainer");
		panelMap.put("WRS_GROUP_CONTENT_CONTAINER_STYLE", "emailReportPromptGroupContentContainer");
		panelMap.put("WRS_PANEL_CONTAINER_STYLE", "emailReportPromptPanelContainer");
		panelMap.put("WRS_GROUP_CONTENT_OUTER_DIV_STYLE", WRS_GROUP_CONTENT_OUTER_DIV_STYLE);

		PromptGroupList groupExplorer = promptsPanel.getGroupExplorer();
		// A panel without a group explorer or list box view still gets the dictionary styles and
		// skips only the list box changes.
		if (groupExplorer != null) {
			ListBoxView lbview = groupExplorer.getListBoxView();
			if (lbview != null) {
				lbview.setSize(20);
				Map lbViewStyleMap = lbview.getStyleMap();
				lbViewStyleMap.put("LISTBOXVIEW_OUTER_DIV_XP", _STYLE_LBVIEW_XP);
				// The outer div style object is put into both the panel dictionary and the list
				// box style map.
				lbViewStyleMap.put("WRS_GROUP_CONTENT_OUTER_DIV_STYLE", WRS_GROUP_CONTENT_OUTER_DIV_STYLE);
			}
		}
	}
	
	/**
	 * Static and final, so all e-mail decorator instances put the same style objects into every
	 * panel they decorate.
	 */
	static final ImmutableStyleInfo _STYLE_LBVIEW_XP = new ImmutableStyleInfo("citationPromptGroupExplorerLbViewXPEmail");
	static final ImmutableStyleInfo WRS_GROUP_CONTENT_OUTER_DIV_STYLE = new ImmutableStyleInfo("citationPromptGroupOuterDivEmail");

}
