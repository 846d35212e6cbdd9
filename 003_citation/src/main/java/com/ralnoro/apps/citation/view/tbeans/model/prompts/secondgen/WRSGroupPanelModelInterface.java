package com.ralnoro.apps.citation.view.tbeans.model.prompts.secondgen;

import com.ralnoro.prompts.components.webapp.visuals.model.PromptComponentModelInterface;
import com.ralnoro.prompts.components.webapp.visuals.model.PromptGroupPanelModelInterface;
import com.ralnoro.prompts.components.webapp.visuals.model.PromptPropertiesPanelModelInterface;

import java.util.List;

/**
 * A prompt group of the report application: a labelled group of prompt component models and
 * sub-groups, linked to its parent group, which may be a modal choice group.
 */
public interface WRSGroupPanelModelInterface extends PromptGroupPanelModelInterface {

    String getLabel();

    void setLabel(String label);

    PromptGroupPanelModelInterface getParentGroupModel();

    void setParentGroupModel(WRSGroupPanelModelInterface parentGroupModel);

    void setEmbeddingPropertiesPanelModel(PromptPropertiesPanelModelInterface embeddingPropertiesPanelModel);

    List getPromptComponentModels();

    List getSubGroupModels();

    void addSubGroupModel(WRSGroupPanelModelInterface groupModel);

    String getModalChoiceGroupValue();

    List getModalGroups(PromptComponentModelInterface promptComponentModel);

    /** Drops what is not to be displayed. */
    void filterContents();

    void close();
}
