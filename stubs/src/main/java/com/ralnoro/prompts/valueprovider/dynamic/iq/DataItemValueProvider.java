// Stand-in for the maker's platform class com.ralnoro.prompts.valueprovider.dynamic.iq.DataItemValueProvider:
// the base of the providers of a prompt's choices read from a data item's values (RelationalDataItemValueProvider).
package com.ralnoro.prompts.valueprovider.dynamic.iq;

public abstract class DataItemValueProvider {
    public abstract com.ralnoro.iquery.metadata.business.DataItem getDataItem();
}
