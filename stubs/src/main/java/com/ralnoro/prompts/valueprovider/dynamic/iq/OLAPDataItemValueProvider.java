// Stand-in for the maker's platform class com.ralnoro.prompts.valueprovider.dynamic.iq.OLAPDataItemValueProvider: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its calls fail with UnsupportedOperationException: the platform is not available here.
package com.ralnoro.prompts.valueprovider.dynamic.iq;

public class OLAPDataItemValueProvider {
    public OLAPDataItemValueProvider(com.ralnoro.iquery.metadata.business.DataItem a0) {
    }
    public OLAPDataItemValueProvider() {
    }
    public Object getValues(java.util.Locale a0, com.ralnoro.storage.valueprovider.SearchCriteria a1, int a2, int a3) {
        throw new UnsupportedOperationException("OLAPDataItemValueProvider.getValues: not available in this stand-in");
    }
    public void setDataItem(Object a0) {
        throw new UnsupportedOperationException("OLAPDataItemValueProvider.setDataItem: not available in this stand-in");
    }
    public void setQueryConnector(Object a0) {
        throw new UnsupportedOperationException("OLAPDataItemValueProvider.setQueryConnector: not available in this stand-in");
    }
    public void setThreshold(int a0) {
        throw new UnsupportedOperationException("OLAPDataItemValueProvider.setThreshold: not available in this stand-in");
    }
}
