// Stand-in for the maker's platform interface com.ralnoro.collection.ContentsChangedSource: a
// model that ContentsChangedListeners can register with.
package com.ralnoro.collection;

public interface ContentsChangedSource
{
    void addContentsChangedListener(ContentsChangedListener listener);

    void removeContentsChangedListener(ContentsChangedListener listener);
}
