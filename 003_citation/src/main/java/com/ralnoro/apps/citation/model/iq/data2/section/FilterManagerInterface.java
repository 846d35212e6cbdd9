package com.ralnoro.apps.citation.model.iq.data2.section;

import com.ralnoro.apps.citation.model.iq.data2.filterrank.FilterRankException;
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
	String generateDescription(ExpressionInterface expression, DescriptionAgentInterface dai) throws FilterRankException;

	List getAppliedFilters();

	List getAvailableInformationMapFilters();

	Collection getComponentFilters(CompoundFilter cf);

	List getFilterableDataItemBeans();

	String getInterModelID(ModelItemWithIdentity source);

	List getUnappliedCustomSimpleFilters();

	boolean needsRemoval(FilterItem fi);

	FilterCascadeRule newCascadePromptRule(Prompt controllerPrompt, FilterItem dependentFilter) throws FilterRankException;

	CompoundFilter newCoumpoundFilterItem() throws FilterRankException;

	FilterItem newFilterItem() throws FilterRankException;

	void onCollapse(FilterItem fi, CompoundFilter parent) throws FilterRankException;

	void postTreeCollapsed() throws FilterRankException;

	void preTreeCollapsed() throws FilterRankException;
}
