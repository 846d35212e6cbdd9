package com.ralnoro.apps.citation.view.tbeans.model.prompts.secondgen.report;

import com.ralnoro.apps.citation.model.prompts.rom.PromptedReportItem;
import com.ralnoro.apps.citation.model.prompts.sas.ResolvedPrompt;
import com.ralnoro.apps.citation.model.prompts.sas.ResolvedPromptInterface;
import com.ralnoro.apps.citation.view.tbeans.model.prompts.secondgen.DefaultWRSPromptComponentModel;
import com.ralnoro.apps.citation.view.tbeans.model.prompts.secondgen.GroupBackedGroupModel;
import com.ralnoro.apps.citation.view.tbeans.model.prompts.secondgen.WRSPromptContext;
import com.ralnoro.prompts.components.webapp.visuals.model.PromptComponentModelInterface;
import com.ralnoro.prompts.components.webapp.visuals.model.PromptGroupPanelModelInterface;
import com.ralnoro.prompts.definitions.PromptDefinitionInterface;
import com.ralnoro.prompts.groups.PromptGroupInterface;

/**
 ***********************************************************************
 *  A subclass of <code>GroupBackedGroupModel</code> intended to
 *  expose one or more prompts corresponding to a given prompted
 *  report item.
 *
 ***********************************************************************
 */
public class GroupBackedReportItemGroupModel
       extends GroupBackedGroupModel
{
  /**
   * Session item whose shared prompt context receives every prompt model this group creates.
   * Cleared in close.
   */
  private PromptedSessionReportItem _promptedSessionItem;
  
  /**
   *********************************************************************
   *  Constructor for use after construction of the
   *  <code>PromptedReportItem</code> (or
   *  <code>PromptedSessionReportItem</code>).
   *********************************************************************
   */
  public GroupBackedReportItemGroupModel( PromptGroupInterface promptGroup,
                                          PromptedReportItem promptedReportItem,
                                          PromptedSessionReportItem promptedSessionItem )
  {
    // The base keeps the prompted report item as the prompted item. getPromptedReportItem casts it
    // back, so it must stay a PromptedReportItem.
    super( promptGroup, promptedReportItem );
    
    _promptedSessionItem = promptedSessionItem;
  }

  /**
   *********************************************************************
   *  Retrieve the <code>PromptedSessionReportItem</code>
   *  to which this group is attached.
   *********************************************************************
   */
  protected PromptedSessionReportItem getPromptedSessionReportItem()
  { return _promptedSessionItem; }

  /**
   *********************************************************************
   *  Get the prompted report item on which prompt definitions are
   *  mapped.
   *********************************************************************
   */
  protected PromptedReportItem getPromptedReportItem()
  { return (PromptedReportItem) getPromptedItem(); }

  /**
   *********************************************************************
   *  Delegates to the base initialization.
   *********************************************************************
   */
  protected synchronized void initialize()
    throws Exception
  { super.initialize(); }

  /**
   *********************************************************************
   *  Invoke a constructor for this class.
   *********************************************************************
   */
  protected PromptGroupPanelModelInterface newSubGroupModel(
    PromptGroupInterface promptGroup )
    throws Exception
  {
    // Sub-groups reuse this group's report item and session item, so every prompt in the tree
    // registers with the same prompt context.
    GroupBackedReportItemGroupModel result =
      new GroupBackedReportItemGroupModel( promptGroup,
                                           getPromptedReportItem(),
                                           getPromptedSessionReportItem() );
    // The sub-group is initialized before it is returned, so callers always receive a ready model.
    result.initialize();
    return result;
  }

  /**
   *********************************************************************
   *  Override superclass by creating a report item based prompt model
   *  (OLAP variation for OLAP data based prompts) and registering it
   *  with the shared prompt context.
   *********************************************************************
   */
  protected PromptComponentModelInterface
  newPromptComponentModel( PromptDefinitionInterface promptDefinition )
    throws Exception
  {
    WRSPromptContext promptContext =
      getPromptedSessionReportItem().getPromptContext();
    // Match the definition against the context's resolved prompts, using this item's value store.
    ResolvedPromptInterface resolvedPrompt =
      ResolvedPrompt.findResolvedPrompt( promptContext.getResolvedPrompts(),
                                         promptDefinition,
                                         getPromptedItem().getValueStore() );
    ReportItemBasedPromptComponentModel result = null;
    // Resolved prompts based on OLAP data get the OLAP variant. All others get the plain report
    // item model.
    if ( ReportItemBasedPromptComponentModel_OLAP.isOLAPDataBased( resolvedPrompt ) )
      result = new ReportItemBasedPromptComponentModel_OLAP( resolvedPrompt, this,
                                                   getPromptedReportItem(),
                                                   getPromptedSessionReportItem() );
    else
      result = new ReportItemBasedPromptComponentModel( resolvedPrompt, this,
                                                   getPromptedReportItem(),
                                                   getPromptedSessionReportItem() );
    // The mapping is registered before initialize runs. From then on, a context lookup of this
    // model, such as lookupResolvedPrompt, finds its resolved prompt.
    promptContext.addMapping( resolvedPrompt, result );
    result.initialize();

    return result;
  }

  /**
   *********************************************************************
   *  In addition to default filter processing, incorporate filter
   *  for visibility flag on the prompt resource.
   *********************************************************************
   */
  protected boolean filter( DefaultWRSPromptComponentModel promptComponent )
  {
    // A component the base already filters stays filtered.
    boolean result = super.filter( promptComponent );
    if ( result ) return result;
    
    // Otherwise it is filtered only when the report item does not mark its definition as
    // surfacable.
    return !getPromptedReportItem().isSurfacable( promptComponent.getPromptDefinition() );
  }

  /**
   *********************************************************************
   *  Modified to clean up some internal references.
   *********************************************************************
   */
  public void close()
  {
    // The base closes while the session item is still set. The reference is dropped afterwards.
    super.close();
    _promptedSessionItem = null;
  }

  // end of class
}
