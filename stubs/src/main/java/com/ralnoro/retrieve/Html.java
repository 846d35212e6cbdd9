// Stand-in for the maker's package reader class com.ralnoro.retrieve.Html: the files of an HTML (ODS) entry, the
// first being the main page.
package com.ralnoro.retrieve;

import java.io.InputStream;

public class Html {
    private final InputStream[] _streams;
    private final String[] _names;

    public Html(InputStream[] streams, String[] names) {
        _streams = streams;
        _names = names;
    }

    public InputStream[] getInputStreams() {
        return _streams;
    }

    public String[] getFileNames() {
        return _names;
    }

    /** The main page's file name. */
    public String getFileName() {
        return (_names == null || _names.length == 0) ? null : _names[0];
    }
}
