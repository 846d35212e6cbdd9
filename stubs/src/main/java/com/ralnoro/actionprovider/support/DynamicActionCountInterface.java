// Stand-in for the maker's platform interface com.ralnoro.actionprovider.support.DynamicActionCountInterface: only the members the report application calls,
// generated from its callers (by name, argument and result types).
package com.ralnoro.actionprovider.support;

public interface DynamicActionCountInterface {
}
