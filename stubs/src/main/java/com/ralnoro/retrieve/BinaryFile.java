// Stand-in for the maker's package reader class com.ralnoro.retrieve.BinaryFile: the bytes of an entry.
package com.ralnoro.retrieve;

import java.io.InputStream;

public class BinaryFile {
    private final InputStream _input;

    public BinaryFile(InputStream input) {
        _input = input;
    }

    public InputStream getInputStream() {
        return _input;
    }
}
