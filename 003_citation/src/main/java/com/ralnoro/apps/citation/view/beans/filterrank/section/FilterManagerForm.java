package com.ralnoro.apps.citation.view.beans.filterrank.section;

import com.ralnoro.apps.citation.controller.action.report.filter.section.AbstractCustomFilterActionHandler;
import com.ralnoro.apps.citation.model.iq.data2.filterrank.DescriptionHelper;
import com.ralnoro.apps.citation.model.iq.data2.filterrank.FilterRankException;
import com.ralnoro.apps.citation.model.iq.data2.section.FilterManagerInterface;
import com.ralnoro.apps.citation.model.rom.parser.ParserException;
import com.ralnoro.apps.citation.model.rom.parser.ParserWrapper;
import com.ralnoro.apps.citation.model.rom.parser.UniquelyKeyedHashMap;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.iquery.metadata.business.FilterItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionMapping;

/**
 * The form of the filter manager dialog of a section: the information map filters it offers,
 * the custom (user defined) filters, which of them are applied and how they are combined, the
 * prompts of the applied filters with their order and cascading rules. The subclass for the
 * section's kind of data (relational or OLAP) names the processor that loads and commits it.
 */
public abstract class FilterManagerForm extends ActionForm
{
	private SessionScopeManager _sessionManager = null;
	private FilterManagerInterface _filterManager = null;
	private List _filterableDataItems = null;

	/** InfoMapFilter beans, in display order. */
	private final List _availableInfoMapFilters = new ArrayList();
	/** WorkingFilter beans (applied or not), in display order. */
	private final List _customFilters = new ArrayList();

	/** The ids of the applied filters, as the dialog's check boxes post them. */
	private String[] _appliedInfoMapFilterIds = null;
	private String[] _appliedCustomFilterIds = null;

	private CombinationDescriptor _combinationDescriptor = null;
	/** The form filters by their (unique) label, for reading and writing combination strings. */
	private final UniquelyKeyedHashMap _keyedComboElements = new UniquelyKeyedHashMap();

	private List _orderedPrompts = Collections.EMPTY_LIST;
	private final List _editableCascadingPromptRules = new ArrayList();
	private final List _readOnlyCascadingPromptRules = new ArrayList();

	private String _lastEditedFilterId = null;
	private AbstractCustomFilterActionHandler _customFilterActionHandler = null;

	/** The processor that loads, edits and commits this form. */
	public abstract FilterManagerFormProcessorInterface getFormProcessor();

	/** The processor of this form's custom filter forms. */
	public abstract CustomFilterFormProcessorInterface getCustomFilterFormProcessor();

	public boolean isCascadingPromptEditingAllowed()
	{
		return true;
	}

	// ---------------------------------------------------------------- session and model

	public SessionScopeManager getSessionManager()
	{
		return _sessionManager;
	}

	public void setSessionManager(SessionScopeManager sessionManager)
	{
		_sessionManager = sessionManager;
	}

	public Locale getLocale()
	{
		return (_sessionManager == null) ? Locale.getDefault() : _sessionManager.getLocale();
	}

	public FilterManagerInterface getFilterManager()
	{
		return _filterManager;
	}

	public void setFilterManager(FilterManagerInterface filterManager)
	{
		_filterManager = filterManager;
	}

	public List getFilterableDataItemBeans()
	{
		return _filterableDataItems;
	}

	public void setFilterableDataItems(List filterableDataItems)
	{
		_filterableDataItems = filterableDataItems;
	}

	// ---------------------------------------------------------------- information map filters

	public List getAvailableInfoMapFilters()
	{
		return _availableInfoMapFilters;
	}

	public int getAvailableInfoMapFilterCount()
	{
		return _availableInfoMapFilters.size();
	}

	public InfoMapFilter getAvailableInfoMapFilter(int index)
	{
		return (InfoMapFilter) _availableInfoMapFilters.get(index);
	}

	public String getAvailableInfoMapFilterId(int index)
	{
		return getAvailableInfoMapFilter(index).getId();
	}

	public String getAvailableInfoMapFilterDescription(int index)
	{
		return getAvailableInfoMapFilter(index).getDescription();
	}

	/** The label the filter is known by in combination strings. */
	public String getUniqueAvailableInfoMapFilterLabel(int index)
	{
		InfoMapFilter filter = getAvailableInfoMapFilter(index);
		Object key = _keyedComboElements.get(filter);
		return (key instanceof String) ? (String) key : filter.getLabel();
	}

	public boolean isAvailableInfoMapFilterApplied(int index)
	{
		return _contains(_appliedInfoMapFilterIds, getAvailableInfoMapFilterId(index));
	}

	public int getAppliedInfoMapFilterCount()
	{
		int count = 0;
		for (int i = 0; i < getAvailableInfoMapFilterCount(); i++)
			if (isAvailableInfoMapFilterApplied(i))
				count++;
		return count;
	}

