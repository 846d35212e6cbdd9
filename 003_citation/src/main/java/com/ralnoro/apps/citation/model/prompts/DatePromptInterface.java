package com.ralnoro.apps.citation.model.prompts;

import java.text.DateFormat;

/**
 * Implemented by DatePrompt, EntityBasedDatePrompt, IQDatePrompt.
 */
public interface DatePromptInterface extends PromptInterface
{
	DateFormat getDateFormat();
}
