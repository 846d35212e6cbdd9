package com.ralnoro.apps.citation.model.prompts.sas.towrs;

import com.ralnoro.apps.citation.model.prompts.MultiLineTextPromptInterface;
import com.ralnoro.apps.citation.model.prompts.PromptInterface;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.prompts.PromptValuesInterface;
import com.ralnoro.prompts.definitions.TextDefinitionInterface;

/**
 * Base class for a prompt that will prompt for text input
 * that allows multiple lines to be entered.
 */
class MultiLineTextPrompt
    extends TextPrompt
    implements MultiLineTextPromptInterface
{
    /**
        Constructs a <code>MultiLineTextPromptInterface</code> object which
        adapts the supplied prompt definition.
        @param definition Prompt definition to be adapted.
        @param valueStore Value store to be associated with the newly constructed prompt,
            permits <code>null</code>.
        @param sessionBean Session bean.
     */
    MultiLineTextPrompt( TextDefinitionInterface definition, PromptValuesInterface valueStore, SessionScopeManager sessionBean )
    {
        super( definition, valueStore, sessionBean);
    }

    /**
     * A single-line text prompt is rejected here before the base comparison runs.
     */
    @Override
    public boolean isDefinitionEqual( PromptInterface prompt )
    {
            // Is this a multiline text prompt?
        if ( !(prompt instanceof MultiLineTextPromptInterface) ) return( false );
            // Defer to the base comparison
        return super.isDefinitionEqual(prompt);
    }
}
