// Stand-in for the maker's platform interface com.ralnoro.report.render.view.ViewConfigurationInterface: only the members the report application calls,
// generated from its callers (by name, argument and result types).
package com.ralnoro.report.render.view;

public interface ViewConfigurationInterface {
    com.ralnoro.report.render.factory.AdapterFactoryMapperInterface getAdapterFactoryMapper();
    com.ralnoro.report.render.ImageHandler getImageHandlerInstance();
}
