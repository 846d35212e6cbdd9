package com.ralnoro.apps.citation.view.tbeans.model.prompts.secondgen;

import com.ralnoro.apps.citation.model.prompts.sas.PromptedItemInterface;

/**
 * class PromptedItemGroupModel represents the root prompt group
 * model for a given {@link com.ralnoro.apps.citation.model.prompts.sas.PromptedItemInterface}.
 */
public class PromptedItemGroupModel
	extends DefaultWRSGroupPanelModel {


	private PromptedItemInterface _promptedItem = null;


	/**
	 * construct an instance of myself.
	 *
	 * @param promptedItem the PromptedItemInterface instance to which
	 *		  I correspond.
	 */
	PromptedItemGroupModel(PromptedItemInterface promptedItem) {
		super();
		// the item is held only until close and is not otherwise validated here.
		_promptedItem = promptedItem;
	}


	/**
	 * provide our caller with the PromptedItemInterface instance
	 * associated with myself.
	 *
	 * @return PromptedItemInterface The PromptedItemInterface
	 *		   instance for which I serve as the root component
	 *		   model.
	 */
	public PromptedItemInterface getPromptedItem() {
		return _promptedItem;
	}


	@Override
	public void close() {
		// super.close runs while the item is still referenced. afterwards getPromptedItem answers
		// null.
		super.close();
		_promptedItem = null;
	}


}
