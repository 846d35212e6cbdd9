package com.ralnoro.apps.citation.view.beans.filterrank.section;

import com.ralnoro.apps.citation.model.iq.data2.section.FilterManagerInterface;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;

import org.apache.struts.action.ActionErrors;

/**
 * The work behind the filter manager dialog (relational or OLAP): loads the section's filters
 * into the form, edits custom, combined and prompted filters, and commits the form back.
 */
public interface FilterManagerFormProcessorInterface
{
	void initialize(FilterManagerForm dest, FilterManagerInterface filterManager, SessionScopeManager sessionManager)
		throws Exception;

	void commit(FilterManagerForm form, ActionErrors errors);

	CustomFilterFormInterface getNewCustomFilterForm(FilterManagerForm form, ActionErrors errors);

	CustomFilterFormInterface getEditCustomFilterForm(FilterManagerForm form, int customFilterIndex, ActionErrors errors);

	void registerNewCustomFilter(FilterManagerForm filterForm, CustomFilterFormInterface customFilterForm, ActionErrors errors);

	void updateEditedFilter(FilterManagerForm filterForm, CustomFilterFormInterface customFilterForm, ActionErrors errors);

	void removeCustomFilter(FilterManagerForm filterForm, String filterId);

	ComboFilterForm getEditComboFilterForm(FilterManagerForm form);

	void commitComboFilterToFilterManager(ComboFilterForm comboForm, FilterManagerForm filterManagerForm, ActionErrors errors);

	PromptManagerForm getPromptManagerForm(FilterManagerForm useForm);
}
