package com.ralnoro.apps.citation.model.iq.data2.section;

import java.util.ArrayList;
import java.util.Collection;

/**
 * The filters of a section to commit in one go: those to apply to the section's query, those to
 * keep with it without applying them, and the cascading prompt rules. The caller fills the
 * collections and hands the request to {@link FilterManagerInterface#updateFilters}.
 */
public class FilterRequest
{
	private final Collection _appliedFilters = new ArrayList();
	private final Collection _storedFilters = new ArrayList();
	private final Collection _cascadingPromptRules = new ArrayList();

	public Collection getAppliedFilters()
	{
		return _appliedFilters;
	}

	public Collection getStoredFilters()
	{
		return _storedFilters;
	}

	public Collection getCascadingPromptRules()
	{
		return _cascadingPromptRules;
	}
}
