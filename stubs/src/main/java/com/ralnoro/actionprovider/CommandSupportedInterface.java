// Stand-in for the maker's platform interface com.ralnoro.actionprovider.CommandSupportedInterface: only the members the report application calls,
// generated from its callers (by name, argument and result types).
package com.ralnoro.actionprovider;

public interface CommandSupportedInterface {
}
