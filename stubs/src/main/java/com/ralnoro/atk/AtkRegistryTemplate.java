// Stand-in for the maker's toolkit class com.ralnoro.atk.AtkRegistryTemplate: the properties registered for one
// data type (e.g. "ViewMessage", "Icon", "IconAccessibilityResourceName").
package com.ralnoro.atk;

import java.util.Hashtable;

public class AtkRegistryTemplate {
    private final Hashtable<String, Object> _props = new Hashtable<String, Object>();

    public Object getProperty(String name) {
        return _props.get(name);
    }

    public void setProperty(String name, Object value) {
        _props.put(name, value);
    }
}
