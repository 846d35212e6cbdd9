// Stand-in for the maker's platform class com.ralnoro.servlet.tbeans.olaptableview.html.ShowDetailDataComposite: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its properties are kept as set (_beanState).
package com.ralnoro.servlet.tbeans.olaptableview.html;

public class ShowDetailDataComposite {
    /** The values set on this object, by property name; the getters give them back. */
    protected final java.util.Map<String, Object> _beanState = new java.util.HashMap<>();
    public Object getComponent(String a0) {
        throw new UnsupportedOperationException("ShowDetailDataComposite.getComponent: not available in this stand-in");
    }
}
