// Stand-in for the maker's platform interface com.ralnoro.util.EventGateInterface: a model whose
// change events can be held back for a while.
package com.ralnoro.util;

public interface EventGateInterface
{
    void disableEvents();

    void enableEvents();
}
