// Stand-in for the maker's platform interface com.ralnoro.awt.DialogContainerComponent: a dialog
// with settable insets.
package com.ralnoro.awt;

import java.awt.Insets;

public interface DialogContainerComponent
{
    void setInsets(Insets insets);
}
