/*
 * Form-side wrapper around one back-end FilterItem that exposes its label, description, dimension
 * name, prompts and cascade rules to the filter manager, and is never user-defined. Label and
 * description fall back to empty strings when no item is set, while the prompt and cascade methods
 * read the item. Cascade rules come from resolving each cascade's dependent prompt definitions
 * against the item's own prompt resources and converting those prompts to inter-model ids.
 */
package com.ralnoro.apps.citation.view.beans.filterrank.section;

import com.ralnoro.apps.citation.model.iq.data2.DataSelectionException;
import com.ralnoro.apps.citation.model.iq.data2.DataUtils;
import com.ralnoro.apps.citation.model.iq.data2.OLAPDataUtils;
import com.ralnoro.apps.citation.model.iq.data2.filterrank.FilterRankUtil;
import com.ralnoro.apps.citation.model.prompts.iq.IQPromptUtil;
import com.ralnoro.apps.citation.util.CommonUtils;
import com.ralnoro.iquery.metadata.business.FilterCascadeInterface;
import com.ralnoro.iquery.metadata.business.FilterItem;
import com.ralnoro.iquery.metadata.business.Prompt;
import com.ralnoro.prompts.definitions.PromptDefinitionInterface;
import com.ralnoro.util.ListFactory;

import java.util.Collection;
import java.util.Iterator;
import java.util.List;

public class InfoMapFilter
  implements FormFilterInterface
{

  public InfoMapFilter()
  {
    _iqFilterItem = null;
    _id = null;
  }

  public String getLabel()
  {
    FilterItem iqFilterItem = getIqFilterItem();
    if(iqFilterItem == null)
      return "";
    else
      return iqFilterItem.getLabel();
  }

  public String getDescription()
  {
    FilterItem iqFilterItem = getIqFilterItem();
    if(iqFilterItem == null)
      return "";
    else
      return iqFilterItem.getDescription();
  }

  public String getId()
  {
    return _id;
  }

  void setId(String value)
  {
    _id = value;
  }

  FilterItem getIqFilterItem()
  {
    return _iqFilterItem;
  }

  void setIqFilterItem(FilterItem item)
  {
    _iqFilterItem = item;
  }

  /**
   * A DataSelectionException while resolving the dimension is swallowed and yields an empty
   * string.
   */
  public String getDimensionName()
  {
    String dimensionName = "";
    try
    {
      dimensionName = OLAPDataUtils.getDimensionName(getIqFilterItem());
    }
    catch(DataSelectionException cie) { }
    return dimensionName;
  }

  public boolean isUserDefined()
  {
    return false;
  }

  /**
   * Wraps each native prompt in a DefaultFormIQPrompt, keeping the order; an empty result from
   * FilterRankUtil is returned as is rather than copied.
   */
  public List getPrompts()
  {
    List iqPrompts = FilterRankUtil.getNativeIQPrompts(getIqFilterItem());
    if(CommonUtils.isEmpty(iqPrompts))
      return iqPrompts;
    List formPrompts = ListFactory.newList(iqPrompts.size());
    Iterator iqPromptIt = iqPrompts.iterator();
    do
    {
      if(!iqPromptIt.hasNext())
        break;
      Prompt iqPrompt = (Prompt)iqPromptIt.next();
      DefaultFormIQPrompt formPrompt = new DefaultFormIQPrompt(iqPrompt);
      formPrompts.add(formPrompt);
    } while(true);
    return formPrompts;
  }

  /**
   * Builds one CascadingPromptRule per cascade from getCascades(true), in iteration order, and
   * returns null rather than an empty array when there are no cascades. A rule's dependency ids
   * stay null when its cascade resolves no dependency prompts; a cascade whose two dependent
   * definitions match one prompt of the item yields a one-element dependency array.
   */
  public CascadingPromptRuleInterface[] getSelfContainedCascadeRules()
  {
    List cascadeRules = null;
    Collection cascades = getIqFilterItem().getCascades(true);
    if(!CommonUtils.isEmpty(cascades))
    {
      cascadeRules = ListFactory.newList(cascades.size());
      Iterator cascadeIt = cascades.iterator();
      do
      {
        if(!cascadeIt.hasNext())
          break;
        FilterCascadeInterface filterCascade = (FilterCascadeInterface)cascadeIt.next();
        Prompt dependencyPrompts[] = getIQPromptDependencies(filterCascade);
        String dependencyPromptIds[] = null;
        if(!CommonUtils.isEmpty(dependencyPrompts))
        {
          dependencyPromptIds = new String[dependencyPrompts.length];
          for(int i = 0; i < dependencyPrompts.length; i++)
            dependencyPromptIds[i] = DataUtils.getInterModelID(dependencyPrompts[i]);

        }
        CascadingPromptRule rule = new CascadingPromptRule();
        rule.setCascadingPromptId(DataUtils.getInterModelID(filterCascade.getBusinessPrompt()));
        rule.setDependencyPromptIds(dependencyPromptIds);
        cascadeRules.add(rule);
      } while(true);
    }
    if(cascadeRules == null)
      return null;
    CascadingPromptRuleInterface retVal[] = new CascadingPromptRuleInterface[cascadeRules.size()];
    retVal = (CascadingPromptRuleInterface[])cascadeRules.toArray(retVal);
    return retVal;
  }

  /**
   * Looks up each dependent definition of the cascade among the item's Prompt resources with
   * IQPromptUtil.findIQPrompt and drops definitions that match none. Returns null when the cascade
   * has no dependent definitions, and an empty array when it has some but none match.
   */
  private Prompt[] getIQPromptDependencies(FilterCascadeInterface filterCascade)
  {
    List filterPrompts = getIqFilterItem().getResources(Prompt.class, 65535);
    Prompt dependencyPrompts[] = (Prompt[])null;
    List dependencyPromptList = null;
    Collection dependentDefinitions = filterCascade.getDependentPrompts();
    if(!CommonUtils.isEmpty(dependentDefinitions))
    {
      dependencyPromptList = ListFactory.newList(dependentDefinitions.size());
      Iterator definitionIt = dependentDefinitions.iterator();
      do
      {
        if(!definitionIt.hasNext())
          break;
        PromptDefinitionInterface dependentDefinition = (PromptDefinitionInterface)definitionIt.next();
        Prompt promptDependency = IQPromptUtil.findIQPrompt(dependentDefinition, filterPrompts);
        if(promptDependency != null)
          dependencyPromptList.add(promptDependency);
      } while(true);
    }
    if(dependencyPromptList == null)
      return null;
    dependencyPrompts = new Prompt[dependencyPromptList.size()];
    dependencyPrompts = (Prompt[])dependencyPromptList.toArray(dependencyPrompts);
    return dependencyPrompts;
  }

  private FilterItem _iqFilterItem;
  private String _id;
}
