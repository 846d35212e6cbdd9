// Stand-in for the maker's platform class com.ralnoro.rmi.ConnectionListPanel: edits a list of named
// remote connections. The list of names is on the left, the settings of the selected one on the
// right. New adds a connection, Apply stores the fields into the selected entry (and into the
// connection being edited when it is that entry), Delete removes it, Close hides the dialog.
package com.ralnoro.rmi;

import com.ralnoro.visuals.LabelView;
import com.ralnoro.visuals.PushButton;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.List;
import java.awt.TextField;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Properties;

public class ConnectionListPanel extends com.ralnoro.awt.Panel implements ActionListener, ItemListener
{
    static final String[] FIELDS = { Connection.HOST, Connection.PORT, Connection.USERNAME, Connection.PASSWORD,
            Connection.USERNAME_PROMPT, Connection.PASSWORD_PROMPT, Connection.COMMAND_PROMPT, Connection.COMMAND,
            Connection.FUNNEL_HOST, Connection.PROFILE_NAME, Connection.INITIAL_STATEMENT };

    private final Frame owner;
    private PersistedConnectionList list;
    private Connection connection;
    private List names;
    private TextField name;
    private final TextField[] fields = new TextField[FIELDS.length];
    private PushButton newButton, applyButton, deleteButton, closeButton;

    public ConnectionListPanel(Frame owner)
    {
        this.owner = owner;
    }

    public void initialize()
    {
        setLayout(new BorderLayout(10, 10));
        setInsets(10, 10, 10, 10);
        names = new List(12, false);
        names.addItemListener(this);
        add("West", names);
        com.ralnoro.awt.Container form = new com.ralnoro.awt.Container();
        form.setLayout(new GridLayout(0, 2, 6, 4));
        form.add(new LabelView(RB.getStringResource("ConnectionListPanel.name.txt")));
        form.add(name = new TextField(20));
        for (int i = 0; i < FIELDS.length; i++)
        {
            form.add(new LabelView(RB.getStringResource("ConnectionListPanel." + FIELDS[i] + ".txt")));
            form.add(fields[i] = new TextField(20));
        }
        fields[3].setEchoChar('*');
        add("Center", form);
        com.ralnoro.awt.Container buttons = new com.ralnoro.awt.Container();
        buttons.setLayout(new FlowLayout(FlowLayout.RIGHT));
        buttons.add(newButton = button("ConnectionListPanel.new.txt"));
        buttons.add(applyButton = button("ConnectionListPanel.apply.txt"));
        buttons.add(deleteButton = button("ConnectionListPanel.delete.txt"));
        buttons.add(closeButton = button("ConnectionListPanel.close.txt"));
        add("South", buttons);
    }

    private PushButton button(String key)
    {
        PushButton b = new PushButton(RB.getStringResource(key));
        b.addActionListener(this);
        return b;
    }

    public void setPropertyList(PersistedConnectionList list)
    {
        this.list = list;
        fillNames();
    }

    /** The connection to edit; its entry (by persisted name) is selected. */
    public void setObject(Connection connection)
    {
        this.connection = connection;
        int i = indexOf(connection.getPersistedName());
        if (i >= 0)
        {
            names.select(i);
            show(i);
        }
    }

    private int indexOf(String key)
    {
        for (int i = 0; i < list.count(); i++)
            if (list.getKey(i).equals(key))
                return i;
        return -1;
    }

    private void fillNames()
    {
        names.removeAll();
        for (int i = 0; i < list.count(); i++)
            names.add(list.getKey(i));
    }

    private void show(int i)
    {
        Properties p = (Properties) list.get(i);
        name.setText(list.getKey(i));
        for (int k = 0; k < FIELDS.length; k++)
            fields[k].setText(p.getProperty(FIELDS[k], ""));
    }

    public void itemStateChanged(ItemEvent e)
    {
        if (names.getSelectedIndex() >= 0)
            show(names.getSelectedIndex());
    }

    /** Stores the fields into the selected entry (renaming it to the name field). */
    public void apply()
    {
        int i = names.getSelectedIndex();
        if (i < 0)
            return;
        Properties p = new Properties();
        p.putAll((Properties) list.get(i));
        for (int k = 0; k < FIELDS.length; k++)
        {
            String v = fields[k].getText().trim();
            if (v.length() == 0)
                p.remove(FIELDS[k]);
            else
                p.setProperty(FIELDS[k], v);
        }
        String oldName = list.getKey(i);
        String newName = name.getText().trim().length() > 0 ? name.getText().trim() : oldName;
        list.removeAt(i);
        list.add(i, newName, p);
        if (connection != null && com.ralnoro.util.Util.equal(connection.getPersistedName(), oldName))
        {
            connection.setProperties(p);
            connection.setPersistedName(newName);
        }
        fillNames();
        names.select(i);
    }

    /** Adds a connection with default settings under a new name and selects it. */
    public void addNew()
    {
        String base = RB.getStringResource("ConnectionListPanel.newName.txt"), n = base;
        for (int k = 2; indexOf(n) >= 0; k++)
            n = base + " " + k;
        list.add(-1, n, new Connection().getProperties());
        fillNames();
        names.select(list.count() - 1);
        show(list.count() - 1);
    }

    public void delete()
    {
        int i = names.getSelectedIndex();
        if (i >= 0 && list.count() > 1)
        {
            list.removeAt(i);
            fillNames();
            names.select(0);
            show(0);
        }
    }

    public void actionPerformed(ActionEvent e)
    {
        if (e.getSource() == newButton)
            addNew();
        else if (e.getSource() == applyButton)
            apply();
        else if (e.getSource() == deleteButton)
            delete();
        else if (e.getSource() == closeButton)
        {
            java.awt.Component c = this;
            while (c != null && !(c instanceof Window))
                c = c.getParent();
            if (c != null)
                c.setVisible(false);
        }
    }

    /** The fields, for filling in: the name field first, then the settings in FIELDS order. */
    public TextField getField(int index)
    {
        return index == 0 ? name : fields[index - 1];
    }
}
