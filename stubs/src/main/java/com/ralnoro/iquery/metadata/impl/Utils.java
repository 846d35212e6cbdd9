// Stand-in for the maker's platform class com.ralnoro.iquery.metadata.impl.Utils: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// It collects the resources an expression refers to, as LocalFilter walks a condition.
package com.ralnoro.iquery.metadata.impl;

public class Utils {
    public static void addResource(java.util.ArrayList a0, com.ralnoro.iquery.metadata.business.impl.AbstractModelItem a1, Class a2, int a3) {
        for (Object o : com.ralnoro.iquery.metadata.business.LocalFilter.resources(a1, a2)) {
            if (!a0.contains(o)) {
                a0.add(o);
            }
        }
    }
}
