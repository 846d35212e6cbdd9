// Stand-in for the maker's platform class com.ralnoro.servlet.tbeans.ImmutableStyleInfo: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its calls fail with UnsupportedOperationException: the platform is not available here.
package com.ralnoro.servlet.tbeans;

public class ImmutableStyleInfo extends com.ralnoro.servlet.tbeans.StyleInfo {
    public ImmutableStyleInfo(String a0, String a1) {
    }
    public ImmutableStyleInfo() {
    }
    public ImmutableStyleInfo(String a0) {
    }
}
