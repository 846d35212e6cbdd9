// Stand-in for the maker's platform class com.ralnoro.actionprovider.support.dataselectors.HttpRelationalPopMenuSupport: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// MODEL: the name of an action's attribute that holds the model (the rows) its command acts on.
package com.ralnoro.actionprovider.support.dataselectors;

public class HttpRelationalPopMenuSupport {
    public static final String MODEL = "MODEL";
}
