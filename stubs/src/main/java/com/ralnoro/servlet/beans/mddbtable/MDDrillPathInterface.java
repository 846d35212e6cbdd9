// Stand-in for the maker's platform interface com.ralnoro.servlet.beans.mddbtable.MDDrillPathInterface:
// a bean that shows the drill path of a multidimensional table.
package com.ralnoro.servlet.beans.mddbtable;

import java.io.IOException;
import java.io.PrintWriter;

public interface MDDrillPathInterface
{
    void write(PrintWriter out) throws IOException;
}
