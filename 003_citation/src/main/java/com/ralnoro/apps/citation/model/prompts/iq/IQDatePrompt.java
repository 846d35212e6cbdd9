/*
 * Date-typed IQ prompt whose date format comes from its WRS date delegate. The factory creates it
 * only for delegates implementing DatePromptInterface.
 */
package com.ralnoro.apps.citation.model.prompts.iq;

import com.ralnoro.apps.citation.model.prompts.DatePromptInterface;
import com.ralnoro.apps.citation.model.prompts.PromptException;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.iquery.metadata.business.Prompt;

import java.text.DateFormat;

class IQDatePrompt
    extends IQPrompt
    implements DatePromptInterface
{
    IQDatePrompt(DatePromptInterface delegate, Prompt iqPrompt, SessionScopeManager sessionScopeManager) throws PromptException
    {
        super(delegate, iqPrompt, sessionScopeManager);
    }

    private DatePromptInterface _getDateDelegate()
    {
        // The cast relies on getDelegate returning the delegate given to the constructor, which is
        // typed DatePromptInterface.
        return (DatePromptInterface)getDelegate();
    }

    public DateFormat getDateFormat()
    {
        return _getDateDelegate().getDateFormat();
    }
}
