package com.ralnoro.apps.citation.model.prompts.iq;

import com.ralnoro.apps.citation.model.prompts.PromptException;
import com.ralnoro.apps.citation.model.prompts.sas.towrs.WRSPromptInterface;
import com.ralnoro.iquery.metadata.business.Prompt;

/**
 * A prompt of a query (business model) prompt: the WRS prompt of its definition plus the query's
 * own prompt. Implemented by IQPrompt.
 */
public interface IQPromptInterface extends WRSPromptInterface
{
	/** The query's prompt this one stands for. */
	Prompt getIQPrompt();

	/** Makes the prompt's values come from the data (or, with null, no longer). */
	void applyDynamicValueGenerationSettings(DynamicValueGenerationSettings dvgs) throws PromptException;
}
