// Stand-in for the maker's toolkit class com.ralnoro.atk.visual.AtkJDialog: a dialog the director builds with
// modelChanged() and then shows.
package com.ralnoro.atk.visual;

import java.awt.Frame;
import javax.swing.JDialog;

public class AtkJDialog extends JDialog {
    public AtkJDialog(Frame owner) {
        super(owner);
    }

    public void modelChanged() {
    }
}
