// Stand-in for the maker's platform interface com.ralnoro.lang.StringDataInterface: an object
// whose data is one text.
package com.ralnoro.lang;

public interface StringDataInterface
{
    String getText();

    void setText(String text);
}
