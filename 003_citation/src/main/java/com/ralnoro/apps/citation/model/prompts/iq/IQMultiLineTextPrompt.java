/*
 * Multi-line text variant of IQTextPrompt with no behavior of its own. extractPromptAdapter tests
 * for it ahead of plain text prompts, so multi-line delegates get this type instead of
 * IQTextPrompt.
 */
package com.ralnoro.apps.citation.model.prompts.iq;

import com.ralnoro.apps.citation.model.prompts.MultiLineTextPromptInterface;
import com.ralnoro.apps.citation.model.prompts.PromptException;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.iquery.metadata.business.Prompt;

/**
 * Multi-line text prompt backed by an IQ prompt.
 */
class IQMultiLineTextPrompt
    extends IQTextPrompt
    implements MultiLineTextPromptInterface
{
    IQMultiLineTextPrompt(MultiLineTextPromptInterface delegate, Prompt iqPrompt, SessionScopeManager sessionScopeManager)
        throws PromptException
    {
        super(delegate, iqPrompt, sessionScopeManager);
    }
}
