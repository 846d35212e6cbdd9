/*
 * Manages the links between the by groups of a process container's section and the prompts of its
 * backing SAS process container. Those links are stored in the SAS container's parameter attribute
 * list as pairs of a by group section and a prompt name. getMappablePrompts and
 * getByGroupMappingCandidates offer the choices, getByGroupToParameterMappings reads the stored
 * list back as ByGroupToParameter pairs, and setByGroupToParameterMappings replaces it.
 * onByGroupsChanged and clearByGroupToParameterMappings prune or empty the list when by groups or
 * the stored process change, and each of these edits notes a STRUCTURE_CHANGE on the container.
 */
package com.ralnoro.apps.citation.model.rom2.stp;

import com.ralnoro.apps.citation.model.prompts.PromptException;
import com.ralnoro.apps.citation.model.prompts.rom.RomBasedPromptServices;
import com.ralnoro.apps.citation.model.rom2.AbstractReportElementManager;
import com.ralnoro.apps.citation.model.rom2.CitationReportException;
import com.ralnoro.apps.citation.model.rom2.CitationSection;
import com.ralnoro.apps.citation.model.rom2.bygroups.CitationByGroup;
import com.ralnoro.apps.citation.model.rom2.bygroups.CitationByGroups;
import com.ralnoro.apps.citation.model.rom2.modhints.CitationReportElementChangeHint;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.CommonUtils;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.apps.citation.view.beans.reportmanagement.PromptProcessor;
import com.ralnoro.apps.citation.view.beans.reportmanagement.PromptProcessorFactory;
import com.ralnoro.prompts.PromptValuesInterface;
import com.ralnoro.prompts.components.webapp.visuals.model.PromptComponentModelInterface;
import com.ralnoro.prompts.definitions.PromptDefinitionInterface;
import com.ralnoro.report.models.ByGroupSection;
import com.ralnoro.report.models.SASProcessContainer;
import com.ralnoro.report.models.SASProcessParameterAttribute;
import com.ralnoro.report.models.SASProcessParameterAttributes;
import com.ralnoro.util.ListFactory;

import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

//*****************************************************************************
/** 
 *  Helper class which provides all the By Group Value Passing (BGVP) services
 *  for a CitationProcessContainer.
 */
