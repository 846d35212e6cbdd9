// Stand-in for the maker's platform class com.ralnoro.servlet.tbeans.graphics.html.GraphComposite: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its calls fail with UnsupportedOperationException: the platform is not available here.
package com.ralnoro.servlet.tbeans.graphics.html;

public class GraphComposite {
    public Object getComponent(String a0) {
        throw new UnsupportedOperationException("GraphComposite.getComponent: not available in this stand-in");
    }
}
