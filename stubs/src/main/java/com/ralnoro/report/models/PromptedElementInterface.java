// Stand-in for the maker's platform interface com.ralnoro.report.models.PromptedElementInterface: only the members the report application calls,
// generated from its callers (by name, argument and result types).
package com.ralnoro.report.models;

public interface PromptedElementInterface {
    com.ralnoro.prompts.PromptValuesInterface getPromptValues();
}
