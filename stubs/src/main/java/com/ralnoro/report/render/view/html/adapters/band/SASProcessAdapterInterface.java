// Stand-in for the maker's platform interface com.ralnoro.report.render.view.html.adapters.band.SASProcessAdapterInterface: only the members the report application calls,
// generated from its callers (by name, argument and result types).
package com.ralnoro.report.render.view.html.adapters.band;

public interface SASProcessAdapterInterface {
    com.ralnoro.report.render.view.html.adapters.band.SASProcessHelper getSASProcessHelper();
}
