/*
 * Describes one member property by name, display label, level and a coarse data type code, with a
 * small map of transient values attached at run time. The name and type are fixed at construction,
 * while the label, level and transient values can be changed later.
 */
package com.ralnoro.apps.citation.model.iq.data2;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class MemberPropertyBean {
    private String _name = null;
    private String _label = null;
    private String _level = null;

    public static final int DATA_TYPE_UNDEFINED = 0;
    public static final int DATA_TYPE_STRING = 1;
    public static final int DATA_TYPE_NUMERIC = 2;
    public static final int DATA_TYPE_BOOLEAN = 3;

    private int _dataType;
    private Map _transientProperties = null;

    MemberPropertyBean(String name, String label, String level, int dataType) {
        _name = name;
        _label = label;
        _level = level;
        _dataType = dataType;
    }

    /**
     * Maps a value class to a type code: String.class gives STRING, Integer or Double gives
     * NUMERIC through the Number check, and Boolean.class gives BOOLEAN. Anything else gives
     * UNDEFINED, including primitive int.class, which is not assignable to Number. A null argument
     * throws NullPointerException from isAssignableFrom.
     */
    static int _toDataType(Class dataType) {
        if (String.class == dataType) {
            return DATA_TYPE_STRING;
        } else if (Number.class.isAssignableFrom(dataType)) {
            return DATA_TYPE_NUMERIC;
        } else if (Boolean.class == dataType) {
            return DATA_TYPE_BOOLEAN;
        }
        return DATA_TYPE_UNDEFINED;
    }

    public String getName() {
        return _name;
    }

    public String getLabel() {
        return _label;
    }

    public void setLabel(String label) {
        _label = label;
    }

    public String getLevel() {
        return _level;
    }

    public void setLevel(String level) {
        _level = level;
    }

    public int getDataType() {
        return _dataType;
    }

    public Object getTransientProperty(String name) {
        // Returns null both when the name is absent and when null was stored under it.
        Object property = null;
        if (_transientProperties != null) {
            property = _transientProperties.get(name);
        }
        return property;
    }

    public void setTransientProperty(String name, Object property) {
        if (_transientProperties == null) {
            // The map is created on first write and wrapped to synchronize single get and put
            // calls.
            _transientProperties = Collections.synchronizedMap(new HashMap());
        }
        _transientProperties.put(name, property);
    }
}
