// Stand-in for the maker's platform interface com.ralnoro.servlet.beans.html.FormInterface: an
// HTML form whose start and end tags are written separately.
package com.ralnoro.servlet.beans.html;

import java.io.IOException;
import java.io.PrintWriter;

public interface FormInterface
{
    void writeHeader(PrintWriter out) throws IOException;

    void writeFooter(PrintWriter out) throws IOException;
}
