// Stand-in for the maker's platform interface com.ralnoro.awt.WindowInit2Interface: the steps by
// which a saved window builds itself, run in order by WindowInitThread.
package com.ralnoro.awt;

public interface WindowInit2Interface
{
    void createComponents();

    void createROCFComponents();

    void addComponents();

    void initConnections();

    void postInit();
}
