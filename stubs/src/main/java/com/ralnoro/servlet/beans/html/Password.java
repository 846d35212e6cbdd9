// Stand-in for the maker's platform class com.ralnoro.servlet.beans.html.Password: an HTML
// password field.
package com.ralnoro.servlet.beans.html;

public class Password extends TextEntry
{
    public Password(String name)
    {
        super(name);
    }

    protected String inputType()
    {
        return "password";
    }
}
