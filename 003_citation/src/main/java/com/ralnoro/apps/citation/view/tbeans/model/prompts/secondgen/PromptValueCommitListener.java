package com.ralnoro.apps.citation.view.tbeans.model.prompts.secondgen;

/**
 * Told when a prompt component model has committed a changed value.
 */
public interface PromptValueCommitListener extends java.util.EventListener {

    void promptValueChangeCommitted();
}
