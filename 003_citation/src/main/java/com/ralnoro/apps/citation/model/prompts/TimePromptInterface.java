package com.ralnoro.apps.citation.model.prompts;

import java.text.DateFormat;

/**
 * Implemented by EntityBasedTimePrompt, IQTimePrompt, TimePrompt.
 */
public interface TimePromptInterface extends PromptInterface
{
	DateFormat getTimeFormat();
}
