// Stand-in for the maker's platform interface com.ralnoro.servlet.beans.NavigationBarInterface: a
// bar of scroll links over a NavigationBarModelInterface.
package com.ralnoro.servlet.beans;

import java.io.IOException;
import java.io.Writer;

public interface NavigationBarInterface
{
    /** 1 left, 2 right, 256 center, 512 none. */
    int getHorizontalAlignment();

    void setHorizontalAlignment(int alignment);

    void write(Writer out) throws IOException;
}
