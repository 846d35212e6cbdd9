// Stand-in for the maker's platform interface com.ralnoro.svcs.config.client.UrlGeneratorInterface: only the members the report application calls,
// generated from its callers (by name, argument and result types).
package com.ralnoro.svcs.config.client;

public interface UrlGeneratorInterface {
}
