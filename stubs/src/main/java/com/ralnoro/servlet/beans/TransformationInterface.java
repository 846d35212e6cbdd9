// Stand-in for the maker's platform interface com.ralnoro.servlet.beans.TransformationInterface:
// a bean that writes itself as markup for one servlet request.
package com.ralnoro.servlet.beans;

import java.io.IOException;
import java.io.PrintWriter;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public interface TransformationInterface
{
    String getName();

    void setName(String name);

    HttpServletRequest getRequest();

    void setRequest(HttpServletRequest request);

    HttpServletResponse getResponse();

    void setResponse(HttpServletResponse response);

    void write(PrintWriter out) throws IOException;
}
