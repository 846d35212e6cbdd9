/*
 * Declares getters for a filtering agent's filters, its ValueBrokerHelper and the prompt values of
 * its filter prompts.
 */
package com.ralnoro.apps.citation.model.iq.data2.valuebroker.relational;

import com.ralnoro.prompts.PromptValuesInterface;
import java.util.Collection;

/**
 * Implemented by RootQueryFilteringAgent.
 */
public interface RelationalFilteringAgentInterface
{
	Collection getFilters();

	ValueBrokerHelper getValueBrokerHelper();

	PromptValuesInterface getValuesForFilterPrompts();
}
