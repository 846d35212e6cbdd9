// Stand-in for the maker's platform class com.ralnoro.swing.adapters.PopupMenuAdapter: gives a
// component a context menu built, each time it opens, from the commands of its producers
// (ContextCommandsInterface): a CommandsInterface becomes a submenu, MenuSeparatorCommand a
// separator, any other command an item that runs it (SimpleCommand.execute with the component).
package com.ralnoro.swing.adapters;

import com.ralnoro.lang.StringDataInterface;
import com.ralnoro.util.Command;
import com.ralnoro.util.CommandsInterface;
import com.ralnoro.util.ContextCommandsInterface;
import com.ralnoro.util.MenuSeparatorCommand;
import com.ralnoro.util.SimpleCommand;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;

public class PopupMenuAdapter
{
    private Component component;
    private JPopupMenu popupMenu;
    private boolean popupMenuEnabled = true;
    private final List producers = new ArrayList();
    private final MouseAdapter mouseListener = new MouseAdapter()
    {
        public void mousePressed(MouseEvent e)
        {
            check(e);
        }

        public void mouseReleased(MouseEvent e)
        {
            check(e);
        }

        private void check(MouseEvent e)
        {
            if (e.isPopupTrigger())
            {
                java.awt.Point p = e.getPoint();
                SwingUtilities.convertPointToScreen(p, e.getComponent());
                showPopupMenu(p.x, p.y);
            }
        }
    };

    public PopupMenuAdapter()
    {
    }

    public Component getComponent()
    {
        return component;
    }

    public void setComponent(Component c)
    {
        if (component != null)
            component.removeMouseListener(mouseListener);
        component = c;
        if (component != null)
            connectPopupToComponent();
    }

    protected void connectPopupToComponent()
    {
        component.addMouseListener(mouseListener);
    }

    public JPopupMenu getPopupMenu()
    {
        if (popupMenu == null)
            popupMenu = new JPopupMenu();
        return popupMenu;
    }

    public boolean isPopupMenuEnabled()
    {
        return popupMenuEnabled;
    }

    public void setPopupMenuEnabled(boolean b)
    {
        popupMenuEnabled = b;
    }

    public void addContextCommandsProducer(ContextCommandsInterface producer)
    {
        producers.add(producer);
    }

    public void removeContextCommandsProducer(ContextCommandsInterface producer)
    {
        producers.remove(producer);
    }

    /** Fills the menu with the producers' commands for the point (screen coordinates). */
    protected void populatePopupMenu(JPopupMenu menu, int screenX, int screenY)
    {
        for (int k = 0; k < producers.size(); k++)
        {
            Command[] cmds = ((ContextCommandsInterface) producers.get(k)).getContextCommands(component, screenX, screenY);
            if (cmds == null)
                continue;
            for (int i = 0; i < cmds.length; i++)
            {
                if (cmds[i] == null)
                    continue;
                if (cmds[i] instanceof MenuSeparatorCommand)
                    menu.addSeparator();
                else if (cmds[i] instanceof CommandsInterface)
                    menu.add(newPopupSubMenu(cmds[i]));
                else
                    menu.add(newPopupMenuItem(cmds[i]));
            }
        }
    }

    protected JMenu newPopupSubMenu(Command command)
    {
        JMenu sub = new JMenu(text(command));
        Command[] cmds = ((CommandsInterface) command).getCommands();
        for (int i = 0; cmds != null && i < cmds.length; i++)
            if (cmds[i] instanceof MenuSeparatorCommand)
                sub.addSeparator();
            else if (cmds[i] != null)
                sub.add(newPopupMenuItem(cmds[i]));
        sub.setEnabled(command.isExecutable() || cmds != null && cmds.length > 0);
        return sub;
    }

    protected JMenuItem newPopupMenuItem(final Command command)
    {
        JMenuItem item = new JMenuItem(text(command));
        item.setEnabled(command.isExecutable());
        item.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                if (command instanceof SimpleCommand)
                    ((SimpleCommand) command).execute(component);
            }
        });
        return item;
    }

    private static String text(Command command)
    {
        return command instanceof StringDataInterface ? ((StringDataInterface) command).getText() : String.valueOf(command);
    }

    public void showPopupMenu(int screenX, int screenY)
    {
        if (component == null || !popupMenuEnabled)
            return;
        JPopupMenu menu = getPopupMenu();
        menu.removeAll();
        populatePopupMenu(menu, screenX, screenY);
        if (menu.getSubElements().length == 0)
            return;
        java.awt.Point p = new java.awt.Point(screenX, screenY);
        SwingUtilities.convertPointFromScreen(p, component);
        menu.show(component, p.x, p.y);
    }
}
