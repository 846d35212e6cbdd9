// Stand-in for the maker's platform interface com.ralnoro.servlet.tbeans.form.html.FormViewInterface: only the members the report application calls,
// generated from its callers (by name, argument and result types).
package com.ralnoro.servlet.tbeans.form.html;

public interface FormViewInterface {
    void setFormEnabled(boolean a0);
    void setFormObject(com.ralnoro.servlet.tbeans.form.html.Form a0);
}
