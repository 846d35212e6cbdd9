/*
 * Form prompt backed by a metadata Prompt: the constructor copies the prompt's id and label into
 * the base class, and cascadability is decided from the committed prompt, false when none is set.
 */
package com.ralnoro.apps.citation.view.beans.filterrank.section;

import com.ralnoro.apps.citation.model.prompts.iq.IQPromptUtil;
import com.ralnoro.iquery.metadata.MetadataException;
import com.ralnoro.iquery.metadata.business.Prompt;

public class DefaultFormIQPrompt extends DefaultFormPrompt
{

  DefaultFormIQPrompt(Prompt prompt)
  {
    _committedPrompt = prompt;
    setId(getId(prompt));
    setLabel(prompt.getLabel());
  }

  Prompt getCommittedPrompt()
  {
    return _committedPrompt;
  }

  /**
   * Replacing the committed prompt does not refresh the id or label copied at construction.
   */
  void setCommittedPrompt(Prompt prompt)
  {
    _committedPrompt = prompt;
  }

  /**
   * A MetadataException from the prompt yields an empty id instead of propagating.
   */
  static String getId(Prompt prompt)
  {
    try
    {
      return prompt.getID();
    }
    catch(MetadataException e)
    {
      return "";
    }
  }

  public boolean isCascadable()
  {
    Prompt committedPrompt = getCommittedPrompt();
    if(committedPrompt == null)
      return false;
    else
      return isCascadable(committedPrompt);
  }

  protected static boolean isCascadable(Prompt prompt)
  {
    return IQPromptUtil.isDynamicDataItemBasedPrompt(prompt);
  }

  private Prompt _committedPrompt;
}
