/*
 * Adds the WRS prompt-component operations on top of the base wrapper by forwarding each one to
 * the wrapped delegate. Every method here fetches the delegate through the base class, casts it to
 * WRSPromptComponentModelInterface and passes arguments, results and checked exceptions through
 * unchanged. Listener registration, endorsement state, persistent values and transport conversion
 * therefore all live in the delegate, not in the wrapper.
 */
package com.ralnoro.apps.citation.view.tbeans.model.prompts.secondgen;

import com.ralnoro.prompts.components.webapp.visuals.model.PromptComponentModelInterface;
import com.ralnoro.prompts.components.webapp.visuals.model.PromptGroupPanelModelInterface;

import java.util.Collection;

import org.apache.struts.action.ActionMessage;

public class WRSPromptComponentModelWrapper extends PromptComponentModelWrapper implements WRSPromptComponentModelInterface
{

	/**
	 * Any PromptComponentModelInterface is accepted here, but every WRS method below needs the
	 * delegate to also implement WRSPromptComponentModelInterface; if it does not, the failure is
	 * a ClassCastException at the first such call, not at construction.
	 */
	public WRSPromptComponentModelWrapper(PromptComponentModelInterface delegate)
	{
		super(delegate);
	}

	protected WRSPromptComponentModelInterface getWRSPromptDelegate()
	{
		// The cast is repeated on each call, so it always applies to whatever getDelegate returns
		// at that moment.
		return (WRSPromptComponentModelInterface) getDelegate();
	}
	
	/**
	 * Listeners are held by the delegate, so they must be removed through the same delegate (see
	 * removePromptValueCommitListener).
	 */
	@Override
	public void addPromptValueCommitListener(PromptValueCommitListener listener)
	{
		getWRSPromptDelegate().addPromptValueCommitListener(listener);
	}

	@Override
	public void capturePersistentValues()
	{
		getWRSPromptDelegate().capturePersistentValues();
	}

	@Override
	public void close()
	{
		getWRSPromptDelegate().close();
	}

	/**
	 * This is the reverse of toTransportableValue below; the delegate does both conversions.
	 */
	@Override
	public Object consumeTransportableValue(String promptInfo) throws Exception
	{
		return getWRSPromptDelegate().consumeTransportableValue(promptInfo);
	}

	@Override
	public ActionMessage[] getAnnotations()
	{
		return getWRSPromptDelegate().getAnnotations();
	}

	@Override
	public String getDisplayStringForTransportValue(String value)
	{
		return getWRSPromptDelegate().getDisplayStringForTransportValue(value);
	}

	@Override
	public String getGUID()
	{
		return getWRSPromptDelegate().getGUID();
	}

	@Override
	public PromptGroupPanelModelInterface getParentGroupModel()
	{
		return getWRSPromptDelegate().getParentGroupModel();
	}

	@Override
	public Collection getReasonsPromptValueNotValid(Object value)
	{
		return getWRSPromptDelegate().getReasonsPromptValueNotValid(value);
	}

	@Override
	public boolean hasPersistentValue()
	{
		return getWRSPromptDelegate().hasPersistentValue();
	}

	@Override
	public boolean isEndorsed()
	{
		return getWRSPromptDelegate().isEndorsed();
	}

	@Override
	public void removePromptValueCommitListener(PromptValueCommitListener listener)
	{
		getWRSPromptDelegate().removePromptValueCommitListener(listener);
	}

	@Override
	public void setEndorsed(boolean endorsed)
	{
		getWRSPromptDelegate().setEndorsed(endorsed);
	}

	@Override
	public HashablePromptProfile toProfile()
	{
		return getWRSPromptDelegate().toProfile();
	}

	@Override
	public String toTransportableValue(Object value) throws Exception
	{
		return getWRSPromptDelegate().toTransportableValue(value);
	}

	
}
