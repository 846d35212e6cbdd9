/*
 * Holds one cascading filter rule: a cascading prompt id and label, a root filter id and label,
 * and an editable flag that starts as true. Equality and hashing use only the four strings, so two
 * rules that differ only in editability compare equal and hash alike. clone copies all five fields
 * through Object.clone.
 */
package com.ralnoro.apps.citation.view.beans.filterrank.section;

import com.ralnoro.apps.citation.util.CommonUtils;

public class CascadingFilterRule
  implements Cloneable
{

  /**
   * Starts with all four strings null and the rule editable; only code in this package can
   * construct a rule or change whether it is editable.
   */
  CascadingFilterRule()
  {
    _cascadingPromptLabel = null;
    _cascadingPromptId = null;
    _rootFilterLabel = null;
    _rootFilterId = null;
    _isEditable = true;
  }

  public String getCascadingPromptId()
  {
    return _cascadingPromptId;
  }

  public void setCascadingPromptId(String value)
  {
    _cascadingPromptId = value;
  }

  public String getCascadingPromptLabel()
  {
    return _cascadingPromptLabel;
  }

  public void setCascadingPromptLabel(String value)
  {
    _cascadingPromptLabel = value;
  }

  public String getRootFilterId()
  {
    return _rootFilterId;
  }

  public void setRootFilterId(String value)
  {
    _rootFilterId = value;
  }

  public String getRootFilterLabel()
  {
    return _rootFilterLabel;
  }

  public void setRootFilterLabel(String value)
  {
    _rootFilterLabel = value;
  }

  public boolean isEditable()
  {
    return _isEditable;
  }

  void setEditable(boolean editable)
  {
    _isEditable = editable;
  }

  public Object clone()
    throws CloneNotSupportedException
  {
    return super.clone();
  }

  /**
   * Each field goes through CommonUtils.equalsConsiderNull, so null fields are compared instead of
   * throwing; the first mismatch returns false and _isEditable is never consulted.
   */
  public boolean equals(Object o)
  {
    if(o == this)
      return true;
    if(!(o instanceof CascadingFilterRule))
      return false;
    CascadingFilterRule rule = (CascadingFilterRule)o;
    if(!CommonUtils.equalsConsiderNull(rule.getCascadingPromptId(), getCascadingPromptId()))
      return false;
    if(!CommonUtils.equalsConsiderNull(rule.getCascadingPromptLabel(), getCascadingPromptLabel()))
      return false;
    if(!CommonUtils.equalsConsiderNull(rule.getRootFilterId(), getRootFilterId()))
      return false;
    if(!CommonUtils.equalsConsiderNull(rule.getRootFilterLabel(), getRootFilterLabel()))
      return false;
    else
      return true;
  }

  /**
   * XORs the hash of each non-null string into a seed of 1, so a rule with all four fields null
   * hashes to 1; it reads the same four fields that equals compares, so equal rules get equal
   * hashes.
   */
  public int hashCode()
  {
    int hash = 1;
    if(getCascadingPromptId() != null)
      hash ^= getCascadingPromptId().hashCode();
    if(getCascadingPromptLabel() != null)
      hash ^= getCascadingPromptLabel().hashCode();
    if(getRootFilterId() != null)
      hash ^= getRootFilterId().hashCode();
    if(getRootFilterLabel() != null)
      hash ^= getRootFilterLabel().hashCode();
    return hash;
  }

  private String _cascadingPromptLabel;
  private String _cascadingPromptId;
  private String _rootFilterLabel;
  private String _rootFilterId;
  private boolean _isEditable;
}
