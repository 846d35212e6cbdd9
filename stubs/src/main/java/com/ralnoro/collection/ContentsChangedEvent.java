// Stand-in for the maker's platform class com.ralnoro.collection.ContentsChangedEvent: tells
// listeners that the contents of a model changed.
package com.ralnoro.collection;

import java.util.EventObject;

public class ContentsChangedEvent extends EventObject
{
    public ContentsChangedEvent(Object source)
    {
        super(source);
    }
}
