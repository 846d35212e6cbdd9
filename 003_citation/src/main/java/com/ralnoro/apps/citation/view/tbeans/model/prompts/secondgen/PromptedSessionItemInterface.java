/*
 * Declares what a prompt session does with one prompted item. It can reach the item's group model
 * and ask whether any prompt is displayable or unanswerable. It validates buffered values into a
 * PromptActionMessages object that each validate method takes and returns. It then commits,
 * captures persistent values, resets defaults, filters for display and closes.
 */
package com.ralnoro.apps.citation.view.tbeans.model.prompts.secondgen;

import com.ralnoro.apps.citation.model.prompts.PromptException;
import com.ralnoro.apps.citation.view.beans.reportmanagement.PromptActionMessages;

/**
 * A prompted item of a prompt session: its prompt group, buffered values and their validation.
 */
public interface PromptedSessionItemInterface {

    WRSGroupPanelModelInterface getPromptGroup();

    boolean hasDisplayablePrompt();

    boolean hasUnanswerablePrompt();

    PromptActionMessages validateBufferedValues(PromptActionMessages messages);

    PromptActionMessages validateNonEmptyBufferedValues(PromptActionMessages messages);

    void commitBufferedValues() throws PromptException;

    void capturePersistentValues();

    void resetDefaultValues() throws PromptException;

    void filterContentsForDisplay();

    void close();
}
