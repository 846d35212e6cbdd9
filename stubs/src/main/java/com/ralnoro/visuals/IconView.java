// Stand-in for the maker's platform class com.ralnoro.visuals.IconView: an icon that paints another
// icon and can be enabled or disabled.
package com.ralnoro.visuals;

import java.awt.Component;
import java.awt.Graphics;

public class IconView extends com.ralnoro.awt.Component implements IconInterface
{
    private IconInterface icon;

    public void setIcon(IconInterface icon)
    {
        this.icon = icon;
    }

    public IconInterface getIcon()
    {
        return icon;
    }

    public void paint(Component c, Graphics g, int x, int y, int width, int height)
    {
        if (icon != null)
            icon.paint(c, g, x, y, width, height);
    }
}