	public void sortAvailableInfoMapFilters()
	{
		Collections.sort(_availableInfoMapFilters, new LabelComparator(getLocale()));
	}

	public String[] getAppliedInfoMapFilterIds()
	{
		return _appliedInfoMapFilterIds;
	}

	public void setAppliedInfoMapFilterIds(String[] ids)
	{
		_appliedInfoMapFilterIds = ids;
	}

	// ---------------------------------------------------------------- custom filters

	public List getCustomFilters()
	{
		return _customFilters;
	}

	public int getCustomFilterCount()
	{
		return _customFilters.size();
	}

	public WorkingFilter getCustomFilter(int index)
	{
		return (WorkingFilter) _customFilters.get(index);
	}

	public String getCustomFilterId(int index)
	{
		return getCustomFilter(index).getId();
	}

	public String getCustomFilterLabel(int index)
	{
		return getCustomFilter(index).getLabel();
	}

	/** The condition of the custom filter in words (not the description the user typed). */
	public String getCustomFilterExpressionDescription(int index, Locale locale)
	{
		WorkingFilter filter = getCustomFilter(index);
		// a filter edited in this dialog and not yet committed has its condition in its working expression
		if (filter.getWorkingExpression() != null && getFilterManager() != null)
		{
			try
			{
				return getFilterManager().generateDescription(filter.getWorkingExpression(),
					item -> DescriptionHelper.generateDescription(item, locale, true));
			}
			catch (FilterRankException e)
			{
				return "";
			}
		}
		FilterItem item = filter.getWorkingFilterItem();
		if (item == null)
			item = filter.getCommittedFilterItem();
		return DescriptionHelper.generateDescription(item, locale, true);
	}

	public boolean isCustomFilterApplied(int index)
	{
		return _contains(_appliedCustomFilterIds, getCustomFilterId(index));
	}

	public void markCustomFilterAsApplied(int index)
	{
		if (index < 0 || isCustomFilterApplied(index))
			return;
		_appliedCustomFilterIds = _add(_appliedCustomFilterIds, getCustomFilterId(index));
	}

	public int indexOfCustomFilter(WorkingFilter filter)
	{
		for (int i = 0; i < getCustomFilterCount(); i++)
			if (getCustomFilter(i) == filter)
				return i;
		for (int i = 0; i < getCustomFilterCount(); i++)
			if (filter.getId() != null && filter.getId().equals(getCustomFilterId(i)))
				return i;
		return -1;
	}

	/**
	 * Adds the filter, or puts it in the place of the filter with its id, and keys it by its label
	 * for combination strings.
	 */
	public void registerCustomFilter(WorkingFilter filter)
	{
		int index = indexOfCustomFilter(filter);
		if (index < 0)
			_customFilters.add(filter);
		else
		{
			Object oldKey = _keyedComboElements.get(getCustomFilter(index));
			if (getCustomFilter(index) != filter && oldKey != null)
				_keyedComboElements.remove(oldKey);
			_customFilters.set(index, filter);
		}
		if (!_keyedComboElements.containsValue(filter))
			_keyedComboElements.put(filter.getLabel(), filter);
	}

	public void unregisterCustomFilter(WorkingFilter filter)
	{
		int index = indexOfCustomFilter(filter);
		if (index >= 0)
		{
			WorkingFilter registered = getCustomFilter(index);
			_customFilters.remove(index);
			_appliedCustomFilterIds = _remove(_appliedCustomFilterIds, registered.getId());
			Object key = _keyedComboElements.get(registered);
			if (key != null)
				_keyedComboElements.remove(key);
			// a removed filter takes no part in the combination of the applied filters
			if (_combinationDescriptor != null)
				_combinationDescriptor.removeFilter(registered);
		}
	}

	/** After the filter's label was edited, it is keyed by its new label. */
	public void ensureRegistrationConsistentWithLabel(WorkingFilter filter)
	{
		Object key = _keyedComboElements.get(filter);
		if (key != null && !key.equals(filter.getLabel()))
			_keyedComboElements.remove(key);
		_keyedComboElements.put(filter.getLabel(), filter);
	}

	public void sortCustomFilters()
	{
		Collections.sort(_customFilters, new LabelComparator(getLocale()));
	}

	public String[] getAppliedCustomFilterIds()
	{
		return _appliedCustomFilterIds;
	}

	public void setAppliedCustomFilterIds(String[] ids)
	{
		_appliedCustomFilterIds = ids;
	}

	/** A box left unticked posts nothing: the dialog's posted boxes are all the applied filters (a link keeps them). */
	public void reset(ActionMapping mapping, HttpServletRequest request)
	{
		if ("POST".equals(request.getMethod()))
		{
			_appliedInfoMapFilterIds = null;
			_appliedCustomFilterIds = null;
		}
	}

	public String getLastEditedFilterId()
	{
		return _lastEditedFilterId;
	}

