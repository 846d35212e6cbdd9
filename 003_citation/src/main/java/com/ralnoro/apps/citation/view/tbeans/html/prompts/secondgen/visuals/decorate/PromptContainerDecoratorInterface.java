package com.ralnoro.apps.citation.view.tbeans.html.prompts.secondgen.visuals.decorate;

import com.ralnoro.apps.citation.view.tbeans.html.prompts.secondgen.visuals.WRSPromptPropertiesPanel;

/**
 * Adds what a particular use of the prompt panel (e-mail, schedule, data preview) shows around
 * the prompts.
 */
public interface PromptContainerDecoratorInterface {

    void decorate(WRSPromptPropertiesPanel promptsPanel);
}
