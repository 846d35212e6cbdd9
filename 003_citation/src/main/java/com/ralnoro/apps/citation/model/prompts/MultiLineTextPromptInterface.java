package com.ralnoro.apps.citation.model.prompts;

/**
 * Implemented by EntityBasedMultiLineTextPrompt, IQMultiLineTextPrompt, MultiLineTextPrompt.
 */
public interface MultiLineTextPromptInterface extends TextPromptInterface
{
}
