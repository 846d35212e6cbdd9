// Stand-in for the maker's platform class com.ralnoro.visuals.CommandProgress: runs a command on its
// own thread under a modal progress dialog with a Cancel button, and returns when it has ended. An
// exception of the command is thrown again; Cancel throws an exception whose message is the
// "CommandProgress.cancelMessage.txt" text.
package com.ralnoro.visuals;

import com.ralnoro.awt.util.Util;
import com.ralnoro.util.ThreadedCommand;

import java.awt.BorderLayout;
import java.awt.EventQueue;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public class CommandProgress
{
    public static void executeAsynchronously(final ThreadedCommand command, final Object argument, String title, String message,
            java.awt.Component over, java.awt.Component owner) throws Exception
    {
        Frame frame = Util.getParentFrame(owner);
        final Throwable[] failure = new Throwable[1];
        final boolean[] cancelled = new boolean[1];
        final com.ralnoro.awt.Dialog dlg = new com.ralnoro.awt.Dialog(frame == null ? new Frame() : frame, title, true)
        {
            protected void windowClosed()
            {
                cancelled[0] = true;
                command.interrupt();
                super.windowClosed();
            }
        };
        dlg.setLayout(new BorderLayout(10, 10));
        dlg.add("Center", new LabelView(message));
        com.ralnoro.awt.Container row = new com.ralnoro.awt.Container();
        row.setLayout(new FlowLayout());
        PushButton cancel = new PushButton(RB.getStringResource("OkCancelHelpDialog.cancel.txt"));
        cancel.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                cancelled[0] = true;
                command.interrupt();
                dlg.setVisible(false);
            }
        });
        row.add(cancel);
        dlg.add("South", row);
        dlg.pack();
        Util.centerOver(dlg, over);
        Thread worker = new Thread("CommandProgress")
        {
            public void run()
            {
                try
                {
                    command.execute(argument);
                }
                catch (Throwable t)
                {
                    failure[0] = t;
                }
                finally
                {
                    EventQueue.invokeLater(new Runnable()
                    {
                        public void run()
                        {
                            dlg.setVisible(false);
                            dlg.dispose();
                        }
                    });
                }
            }
        };
        worker.start();
        if (EventQueue.isDispatchThread())
            dlg.setVisible(true);
        else
        {
            EventQueue.invokeLater(new Runnable()
            {
                public void run()
                {
                    if (worker.isAlive())
                        dlg.setVisible(true);
                }
            });
            worker.join();
        }
        if (cancelled[0])
            throw new Exception(RB.getStringResource("CommandProgress.cancelMessage.txt"));
        if (!EventQueue.isDispatchThread())
            worker.join();
        if (failure[0] instanceof Exception)
            throw (Exception) failure[0];
        if (failure[0] != null)
            throw new Exception(failure[0].toString(), failure[0]);
    }
}
