// Stand-in for the maker's platform interface com.ralnoro.visuals.IconInterface: something that
// paints itself into a box of another component.
package com.ralnoro.visuals;

import java.awt.Component;
import java.awt.Graphics;

public interface IconInterface
{
    void paint(Component c, Graphics g, int x, int y, int width, int height);
}
