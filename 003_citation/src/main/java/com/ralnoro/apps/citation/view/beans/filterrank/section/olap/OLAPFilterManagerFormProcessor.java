/*
 * Handles OLAP filters in the filter manager: the form's applied filters are turned into model
 * filters, and custom filter forms are not offered. prepareFilterItemsToApply passes each applied
 * form filter through the element-to-filter converter taken from the form's combination
 * descriptor. validate runs the inherited checks and then adds a global error when two applied
 * filters share a dimension. One package-visible INSTANCE is shared, and the duplicate check is
 * static so it can be called without an instance.
 */
package com.ralnoro.apps.citation.view.beans.filterrank.section.olap;

import com.ralnoro.apps.citation.model.iq.data2.filterrank.FilterRankException;
import com.ralnoro.apps.citation.model.iq.data2.filterrank.RelationalConditionHelper;
import com.ralnoro.apps.citation.model.iq.data2.section.FilterManagerInterface;
import com.ralnoro.apps.citation.util.CommonUtils;
import com.ralnoro.apps.citation.view.beans.filterrank.section.CustomFilterFormInterface;
import com.ralnoro.apps.citation.view.beans.filterrank.section.FilterManagerForm;
import com.ralnoro.apps.citation.view.beans.filterrank.section.FilterManagerFormProcessor;
import com.ralnoro.apps.citation.view.beans.filterrank.section.FormFilterInterface;
import com.ralnoro.apps.citation.view.beans.filterrank.section.WorkingFilter;
import com.ralnoro.util.ListFactory;

import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;

import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionMessage;

/**
 * OLAPFilterManagerFormProcessor
 *
 */
class OLAPFilterManagerFormProcessor extends FilterManagerFormProcessor {
	
	/**
	 * The class declares no fields, so this single shared instance can serve every caller.
	 */
	static final OLAPFilterManagerFormProcessor INSTANCE = 
		new OLAPFilterManagerFormProcessor();
	
	//******************************************************************
	
	/**
	 * Not supported for OLAP filters.
	 */
	public CustomFilterFormInterface getEditCustomFilterForm(
			FilterManagerForm form,
			int index,
			ActionErrors errors)
			{
		// Always throws UnsupportedOperationException, so callers must not ask for edit forms for
		// OLAP filters.
		throw new UnsupportedOperationException();
	}
	
	//******************************************************************
	
	/**
	 * {@inheritDoc}
	 */
	public CustomFilterFormInterface getNewCustomFilterForm(
			FilterManagerForm form,
			ActionErrors errors)
			{
		// Also always throws, so OLAP filters have no form for creating a new custom filter.
		throw new UnsupportedOperationException();
	}
	
	//******************************************************************
	
	/**
	 * Not supported for OLAP filters.
	 */
	public WorkingFilter toFilter(CustomFilterFormInterface customFilterForm,
			WorkingFilter filter,
			FilterManagerForm form
	)
	throws FilterRankException
	{
		// Always throws; OLAP form filters go through prepareFilterItemsToApply instead.
		throw new UnsupportedOperationException();
	}
	
	//******************************************************************
	
	/**
	 * {@inheritDoc}
	 */
	protected Collection prepareFilterItemsToApply(FilterManagerForm form, 
			FilterManagerInterface filterModel /* ignored */
			)
	throws FilterRankException
			{
		final Collection formFilters = form.getAppliedFormFilters();
		// A null or empty applied list yields the shared immutable empty list, so callers must not
		// add to the result.
		if (CommonUtils.isEmpty(formFilters)) {return Collections.EMPTY_LIST;}

		// The converter comes from the form's combination descriptor; the filterModel argument is
		// not read.
		RelationalConditionHelper.ElementToFilterInterface e2f = 
			getCombinationDescriptor(form).getElementToFilterInterface();

		// The result is presized to the input count and keeps the applied order, with one
		// converted filter per form filter.
		Collection baseFilters = ListFactory.newList(formFilters.size());
		for (Iterator i = formFilters.iterator(); i.hasNext(); ) {
			FormFilterInterface currFormFilter = (FormFilterInterface) i.next();
			baseFilters.add(e2f.toFilter(currFormFilter));
		}
		return baseFilters;
			}
	
	//******************************************************************
	
	/**
	 * {@inheritDoc}
	 */
	protected void validate(FilterManagerForm form, ActionErrors errors)
	{
		super.validate(form, errors);
		// Returns after any inherited error, so the duplicate-dimension message appears only on
		// input that is otherwise valid.
		if (!errors.isEmpty()) {return;}
		
		// The cast requires an OLAPFilterManagerForm; any other form type raises
		// ClassCastException.
		if (checkForDuplicateDimensions((OLAPFilterManagerForm) form)) {
			errors.add(ActionErrors.GLOBAL_MESSAGE, new ActionMessage(
					"edit.filters.errors.same.dimension.filters.txt"));
		}
	}
	
	//******************************************************************
	
	/**
	 * This method returns true if the input form has a duplicate dimension among its current active filters.
	 * Multiple filters from the same dimension are not allowed.
	 * 
	 * @param form OLAPFilterManagerForm instance 
	 * @return true if there is a duplicate, false otherwise
	 */
	static boolean checkForDuplicateDimensions(OLAPFilterManagerForm form)
	{
		if (CommonUtils.isEmpty(form.getAppliedFormFilters())) 
			return false;
		
		// The array is sized to the applied count and filled from the available filters whose
		// applied flag is set, so the two counts must agree; e.g. 5 available filters with indexes
		// 1 and 3 applied give a two-slot array holding their dimension names.
		final String[] dimensions = new String[form.getAppliedInfoMapFilterCount()];
		int jj = 0;	
		for (int ii = 0; ii < form.getAvailableInfoMapFilterCount(); ii++)
			if (form.isAvailableInfoMapFilterApplied(ii))
				dimensions[jj++] = form.getAvailableInfoMapFilter(ii).getDimensionName();
		
		// Any repeated dimension name, e.g. two filters on the same dimension, makes
		// hasUniqueContents false, so this returns true.
		return !CommonUtils.hasUniqueContents(dimensions);
	}
}
