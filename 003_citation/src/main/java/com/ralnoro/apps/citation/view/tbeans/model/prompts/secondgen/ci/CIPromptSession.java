/*
 * Creates a CI prompt session that holds one prompted item: the given prompt values are wrapped in
 * a DefaultPromptedItem and then in a CIPromptedSessionItem, which builds CI group models. Any
 * failure during setup surfaces as a PromptException.
 */
package com.ralnoro.apps.citation.view.tbeans.model.prompts.secondgen.ci;

import com.ralnoro.apps.citation.model.prompts.PromptException;
import com.ralnoro.apps.citation.model.prompts.sas.DefaultPromptedItem;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.view.tbeans.model.prompts.secondgen.DefaultSASPromptSession;
import com.ralnoro.prompts.PromptValuesInterface;

public class CIPromptSession extends DefaultSASPromptSession
{

	public CIPromptSession(PromptValuesInterface promptValues, SessionScopeManager sessionScopeManager)
			throws PromptException
	{
		super(sessionScopeManager);

		try
		{
			DefaultPromptedItem defaultPromptedItem = new DefaultPromptedItem(promptValues, sessionScopeManager);
			CIPromptedSessionItem promptedSessionItem = new CIPromptedSessionItem(defaultPromptedItem,
					sessionScopeManager);
			// The resource state is set before initialize, so it is already in place while the
			// item initializes.
			promptedSessionItem.setPromptedResourceState(this.getPromptedResourceState());
			promptedSessionItem.initialize();
			this.addPromptedItem(promptedSessionItem);
		}
		catch (PromptException pe)
		{
			// Rethrown as is so its own code is not replaced by the GENERAL code used below.
			throw pe;
		}
		catch (Exception e)
		{
			throw new PromptException(PromptException.GENERAL, e);
		}
	}

}
