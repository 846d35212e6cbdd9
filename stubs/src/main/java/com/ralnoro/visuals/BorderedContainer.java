// Stand-in for the maker's platform class com.ralnoro.visuals.BorderedContainer: a container whose
// border is shown.
package com.ralnoro.visuals;

public class BorderedContainer extends com.ralnoro.awt.Container
{
    public BorderedContainer()
    {
        getBorder().setStyle(3);
    }
}
