// Stand-in for the maker's platform interface com.ralnoro.prompts.groups.TransparentGroupInterface: only the members the report application calls,
// generated from its callers (by name, argument and result types).
package com.ralnoro.prompts.groups;

public interface TransparentGroupInterface {
}
