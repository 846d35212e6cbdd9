// Stand-in for the maker's toolkit class com.ralnoro.atk.model.AtkJTreeModel: the Swing TreeModel over AtkTreeNodes.
package com.ralnoro.atk.model;

import java.util.Vector;
import javax.swing.tree.DefaultTreeModel;

public class AtkJTreeModel extends DefaultTreeModel {
    public AtkJTreeModel(AtkTreeNode root) {
        super(root, false);
        if (root._models == null) {
            root._models = new Vector<AtkJTreeModel>();
        }
        root._models.addElement(this);
    }
}
