// Stand-in for the maker's toolkit class com.ralnoro.atk.model.AtkDataObject: the plain AtkData; its text is its
// name, and TYPE reads its type.
package com.ralnoro.atk.model;

import java.util.Hashtable;

public class AtkDataObject implements AtkData {
    private String _name;
    private AtkDataType _type;
    private Hashtable<AtkDataKey, Object> _values = new Hashtable<AtkDataKey, Object>();

    public AtkDataObject() {
        this("", AtkDataType.getType("Data"));
    }

    public AtkDataObject(String name, AtkDataType type) {
        _name = name;
        _type = type;
    }

    public AtkDataObject(String name, String type) {
        this(name, AtkDataType.getType(type));
    }

    public Object getValue(AtkDataKey key) {
        if (key == AtkDataKey.TYPE) {
            return _type;
        }
        return (key == null) ? null : _values.get(key);
    }

    public void setValue(AtkDataKey key, Object value) {
        if (value == null) {
            _values.remove(key);
        } else {
            _values.put(key, value);
        }
    }

    public Object removeValue(AtkDataKey key) {
        return _values.remove(key);
    }

    public AtkDataType getType() {
        return _type;
    }

    @SuppressWarnings("unchecked")
    public Object clone() {
        try {
            AtkDataObject o = (AtkDataObject) super.clone();
            o._values = (Hashtable<AtkDataKey, Object>) _values.clone();
            return o;
        } catch (CloneNotSupportedException e) {
            throw new InternalError(e.toString());
        }
    }

    public String toString() {
        return (_name == null) ? "" : _name;
    }
}
