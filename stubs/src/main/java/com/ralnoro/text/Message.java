// Stand-in for the maker's platform class com.ralnoro.text.Message: a message pattern
// (given, or looked up in a resource bundle) with its arguments, formatted by
// java.text.MessageFormat.
package com.ralnoro.text;

import java.text.MessageFormat;
import java.util.ResourceBundle;

public class Message
{
    private final String pattern;
    private final Object[] args;

    public Message(String pattern, Object... args)
    {
        this.pattern = pattern;
        this.args = args;
    }

    public Message(ResourceBundle bundle, String key, Object... args)
    {
        this(bundle.getString(key), args);
    }

    public static String format(String pattern, Object... args)
    {
        return MessageFormat.format(pattern, args);
    }

    public static String format(ResourceBundle bundle, String key, Object... args)
    {
        return format(bundle.getString(key), args);
    }

    public String toString(Object... values)
    {
        return format(pattern, values);
    }

    public String toString()
    {
        return format(pattern, args);
    }
}
