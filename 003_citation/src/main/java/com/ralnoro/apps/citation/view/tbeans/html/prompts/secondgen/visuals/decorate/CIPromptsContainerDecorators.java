/*
 * Supplies two shared decorator instances for a WRSPromptPropertiesPanel that strip display
 * elements from it. The pre instance does not touch the panel's components; it installs a group
 * panel factory, so its effect shows up in the group panels that factory builds. Each of those
 * panels loses "RESET_TO_DEFAULT_LABEL", and the root group's panel also loses "GROUP_LABEL". The
 * post instance removes "REQUIRED_CHECKBOX" directly from the properties panel. Neither instance
 * keeps state, so one object of each serves every panel.
 */
package com.ralnoro.apps.citation.view.tbeans.html.prompts.secondgen.visuals.decorate;

import com.ralnoro.apps.citation.view.tbeans.html.prompts.secondgen.visuals.WRSPromptPropertiesPanel;
import com.ralnoro.prompts.components.webapp.util.PromptGroupPanelFactory;
import com.ralnoro.prompts.components.webapp.visuals.PromptGroupPanel;
import com.ralnoro.prompts.components.webapp.visuals.PromptPropertiesPanel;
import com.ralnoro.prompts.components.webapp.visuals.model.PromptGroupPanelModelInterface;

public class CIPromptsContainerDecorators {

	/*
	 * Decorators that remove components from the prompt group panels and the prompt properties panel.
	 */

	public static final PromptContainerDecoratorInterface getPreSubComponentInstance() {
		// Returns the same object on every call.
		return _PRE_SUB_COMP_INSTANCE;
	}

	public static final PromptContainerDecoratorInterface getPostSubComponentInstance() {
		return _POST_SUB_COMP_INSTANCE;
	}
	
	/**
	 * Private so the class is reached only through its static getters.
	 */
	private CIPromptsContainerDecorators() {		
	}

	
	/*
	 * Pre-subcomponent.
	 */
	
	private static final PromptContainerDecoratorInterface _PRE_SUB_COMP_INSTANCE = new PromptContainerDecoratorInterface() {
		public void decorate(WRSPromptPropertiesPanel promptsPanel) {
			// Every decorated panel gets the one shared factory instance.
			promptsPanel.setPromptGroupPanelFactory(CIGroupPanelFactory.FACTORY_INSTANCE);
		}		
	};
	
	
	/**
	 * Extends the default factory and only trims the panels it builds, so panel creation itself
	 * stays with the superclass.
	 */
	private static class CIGroupPanelFactory extends PromptGroupPanelFactory {

		static final CIGroupPanelFactory FACTORY_INSTANCE = new CIGroupPanelFactory();

		/*
		 * Override createGroupPanel() to strip labels from the created PromptGroupPanel instances.
		 * @see com.ralnoro.prompts.components.webapp.util.PromptGroupPanelFactory#createGroupPanel(com.ralnoro.prompts.components.webapp.visuals.model.PromptGroupPanelModelInterface, com.ralnoro.prompts.components.webapp.visuals.PromptPropertiesPanel)
		 */
		
		@Override
		public PromptGroupPanel createGroupPanel(PromptGroupPanelModelInterface groupModel, PromptPropertiesPanel panel) {
			// The superclass builds the full panel first, so the removals below act on an already
			// populated panel.
			PromptGroupPanel groupPanel = super.createGroupPanel(groupModel, panel);			
			// this treatment is for the root group only
			if (panel.getPanelModel().getRootGroupModel() == groupModel) {
				// The identity check matches only the exact root model object, so a separate model
				// that happens to be equal keeps its label.
				groupPanel.removeComponent("GROUP_LABEL");
			}			
			// we currently do not display this element at all
			groupPanel.removeComponent("RESET_TO_DEFAULT_LABEL");			
			// Non-root groups come back with only the reset label removed.
			return groupPanel;
		}
	};

	
	/*
	 * Post-subcomponent.
	 */

	private static final PromptContainerDecoratorInterface _POST_SUB_COMP_INSTANCE = new PromptContainerDecoratorInterface() {

		public void decorate(WRSPromptPropertiesPanel promptsPanel) {
			// Acts on the properties panel's own components rather than on its group panels.
			promptsPanel.removeComponent("REQUIRED_CHECKBOX");
		}		
	};


}
