// Stand-in for the maker's toolkit class com.ralnoro.atk.AtkPropertiesTable: application properties set by the
// config files ("property NAME=value"); a Java system property of the same name overrides the config value.
package com.ralnoro.atk;

import java.util.Hashtable;

public class AtkPropertiesTable {
    private static AtkPropertiesTable _instance;
    private final Hashtable<String, Object> _props = new Hashtable<String, Object>();

    public static synchronized AtkPropertiesTable getInstance() {
        if (_instance == null) {
            _instance = new AtkPropertiesTable();
        }
        return _instance;
    }

    public Object getProperty(String name) {
        String sys = System.getProperty(name);
        if (sys != null) {
            return sys;
        }
        return _props.get(name);
    }

    public void setProperty(String name, Object value) {
        if (value == null) {
            _props.remove(name);
        } else {
            _props.put(name, value);
        }
    }
}
