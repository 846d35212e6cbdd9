// Stand-in for the maker's platform class com.ralnoro.servlet.tbeans.olapgraphics.html.OLAPGraphComposite: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its calls fail with UnsupportedOperationException: the platform is not available here.
package com.ralnoro.servlet.tbeans.olapgraphics.html;

public class OLAPGraphComposite extends com.ralnoro.servlet.tbeans.BaseCompositeTransformation {
    public com.ralnoro.servlet.tbeans.TransformationInterface getComponent(String a0) {
        throw new UnsupportedOperationException("OLAPGraphComposite.getComponent: not available in this stand-in");
    }
}
