// Stand-in for the maker's toolkit class com.ralnoro.atk.util.AtkEnum: a list of names with int values, given as
// "a;b;c" or "a,b,c" (values 0, 1, 2...) or "A=2;B=4" (given values).
package com.ralnoro.atk.util;

import java.util.Enumeration;
import java.util.Vector;

public class AtkEnum {
    private final Vector<String> _names = new Vector<String>();
    private final Vector<Integer> _values = new Vector<Integer>();

    public AtkEnum(String spec) {
        String[] parts = (spec == null) ? new String[0] : spec.split("[;,]");
        int next = 0;
        for (String p : parts) {
            p = p.trim();
            if (p.length() == 0) {
                continue;
            }
            int eq = p.indexOf('=');
            int value = next;
            if (eq != -1) {
                value = Integer.parseInt(p.substring(eq + 1).trim());
                p = p.substring(0, eq).trim();
            }
            _names.addElement(p);
            _values.addElement(value);
            next = value + 1;
        }
    }

    /** The value of a name, or -1. */
    public int value(String name) {
        int i = _names.indexOf(name);
        return (i == -1) ? -1 : _values.elementAt(i);
    }

    /** The name of a value, or null. */
    public String value(int value) {
        int i = _values.indexOf(value);
        return (i == -1) ? null : _names.elementAt(i);
    }

    public int length() {
        return _names.size();
    }

    public Enumeration elements() {
        return new Vector<String>(_names).elements();
    }

    public boolean contains(String name) {
        return _names.contains(name);
    }
}
