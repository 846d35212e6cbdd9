package com.ralnoro.apps.citation.model.prompts.iq;

/**
 * Implemented by IQPrompt.
 */
public interface IQPromptInterface
{
}
