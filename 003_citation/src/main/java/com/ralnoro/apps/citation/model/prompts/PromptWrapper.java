/*
 * Implements PromptInterface by passing every call straight to a single delegate prompt and
 * returning its result, so a subclass that overrides one method changes only that call. Arguments,
 * return values and PromptExceptions pass through untouched. The no-argument constructor leaves
 * the delegate unset, so setDelegate must run before any other method, or those methods fail with
 * a NullPointerException.
 */
package com.ralnoro.apps.citation.model.prompts;

import com.ralnoro.apps.citation.model.prompts.session.PromptSessionInterface;

import java.util.Locale;

public class PromptWrapper implements PromptInterface
{
	/**
	 * Null only between the no-argument constructor and the first setDelegate, since setDelegate
	 * rejects null.
	 */
	private PromptInterface	_delegate	= null;

	protected PromptWrapper()
	{
	}

	protected PromptWrapper(PromptInterface delegate)
	{
		// Runs the empty constructor and then setDelegate, so passing null fails here with
		// IllegalArgumentException rather than on a later call.
		this();
		
		setDelegate(delegate);
	}
	
    protected PromptInterface getDelegate()
    {
        return _delegate;
    }
    
    /**
     * Can be called again to swap the delegate, after which every forwarded call, including
     * session and response state, comes from the new one.
     */
    protected void setDelegate(PromptInterface delegate)
    {
		if (delegate == null)
		    throw new IllegalArgumentException();

        _delegate = delegate;
    }
    
	/**
	 * The delegate does the comparison against pi, so the result follows the delegate's rules, not
	 * the wrapper's.
	 */
	public boolean isDefinitionEqual(PromptInterface pi)
	{
		return getDelegate().isDefinitionEqual(pi);
	}
	
	/**
	 * Reports the delegate's id, but equals and hashCode are not overridden here, so two wrappers
	 * around the same delegate share an id yet are unequal objects.
	 */
	public String getId()
	{
        return getDelegate().getId();
	}
    	
	public String getDetails()
	{
        return getDelegate().getDetails();
	}

	public void setDetails(String details) throws PromptException
	{
        getDelegate().setDetails(details);
	}

	public String getLabel()
	{
        return getDelegate().getLabel();
	}

	public void setLabel(String label) throws PromptException
	{
        getDelegate().setLabel(label);
	}
	
	public String getHintText(Locale locale)
	{
        return getDelegate().getHintText(locale);
	}
	
	public void clearUserResponses()
	{
        getDelegate().clearUserResponses();
	}
	
	/**
	 * The array goes to the delegate as given; the wrapper keeps no copy of responses.
	 */
	public void setUserResponses(String[] userResponses)
	{
        getDelegate().setUserResponses(userResponses);
	}
		
	public String[] getUserResponses()
	{
        return getDelegate().getUserResponses();
	}
	
	public String[] convertValueIntoUserResponses(Object value) throws PromptException
	{
        return getDelegate().convertValueIntoUserResponses(value);
	}
	
	public PromptValue[] getResponseValueCandidateItems()
	{
        return getDelegate().getResponseValueCandidateItems();
	}
	
	public void setResponseValueCandidateItems(PromptValue[] values) throws PromptException
	{
        getDelegate().setResponseValueCandidateItems(values);
	}
	
	public boolean isResponseValueCandidatesAllowedOnly()
	{
        return getDelegate().isResponseValueCandidatesAllowedOnly();
	}
	
	public boolean isSingleValued()
	{
        return getDelegate().isSingleValued();
	}
	
	public boolean isMultiValueCapable()
	{
        return getDelegate().isMultiValueCapable();
	}
	
	public boolean isMultipleValuesAllowed()
	{
        return getDelegate().isMultipleValuesAllowed();
	}
	
	public boolean isResponseRequired()
	{
        return getDelegate().isResponseRequired();
	}
	
	/**
	 * Commit, reset and validation all act on the delegate's state and throw its PromptException
	 * unchanged.
	 */
	public void commitResponses() throws PromptException
	{
        getDelegate().commitResponses();
	}
	
	public void reset() throws PromptException
	{
        getDelegate().reset();
	}
	
	public void validateResponses(String[] userResponses) throws PromptException
	{
        getDelegate().validateResponses(userResponses);
	}
	
	public void validateResponse(String userResponse) throws PromptException
	{
        getDelegate().validateResponse(userResponse);
	}
	
	public void validateResponses() throws PromptException
	{
        getDelegate().validateResponses();
	}
	
	public String dumpCommittedValues()
	{
        return getDelegate().dumpCommittedValues();
	}

	public void commitOutstandingChanges() throws PromptException
	{
        getDelegate().commitOutstandingChanges();
	}

	public int getMaximumResponses()
	{
        return getDelegate().getMaximumResponses();
	}
	
	public void setMaximumResponses(int max) throws PromptException
	{
		getDelegate().setMaximumResponses(max);
	}
	
	public int getMinimumResponses()
	{
        return getDelegate().getMinimumResponses();
	}
	
	public void setMinimumResponses(int min) throws PromptException
	{
		getDelegate().setMinimumResponses(min);
	}
	
	public boolean isDefinitionModifiable()
	{
		return getDelegate().isDefinitionModifiable();
	}
	
	public String[] getDefaultResponses()
	{
		return getDelegate().getDefaultResponses();
	}
	
	public void setDefaultResponses(String[] defaultResponses) throws PromptException
	{
		getDelegate().setDefaultResponses(defaultResponses);
	}
	
	public PromptSessionInterface getPromptSession()
	{
		return getDelegate().getPromptSession();
	}
	
	/**
	 * The delegate holds the session, not the wrapper, so replacing the delegate also replaces the
	 * session seen through the wrapper.
	 */
	public void setPromptSession(PromptSessionInterface promptSession)
	{
		getDelegate().setPromptSession(promptSession);
	}

    /**
     * Status and dynamic loading come from the delegate; the wrapper holds no state of its own
     * besides _delegate.
     */
    public int getLoadDynamicValuesStatus()
    {
        return getDelegate().getLoadDynamicValuesStatus();
    }
	public boolean isValueGenerationDynamic()
	{
		return getDelegate().isValueGenerationDynamic();
	}

	public boolean isDynamicValueGenerationEnabled()
	{
		return getDelegate().isDynamicValueGenerationEnabled();
	}

	public void loadDynamicValues() throws PromptException
	{
		getDelegate().loadDynamicValues();
	}

}
