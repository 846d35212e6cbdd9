package com.ralnoro.apps.citation.view.beans.filterrank.viewelement;

import com.ralnoro.apps.citation.view.tbeans.model.dataitem.AbstractDataItemValueNodeAttributeGenerator;

/**
 *  Supplies the attribute values for data item value tree nodes from the
 *  member condition of a category based condition.
 */
public class DataItemValueNodeAttributeGenerator
		extends AbstractDataItemValueNodeAttributeGenerator
{

	// source of attributes for tree nodes
	private CategoryBasedConditionOptions _categoryConditionOptions = null;
	// true if Value qualifier setting is set to formatted values only.
	private boolean _isFormattedValueNodes = false;

	/**
	 * Fails fast on null options, so the accessors below never meet a null options object.
	 */
	public DataItemValueNodeAttributeGenerator(CategoryBasedConditionOptions categoryConditionOptions,
											   boolean isFormattedValueNodes)
	{
		if (categoryConditionOptions == null)
			throw new IllegalArgumentException("The CategoryBasedConditionOptions parameter must be non-null");

		_categoryConditionOptions = categoryConditionOptions;
		_isFormattedValueNodes = isFormattedValueNodes;

	}

	/**
	 * Helper method for getting either the formatted or unformatted condition options data.
	 * @return memberConditionAbstraction or formattedSelectedMemberConditionAbstraction
	 */
	private MemberConditionAbstraction getMemberConditionAbstraction()
	{
		// The flag is fixed at construction, but the abstraction is fetched on every call, so a
		// replaced member condition in the options is picked up.
		return _isFormattedValueNodes ? _categoryConditionOptions.getFormattedSelectedMemberConditionAbstraction() : _categoryConditionOptions.getMemberConditionAbstraction();
	}

	/**
	 * Retrieve the member values of the current member condition.
	 * @return string array of the member condition's members
	 */
	@Override
	protected String[] getEffectiveValues()
	{
		// Reads the members each time rather than caching them, so the tree always reflects the
		// current member condition.
		return getMemberConditionAbstraction().getMembers();
	}

}
