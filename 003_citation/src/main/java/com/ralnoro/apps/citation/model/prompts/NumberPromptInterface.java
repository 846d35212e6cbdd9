/*
 * Bounds a numeric prompt: the range its values must fall in, with each end inclusive or
 * exclusive, and how many responses it takes, each setter able to fail with PromptException.
 */
package com.ralnoro.apps.citation.model.prompts;

import java.text.NumberFormat;

/**
 * Implemented by AbstractNumberPrompt, EntityBasedNumberPrompt, IQNumberPrompt.
 */
public interface NumberPromptInterface extends PromptInterface
{
	Number getMaximumResponseValue();

	/**
	 * Same signature as in PromptInterface, so one method implements both declarations.
	 */
	int getMaximumResponses();

	Number getMinimumResponseValue();

	int getMinimumResponses();

	NumberFormat getNumberFormat();

	boolean isMaximumInclusive();

	boolean isMinimumInclusive();

	void setMaximumInclusive(boolean inclusive) throws PromptException;

	void setMaximumResponseValue(Number aValue) throws PromptException;

	void setMaximumResponses(int inCount) throws PromptException;

	void setMinimumInclusive(boolean inclusive) throws PromptException;

	void setMinimumResponseValue(Number aValue) throws PromptException;

	void setMinimumResponses(int inMinResponses) throws PromptException;
}
