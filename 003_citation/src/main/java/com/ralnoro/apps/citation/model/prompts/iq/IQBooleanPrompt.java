/*
 * Boolean-typed IQ prompt that adds no behavior to IQPrompt. It exists so the wrapper implements
 * BooleanPromptInterface; extractPromptAdapter builds it when the WRS delegate is a boolean
 * prompt.
 */
package com.ralnoro.apps.citation.model.prompts.iq;

import com.ralnoro.apps.citation.model.prompts.BooleanPromptInterface;
import com.ralnoro.apps.citation.model.prompts.PromptException;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.iquery.metadata.business.Prompt;

class IQBooleanPrompt
extends IQPrompt
implements BooleanPromptInterface
{
    IQBooleanPrompt(
            BooleanPromptInterface delegate,
            Prompt iqPrompt,
            SessionScopeManager sessionScopeManager)
    throws PromptException
    {
        super(delegate, iqPrompt, sessionScopeManager);
    }
}
