package com.ralnoro.apps.citation.view.beans.filterrank.section;

/**
 * A prompt as the filter and prompt manager dialogs list it.
 */
public interface FormPromptInterface
{
  public String getLabel();

  public String getId();

  public String getDescription();

  public boolean isCascadable();
}
