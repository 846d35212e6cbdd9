package com.ralnoro.apps.citation.model.prompts;

/**
 * Implemented by EntityBasedBooleanPrompt, IQBooleanPrompt.
 */
public interface BooleanPromptInterface extends PromptInterface
{
}
