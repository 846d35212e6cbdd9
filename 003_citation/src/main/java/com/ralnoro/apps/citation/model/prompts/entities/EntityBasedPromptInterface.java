/*
 * Declares only getUserResponses, matching PromptInterface's signature without extending it.
 */
package com.ralnoro.apps.citation.model.prompts.entities;

/**
 * Implemented by EntityBasedPromptImpl.
 */
public interface EntityBasedPromptInterface
{
	String[] getUserResponses();
}
