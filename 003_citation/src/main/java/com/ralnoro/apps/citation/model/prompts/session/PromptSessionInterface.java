package com.ralnoro.apps.citation.model.prompts.session;

/**
 * Used by its callers in this package.
 */
public interface PromptSessionInterface
{
	void notePromptValueChange();
}
