// Stand-in for the maker's platform interface com.ralnoro.report.models.text.RichTextInterface: only the members the report application calls,
// generated from its callers (by name, argument and result types).
package com.ralnoro.report.models.text;

public interface RichTextInterface {
    java.util.List getRichTextElements();
}
