// Stand-in for the maker's platform class com.ralnoro.report.render.view.html.adapters.band.LinkedContainerAdapter:
// the HTML adapter of a (relational) linked container of the maker's report renderer, which is not
// available here; the report application only subclasses it.
package com.ralnoro.report.render.view.html.adapters.band;

public class LinkedContainerAdapter extends com.ralnoro.report.render.view.html.adapters.band.AbstractLinkedContainerAdapter {
}
