package com.ralnoro.apps.citation.model.iq.data2.section;

import com.ralnoro.apps.citation.model.iq.data2.DataRequest;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedList;
import java.util.List;

/**
 * Section specific DataRequest: the data items the section's query is to hold. Callers add to the
 * list of getSectionResultItems(); the section has no hidden items of its own.
 */
public class SectionDataRequest implements DataRequest
{
	private final List _sectionResultItems = new LinkedList();
	private final List _hiddenItems = new LinkedList();

	public List getSectionResultItems()
	{
		return _sectionResultItems;
	}

	public List getHiddenItems()
	{
		return _hiddenItems;
	}

	/** The section result items, then the hidden ones, each item once. */
	public Collection getResultItems()
	{
		Collection resultItems = new ArrayList(_sectionResultItems.size() + _hiddenItems.size());
		for (Object o : _sectionResultItems)
		{
			if (!resultItems.contains(o))
			{
				resultItems.add(o);
			}
		}
		for (Object o : _hiddenItems)
		{
			if (!resultItems.contains(o))
			{
				resultItems.add(o);
			}
		}
		return resultItems;
	}
}
