/*
 * Links an item that carries prompts into a tree, with a parent and child items, and gives its
 * prompt groups, its value store and its resolved prompts.
 */
package com.ralnoro.apps.citation.model.prompts.sas;

import com.ralnoro.prompts.PromptValuesInterface;
import com.ralnoro.prompts.groups.PromptGroupInterface;
import java.util.Collection;
import java.util.List;

/**
 * Implemented by AbstractPromptedItem.
 */
public interface PromptedItemInterface
{
	Collection extractResolvedPrompts();

	List getChildPromptedItems();

	PromptedItemInterface getParentPromptedItem();

	PromptGroupInterface[] getPromptGroups();

	PromptValuesInterface getValueStore();
}
