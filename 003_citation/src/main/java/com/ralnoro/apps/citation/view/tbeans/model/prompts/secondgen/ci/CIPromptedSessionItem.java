/*
 * Makes a prompted session item build CI group models instead of the default ones. The constructor
 * installs a factory whose newGroupPanelModel creates and initializes a CIGroupModel that uses the
 * session item's prompt context, so OMR folder prompts are recognized from the top-level group
 * down.
 */
package com.ralnoro.apps.citation.view.tbeans.model.prompts.secondgen.ci;

import com.ralnoro.apps.citation.model.prompts.sas.PromptedItemInterface;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.view.tbeans.model.prompts.secondgen.DefaultGroupModelFactory;
import com.ralnoro.apps.citation.view.tbeans.model.prompts.secondgen.DefaultPromptedSessionItem;
import com.ralnoro.apps.citation.view.tbeans.model.prompts.secondgen.WRSGroupPanelModelInterface;
import com.ralnoro.prompts.groups.PromptGroupInterface;

class CIPromptedSessionItem extends DefaultPromptedSessionItem
{

	CIPromptedSessionItem(PromptedItemInterface promptedItem, SessionScopeManager sessionScopeManager)
	{
		super(promptedItem, sessionScopeManager);

		// Set in the constructor so the CI factory is already in place before the session calls
		// initialize.
		setGroupModelFactory(new CIGroupModelFactory(this));
	}

	private static class CIGroupModelFactory extends DefaultGroupModelFactory
	{
		public CIGroupModelFactory(CIPromptedSessionItem promptedSessionItem)
		{
			super(promptedSessionItem);
		}

		CIPromptedSessionItem getCIPromptedSessionItem()
		{
			// The cast holds because the only constructor takes a CIPromptedSessionItem.
			return (CIPromptedSessionItem) getPromptedSessionItem();
		}

		protected WRSGroupPanelModelInterface newGroupPanelModel(PromptGroupInterface promptGroup,
				PromptedItemInterface promptedItem) throws Exception
		{
			// The prompted item comes from the caller, while the prompt context is taken from the
			// owning session item.
			CIGroupModel dggpm = new CIGroupModel(promptGroup, promptedItem, getCIPromptedSessionItem()
					.getPromptContext());
			dggpm.initialize();
			return dggpm;
		}
	}

}
