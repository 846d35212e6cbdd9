// Stand-in for the maker's platform class com.ralnoro.servlet.tbeans.dataselectors.sort.html.FormObject: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its calls fail with UnsupportedOperationException: the platform is not available here.
package com.ralnoro.servlet.tbeans.dataselectors.sort.html;

public class FormObject {
    public void setAction(String a0) {
        throw new UnsupportedOperationException("FormObject.setAction: not available in this stand-in");
    }
}
