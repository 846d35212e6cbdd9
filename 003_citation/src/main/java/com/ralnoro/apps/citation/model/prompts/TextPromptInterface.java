/*
 * Adds response length limits and a hint setter to a prompt; each setter can fail with
 * PromptException.
 */
package com.ralnoro.apps.citation.model.prompts;

/**
 * Implemented by EntityBasedTextPrompt, IQTextPrompt, TextPrompt.
 */
public interface TextPromptInterface extends PromptInterface
{
	int getMaximumResponseLength();

	int getMinimumResponseLength();

	void setHint(String hintStr) throws PromptException;

	void setMaximumResponseLength(int maxLen) throws PromptException;

	void setMinimumResponseLength(int minLen) throws PromptException;
}
