// Stand-in for the maker's package reader class com.ralnoro.retrieve.NestedPackage: the nested-package entry to
// retrieve the packages of.
package com.ralnoro.retrieve;

public class NestedPackage {
    private final Entry _entry;

    public NestedPackage(Entry entry) {
        _entry = entry;
    }

    public Entry getEntry() {
        return _entry;
    }
}
