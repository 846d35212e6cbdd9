package com.ralnoro.apps.citation.view.beans.filterrank.section;

/**
 * A cascading prompt and the prompts it depends on.
 */
public interface CascadingPromptRuleInterface
{
  public String getCascadingPromptId();

  public String[] getDependencyPromptIds();
}
