/*
 * Produces node attribute values for relational category trees by turning each node's raw value
 * into its string form.
 */
package com.ralnoro.apps.citation.view.beans.filterrank.viewelement;

import com.ralnoro.apps.citation.view.beans.filterrank.DataItemValueTreeNode;

public class RelationalDataItemValueNodeAttributeGenerator extends DataItemValueNodeAttributeGenerator {

	public RelationalDataItemValueNodeAttributeGenerator(CategoryBasedConditionOptions options, boolean readOnly) {
		super(options, readOnly);
	}

	/**
	 * A null raw value yields a null attribute value rather than the text null.
	 */
	protected String transformRawValueToAttributeValue(DataItemValueTreeNode node) {
		String result = null;
		Object rawValue = node.getRawValue();
		if (rawValue != null)
			result = rawValue.toString();
		return result;
	}

}
