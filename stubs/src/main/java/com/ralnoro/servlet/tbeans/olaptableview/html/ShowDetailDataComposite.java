// Stand-in for the maker's platform class com.ralnoro.servlet.tbeans.olaptableview.html.ShowDetailDataComposite: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its properties are kept as set (_beanState).
package com.ralnoro.servlet.tbeans.olaptableview.html;

public class ShowDetailDataComposite extends com.ralnoro.servlet.tbeans.BaseCompositeTransformation {
}
