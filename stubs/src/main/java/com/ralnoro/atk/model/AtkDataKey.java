// Stand-in for the maker's toolkit class com.ralnoro.atk.model.AtkDataKey: interned, case-sensitive value keys.
package com.ralnoro.atk.model;

import java.util.Hashtable;

public final class AtkDataKey {
    private static final Hashtable<String, AtkDataKey> _keys = new Hashtable<String, AtkDataKey>();

    public static final AtkDataKey TABLE = getKey("TABLE");
    public static final AtkDataKey TYPE = getKey("TYPE");
    public static final AtkDataKey LOCATION = getKey("LOCATION");
    public static final AtkDataKey INPUTSTREAM = getKey("INPUTSTREAM");
    public static final AtkDataKey READER = getKey("READER");
    public static final AtkDataKey DATA = getKey("DATA");
    public static final AtkDataKey NAME = getKey("NAME");
    public static final AtkDataKey EVENT = getKey("EVENT");
    public static final AtkDataKey COMMAND = getKey("COMMAND");
    public static final AtkDataKey BYTES = getKey("BYTES");
    public static final AtkDataKey TEXT = getKey("TEXT");

    private final String _name;

    private AtkDataKey(String name) {
        _name = name;
    }

    public static synchronized AtkDataKey getKey(String name) {
        AtkDataKey key = _keys.get(name);
        if (key == null) {
            key = new AtkDataKey(name);
            _keys.put(name, key);
        }
        return key;
    }

    public String toString() {
        return _name;
    }
}
