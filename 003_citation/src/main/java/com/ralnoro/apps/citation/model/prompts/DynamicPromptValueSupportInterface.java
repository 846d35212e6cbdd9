/*
 * Lets a prompt say whether its values are generated dynamically and load them, failing with
 * PromptException.
 */
package com.ralnoro.apps.citation.model.prompts;

/**
 * Implemented by WRSDynamicValueGenerationSupport.
 */
public interface DynamicPromptValueSupportInterface
{
	boolean isDynamicValueGenerationEnabled();

	boolean isDynamicValueGenerationSpecified();

	PromptValue[] loadValues() throws PromptException;
}
