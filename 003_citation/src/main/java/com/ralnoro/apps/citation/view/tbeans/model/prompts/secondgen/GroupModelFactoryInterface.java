package com.ralnoro.apps.citation.view.tbeans.model.prompts.secondgen;

import com.ralnoro.apps.citation.model.prompts.sas.PromptedItemInterface;

/**
 * Builds the prompt group models of a prompted session item.
 */
public interface GroupModelFactoryInterface {

    WRSGroupPanelModelInterface newGroup();

    WRSGroupPanelModelInterface createGroupModel(PromptedItemInterface promptedItem) throws Exception;
}
