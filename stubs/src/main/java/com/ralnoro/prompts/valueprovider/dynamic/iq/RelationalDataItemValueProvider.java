// Stand-in for the maker's platform class com.ralnoro.prompts.valueprovider.dynamic.iq.RelationalDataItemValueProvider: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// The choices of a prompt read from the data: the distinct values of its data item as the local query
// reads them from the information map's rows (LocalQuery), each a value item whose value and label are
// the value, formatted by the item's format when asked (the label by the label item's, if one is set); of the rows that
// pass the choice filters given (those of a prompt taking its choices from another's answer).
package com.ralnoro.prompts.valueprovider.dynamic.iq;

import com.ralnoro.iquery.metadata.business.LocalQuery;
import com.ralnoro.util.ValueItem;

public class RelationalDataItemValueProvider extends DataItemValueProvider implements com.ralnoro.storage.valueprovider.ValueProviderInterface, com.ralnoro.prompts.DynamicValueProviderInterface {
    private com.ralnoro.iquery.metadata.business.DataItem _dataItem;
    private com.ralnoro.iquery.metadata.business.DataItem _labelDataItem;
    private boolean _formattedLabels;
    private boolean _formattedValues;
    private boolean _useValueAsLabel = true;
    private int _threshold = -1;
    // the conditions the item's rows must pass (the prompt's choice filters) and the answers to their prompts, by name, as its prompt page gives them
    private java.util.Collection<?> _choiceFilters = java.util.List.of();
    private java.util.function.Function<String, Object> _answers = name -> null;

    public RelationalDataItemValueProvider(com.ralnoro.iquery.metadata.business.DataItem a0) {
        _dataItem = a0;
    }
    public RelationalDataItemValueProvider() {
    }
    /** The data item's values (the query's distinct values, of the rows that pass the choice filters; at most the threshold's count when one is set). */
    public Object getValues(java.util.Locale a0, int a1) throws com.ralnoro.storage.valueprovider.ValueProviderException {
        java.util.List<ValueItem> items = new java.util.ArrayList<>();
        try {
            for (Object value : LocalQuery.distinctValues(_dataItem, _choiceFilters, _answers)) {
                if (_threshold >= 0 && items.size() >= _threshold) {
                    break;
                }
                ValueItem item = new ValueItem();
                item.setValue(_formattedValues ? LocalQuery.format(_dataItem, value) : value);
                if (_useValueAsLabel || _labelDataItem == null) {
                    item.setLabel(String.valueOf(item.getValue()));
                } else {
                    item.setLabel(_formattedLabels ? LocalQuery.format(_labelDataItem, value) : String.valueOf(value));
                }
                items.add(item);
            }
        } catch (com.ralnoro.iquery.metadata.MetadataException e) {
            throw new com.ralnoro.storage.valueprovider.ValueProviderException(e, e.getMessage());
        }
        return items;
    }
    public Object getValues(java.util.Locale a0) throws com.ralnoro.storage.valueprovider.ValueProviderException {
        return getValues(a0, com.ralnoro.storage.valueprovider.ValueType.LIST);
    }
    public com.ralnoro.iquery.metadata.business.DataItem getDataItem() {
        return _dataItem;
    }
    public com.ralnoro.iquery.metadata.business.DataItem getLabelDataItem() {
        return _labelDataItem;
    }
    public boolean isFormattedLabels() {
        return _formattedLabels;
    }
    public boolean isFormattedValues() {
        return _formattedValues;
    }
    public void setDataItem(com.ralnoro.iquery.metadata.business.DataItem a0) {
        _dataItem = a0;
    }
    /** The conditions the values are read from the rows passing (none: every row), answers(name) the answer to a prompt of theirs. */
    public void setChoiceFilters(java.util.Collection<?> a0, java.util.function.Function<String, Object> a1) {
        _choiceFilters = a0;
        _answers = a1;
    }
    /** The local query's values of an item are always distinct. */
    public void setDistinct(boolean a0) {
    }
    public void setFormattedLabels(boolean a0) {
        _formattedLabels = a0;
    }
    public void setFormattedValues(boolean a0) {
        _formattedValues = a0;
    }
    public void setLabelDataItem(Object a0) {
        _labelDataItem = (com.ralnoro.iquery.metadata.business.DataItem) a0;
    }
    public void setLabelDataItem(com.ralnoro.iquery.metadata.business.DataItem a0) {
        _labelDataItem = a0;
    }
    /** The most values given; -1 for all. */
    public void setThreshold(int a0) {
        _threshold = a0;
    }
    public void setUseValueAsLabel(boolean a0) {
        _useValueAsLabel = a0;
    }
    public boolean useValueAsLabel() {
        return _useValueAsLabel;
    }
}
