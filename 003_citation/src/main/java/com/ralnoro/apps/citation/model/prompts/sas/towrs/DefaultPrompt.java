package com.ralnoro.apps.citation.model.prompts.sas.towrs;

import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.prompts.PromptValuesInterface;
import com.ralnoro.prompts.definitions.PromptDefinitionInterface;

/**
 * Fallback prompt used for definitions that have no more specific adapter.
 */
public class DefaultPrompt extends BaseSASToWRSPromptAdapter {

    /**
     * Constructs a <code>DefaultPrompt</code> object which
     * adapts the supplied prompt definition.
     *
     * @param definition Prompt definition to be adapted.
     *
     * @param valueStore Value store to be associated with the newly constructed prompt,
     *    permits <code>null</code>.
     * @param sessionBean Session bean.
     */
    DefaultPrompt( PromptDefinitionInterface definition, PromptValuesInterface valueStore, SessionScopeManager sessionBean)
    {
        // Adds no conversion or validation of its own. All behavior comes from the base adapter.
        super(definition, valueStore, sessionBean);
    }
}
