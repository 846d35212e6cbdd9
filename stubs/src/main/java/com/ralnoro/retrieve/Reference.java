// Stand-in for the maker's package reader class com.ralnoro.retrieve.Reference: an entry that refers to a URL.
package com.ralnoro.retrieve;

public class Reference {
    private final String _reference;

    public Reference(String reference) {
        _reference = reference;
    }

    public String getReference() {
        return _reference;
    }
}
