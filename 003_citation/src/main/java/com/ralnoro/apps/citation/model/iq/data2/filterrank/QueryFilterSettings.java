package com.ralnoro.apps.citation.model.iq.data2.filterrank;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * The filters and ranks of a query, sorted by kind: the query's filter items, the step mappings
 * of its row and column steps, the conditions on single data items, and, across those, the
 * conditions based on measures. QueryFilterSettingsProcessor fills and reads them. The filter
 * editors add the filters and steps they could not place to the unaccounted filters.
 */
public class QueryFilterSettings
{
	private final List _queryFilterItems = new ArrayList();
	private final List _queryRowFilterSteps = new ArrayList();
	private final List _queryColumnFilterSteps = new ArrayList();
	private final Collection _dataItemStepConditions = new ArrayList();
	private final List _measureBasedConditions = new ArrayList();
	private final List _unaccountedFilters = new ArrayList();

	public List getQueryFilterItems()
	{
		return _queryFilterItems;
	}

	public List getQueryRowFilterSteps()
	{
		return _queryRowFilterSteps;
	}

	public List getQueryColumnFilterSteps()
	{
		return _queryColumnFilterSteps;
	}

	public Collection getDataItemStepConditions()
	{
		return _dataItemStepConditions;
	}

	public List getMeasureBasedConditions()
	{
		return _measureBasedConditions;
	}

	/** True when more than one measure-based condition is set. */
	public boolean isMultipleMeasureConditions()
	{
		return _measureBasedConditions.size() > 1;
	}

	/** The filter items and step mappings a filter editor could not map to one of its abstractions. */
	public List getUnaccountedFilters()
	{
		return _unaccountedFilters;
	}
}
