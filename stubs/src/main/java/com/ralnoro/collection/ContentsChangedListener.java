// Stand-in for the maker's platform interface com.ralnoro.collection.ContentsChangedListener.
package com.ralnoro.collection;

import java.util.EventListener;

public interface ContentsChangedListener extends EventListener
{
    void contentsChanged(ContentsChangedEvent event);
}
