// Stand-in for the maker's platform interface com.ralnoro.framework.commons.resolvers.ThemeResolverInterface: only the members the report application calls,
// generated from its callers (by name, argument and result types).
package com.ralnoro.framework.commons.resolvers;

public interface ThemeResolverInterface {
    String getCurrentThemeName();
}
