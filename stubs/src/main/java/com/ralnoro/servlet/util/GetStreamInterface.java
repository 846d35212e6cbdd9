// Stand-in for the maker's platform interface com.ralnoro.servlet.util.GetStreamInterface:
// something that writes a document (e.g. a workbook) to a stream.
package com.ralnoro.servlet.util;

import java.io.IOException;
import java.io.OutputStream;

public interface GetStreamInterface
{
    void getStream(OutputStream out) throws IOException;
}
