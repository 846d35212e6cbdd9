/*
 * Restyles a prompts panel for parameter selection when previewing data. It puts three container
 * style names into the panel's template dictionary. It also shows 17 rows in the group explorer's
 * list box when both the explorer and its view exist. It adds no list box style map entries and no
 * outer div style. A single shared instance serves all callers.
 */
package com.ralnoro.apps.citation.view.tbeans.html.prompts.secondgen.visuals.decorate;

import com.ralnoro.apps.citation.view.tbeans.html.prompts.secondgen.visuals.WRSPromptPropertiesPanel;
import com.ralnoro.prompts.components.webapp.visuals.PromptGroupList;
import com.ralnoro.servlet.tbeans.form.html.ListBoxView;

import java.util.Map;

public class PreviewDataPromptsContainerDecorator implements PromptContainerDecoratorInterface {

	/* 
	 * This decorator customizes the prompts panel for parameter selection in "Preview Data".
     */
	
	public static PromptContainerDecoratorInterface getInstance() {	
		return _INSTANCE;
	}
	
	/**
	 * Created once when the class loads; getInstance always hands out this object.
	 */
	private static PromptContainerDecoratorInterface _INSTANCE = new PreviewDataPromptsContainerDecorator(); 
	
	private PreviewDataPromptsContainerDecorator() {		
	}
	
	public void decorate(WRSPromptPropertiesPanel promptsPanel) {
		
		// styling

		Map panelMap = promptsPanel.getTemplateDictionaryNonNull();
		panelMap.put("WRS_GROUP_EXPLORER_CONTAINER_STYLE", "previewDataPromptGroupExplorerContainer");
		panelMap.put("WRS_GROUP_CONTENT_CONTAINER_STYLE", "previewDataPromptGroupContentContainer");
		// The panel container uses a class name that is not prefixed for preview, unlike the two
		// entries above.
		panelMap.put("WRS_PANEL_CONTAINER_STYLE", "reportPromptsBodyContainerSub1");

		PromptGroupList groupExplorer = promptsPanel.getGroupExplorer();
		// Missing explorer or view leaves only the dictionary styles applied.
		if (groupExplorer != null) {
			ListBoxView lbview = groupExplorer.getListBoxView();
			if (lbview != null) {
				// Shows 17 rows, three fewer than the e-mail and schedule decorators set.
				lbview.setSize(17);
			}
		}
	}
}
