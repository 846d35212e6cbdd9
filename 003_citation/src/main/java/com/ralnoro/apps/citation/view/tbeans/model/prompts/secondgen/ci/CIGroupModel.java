/*
 * Builds the group panel models for CI prompts, routing OMR folder file prompts to a dedicated
 * component model and all other prompts to the inherited behaviour. Subgroups are created as
 * CIGroupModel instances that share this model's prompted item and WRS context, so the OMR
 * handling also applies inside nested groups. Each model created here is initialized before it is
 * returned, so callers always receive a ready model.
 */
package com.ralnoro.apps.citation.view.tbeans.model.prompts.secondgen.ci;

import com.ralnoro.apps.citation.model.prompts.sas.PromptedItemInterface;
import com.ralnoro.apps.citation.view.tbeans.model.prompts.secondgen.GroupBackedGroupModel;
import com.ralnoro.apps.citation.view.tbeans.model.prompts.secondgen.WRSPromptContext;
import com.ralnoro.prompts.PromptValuesInterface;
import com.ralnoro.prompts.components.webapp.visuals.model.PromptComponentModelInterface;
import com.ralnoro.prompts.components.webapp.visuals.model.PromptGroupPanelModelInterface;
import com.ralnoro.prompts.definitions.InputFileDefinitionInterface;
import com.ralnoro.prompts.definitions.PromptDefinitionInterface;
import com.ralnoro.prompts.groups.PromptGroupInterface;

class CIGroupModel extends GroupBackedGroupModel
{
	CIGroupModel(PromptGroupInterface promptGroup, PromptedItemInterface promptedItem,
			WRSPromptContext promptContext)
	{
		super(promptGroup, promptedItem, promptContext);
	}

	private WRSPromptContext getWRSPromptContext()
	{
		// The constructor accepts only a WRSPromptContext, and this same context is passed on to
		// subgroups and OMR component models.
		return (WRSPromptContext) getDynamicValueContext();
	}

	@Override
	protected synchronized void initialize() throws Exception
	{
		// Only defers to the base initialization; the factory methods call it straight after
		// construction.
		super.initialize();
	}

	protected PromptGroupPanelModelInterface newSubGroupModel(PromptGroupInterface promptGroup) throws Exception
	{
		CIGroupModel subGroupModel = new CIGroupModel(promptGroup, getPromptedItem(), getWRSPromptContext());
		subGroupModel.initialize();
		return subGroupModel;
	}

	protected PromptComponentModelInterface newPromptComponentModel(PromptDefinitionInterface promptDefinition)
			throws Exception
	{

		// OMR folder prompts get their own component model
		if (promptDefinition instanceof InputFileDefinitionInterface)
		{
			InputFileDefinitionInterface promptFileDefinitionIF = (InputFileDefinitionInterface) promptDefinition;

			// Only file prompts that PromptUtilities classifies as OMR folder prompts take this
			// branch; other file prompts fall through to the default component model.
			if (CI_OMRFolderPrompComponentModel.isOMRFolderPrompt(promptFileDefinitionIF))
			{
				// The prompted item's own value store is handed to the component model, so the OMR
				// model reads and commits values in the same store as the rest of the item.
				PromptValuesInterface promptValues = getPromptedItem().getValueStore();
				CI_OMRFolderPrompComponentModel promptComponentModel = new CI_OMRFolderPrompComponentModel(
						promptFileDefinitionIF, promptValues, this, getWRSPromptContext());
				promptComponentModel.initialize();
				return promptComponentModel;
			}
		}
		return super.newPromptComponentModel(promptDefinition);
	}
}
