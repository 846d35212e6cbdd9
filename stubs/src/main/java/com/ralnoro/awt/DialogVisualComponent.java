// Stand-in for the maker's platform interface com.ralnoro.awt.DialogVisualComponent: a dialog that
// must be initialised after it is made.
package com.ralnoro.awt;

public interface DialogVisualComponent
{
    void initialize();
}
