package com.ralnoro.apps.citation.model.prompts;

/**
 * Implemented by ColorPrompt, EntityBasedColorPrompt.
 */
public interface ColorPromptInterface extends PromptInterface
{
}
