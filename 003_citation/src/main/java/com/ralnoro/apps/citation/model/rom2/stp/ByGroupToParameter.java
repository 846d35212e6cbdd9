/*
 * Pairs one by group with one prompt definition as a value object, and either member may be null.
 * Equality and hash code compare both members null-tolerantly, so two pairs built separately from
 * the same by group and prompt are treated as equal by list containment checks.
 */
package com.ralnoro.apps.citation.model.rom2.stp;

import com.ralnoro.apps.citation.model.rom2.bygroups.CitationByGroup;
import com.ralnoro.apps.citation.util.CommonUtils;
import com.ralnoro.prompts.definitions.PromptDefinitionInterface;

//*****************************************************************************
public class ByGroupToParameter
{
  //********** Constructors
  
  public ByGroupToParameter()
  {
  } 
  
  //********** Public
  public CitationByGroup getByGroup()
  {
    return _byGroup;
  }
  public void setByGroup(CitationByGroup byGroup)
  {
    _byGroup = byGroup;
  }
  public PromptDefinitionInterface getPrompt()
  {
    return _prompt;
  }
  public void setPrompt(PromptDefinitionInterface prompt)
  {
    _prompt = prompt;
  }
  
  public boolean equals(Object obj)
  {
    if (this == obj)
      return true;
    
    if (obj instanceof ByGroupToParameter)
    {
      ByGroupToParameter other = (ByGroupToParameter)obj;
      // Both members must match; a null member equals only another null member.
      if ( ! CommonUtils.equalsConsiderNull(getByGroup(), other.getByGroup()))
        return false;
      if ( ! CommonUtils.equalsConsiderNull(getPrompt(), other.getPrompt()))
        return false;
      
      return true;
    }
    
    return false;
  }
  
  public int hashCode()
  {
    // A null member contributes 0, and the 31 multiplier makes the hash depend on member order, so
    // equal pairs always hash alike.
    int result = (getByGroup() == null) ? 0 : getByGroup().hashCode();
    result = 31 * result + ((getPrompt() == null) ? 0 : getPrompt().hashCode());
    return result;
  }
  
  //********** Private
  
  private CitationByGroup _byGroup;
  private PromptDefinitionInterface _prompt;
}
