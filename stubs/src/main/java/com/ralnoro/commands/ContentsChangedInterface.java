// Stand-in for the maker's platform interface com.ralnoro.commands.ContentsChangedInterface: only the members the report application calls,
// generated from its callers (by name, argument and result types).
package com.ralnoro.commands;

public interface ContentsChangedInterface {
}
