// Stand-in for the maker's platform interface com.ralnoro.servlet.tbeans.TransformationInterface: only the members the report application calls,
// generated from its callers (by name, argument and result types).
package com.ralnoro.servlet.tbeans;

public interface TransformationInterface {
    String getName();
    javax.servlet.http.HttpServletRequest getRequest();
    void setVisible(boolean a0);
    void write(java.io.PrintWriter a0) throws java.io.IOException;
}
