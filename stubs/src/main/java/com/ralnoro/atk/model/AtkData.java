// Stand-in for the maker's toolkit type com.ralnoro.atk.model.AtkData: a named, typed bag of keyed values that
// commands pass to each other.
package com.ralnoro.atk.model;

public interface AtkData extends Cloneable {
    Object getValue(AtkDataKey key);

    void setValue(AtkDataKey key, Object value);

    Object removeValue(AtkDataKey key);

    AtkDataType getType();

    Object clone();
}
