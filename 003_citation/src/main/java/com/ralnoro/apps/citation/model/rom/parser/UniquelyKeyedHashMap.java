package com.ralnoro.apps.citation.model.rom.parser;

import java.util.HashMap;
import java.util.Map;

/**
 * A map whose values are unique too, so it can be read both ways: get(key) gives the value, and
 * get(value) gives the key it is stored under (for example label to element, element to label).
 */
public class UniquelyKeyedHashMap extends HashMap
{
  private final Map _reverse = new HashMap();

  public UniquelyKeyedHashMap() {
    super();
  }

  public Object put(Object key, Object value) {
    Object oldKey = _reverse.get(value);
    if (oldKey != null && !oldKey.equals(key)) {
      super.remove(oldKey);
    }
    Object old = super.put(key, value);
    if (old != null) {
      _reverse.remove(old);
    }
    _reverse.put(value, key);
    return old;
  }

  /** The value stored under o, or, when o is no key, the key o is stored under. */
  public Object get(Object o) {
    if (super.containsKey(o)) {
      return super.get(o);
    }
    return _reverse.get(o);
  }

  public Object remove(Object key) {
    Object old = super.remove(key);
    if (old != null) {
      _reverse.remove(old);
    }
    return old;
  }

  public void clear() {
    super.clear();
    _reverse.clear();
  }
}
