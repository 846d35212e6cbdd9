/*
 * Integer-typed IQ prompt that inherits all number behavior from IQNumberPrompt. The factory tests
 * for the integer interface before the number interface, so integer delegates end up with this
 * class.
 */
package com.ralnoro.apps.citation.model.prompts.iq;

import com.ralnoro.apps.citation.model.prompts.IntegerPromptInterface;
import com.ralnoro.apps.citation.model.prompts.PromptException;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.iquery.metadata.business.Prompt;

/**
 * Integer prompt backed by an IQ prompt.
 */
class IQIntegerPrompt
    extends IQNumberPrompt
    implements IntegerPromptInterface
{

    IQIntegerPrompt(IntegerPromptInterface delegate, Prompt iqPrompt,SessionScopeManager sessionScopeManager) throws PromptException
    {
        super(delegate, iqPrompt, sessionScopeManager);
    }

}
