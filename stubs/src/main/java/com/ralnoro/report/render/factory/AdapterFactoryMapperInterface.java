// Stand-in for the maker's platform interface com.ralnoro.report.render.factory.AdapterFactoryMapperInterface: only the members the report application calls,
// generated from its callers (by name, argument and result types).
package com.ralnoro.report.render.factory;

public interface AdapterFactoryMapperInterface {
    void setMapping(Object a0, Class a1, java.util.Map a2);
}
