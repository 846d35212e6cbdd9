// Stand-in for the maker's platform class com.ralnoro.actionprovider.strategies.olap.ResizeColumnStrategy: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its calls fail with UnsupportedOperationException: the platform is not available here.
package com.ralnoro.actionprovider.strategies.olap;

public class ResizeColumnStrategy extends com.ralnoro.actionprovider.strategies.olap.BaseOLAPStrategy {
}
