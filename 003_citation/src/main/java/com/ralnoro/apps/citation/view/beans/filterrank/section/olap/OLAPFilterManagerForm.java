package com.ralnoro.apps.citation.view.beans.filterrank.section.olap;

import com.ralnoro.apps.citation.view.beans.filterrank.section.CustomFilterFormProcessorInterface;
import com.ralnoro.apps.citation.view.beans.filterrank.section.FilterManagerForm;
import com.ralnoro.apps.citation.view.beans.filterrank.section.FilterManagerFormProcessorInterface;

/**
 * The filter manager form of an OLAP section: only the information map's filters are offered,
 * so there are no custom filter forms and no cascading prompt rules to edit.
 */
public class OLAPFilterManagerForm extends FilterManagerForm
{
	public FilterManagerFormProcessorInterface getFormProcessor()
	{
		return OLAPFilterManagerFormProcessor.INSTANCE;
	}

	public CustomFilterFormProcessorInterface getCustomFilterFormProcessor()
	{
		return null;
	}

	public boolean isCascadingPromptEditingAllowed()
	{
		return false;
	}
}
