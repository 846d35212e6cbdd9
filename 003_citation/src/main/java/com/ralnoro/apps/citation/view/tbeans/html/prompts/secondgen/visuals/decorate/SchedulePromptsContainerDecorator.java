/*
 * Restyles a prompts panel for job scheduling. It puts three schedule wizard container styles into
 * the template dictionary. When a group explorer with a list box view exists, it shows 20 rows and
 * adds the schedule-specific outer div styles to that view's style map. It follows the e-mail
 * decorator step for step but uses its own style names. It also differs in handing out one shared
 * instance.
 */
package com.ralnoro.apps.citation.view.tbeans.html.prompts.secondgen.visuals.decorate;

import com.ralnoro.apps.citation.view.tbeans.html.prompts.secondgen.visuals.WRSPromptPropertiesPanel;
import com.ralnoro.prompts.components.webapp.visuals.PromptGroupList;
import com.ralnoro.servlet.tbeans.ImmutableStyleInfo;
import com.ralnoro.servlet.tbeans.form.html.ListBoxView;

import java.util.Map;

public class SchedulePromptsContainerDecorator implements PromptContainerDecoratorInterface {

	/* 
	 * This decorator customizes the prompts panel for job scheduling.
     */
	
	public static PromptContainerDecoratorInterface getInstance() {	
		return _INSTANCE;
	}
	
	/**
	 * Created once when the class loads and returned by every getInstance call.
	 */
	private static PromptContainerDecoratorInterface _INSTANCE = new SchedulePromptsContainerDecorator(); 
	
	private SchedulePromptsContainerDecorator() {		
	}
	
	public void decorate(WRSPromptPropertiesPanel promptsPanel) {
		
		// styling

		Map panelMap = promptsPanel.getTemplateDictionaryNonNull();
		panelMap.put("WRS_GROUP_EXPLORER_CONTAINER_STYLE", "scheduleWizardGroupExplorerContainer");
		panelMap.put("WRS_GROUP_CONTENT_CONTAINER_STYLE", "scheduleWizardGroupContentContainer");
		panelMap.put("WRS_PANEL_CONTAINER_STYLE", "scheduleWizardPanelContainer");

		PromptGroupList groupExplorer = promptsPanel.getGroupExplorer();
		// Both null checks have to pass before the row count or list box styles change; the
		// dictionary entries are written either way.
		if (groupExplorer != null) {
			ListBoxView lbview = groupExplorer.getListBoxView();
			if (lbview != null) {
				lbview.setSize(20);
				Map lbViewStyleMap = lbview.getStyleMap();
				lbViewStyleMap.put("LISTBOXVIEW_OUTER_DIV_XP", _STYLE_LBVIEW_XP);
				// Unlike the e-mail decorator, this outer div style goes only into the list box
				// style map and not into the panel dictionary.
				lbViewStyleMap.put("WRS_GROUP_CONTENT_OUTER_DIV_STYLE", WRS_GROUP_CONTENT_OUTER_DIV_STYLE);
			}
		}
	}
	
	/**
	 * Static and final, so every decorated schedule panel shares these two style objects.
	 */
	static final ImmutableStyleInfo _STYLE_LBVIEW_XP = new ImmutableStyleInfo("citationPromptGroupExplorerLbViewXPSchedule");
	static final ImmutableStyleInfo WRS_GROUP_CONTENT_OUTER_DIV_STYLE = new ImmutableStyleInfo("citationPromptGroupOuterDivSchedule");

}
