/*
 * Supplies the group panels for the report element prompt panel. It reuses the base factory's
 * construction and then gives each group panel the report-specific template key and the parent
 * panel's locale.
 */
package com.ralnoro.apps.citation.view.tbeans.html.prompts.secondgen.visuals.report;

import com.ralnoro.prompts.components.webapp.util.PromptGroupPanelFactory;
import com.ralnoro.prompts.components.webapp.visuals.PromptGroupPanel;
import com.ralnoro.prompts.components.webapp.visuals.PromptPropertiesPanel;
import com.ralnoro.prompts.components.webapp.visuals.model.PromptGroupPanelModelInterface;

class ReportElementPromptGroupPanelFactory extends PromptGroupPanelFactory {


    /**
     * A single shared instance, assigned by ReportElementPromptPropertiesPanel's constructor to
     * every panel it builds. The constructor below is private.
     */
    static ReportElementPromptGroupPanelFactory INSTANCE = new ReportElementPromptGroupPanelFactory();

    private ReportElementPromptGroupPanelFactory()
    {
        // noop
    }
    
    /**
     * @see {@link PromptGroupPanelFactory}
     */
    public PromptGroupPanel createGroupPanel(PromptGroupPanelModelInterface groupModel,
            PromptPropertiesPanel parentPanel) {

        PromptGroupPanel pgp = super.createGroupPanel(groupModel, parentPanel);
        // The template key is set after the base factory builds the panel, so the base setup is
        // kept and only the key and locale are overridden.
        pgp.setTemplateKey("wrs_Prompt_Group_Panel_View_Report");
        pgp.setLocale(parentPanel.getLocale());
		return pgp;
    }

}
