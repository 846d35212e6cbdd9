/*
 * Prompted item for a data-showing report element that adds cascade links from the element's
 * business query to the parent's resolved prompts. extractResolvedPrompts first resolves the
 * prompt groups against the value store. Then, for each cascade rule, it finds the resolved prompt
 * for the rule's parent item, attaches the rule's dependent filters, and records each dependent
 * item's resolved prompt as a direct dependency. Finally assignDependents populates the cascade
 * relationships. newValueProviderHelper picks a relational value broker helper, child or root, for
 * dependencies whose values come from a non-OLAP data item.
 */
package com.ralnoro.apps.citation.model.prompts.rom;

import com.ralnoro.apps.citation.model.iq.data2.DataItemWrapper;
import com.ralnoro.apps.citation.model.iq.data2.valuebroker.relational.ValueBrokerHelper;
import com.ralnoro.apps.citation.model.prompts.sas.ResolvedPrompt;
import com.ralnoro.apps.citation.model.prompts.sas.ResolvedPromptInterface;
import com.ralnoro.apps.citation.model.prompts.sas.SASPromptUtil;
import com.ralnoro.apps.citation.model.rom2.CitationReport;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.CommonUtils;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.iquery.metadata.MetadataException;
import com.ralnoro.iquery.metadata.business.BusinessQuery;
import com.ralnoro.iquery.metadata.business.CascadeRule;
import com.ralnoro.iquery.metadata.business.CascadeRuleItem;
import com.ralnoro.prompts.PromptValuesInterface;
import com.ralnoro.prompts.definitions.PromptDefinitionInterface;
import com.ralnoro.prompts.valueprovider.dynamic.iq.DataItemValueProvider;
import com.ralnoro.report.models.DataViewElement;
import com.ralnoro.report.models.PromptedElementInterface;
import com.ralnoro.report.models.data.DataElement;
import com.ralnoro.report.models.data.IQData;
import com.ralnoro.storage.valueprovider.ValueProviderInterface;

import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class PromptedDataViewElement extends PromptedReportItem {

   /**
    * The element is stored as the report element and cast back by getDataViewElement, which is why
    * only DataViewElement subtypes are accepted.
    */
   PromptedDataViewElement(DataViewElement e, PromptedElementInterface pei, SessionScopeManager sessionContext) {
      super(e, pei, sessionContext);
   }

   final DataViewElement getDataViewElement() {
      return (DataViewElement) this.getReportElement();
   }
   
   /**
    * May return null, which extractResolvedPrompts treats as having no cascade rules.
    */
   protected BusinessQuery getBusinessQuery() {
      return CitationReport.getBusinessQuery(getDataViewElement());
   }

   // Override from parent, to use business query information
   public Collection extractResolvedPrompts() {
      PromptValuesInterface promptValueStore = this.getValueStore();
      List resolvedPrompts = extractResolvedPrompts(getPromptGroups(), promptValueStore);
      
      BusinessQuery bQuery = getBusinessQuery();
      if (bQuery != null) {
         try {
            // getCascadeRuleSet may throw MetadataException, which is caught below and logged at
            // WARN. Links added by rules processed before the failure are kept, and the list is
            // still returned.
            Collection cascadeRules = bQuery.getCascadeRuleSet().getRules();
            if (!CommonUtils.isEmpty(cascadeRules)) {
               Iterator iter = cascadeRules.iterator();
               while (iter.hasNext()) {
                  CascadeRule rule = (CascadeRule) iter.next();
                  CascadeRuleItem parent = rule.getItem();
                  // A rule whose parent item has no matching resolved prompt is skipped entirely,
                  // including its dependent filters and dependent items.
                  ResolvedPrompt parentPrompt = (ResolvedPrompt) _lookupResolvedPrompt(resolvedPrompts, parent);
                  if (parentPrompt != null) {
                     parentPrompt.addDirectChoiceFilters(rule.getDependentFilters());
                     Collection dependentItems = rule.getDependentItems();
                     if (!CommonUtils.isEmpty(dependentItems)) {
                        Iterator dIter = dependentItems.iterator();
                        while (dIter.hasNext()) {
                           CascadeRuleItem item = (CascadeRuleItem) dIter.next();
                           ResolvedPromptInterface dependent = _lookupResolvedPrompt(resolvedPrompts, item);
                           if (dependent != null) {
                              // Dependents are added one at a time; a dependent item with no
                              // matching resolved prompt is dropped while the rule's other
                              // dependents are still added.
                              parentPrompt.addDirectPromptDependencies(Collections.singletonList(dependent));
                           }
                        }
                     }
                  }
               }
            }
         } catch (MetadataException e) {
            this.getLog().log(Log.WARN, e);
         }
      }

      // populate cascade relationships
      assignDependents(resolvedPrompts);
      return resolvedPrompts;
   }

   /**
    * Matches on the item's prompt and prompt values and yields null when none match. The cast to
    * ResolvedPrompt lets the caller use addDirectChoiceFilters.
    */
   private ResolvedPromptInterface _lookupResolvedPrompt(List resolvedPrompts, CascadeRuleItem rtdGroup) {
      return (ResolvedPrompt) ResolvedPrompt.findResolvedPrompt(resolvedPrompts, rtdGroup.getPrompt(),
         rtdGroup.getPromptValues());
   }

   /**
    * Returns null unless the dependency's value provider is a DataItemValueProvider over a
    * non-OLAP data item. The base class returns null for every dependency.
    */
   public ValueBrokerHelper newValueProviderHelper(ResolvedPromptInterface dependency) {
      PromptDefinitionInterface pdi = dependency.getPromptDefinition();
      ValueProviderInterface vpi = SASPromptUtil.getValueProvider(pdi);

      ValueBrokerHelper ret = null;
      if ((vpi instanceof DataItemValueProvider)) {
         if (!DataItemWrapper.isOLAP(((DataItemValueProvider) vpi).getDataItem())) {
            // For example, an element whose IQData has a non-empty data parent gets the child
            // query instance. A free-standing IQData, or data that is not IQData, gets the root
            // instance.
            boolean mainQuery = _hasParentQuery(this.getDataViewElement());
            if (mainQuery) {
               ret = ValueBrokerHelper.getChildQueryInstance(); // correlated-mainquery is correlated with main query
            }
            else {
               ret = ValueBrokerHelper.getRootQueryInstance(); // none-mainquery => none subquery = root.
            }
         }
      }
      return ret;
   }

   /* 
    *  Determine if this element's data element has a data parent (main-query?) or is free-standing.
    *  Only IQ data elements are considered.
    */
   private static boolean _hasParentQuery(DataViewElement qde) {
      // Only IQData can report a data parent; any other data element counts as free-standing.
      DataElement de = qde.getData();
      if (de instanceof IQData) {
         return CommonUtils.isNotEmpty(((IQData) de).getDataParent());
      }
      return false;
   }
}
