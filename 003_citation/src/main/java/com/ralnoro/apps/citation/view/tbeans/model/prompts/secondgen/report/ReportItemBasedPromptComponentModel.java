package com.ralnoro.apps.citation.view.tbeans.model.prompts.secondgen.report;

import com.ralnoro.apps.citation.model.iq.data2.valuebroker.ValueException;
import com.ralnoro.apps.citation.model.iq.data2.valuebroker.relational.ValueBrokerHelper;
import com.ralnoro.apps.citation.model.prompts.rom.PromptedReportItem;
import com.ralnoro.apps.citation.model.prompts.rom.RomBasedPromptServices;
import com.ralnoro.apps.citation.model.prompts.sas.ResolvedPromptInterface;
import com.ralnoro.apps.citation.util.CommonUtils;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.apps.citation.view.tbeans.model.prompts.secondgen.DefaultWRSPromptComponentModel;
import com.ralnoro.apps.citation.view.tbeans.model.prompts.secondgen.PromptedResourceState;
import com.ralnoro.apps.citation.view.tbeans.model.prompts.secondgen.WRSPromptContext;
import com.ralnoro.iquery.metadata.business.BusinessQuery;
import com.ralnoro.prompts.DynamicPromptValueContextInterface;
import com.ralnoro.prompts.IQBasedPromptViewInterface;
import com.ralnoro.prompts.components.webapp.visuals.model.PromptGroupPanelModelInterface;
import com.ralnoro.report.models.PromptIdReference;

import java.util.Collection;
import java.util.Collections;

import org.apache.struts.action.ActionMessage;

/**
 ***********************************************************************
 *  An extension of <code>DefaultWRSPromptComponentModel</code>
 *  designed to provide a base prompt definition container for
 *  prompts resolved from a prompted report item.
 *
 ***********************************************************************
 */