	public void setLastEditedFilterId(String id)
	{
		_lastEditedFilterId = id;
	}

	public AbstractCustomFilterActionHandler getCustomFilterActionHandler()
	{
		return _customFilterActionHandler;
	}

	public void setCustomFilterActionHandler(AbstractCustomFilterActionHandler handler)
	{
		_customFilterActionHandler = handler;
	}

	// ---------------------------------------------------------------- applied filters and combination

	/** The applied filters: information map filters first, then custom filters, in display order. */
	public List getAppliedFormFilters()
	{
		List applied = new ArrayList();
		for (int i = 0; i < getAvailableInfoMapFilterCount(); i++)
			if (isAvailableInfoMapFilterApplied(i))
				applied.add(getAvailableInfoMapFilter(i));
		for (int i = 0; i < getCustomFilterCount(); i++)
			if (isCustomFilterApplied(i))
				applied.add(getCustomFilter(i));
		return applied;
	}

	public CombinationDescriptor getCombinationDescriptor()
	{
		return _combinationDescriptor;
	}

	public void setCombinationDescriptor(CombinationDescriptor descriptor)
	{
		_combinationDescriptor = descriptor;
	}

	public UniquelyKeyedHashMap getKeyedComboElements()
	{
		return _keyedComboElements;
	}

	/** The applied filters joined by AND, as a combination string ("" if they cannot be joined). */
	public String getFiltersWithANDCombination(Locale locale)
	{
		try
		{
			return ParserWrapper.createAndedElements(_keyedComboElements, getAppliedFormFilters());
		}
		catch (ParserException e)
		{
			return "";
		}
	}

	/** The applied filters joined by OR, as a combination string ("" if they cannot be joined). */
	public String getFiltersWithORCombination(Locale locale)
	{
		try
		{
			return ParserWrapper.createOredElements(_keyedComboElements, getAppliedFormFilters());
		}
		catch (ParserException e)
		{
			return "";
		}
	}

	// ---------------------------------------------------------------- prompts

	/** The prompts of the applied filters, each once. */
	public List getAppliedPrompts()
	{
		List prompts = new ArrayList();
		for (Iterator it = getAppliedFormFilters().iterator(); it.hasNext();)
		{
			List filterPrompts = ((FormFilterInterface) it.next()).getPrompts();
			if (filterPrompts == null)
				continue;
			for (Iterator pit = filterPrompts.iterator(); pit.hasNext();)
			{
				FormPromptInterface prompt = (FormPromptInterface) pit.next();
				if (FilterManagerFormProcessor.getPromptById(prompts, prompt.getId()) == null)
					prompts.add(prompt);
			}
		}
		return prompts;
	}

	/** The applied prompts that can cascade. */
	public List getCascadablePrompts()
	{
		List prompts = new ArrayList();
		for (Iterator it = getAppliedPrompts().iterator(); it.hasNext();)
		{
			FormPromptInterface prompt = (FormPromptInterface) it.next();
			if (prompt.isCascadable())
				prompts.add(prompt);
		}
		return prompts;
	}

	public List getOrderedPrompts()
	{
		return _orderedPrompts;
	}

	public void setOrderedPrompts(List prompts)
	{
		_orderedPrompts = prompts;
	}

	/** CascadingFilterRule beans the user may edit. */
	public List getEditableCascadingPromptRules()
	{
		return _editableCascadingPromptRules;
	}

	public List getReadOnlyCascadingPromptRules()
	{
		return _readOnlyCascadingPromptRules;
	}

	// ---------------------------------------------------------------- helpers

	private static boolean _contains(String[] ids, String id)
	{
		if (ids == null || id == null)
			return false;
		for (int i = 0; i < ids.length; i++)
			if (id.equals(ids[i]))
				return true;
		return false;
	}

	private static String[] _add(String[] ids, String id)
	{
		int len = (ids == null) ? 0 : ids.length;
		String[] result = new String[len + 1];
		if (len > 0)
			System.arraycopy(ids, 0, result, 0, len);
		result[len] = id;
		return result;
	}

	private static String[] _remove(String[] ids, String id)
	{
		if (!_contains(ids, id))
			return ids;
		List kept = new ArrayList();
		for (int i = 0; i < ids.length; i++)
			if (!id.equals(ids[i]))
				kept.add(ids[i]);
		return (String[]) kept.toArray(new String[kept.size()]);
	}

	/** Orders form filters by label in the user's locale. */
	private static final class LabelComparator implements Comparator
	{
		private final java.text.Collator _collator;

		LabelComparator(Locale locale)
		{
			_collator = java.text.Collator.getInstance(locale);
		}

		public int compare(Object a, Object b)
		{
			String la = ((FormFilterInterface) a).getLabel();
			String lb = ((FormFilterInterface) b).getLabel();
			return _collator.compare(la == null ? "" : la, lb == null ? "" : lb);
		}
	}
}
