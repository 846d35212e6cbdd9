// Stand-in for the maker's toolkit class com.ralnoro.atk.model.AtkDataType: interned data type names.
package com.ralnoro.atk.model;

import java.util.Hashtable;

public final class AtkDataType {
    private static final Hashtable<String, AtkDataType> _types = new Hashtable<String, AtkDataType>();
    private final String _type;

    private AtkDataType(String type) {
        _type = type;
    }

    public static synchronized AtkDataType getType(String type) {
        AtkDataType t = _types.get(type);
        if (t == null) {
            t = new AtkDataType(type);
            _types.put(type, t);
        }
        return t;
    }

    public String getType() {
        return _type;
    }

    public String toString() {
        return _type;
    }
}
