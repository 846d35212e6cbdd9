package com.ralnoro.apps.citation.model.prompts;

import java.text.DateFormat;

/**
 * Implemented by EntityBasedTimestampPrompt, IQTimestampPrompt, TimestampPrompt.
 */
public interface TimestampPromptInterface extends PromptInterface
{
	DateFormat getTimestampFormat();
}
