// Stand-in for the maker's platform class com.ralnoro.servlet.tbeans.olaptableview.html.ShowDetailDataComposite: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its calls fail with UnsupportedOperationException: the platform is not available here.
package com.ralnoro.servlet.tbeans.olaptableview.html;

public class ShowDetailDataComposite {
    public Object getComponent(String a0) {
        throw new UnsupportedOperationException("ShowDetailDataComposite.getComponent: not available in this stand-in");
    }
}
