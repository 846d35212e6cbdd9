// Stand-in for the maker's platform interface com.ralnoro.servlet.beans.html.FormV2Interface.
package com.ralnoro.servlet.beans.html;

public interface FormV2Interface extends FormInterface
{
    void setName(String name);

    void setAction(String action);

    void setTarget(String target);
}
