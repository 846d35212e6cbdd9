/*
 * Package-private holder that ties one cascading prompt id to the ids of the prompts it depends
 * on, as built by InfoMapFilter from a filter item's cascades; the dependency array is stored and
 * returned as given and may be null.
 */
package com.ralnoro.apps.citation.view.beans.filterrank.section;

class CascadingPromptRule
  implements CascadingPromptRuleInterface
{

  CascadingPromptRule()
  {
    _cascadingPromptId = null;
    _dependencyPromptIds = null;
  }

  public String getCascadingPromptId()
  {
    return _cascadingPromptId;
  }

  void setCascadingPromptId(String value)
  {
    _cascadingPromptId = value;
  }

  public String[] getDependencyPromptIds()
  {
    return _dependencyPromptIds;
  }

  void setDependencyPromptIds(String dependencyPromptIds[])
  {
    _dependencyPromptIds = dependencyPromptIds;
  }

  private String _cascadingPromptId;
  private String _dependencyPromptIds[];
}
