// Stand-in for the maker's platform class com.ralnoro.swing.visuals.dataselectors.dataitems.DisabledNode: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its calls fail with UnsupportedOperationException: the platform is not available here.
package com.ralnoro.swing.visuals.dataselectors.dataitems;

public class DisabledNode {
    public DisabledNode(com.ralnoro.dataselectors.dataitems.DataItemTreeNodeInfo a0) {
    }
    public DisabledNode() {
    }
}
