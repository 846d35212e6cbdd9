// Stand-in for the maker's platform class com.ralnoro.visuals.ComboBox: a text field with a list of
// items to pick from; picking an item puts it in the field. Text changes fire the property change
// "text" from the combo box.
package com.ralnoro.visuals;

import com.ralnoro.awt.TextField;

import java.awt.BorderLayout;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

public class ComboBox extends com.ralnoro.awt.Container
{
    private TextField field;
    private java.awt.Choice choice;

    public void initialize()
    {
        setLayout(new BorderLayout(2, 0));
        field = new TextField();
        field.setColumns(5);
        choice = new java.awt.Choice();
        add("Center", field);
        add("East", choice);
        field.addPropertyChangeListener("text", new PropertyChangeListener()
        {
            public void propertyChange(PropertyChangeEvent e)
            {
                firePropertyChange("text", e.getOldValue(), e.getNewValue());
            }
        });
        choice.addItemListener(new ItemListener()
        {
            public void itemStateChanged(ItemEvent e)
            {
                field.setText(choice.getSelectedItem());
            }
        });
    }

    public void setInitialItems(String[] items)
    {
        choice.removeAll();
        for (String s : items)
            choice.add(s);
    }

    public void setSelectedIndex(int index)
    {
        choice.select(index);
        field.setText(choice.getSelectedItem());
    }

    public String getText()
    {
        return field.getText();
    }

    public void setText(String text)
    {
        field.setText(text);
        // a text the list lacks (a size typed in the field) is added, so the list shows it too
        boolean listed = text == null || text.length() == 0;
        for (int i = 0; i < choice.getItemCount(); i++)
            listed |= choice.getItem(i).equals(text);
        if (!listed)
            choice.add(text);
        choice.select(text);
    }
}
