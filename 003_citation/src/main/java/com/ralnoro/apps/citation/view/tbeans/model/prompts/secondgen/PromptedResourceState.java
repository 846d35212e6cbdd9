package com.ralnoro.apps.citation.view.tbeans.model.prompts.secondgen;

import com.ralnoro.prompts.components.webapp.visuals.model.PromptComponentModelInterface;

/**
 * Prompt state kept for a prompted resource (report) across prompt sessions: which prompts the
 * user endorsed and how background values were assigned.
 */
public interface PromptedResourceState {

    boolean isEndorsed(PromptComponentModelInterface promptComponentModel);

    void setEndorsed(PromptComponentModelInterface promptComponentModel, boolean isEndorsed);

    void cleanUnboundPromptEndorsements();

    ValueAssignmentStatus getBackgroundValueAssignmentStatus(WRSPromptComponentModelInterface promptComponentModel);

    void setBackgroundValueAssignmentStatus(WRSPromptComponentModelInterface promptComponentModel,
                                            ValueAssignmentStatus valueAssignmentStatus);
}
