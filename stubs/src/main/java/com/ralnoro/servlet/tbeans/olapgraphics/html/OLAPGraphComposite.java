// Stand-in for the maker's platform class com.ralnoro.servlet.tbeans.olapgraphics.html.OLAPGraphComposite: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its properties are kept as set (_beanState).
package com.ralnoro.servlet.tbeans.olapgraphics.html;

public class OLAPGraphComposite extends com.ralnoro.servlet.tbeans.BaseCompositeTransformation {
}
