// Stand-in for the maker's platform interface com.ralnoro.util.UserInfoInterface: only the members the report application calls,
// generated from its callers (by name, argument and result types).
package com.ralnoro.util;

public interface UserInfoInterface {
    boolean contains(String a0);
    String get(String a0);
}
