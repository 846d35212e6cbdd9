// Stand-in for the maker's platform class com.ralnoro.util.SimpleTemplate: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its calls fail with UnsupportedOperationException: the platform is not available here.
package com.ralnoro.util;

public class SimpleTemplate {
    public SimpleTemplate(String a0, char a1, char a2, char a3) {
    }
    public SimpleTemplate() {
    }
    public SimpleTemplate(String a0) {
    }
    public void setTemplate(String a0) {
        throw new UnsupportedOperationException("SimpleTemplate.setTemplate: not available in this stand-in");
    }
}
