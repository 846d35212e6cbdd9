// Stand-in for the maker's platform class com.ralnoro.actionprovider.support.dataselectors.HttpRelationalPopMenuSupport: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its calls fail with UnsupportedOperationException: the platform is not available here.
package com.ralnoro.actionprovider.support.dataselectors;

public class HttpRelationalPopMenuSupport {
    public static final String MODEL = null;
}
