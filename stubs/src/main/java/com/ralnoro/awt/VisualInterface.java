// Stand-in for the maker's platform interface com.ralnoro.awt.VisualInterface: a visual with a
// border.
package com.ralnoro.awt;

import com.ralnoro.visuals.BaseBorder;

public interface VisualInterface
{
    BaseBorder getBorder();
}
