// Stand-in for the maker's package reader class com.ralnoro.retrieve.TextFile: the text of an entry (UTF-8).
package com.ralnoro.retrieve;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;

public class TextFile {
    private InputStream _input;

    public TextFile(InputStream input) {
        _input = input;
    }

    public InputStream getInputStream() {
        return _input;
    }

    public void setInputStream(InputStream input) {
        _input = input;
    }

    /** A reader over the current input stream. */
    public Reader getReader() {
        return new InputStreamReader(_input, StandardCharsets.UTF_8);
    }
}
