// Stand-in for the maker's platform class com.ralnoro.swing.visuals.dataselectors.dataitems.DisabledNode: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// A tree node (javax.swing DefaultMutableTreeNode) shown greyed out when its user object is disabled.
package com.ralnoro.swing.visuals.dataselectors.dataitems;

public class DisabledNode extends javax.swing.tree.DefaultMutableTreeNode {
    public DisabledNode(com.ralnoro.dataselectors.dataitems.DataItemTreeNodeInfo a0) {
        super(a0);
    }
    public DisabledNode() {
    }
}
