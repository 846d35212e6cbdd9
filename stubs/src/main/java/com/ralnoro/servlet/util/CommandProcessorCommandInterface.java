// Stand-in for the maker's platform interface
// com.ralnoro.servlet.util.CommandProcessorCommandInterface: a named command a CommandProcessor
// runs for a request.
package com.ralnoro.servlet.util;

import java.io.IOException;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public interface CommandProcessorCommandInterface
{
    String getName();

    void setRequest(HttpServletRequest request);

    void setResponse(HttpServletResponse response);

    /** Runs the command; event is what the caller hands on (a writer or the page context). */
    void performAction(Object event) throws IOException;
}
