// Stand-in for the maker's platform interface com.ralnoro.svcs.directives.client.DirectiveFilterInterface: only the members the report application calls,
// generated from its callers (by name, argument and result types).
package com.ralnoro.svcs.directives.client;

public interface DirectiveFilterInterface {
}