public class ByGroupValuePassingHelper
  extends AbstractReportElementManager
{
  //********** Public static
  public static final ByGroupValuePassingHelper getInstance(
                                                  CitationProcessContainer cpc)
  {
    // Builds a new helper on each call, wrapping the given container.
    return new ByGroupValuePassingHelper(cpc);
  }
  
  //********** Private constructors
  private ByGroupValuePassingHelper(CitationProcessContainer cpc)
  {
    super(cpc);
  }
  
  private CitationProcessContainer _getCitationProcessContainer()
  {
    // The cast holds because getInstance only accepts a CitationProcessContainer.
    return (CitationProcessContainer)getReportElement();
  }
  
  private SessionScopeManager _getSessionScopeManager()
  {
    return _getCitationProcessContainer().getSessionScopeManager();
  }
  
  private SASProcessContainer _getROMProcessContainer()
  {
    return _getCitationProcessContainer().getProcessContainer();
  }
  
  //********** Public
  
  // Prompting services
  
  public PromptDefinitionInterface[] getMappablePrompts()
    throws CitationReportException
  {
    // Get all the prompts
    
    PromptProcessor promptProcessor = null;
    try
    {
      // The unfiltered processor yields every prompt of the container; the finally block closes it
      // on normal return, early return and exception alike.
      promptProcessor =
        PromptProcessorFactory.newUnfilteredPromptProcessor(
                                                  _getROMProcessContainer(),
                                                  _getSessionScopeManager());
      
      // Stays null until the first mappable prompt is found; the emptiness check below turns both
      // no prompts and no matches into a zero-length array.
      List pdis = null;
      
      for (Iterator it = promptProcessor.getPromptComponentModelIterator(); 
           it.hasNext(); )
      {
        PromptComponentModelInterface pcmi = 
          (PromptComponentModelInterface)it.next();
        
        if (isMappable(pcmi))
        {
          pdis = CommonUtils.nonNull(pdis);
          pdis.add(pcmi.getPromptDefinition());
        }
      }
      
      if (CommonUtils.isEmpty(pdis))
        return new PromptDefinitionInterface[0];
      
      return (PromptDefinitionInterface[])
               pdis.toArray(new PromptDefinitionInterface[pdis.size()]);
    }
    catch (PromptException cause)
    {
      // PromptException is rethrown wrapped as CitationReportException, so callers handle only the
      // report exception type.
      throw new CitationReportException(cause, null);
    }
    finally
    {
      if (promptProcessor != null)
        promptProcessor.close();
    }
  }
  
  private boolean isMappable(PromptComponentModelInterface pcmi)
  {
    // A prompt is mappable unless RomBasedPromptServices reports that it cannot receive a
    // background data item value.
    return ! RomBasedPromptServices.cannotReceiveBackgroundDataItemValue(pcmi.getPromptDefinition());
  }
  
  /**
   * Return the list of By Group candidates which this PDI might map to.
   */
  public CitationByGroup[] getByGroupMappingCandidates(PromptDefinitionInterface pdi)
  {
    // The list is freshly built on each call, so removing rejected candidates below leaves the
    // section's own by groups untouched.
    List candidateCitationByGroups = getCitationByGroupsForSection();
    if (CommonUtils.isEmpty(candidateCitationByGroups))
      return new CitationByGroup[0];
    
    for (Iterator it=candidateCitationByGroups.iterator(); it.hasNext(); )
    {
      CitationByGroup cbg = (CitationByGroup)it.next();
      // Removing through the iterator is what allows filtering the list while looping over it
      // without ConcurrentModificationException.
      if ( ! canPromptAcceptByGroupValue(pdi, cbg))
        it.remove();
    }
    
    return (CitationByGroup[])
      candidateCitationByGroups.toArray(
        new CitationByGroup[candidateCitationByGroups.size()]);
  }
  
  private final boolean canPromptAcceptByGroupValue(
                                 PromptDefinitionInterface pdi,
                                 CitationByGroup           cbg)
  {
    boolean canAccept;
    
    try
    {
      if (RomBasedPromptServices.canParameterAcceptDataItemValue(
                                   pdi, cbg.getDataItem()))
        canAccept = true;
      else
        canAccept = false;
    }
    catch (CitationReportException cause)
    {
      // A failed check is logged at INFO and treated as a rejection, so one problem by group drops
      // out of the candidates instead of failing the whole call.
      getLog().log(Log.INFO, cause);
      canAccept = false;
    }
    
    return canAccept;
  }
  
  /**
   * Return the By Groups in the current section.
   */
  private List getCitationByGroupsForSection()
  {
    // Copies the by groups in their index order into a new list sized to the count.
    CitationByGroups comprehensiveByGroups = _getCitationByGroups();
    
    int cnt = comprehensiveByGroups.getByGroupCount();
    List byGroups = ListFactory.newList(cnt);
    
    for (int i=0; i<cnt; i++)
      byGroups.add(comprehensiveByGroups.getCitationByGroup(i));
    
    return byGroups;
  }
  
  private CitationByGroups _getCitationByGroups()
  {
    return _getCitationProcessContainer().getSection().getCitationByGroups();
  }

  
  /**
   * Produces one pair per stored attribute, in list order; a pair's prompt or by group is null
   * when its lookup fails, so callers must handle null members.
   */
  public ByGroupToParameter[] getByGroupToParameterMappings()
  {
    List byGroupToParameters = null;
    
    SASProcessContainer romPC = _getROMProcessContainer();
    SASProcessParameterAttributes romParms = romPC.getParameters();
    if (romParms != null)
    {
      List romAtts = romParms.getParameterAttributeList();
      if ( ! CommonUtils.isEmpty(romAtts))
      {
        byGroupToParameters = ListFactory.newList(romAtts.size());
        
        CitationByGroups  cbgs = _getCitationByGroups();
        
        for (Iterator romAttIter=romAtts.iterator(); romAttIter.hasNext(); )
        {
          SASProcessParameterAttribute romAtt = 
            (SASProcessParameterAttribute)romAttIter.next();
          
          PromptDefinitionInterface pdi = 
            _lookupPrompt(romAtt.getPromptName(), romPC);
          
          CitationByGroup cbg = _lookupCitationByGroup(
                                  romAtt.getByGroupSection(), cbgs);
          
          ByGroupToParameter bgToP = new ByGroupToParameter();
          bgToP.setByGroup(cbg);
          bgToP.setPrompt(pdi);
          
          byGroupToParameters.add(bgToP);
        }
      }
    }
    
    if (CommonUtils.isEmpty(byGroupToParameters))
      return new ByGroupToParameter[0];
    
    return (ByGroupToParameter[])
      byGroupToParameters.toArray(new ByGroupToParameter[byGroupToParameters.size()]);
  }
  
  private CitationByGroup _lookupCitationByGroup(ByGroupSection    bgSection,
                                                 CitationByGroups  cbgs)
  {
    int byGroupCount = cbgs.getByGroupCount();
    for (int i=0; i<byGroupCount; i++)
    {
      CitationByGroup cbg = cbgs.getCitationByGroup(i);
      
      try
      {
        // Data items are compared by identity, not equals, so only the same data item object
        // counts as a match.
        if (cbg.getDataItem() == CitationByGroup.getDataItem(bgSection))
          return cbg;
      }
      catch (Exception e)
      {
        // A failure for one by group is logged at WARN and the search moves on to the next one.
        getLog().log(Log.WARN, e);
      }
    }
    
    return null;
  }
  
  private static PromptDefinitionInterface _lookupPrompt(
                                             String            promptName,
                                             SASProcessContainer romPC)
  {
    PromptValuesInterface promptValues = romPC.getPromptValues();
    if (promptValues == null)
      return null;
    
    try
    {
      // Any exception from the lookup, like a container without prompt values, yields null rather
      // than failing the mapping read.
      return promptValues.getPromptDefinition(promptName, true);
    }
    catch (Exception e)
    {
      return null;
    }
  }
  
  private static ByGroupSection _getByGroupSection(CitationByGroup cbg)
  {
    // Recovers the SAS by group section behind a CitationByGroup; identity comparisons elsewhere
    // depend on it being that same object.
    return (ByGroupSection)AbstractReportElementManager.getReportElement(cbg);
  }
  
  void clearByGroupToParameterMappings()
  {
    SASProcessParameterAttributes romParms = _getROMProcessContainer().getParameters();
    if (romParms != null)
    {
      List romAtts = romParms.getParameterAttributeList();
      if ( ! CommonUtils.isEmpty(romAtts))
      {
        // Clears the stored list in place, and a structure change is noted only when something was
        // actually removed.
        romAtts.clear();
        
        noteChange(CitationReportElementChangeHint.STRUCTURE_CHANGE);
      }
    }
  }
  
  public final void setByGroupToParameterMappings(
                      ByGroupToParameter[] newByGroupMappings)
    throws CitationReportException
  {
    // short circuit when no mappings functionally change
    ByGroupToParameter[] mappings = getByGroupToParameterMappings();
    // Skipping here means an unchanged mapping set neither rewrites the SAS container nor notes a
    // change.
    if (_areMappingsFunctionallySame(newByGroupMappings, mappings))
      return;
    
    // convert to ROM structure
    Collection newROMMappingsStructure = 
              _toSTPParameterAttributes(newByGroupMappings);
    
    // Attach the mapping tree to the ROM
    SASProcessContainer romPC = _getROMProcessContainer();
    SASProcessParameterAttributes romParms = romPC.getParameters();
    Collection romAtts = null;
    if (romParms != null)
    {
      // The existing list is emptied first so the new mappings replace the old ones rather than
      // being appended.
      romAtts = romParms.getParameterAttributeList();
      romAtts.clear();
    }
    
    if ( ! CommonUtils.isEmpty(newROMMappingsStructure))
    {
      if (romParms == null)
      {
        // A parameters object is created only when there are new mappings and the container had
        // none.
        romParms = new SASProcessParameterAttributes();
        romAtts = romParms.getParameterAttributeList();
      }
      
      romAtts.addAll(newROMMappingsStructure);
    }
    else
    {
      // An empty mapping set leaves the container with null parameters, the same state
      // newProcessContainerElement starts from.
      romParms = null;
    }
    
    romPC.setParameters(romParms);
    
    noteChange(CitationReportElementChangeHint.STRUCTURE_CHANGE);
  }
  
  private static boolean _areMappingsFunctionallySame(
                           ByGroupToParameter[] bgToPa,
                           ByGroupToParameter[] bgToPb)
  {
    // Null and empty arrays count as the same, and an empty array never equals a non-empty one.
    if (CommonUtils.isEmpty(bgToPa))
      return CommonUtils.isEmpty(bgToPb);
    else if (CommonUtils.isEmpty(bgToPb))
      return false;
    
    // Compared as sets through ByGroupToParameter.equals, so order and duplicates are ignored: [A,
    // B] and [B, A, A] are functionally the same.
    List list_a = Arrays.asList(bgToPa);
    List list_b = Arrays.asList(bgToPb);
    return list_a.containsAll(list_b) && list_b.containsAll(list_a);
  }
  
  private Collection _toSTPParameterAttributes(
                       ByGroupToParameter[] byGroupMappings)
  {
    if (CommonUtils.isEmpty(byGroupMappings))
      return Collections.EMPTY_LIST;
    
    List parmAtts = ListFactory.newList(byGroupMappings.length);
    for (int i=0; i<byGroupMappings.length; i++)
      parmAtts.add(_toSTPParameterAttribute(byGroupMappings[i]));
    return parmAtts;
  }
  
  private SASProcessParameterAttribute _toSTPParameterAttribute(
                                         ByGroupToParameter byGroupMapping)
  {
    SASProcessParameterAttribute parmAtt = new SASProcessParameterAttribute();
    parmAtt.setByGroupSection(_getByGroupSection(byGroupMapping.getByGroup()));
    // Requires a non-null prompt; a pair without one raises NullPointerException here.
    parmAtt.setPromptName(byGroupMapping.getPrompt().getPromptName());
    return parmAtt;
  }
  
  // Change processing
  
  void onByGroupsChanged()
  {
    // Returns without change when there is no section, no parameters object or no stored
    // attribute.
    CitationSection cs = _getCitationProcessContainer().getSection();
    if (cs == null)
      return;
    
    SASProcessParameterAttributes romByParms = 
      _getROMProcessContainer().getParameters();
    
    if (romByParms == null)
      return;
    
    List romParmAtts = romByParms.getParameterAttributeList();
    if (CommonUtils.isEmpty(romParmAtts))
      return;
    
    CitationByGroups cbgs = cs.getCitationByGroups();
    
    List buffer = null;
    
    // Orphans are gathered first and removed after the loop rather than removed during iteration.
    for (Iterator it=romParmAtts.iterator(); it.hasNext(); )
    {
      SASProcessParameterAttribute att = (SASProcessParameterAttribute)it.next();
      
      // An attribute is orphaned when its by group section is not the section of any by group
      // currently in the section.
      if ( _findCitationByGroup(att, cbgs) == null)
      {
        buffer = CommonUtils.nonNull(buffer);
        buffer.add(att);
      }
    }
    
    if ( ! CommonUtils.isEmpty(buffer))
    {
      // The structure change is noted only if at least one attribute was dropped.
      romParmAtts.removeAll(buffer);
      
      noteChange(CitationReportElementChangeHint.STRUCTURE_CHANGE);
    }
  }
  
  private static final CitationByGroup _findCitationByGroup(
                                         SASProcessParameterAttribute att,
                                         CitationByGroups             cbgs)
  {
    int byGroupCount = cbgs.getByGroupCount();
    for (int i=0; i<byGroupCount; i++)
    {
      CitationByGroup cbg = cbgs.getCitationByGroup(i);
      // Sections are compared by identity, matching how _getByGroupSection recovers them.
      if (_getByGroupSection(cbg) == att.getByGroupSection())
        return cbg;
    }
    
    return null;
  }
  
  // ROM processing
  
  /**
   * Return the ByGroupSection from which this PDI source its value or 
   * <code>null</code> if it doesn't source its value from a By Group.
   */
  public static ByGroupSection getByGroupValueSource(
                                 PromptDefinitionInterface pdi, 
                                 SASProcessContainer       romProcessContainer)
  {
    // Static so callers holding only the SAS container can use it; returns the section of the
    // first attribute with the prompt's name, or null when there are no parameters, no attributes,
    // no prompt name or no match.
    SASProcessParameterAttributes romParms = 
      romProcessContainer.getParameters();
    
    if (romParms == null)
      return null;
    
    
    Collection romParmAtts = romParms.getParameterAttributeList();
    if (CommonUtils.isEmpty(romParmAtts))
      return null;
    
    String promptName = pdi.getPromptName();
    if (CommonUtils.isEmpty(promptName))
      return null;
    
    for (Iterator it=romParmAtts.iterator(); it.hasNext(); )
    {
      SASProcessParameterAttribute att = (SASProcessParameterAttribute)it.next();
      if (CommonUtils.equalsConsiderNull(promptName, att.getPromptName()))
        return att.getByGroupSection();
    }
    
    return null;
  }
  
}
