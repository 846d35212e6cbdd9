package com.ralnoro.apps.citation.model.prompts;

/**
 * Implemented by AbstractNumberPrompt, DoublePrompt, EntityBasedIntegerPrompt, IQIntegerPrompt, IntegerPrompt.
 */
public interface IntegerPromptInterface extends NumberPromptInterface
{
}
