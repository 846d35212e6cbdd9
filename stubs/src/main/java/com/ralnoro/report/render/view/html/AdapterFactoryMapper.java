// Stand-in for the maker's platform class com.ralnoro.report.render.view.html.AdapterFactoryMapper: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its calls fail with UnsupportedOperationException: the platform is not available here.
package com.ralnoro.report.render.view.html;

public class AdapterFactoryMapper {
    public Class getMapping(String a0) {
        throw new UnsupportedOperationException("AdapterFactoryMapper.getMapping: not available in this stand-in");
    }
    public void setMapping(String a0, Class a1) {
        throw new UnsupportedOperationException("AdapterFactoryMapper.setMapping: not available in this stand-in");
    }
    public void setMapping(String a0, Class a1, java.util.Map a2) {
        throw new UnsupportedOperationException("AdapterFactoryMapper.setMapping: not available in this stand-in");
    }
}
