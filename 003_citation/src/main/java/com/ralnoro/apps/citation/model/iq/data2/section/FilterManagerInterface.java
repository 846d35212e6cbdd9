/*
 * Declares the filter handling of a section. It lists applied, available and unapplied filters and
 * the filterable data items, and creates filter items, compound and combination filters and
 * cascading prompt rules. Everything is committed at once through updateFilters. The creation,
 * prompt-order, update and description calls throw FilterRankException; the getters do not.
 */
package com.ralnoro.apps.citation.model.iq.data2.section;

import com.ralnoro.apps.citation.model.iq.data2.filterrank.FilterRankException;
import com.ralnoro.apps.citation.model.iq.data2.filterrank.RelationalConditionHelper;
import com.ralnoro.apps.citation.model.rom.parser.ElementInterface;
import com.ralnoro.iquery.metadata.business.CompoundFilter;
import com.ralnoro.iquery.metadata.business.FilterCascadeRule;
import com.ralnoro.iquery.metadata.business.FilterItem;
import com.ralnoro.iquery.metadata.business.ModelItemWithIdentity;
import com.ralnoro.iquery.metadata.business.Prompt;
import com.ralnoro.iquery.metadata.expr.ExpressionInterface;
import java.util.Collection;
import java.util.List;

/**
 * Implemented by AbstractFilterManager.
 */
public interface FilterManagerInterface
{
	/**
	 * Takes a DescriptionAgentInterface, whose single method turns a FilterItem into a string,
	 * alongside the expression.
	 */
	String generateDescription(ExpressionInterface expression, DescriptionAgentInterface dai) throws FilterRankException;

	List getAppliedFilters();

	List getAvailableInformationMapFilters();

	Collection getComponentFilters(CompoundFilter cf);

	Collection getEditableCascadingPromptRules();

	List getFilterableDataItemBeans();

	String getInterModelID(ModelItemWithIdentity source);

	Prompt[] getPromptOrder();

	Collection getReadOnlyCascadingPromptRules();

	List getUnappliedCustomSimpleFilters();

	boolean isInformationMapFilter(FilterItem item);

	FilterCascadeRule newCascadePromptRule(Prompt controllerPrompt, FilterItem dependentFilter) throws FilterRankException;

	FilterItem newCombinationFilter(ElementInterface ei, RelationalConditionHelper.ElementToFilterInterface finder) throws FilterRankException;

	CompoundFilter newCoumpoundFilterItem() throws FilterRankException;

	FilterItem newFilterItem() throws FilterRankException;

	void setPromptOrder(Prompt[] promptOrder) throws FilterRankException;

	/**
	 * The FilterRequest carries the applied filters, the stored filters and the cascading prompt
	 * rules as three separate collections, which the caller fills before this call.
	 */
	void updateFilters(FilterRequest request) throws FilterRankException;
}
