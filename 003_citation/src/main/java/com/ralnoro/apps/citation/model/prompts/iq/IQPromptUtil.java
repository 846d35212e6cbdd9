/*
 * Static helpers for query-metadata Prompts. They find the Prompt that owns a given definition,
 * fetch the prompt value store from a Prompt's data selection, test whether a Prompt's values come
 * from a data item, and set or read the definition's support for the "all" special value. None of
 * the methods keep state.
 */
package com.ralnoro.apps.citation.model.prompts.iq;

import com.ralnoro.apps.citation.util.CommonUtils;
import com.ralnoro.iquery.metadata.business.BusinessModel;
import com.ralnoro.iquery.metadata.business.BusinessQuery;
import com.ralnoro.iquery.metadata.business.DataSelection;
import com.ralnoro.iquery.metadata.business.LookThroughDataSelection;
import com.ralnoro.iquery.metadata.business.Prompt;
import com.ralnoro.prompts.PromptValuesInterface;
import com.ralnoro.prompts.definitions.MutableTextDefinitionInterface;
import com.ralnoro.prompts.definitions.PromptDefinitionInterface;
import com.ralnoro.prompts.definitions.ValueProviderDefinitionInterface;
import com.ralnoro.prompts.valueprovider.dynamic.iq.DataItemValueProvider;
import com.ralnoro.storage.valueprovider.ValueProviderInterface;
import com.ralnoro.util.SupportedSpecialValues;

import java.util.Iterator;
import java.util.List;

public class IQPromptUtil {

  /**
   * Matches by identity with ==, so a Prompt is found only if it holds this very definition
   * object; returns null for an empty list or when nothing matches.
   */
  public static Prompt findIQPrompt(PromptDefinitionInterface pd, List prompts) {
    if (CommonUtils.isEmpty(prompts)) return null;
    
    Prompt iqp;
    for(Iterator i=prompts.iterator(); i.hasNext(); ) {
      iqp = (Prompt) i.next();
      if (iqp.getPromptDefinition() == pd) return iqp;
    }
    return null;
  }

  public static PromptValuesInterface getPromptValueStore(Prompt iqPrompt) throws IllegalArgumentException {
      BusinessModel bm = iqPrompt.getBusinessModel();
      
      // Only a DataSelection model is accepted; any other business model is rejected with
      // IllegalArgumentException.
      if (!(bm instanceof DataSelection)) throw new IllegalArgumentException("iqPrompt BusinessModel must be a DataSelection");
      
      DataSelection dataSelection = (DataSelection) bm;
      return getPromptValueStore(dataSelection);
  }

  public static PromptValuesInterface getPromptValueStore( BusinessQuery dataSelection){
    PromptValuesInterface result = null;
    
    // A LookThroughDataSelection is read through its own getPromptValues(false) overload; every
    // other query uses the no-argument form.
    if (dataSelection instanceof LookThroughDataSelection) {
      result = ((LookThroughDataSelection) dataSelection).getPromptValues(false);
    }
    else {
      result = dataSelection.getPromptValues();
    }
    
    return result;
  }
  
  public static boolean isDynamicDataItemBasedPrompt(Prompt iqPrompt) {
    PromptDefinitionInterface pd = iqPrompt.getPromptDefinition();
    if (pd == null) {
      return false;
    }
    
    if (!(pd instanceof ValueProviderDefinitionInterface)) {
      return false;
    }
    
    ValueProviderInterface vp = ((ValueProviderDefinitionInterface) pd).getValueProvider();
    // True only when the definition carries a DataItemValueProvider. A missing definition, a
    // definition without a value provider, or any other provider type gives false.
    return (vp instanceof DataItemValueProvider);
  }

  /**
   * Sets the All value feature in a Prompt
   */
  public static void setAllValueInPromptValueList( Prompt iqPrompt, boolean allValue) {
    PromptDefinitionInterface pd = iqPrompt.getPromptDefinition();
    if (pd == null) return;
    
    // Silently does nothing for definitions that are not mutable text definitions.
    if ( !(pd instanceof MutableTextDefinitionInterface) ) return;
    
    MutableTextDefinitionInterface mtd = (MutableTextDefinitionInterface) pd;
    SupportedSpecialValues supportedSpecialValues = mtd.getSupportedSpecialValues();
    
    // The special-value set is changed and then stored back on the definition.
    supportedSpecialValues.setAllSupported( allValue );
    
    mtd.setSupportedSpecialValues( supportedSpecialValues );
    
  }
  
  public static boolean getAllValueInPromptValueList( Prompt iqPrompt, boolean allValue) {
    // A false argument short-circuits to false, so the definition is consulted only when the
    // caller passes true.
    if (!allValue) return false;
    
    PromptDefinitionInterface pd = iqPrompt.getPromptDefinition();
    if (pd == null) return false;
    
    if ( !(pd instanceof MutableTextDefinitionInterface) ) return false;
    
    MutableTextDefinitionInterface mtd = (MutableTextDefinitionInterface) pd;
    SupportedSpecialValues supportedSpecialValues = mtd.getSupportedSpecialValues();
    
    return supportedSpecialValues.isAllSupported();
  }
}
