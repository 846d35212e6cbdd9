/*
 * Number-typed IQ prompt that holds no state of its own. Every accessor casts the WRS delegate to
 * NumberPromptInterface and forwards the call, so bounds, inclusivity flags, response counts and
 * the number format all live in the delegate. Values set through this object are read back from
 * that same delegate, and any PromptException comes straight from the delegate's own checks.
 */
package com.ralnoro.apps.citation.model.prompts.iq;

import com.ralnoro.apps.citation.model.prompts.NumberPromptInterface;
import com.ralnoro.apps.citation.model.prompts.PromptException;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.iquery.metadata.business.Prompt;

import java.text.NumberFormat;

class IQNumberPrompt extends IQPrompt implements NumberPromptInterface
{
    IQNumberPrompt(NumberPromptInterface delegate, Prompt iqPrompt, SessionScopeManager sessionScopeManager) throws PromptException
    {
        super(delegate, iqPrompt, sessionScopeManager);
    }

    private NumberPromptInterface _getNumberDelegate()
    {
        // The cast is valid because every constructor path passes a NumberPromptInterface
        // delegate, including the integer subclass.
        return (NumberPromptInterface)getDelegate();
    }

    public Number getMaximumResponseValue()
    {
        return _getNumberDelegate().getMaximumResponseValue();
    }

    /**
     * The bound and its inclusivity are separate settings; changing one does not reset the other.
     */
    public void setMaximumResponseValue(Number aValue) throws PromptException
    {
         _getNumberDelegate().setMaximumResponseValue(aValue);
    }

    public boolean isMaximumInclusive()
    {
        return _getNumberDelegate().isMaximumInclusive();
    }

    public void setMaximumInclusive(boolean inclusive) throws PromptException
    {
        _getNumberDelegate().setMaximumInclusive(inclusive);
    }

    public Number getMinimumResponseValue()
    {
        return _getNumberDelegate().getMinimumResponseValue();
    }

    public void setMinimumResponseValue(Number aValue) throws PromptException
    {
         _getNumberDelegate().setMinimumResponseValue(aValue);
    }

    public boolean isMinimumInclusive()
    {
        return _getNumberDelegate().isMinimumInclusive();
    }

    public void setMinimumInclusive(boolean inclusive) throws PromptException
    {
        _getNumberDelegate().setMinimumInclusive(inclusive);
    }

    /**
     * Response counts are forwarded through the number delegate as well, so they follow the
     * delegate's own limits and checks.
     */
    @Override
    public int getMaximumResponses()
    {
        return _getNumberDelegate().getMaximumResponses();
    }

    @Override
    public void setMaximumResponses(int inCount) throws PromptException
    {
        _getNumberDelegate().setMaximumResponses(inCount);
    }

    @Override
    public int getMinimumResponses()
    {
        return _getNumberDelegate().getMinimumResponses();
    }

    @Override
    public void setMinimumResponses(int inMinResponses) throws PromptException
    {
        _getNumberDelegate().setMinimumResponses(inMinResponses);
    }

    public NumberFormat getNumberFormat()
    {
        // Whatever format object the delegate returns is passed on unchanged.
        return _getNumberDelegate().getNumberFormat();
    }
}
