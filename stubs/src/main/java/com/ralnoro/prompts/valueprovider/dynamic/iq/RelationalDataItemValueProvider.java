// Stand-in for the maker's platform class com.ralnoro.prompts.valueprovider.dynamic.iq.RelationalDataItemValueProvider: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its calls fail with UnsupportedOperationException: the platform is not available here.
package com.ralnoro.prompts.valueprovider.dynamic.iq;

public class RelationalDataItemValueProvider {
    public RelationalDataItemValueProvider(com.ralnoro.iquery.metadata.business.DataItem a0) {
    }
    public RelationalDataItemValueProvider() {
    }
    public com.ralnoro.iquery.metadata.business.DataItem getDataItem() {
        throw new UnsupportedOperationException("RelationalDataItemValueProvider.getDataItem: not available in this stand-in");
    }
    public com.ralnoro.iquery.metadata.business.DataItem getLabelDataItem() {
        throw new UnsupportedOperationException("RelationalDataItemValueProvider.getLabelDataItem: not available in this stand-in");
    }
    public boolean isFormattedLabels() {
        throw new UnsupportedOperationException("RelationalDataItemValueProvider.isFormattedLabels: not available in this stand-in");
    }
    public boolean isFormattedValues() {
        throw new UnsupportedOperationException("RelationalDataItemValueProvider.isFormattedValues: not available in this stand-in");
    }
    public void setDataItem(com.ralnoro.iquery.metadata.business.DataItem a0) {
        throw new UnsupportedOperationException("RelationalDataItemValueProvider.setDataItem: not available in this stand-in");
    }
    public void setDistinct(boolean a0) {
        throw new UnsupportedOperationException("RelationalDataItemValueProvider.setDistinct: not available in this stand-in");
    }
    public void setFormattedLabels(boolean a0) {
        throw new UnsupportedOperationException("RelationalDataItemValueProvider.setFormattedLabels: not available in this stand-in");
    }
    public void setFormattedValues(boolean a0) {
        throw new UnsupportedOperationException("RelationalDataItemValueProvider.setFormattedValues: not available in this stand-in");
    }
    public void setLabelDataItem(Object a0) {
        throw new UnsupportedOperationException("RelationalDataItemValueProvider.setLabelDataItem: not available in this stand-in");
    }
    public void setLabelDataItem(com.ralnoro.iquery.metadata.business.DataItem a0) {
        throw new UnsupportedOperationException("RelationalDataItemValueProvider.setLabelDataItem: not available in this stand-in");
    }
    public void setThreshold(int a0) {
        throw new UnsupportedOperationException("RelationalDataItemValueProvider.setThreshold: not available in this stand-in");
    }
    public void setUseValueAsLabel(boolean a0) {
        throw new UnsupportedOperationException("RelationalDataItemValueProvider.setUseValueAsLabel: not available in this stand-in");
    }
    public boolean useValueAsLabel() {
        throw new UnsupportedOperationException("RelationalDataItemValueProvider.useValueAsLabel: not available in this stand-in");
    }
}
