package com.ralnoro.apps.citation.view.beans.filterrank.section.relational;

import com.ralnoro.apps.citation.view.beans.filterrank.section.CustomFilterFormProcessorInterface;
import com.ralnoro.apps.citation.view.beans.filterrank.section.FilterManagerForm;
import com.ralnoro.apps.citation.view.beans.filterrank.section.FilterManagerFormProcessorInterface;

/**
 * The filter manager form of a relational section: custom filters are edited with the
 * relational edit filter form.
 */
public class RelationalFilterManagerForm extends FilterManagerForm
{
	public FilterManagerFormProcessorInterface getFormProcessor()
	{
		return RelationalFilterManagerFormProcessor.INSTANCE;
	}

	public CustomFilterFormProcessorInterface getCustomFilterFormProcessor()
	{
		return EditFilterFormProcessor.INSTANCE;
	}
}