public class ReportItemBasedPromptComponentModel
       extends DefaultWRSPromptComponentModel
       implements ReportBasedPromptComponentModelInterface, IQBasedPromptViewInterface
{
  /**
   * Used as the key for the value broker helper in processValueProviderQuery.
   */
  private ResolvedPromptInterface _resolvedPrompt;

  private PromptedReportItem _promptedReportItem;
  private PromptedSessionReportItem _promptedSessionItem;

  /**
   *********************************************************************
   *  Constructor intended for internal use only. Copies any
   *  annotations carried by the resolved prompt.
   *********************************************************************
   */
  ReportItemBasedPromptComponentModel( ResolvedPromptInterface resolvedPrompt,
                                   PromptGroupPanelModelInterface listParent,
                                   PromptedReportItem promptedReportItem,
                                   PromptedSessionReportItem promptedSessionItem )
  {
    // The definition and value store come from the resolved prompt, so resolvedPrompt must not be
    // null.
    super( resolvedPrompt.getPromptDefinition(),
           resolvedPrompt.getValueStore(), listParent );

    _resolvedPrompt = resolvedPrompt;
    
    _promptedReportItem = promptedReportItem;
    _promptedSessionItem = promptedSessionItem;

    // Annotations are copied in order. A null or empty array adds none.
    ActionMessage[] incomingAnnotations = resolvedPrompt.getAnnotations();
    if ( ! CommonUtils.isEmpty( incomingAnnotations ) )
      for ( int ii = 0; ii < incomingAnnotations.length; ii++ )
        addAnnotation( incomingAnnotations[ii] );
  }

  /**
   *********************************************************************
   *  Perform base initialization.
   *********************************************************************
   */
  protected void initialize()
    throws Exception
  { super.initialize(); }

  /**
   *********************************************************************
   *  Retrieve the prompted session report item this model belongs to.
   *********************************************************************
   */
  private PromptedSessionReportItem _getPromptedSessionReportItem()
  { return _promptedSessionItem; }

  /**
   *********************************************************************
   *  Retrieve the prompted report item to which this model refers.
   *********************************************************************
   */
  private PromptedReportItem _getPromptedReportItem()
  { return _promptedReportItem; }

  /**
   *********************************************************************
   *  Return the report-specific identifier for this prompt, or null
   *  if the prompt has no id reference in the report element.
   *********************************************************************
   */
  public String getReportScopedIdentifier()
  {
    // The lookup is done against the report element of this model's prompted report item.
    PromptIdReference promptId =
      RomBasedPromptServices.
        getPromptIdReference( getPromptDefinition(),
                              _getPromptedReportItem().getReportElement() );
    // Null when the element holds no id reference for this definition.
    return ( promptId != null ) ? promptId.getIdRefString()
                                : null;
  }

  /**
   *********************************************************************
   *  Return the dynamic prompt values context (which, in this case,
   *  happens to be a WRS prompt context shared by all prompt
   *  elements within the report capable of extracting dynamic
   *  prompt definitions).
   *********************************************************************
   */
  public DynamicPromptValueContextInterface getDynamicPromptValuesContext()
  { return getWRSDynamicPromptValuesContext(); }

  /**
   *********************************************************************
   *  Retrieve the local prompt context as a WRS prompt context.
   *********************************************************************
   */
  protected WRSPromptContext getWRSDynamicPromptValuesContext()
  {
    // Every model under the same session item returns this one shared context.
    return _getPromptedSessionReportItem().getPromptContext();
  }

  /**
   *********************************************************************
   *  For prompts using dynamic aggregate choices, sort out any
   *  necessary filter expressions.
   *********************************************************************
   */
  public Collection getPromptViewFilterExpressions()
  {
    WRSPromptContext dvpc = getWRSDynamicPromptValuesContext();
    // A model never registered through addMapping finds no resolved prompt and gets an empty list.
    ResolvedPromptInterface resolvedPrompt = dvpc.lookupResolvedPrompt( this );

    if ( resolvedPrompt == null ) return Collections.EMPTY_LIST;

    Collection result = resolvedPrompt.getAggregateChoiceFilterExpressions();
    // Never returns null. Missing expressions become an empty list.
    return ( result == null ) ? Collections.EMPTY_LIST : result;
  }

  /**
   *********************************************************************
   *  For local prompts, ask the prompted resource state of the WRS
   *  prompt context if the prompt is endorsed. Falls back to the
   *  superclass when the context or its resource state is null.
   *********************************************************************
   */
  public boolean isEndorsed()
  {
    // The superclass answers when either the context or its resource state is null.
    boolean result = false;
    WRSPromptContext pc = getWRSDynamicPromptValuesContext();
    
    if ( pc != null )
    {
      PromptedResourceState prs = pc.getPromptResourceState();
      if ( prs != null )
        result = prs.isEndorsed( this );
      else
        result = super.isEndorsed();
    }
    else
      result = super.isEndorsed();

    return result;
  }

  /**
   *********************************************************************
   *  For local prompts, ask the prompted resource state of the WRS
   *  prompt context to set the endorsement flag for this prompt.
   *  Falls back to the superclass when the context or its resource
   *  state is null.
   *********************************************************************
   */
  public void setEndorsed( boolean isEndorsed )
  {
    // Mirrors isEndorsed. When a resource state exists, the flag is stored there for this model
    // and the superclass is not touched.
    PromptedResourceState prs = null;

    WRSPromptContext pc = getWRSDynamicPromptValuesContext();
    if ( pc != null )
      prs = pc.getPromptResourceState();

    if ( prs == null )
      super.setEndorsed( isEndorsed );
    else
      prs.setEndorsed( this, isEndorsed );
  }

  /**
   *********************************************************************
   *  Get the value broker helper for the resolved prompt, if any,
   *  and use it to process the query. Failures are logged.
   *********************************************************************
   */
  public void processValueProviderQuery( BusinessQuery query )
  {
    ValueBrokerHelper helper =
      _getPromptedReportItem().newValueProviderHelper( _resolvedPrompt );
    // No helper means the query is left unprocessed.
    if ( helper != null )
    {
      // A ValueException is logged and not rethrown, so the caller gets no failure signal. Other
      // exceptions propagate.
      try
      { helper.processValueBrokerQuery( query ); }
      catch ( ValueException ve )
      { getLog().log( Log.WARN, ve ); }
    }
  }

  /**
   *********************************************************************
   *  Modified to remove some additional references populated in this
   *  class.
   *********************************************************************
   */
  public void close()
  {
    // The base closes before the references are cleared. Methods that use these fields must not be
    // called after close.
    super.close();

    _promptedReportItem = null;
    _promptedSessionItem = null;
    _resolvedPrompt = null;
  }

  // end of class
}
