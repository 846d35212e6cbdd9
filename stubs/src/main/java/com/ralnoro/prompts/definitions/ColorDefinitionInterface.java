// Stand-in for the maker's platform interface com.ralnoro.prompts.definitions.ColorDefinitionInterface: only the members the report application calls,
// generated from its callers (by name, argument and result types).
package com.ralnoro.prompts.definitions;

public interface ColorDefinitionInterface extends com.ralnoro.prompts.definitions.PromptDefinitionInterface {
}
