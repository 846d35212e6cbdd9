// Stand-in for the maker's platform class com.ralnoro.visuals.MessageBox: a dialog with a message
// and buttons (1: OK; 2: OK and Cancel; 3: Yes and No). The icon type (1 information, 2 error,
// 3 warning) is shown as a word before the message. It is always modal: the third argument of the
// constructor is the caller's centerOverThis, and the callers place the box themselves.
package com.ralnoro.visuals;

import com.ralnoro.awt.util.Util;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public class MessageBox extends com.ralnoro.awt.Dialog implements ActionListener
{
    private final String message;
    private final int buttons;
    private final int iconType;
    private int result = -1;

    public MessageBox(Frame owner, String title, boolean centerOverThis, String message, int buttons, int defaultButton, int iconType)
    {
        super(owner == null ? new Frame() : owner, title, true);
        this.message = message;
        this.buttons = buttons;
        this.iconType = iconType;
    }

    public void initialize()
    {
        setLayout(new BorderLayout(10, 10));
        String kind = iconType == 2 ? RB.getStringResource("MessageBox.error.txt")
                : iconType == 3 ? RB.getStringResource("MessageBox.warning.txt") : null;
        LabelView label = new LabelView((kind != null ? kind + ": " : "") + (message == null ? "" : message));
        add("Center", label);
        com.ralnoro.awt.Container row = new com.ralnoro.awt.Container();
        row.setLayout(new FlowLayout(FlowLayout.CENTER));
        String[] keys = buttons == 3 ? new String[] { "MessageBox.yes.txt", "MessageBox.no.txt" }
                : buttons == 2 ? new String[] { "MessageBox.ok.txt", "MessageBox.cancel.txt" }
                : new String[] { "MessageBox.ok.txt" };
        for (String k : keys)
        {
            PushButton b = new PushButton(RB.getStringResource(k));
            b.addActionListener(this);
            row.add(b);
        }
        add("South", row);
    }

    public void actionPerformed(ActionEvent e)
    {
        java.awt.Component[] bs = ((java.awt.Container) ((java.awt.Component) e.getSource()).getParent()).getComponents();
        for (int i = 0; i < bs.length; i++)
            if (bs[i] == e.getSource())
                result = i;
        setVisible(false);
        dispose();
    }

    /** 0 for the first button (OK / Yes), 1 for the second, -1 when closed. */
    public int getResult()
    {
        return result;
    }

    public static int showModalMessageBox(Frame owner, String title, String message, int buttons, int defaultButton, int iconType)
    {
        MessageBox mb = new MessageBox(owner, title, true, message, buttons, defaultButton, iconType);
        mb.initialize();
        mb.pack();
        Util.centerOver(mb, owner);
        mb.setVisible(true);
        return mb.getResult();
    }
}
