// Stand-in for the maker's toolkit class com.ralnoro.atk.visual.AtkJStatusBar: a status line that shows the
// commands' failures and cancels, and the last command done when nothing failed in the current run.
package com.ralnoro.atk.visual;

import com.ralnoro.atk.command.AtkCommand;
import com.ralnoro.atk.event.AtkCommandStateEvent;
import com.ralnoro.atk.event.AtkCommandStateListener;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.BevelBorder;

public class AtkJStatusBar extends JPanel implements AtkCommandStateListener {
    private final JLabel _label = new JLabel(" ");
    private int _statusFlags = AtkCommand.FAILED;
    private int _depth;
    private boolean _problem;

    public AtkJStatusBar() {
        setBorder(new BevelBorder(BevelBorder.LOWERED));
        AtkGridBag.addTo(this, _label, 0, 0, 1, 1, 1.0, 0.0);
    }

    public void setText(String text) {
        _label.setText((text == null || text.length() == 0) ? " " : text);
    }

    public String getText() {
        return _label.getText();
    }

    public int getStatusFlags() {
        return _statusFlags;
    }

    public void setStatusFlags(int flags) {
        _statusFlags = flags;
    }

    public void commandStateChange(AtkCommandStateEvent event) {
        int state = event.getNewState();
        AtkCommand cmd = (AtkCommand) event.getSource();
        if (state == AtkCommand.RUNNING) {
            if (_depth++ == 0) {
                _problem = false;
            }
            return;
        }
        _depth = Math.max(0, _depth - 1);
        if ((state & (AtkCommand.FAILED | AtkCommand.CANCELED)) != 0) {
            _problem = true;
            setText(cmd.formatStatus());
        } else if (!_problem) {
            setText(cmd.formatStatus());
        }
    }
}
