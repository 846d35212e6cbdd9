// Stand-in for the maker's toolkit class com.ralnoro.atk.visual.AtkJTreeCellRenderer: a tree cell renderer whose
// look is set by the AtkJCellDecoders listening to its "item" property.
package com.ralnoro.atk.visual;

import java.awt.Component;
import javax.swing.JTree;
import javax.swing.tree.DefaultTreeCellRenderer;

public class AtkJTreeCellRenderer extends DefaultTreeCellRenderer {
    public Component getTreeCellRendererComponent(JTree tree, Object value, boolean selected, boolean expanded,
            boolean leaf, int row, boolean hasFocus) {
        super.getTreeCellRendererComponent(tree, value, selected, expanded, leaf, row, hasFocus);
        AtkJRendererItem.fire(this, new AtkJRendererItem(value, selected, hasFocus));
        return this;
    }
}
