// Stand-in for the maker's platform class com.ralnoro.awt.TextField: a text field (an AWT
// TextField) that fires the property change "text" whenever its text changes, typed or set.
package com.ralnoro.awt;

import java.awt.event.TextEvent;
import java.awt.event.TextListener;

public class TextField extends java.awt.TextField
{
    private String lastText = "";

    public TextField()
    {
        listen();
    }

    /** The field's own listener (not saved with it: it is added again when it is read). */
    private void listen()
    {
        addTextListener(new TextListener()
        {
            public void textValueChanged(TextEvent e)
            {
                textChanged();
            }
        });
    }

    private void readObject(java.io.ObjectInputStream in) throws java.io.IOException, ClassNotFoundException
    {
        in.defaultReadObject();
        listen();
    }

    public void initialize()
    {
    }

    public void setText(String text)
    {
        super.setText(text == null ? "" : text);
        textChanged();
    }

    private void textChanged()
    {
        String now = getText();
        if (!now.equals(lastText))
        {
            String old = lastText;
            lastText = now;
            firePropertyChange("text", old, now);
        }
    }
}
