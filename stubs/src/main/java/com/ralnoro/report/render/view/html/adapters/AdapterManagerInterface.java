// Stand-in for the maker's platform interface com.ralnoro.report.render.view.html.adapters.AdapterManagerInterface: only the members the report application calls,
// generated from its callers (by name, argument and result types).
package com.ralnoro.report.render.view.html.adapters;

public interface AdapterManagerInterface {
    com.ralnoro.report.render.view.html.adapters.VisualAdapterInterface getAdapterById(String a0);
    java.util.List getCurrentlyVisibleAdapters();
    java.util.List getFlattenedByGroupSiblings(String a0);
    java.util.List getLinkedContainerAndContent(String a0);
    boolean inFlattenedByGroup(String a0);
    boolean inLinkedContainer(String a0);
}
