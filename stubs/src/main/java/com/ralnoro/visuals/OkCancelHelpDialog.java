// Stand-in for the maker's platform class com.ralnoro.visuals.OkCancelHelpDialog: a dialog with a
// main panel above OK and Cancel buttons. OK hides it; Cancel (or the close box) runs cancel().
package com.ralnoro.visuals;

import com.ralnoro.awt.Panel;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public class OkCancelHelpDialog extends com.ralnoro.awt.Dialog
{
    private Panel mainPanel;
    private PushButton okButton;
    private PushButton cancelButton;

    public OkCancelHelpDialog(Frame owner)
    {
        super(owner);
        build();
    }

    public OkCancelHelpDialog(Frame owner, String title)
    {
        super(owner, title);
        build();
    }

    /** The main panel and the buttons are there from the start; initialize adds nothing. */
    public void initialize()
    {
        super.initialize();
    }

    private void build()
    {
        setLayout(new BorderLayout());
        mainPanel = new Panel();
        add("Center", mainPanel);
        com.ralnoro.awt.Container buttons = new com.ralnoro.awt.Container();
        buttons.setLayout(new FlowLayout(FlowLayout.RIGHT));
        okButton = new PushButton(RB.getStringResource("OkCancelHelpDialog.ok.txt"));
        cancelButton = new PushButton(RB.getStringResource("OkCancelHelpDialog.cancel.txt"));
        ActionListener l = new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                if (e.getSource() == okButton)
                    ok();
                else
                    cancel();
            }
        };
        okButton.addActionListener(l);
        cancelButton.addActionListener(l);
        buttons.add(okButton);
        buttons.add(cancelButton);
        add("South", buttons);
    }

    public Panel getMainPanel()
    {
        return mainPanel;
    }

    protected void ok()
    {
        setVisible(false);
    }

    protected void cancel()
    {
        setVisible(false);
    }

    protected void windowClosed()
    {
        cancel();
    }

    public void centerOver(java.awt.Component c)
    {
        com.ralnoro.awt.util.Util.centerOver(this, c);
    }
}
