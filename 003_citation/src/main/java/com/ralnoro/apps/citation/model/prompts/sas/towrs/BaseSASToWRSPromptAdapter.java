package com.ralnoro.apps.citation.model.prompts.sas.towrs;

import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.prompts.PromptValuesInterface;
import com.ralnoro.prompts.definitions.PromptDefinitionInterface;

/**
 * Base class that provides an adapter that allows a SAS prompt to work with WRS-based prompt clients.
 */
abstract class BaseSASToWRSPromptAdapter
    extends AbstractSASToWRSPromptAdapter
{
    /**
        Constructs <code>BaseSASToWRSPromptAdapter</code> with the
        specified <code>definition</code> and value store.
        <p><i>Note: this prompt and the supplied prompt share the same value store.</i></p>
        @param definition Prompt definition to be adapted.
        @param valueStore Value store to be associated with the newly constructed prompt,
            permits <code>null</code>.
        @param sessionBean Session bean.
     */
    BaseSASToWRSPromptAdapter( PromptDefinitionInterface definition, PromptValuesInterface valueStore, SessionScopeManager sessionBean )
    {
        super( sessionBean );
        // Both fields are set before initialize() runs, so getSasPrompt and getValueStore already
        // return them during initialization.
        _sasPrompt = definition;
        // Stored as given, so this prompt and the caller share one value store. May be null.
        _valueStore = valueStore;
            // Initialize
        initialize();
    }

    /**
     * Subclasses cast this result to their own definition type.
     */
    @Override
    protected PromptDefinitionInterface getSasPrompt()
    {
        return( _sasPrompt );
    }

    @Override
    protected PromptValuesInterface getValueStore()
    {
        return( _valueStore );
    }

    // Attributes
    private PromptDefinitionInterface _sasPrompt;
    private PromptValuesInterface		_valueStore;
}
