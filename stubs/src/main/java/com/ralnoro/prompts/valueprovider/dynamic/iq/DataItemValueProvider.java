// Stand-in for the maker's platform class com.ralnoro.prompts.valueprovider.dynamic.iq.DataItemValueProvider: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its calls fail with UnsupportedOperationException: the platform is not available here.
package com.ralnoro.prompts.valueprovider.dynamic.iq;

public class DataItemValueProvider {
    public com.ralnoro.iquery.metadata.business.DataItem getDataItem() {
        throw new UnsupportedOperationException("DataItemValueProvider.getDataItem: not available in this stand-in");
    }
}
