// Stand-in for the maker's platform interface com.ralnoro.servlet.beans.TableV2Interface: an HTML
// table bean over a table model.
package com.ralnoro.servlet.beans;

import java.io.IOException;
import java.io.PrintWriter;

public interface TableV2Interface
{
    void write(PrintWriter out) throws IOException;
}
