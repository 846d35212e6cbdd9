// Stand-in for the maker's platform class com.ralnoro.storage.valueprovider.StaticValueProvider: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its calls fail with UnsupportedOperationException: the platform is not available here.
package com.ralnoro.storage.valueprovider;

public class StaticValueProvider {
    public StaticValueProvider(java.util.List a0, java.util.Locale a1) {
    }
    public StaticValueProvider() {
    }
    public Object getValues(java.util.Locale a0) throws com.ralnoro.storage.valueprovider.ValueProviderException {
        throw new UnsupportedOperationException("StaticValueProvider.getValues: not available in this stand-in");
    }
    public void setDataType(Object a0) {
        throw new UnsupportedOperationException("StaticValueProvider.setDataType: not available in this stand-in");
    }
    public void setValues(java.util.List a0, java.util.Locale a1) {
        throw new UnsupportedOperationException("StaticValueProvider.setValues: not available in this stand-in");
    }
}
