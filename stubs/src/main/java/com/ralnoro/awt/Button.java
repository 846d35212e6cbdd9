// Stand-in for the maker's platform class com.ralnoro.awt.Button: a push button (an AWT Button)
// whose text can be set.
package com.ralnoro.awt;

public class Button extends java.awt.Button implements ComponentVisualComponent
{
    public Button()
    {
    }

    public Button(String text)
    {
        super(text);
    }

    public void initialize()
    {
    }

    public void setText(String text)
    {
        setLabel(text);
    }

    public String getText()
    {
        return getLabel();
    }
}
