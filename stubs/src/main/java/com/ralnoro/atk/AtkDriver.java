// Stand-in for the maker's toolkit class com.ralnoro.atk.AtkDriver: the application driver that holds the start parameters.
package com.ralnoro.atk;

import java.util.Hashtable;

public abstract class AtkDriver {
    /** "-NAME value" start parameters, keyed by NAME exactly as given (case-sensitive). */
    protected final Hashtable<String, String> _parameters = new Hashtable<String, String>();

    public String getParameter(String name) {
        return (name == null) ? null : _parameters.get(name);
    }

    public void setParameter(String name, String value) {
        _parameters.put(name, (value == null) ? "" : value);
    }

    public boolean isAnApplet() {
        return false;
    }
}
