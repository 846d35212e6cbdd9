// Stand-in for the maker's platform class com.ralnoro.storage.valueprovider.StaticValueProvider: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// The fixed choices of a prompt: the value items set on it (the same in every locale).
package com.ralnoro.storage.valueprovider;

public class StaticValueProvider implements ValueProviderInterface {
    private java.util.List _values = new java.util.ArrayList();
    private Object _dataType;

    public StaticValueProvider(java.util.List a0, java.util.Locale a1) {
        setValues(a0, a1);
    }
    public StaticValueProvider() {
    }
    public Object getValues(java.util.Locale a0) throws com.ralnoro.storage.valueprovider.ValueProviderException {
        return new java.util.ArrayList(_values);
    }
    public void setDataType(Object a0) {
        _dataType = a0;
    }
    public void setValues(java.util.List a0, java.util.Locale a1) {
        _values = a0 == null ? new java.util.ArrayList() : new java.util.ArrayList(a0);
    }
}
