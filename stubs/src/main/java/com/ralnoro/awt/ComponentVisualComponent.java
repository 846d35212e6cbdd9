// Stand-in for the maker's platform interface com.ralnoro.awt.ComponentVisualComponent: a visual
// component that must be initialised after it is made.
package com.ralnoro.awt;

public interface ComponentVisualComponent
{
    void initialize();
}
