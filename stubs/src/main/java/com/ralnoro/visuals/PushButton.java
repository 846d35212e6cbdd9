// Stand-in for the maker's platform class com.ralnoro.visuals.PushButton: a button with a text or
// an icon.
package com.ralnoro.visuals;

public class PushButton extends BaseButton
{
    public PushButton()
    {
    }

    public PushButton(String text)
    {
        setText(text);
    }

    public PushButton(IconInterface icon)
    {
        setDefaultIcon(icon);
    }
}
