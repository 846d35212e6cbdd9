// Stand-in for the maker's platform class com.ralnoro.util.Timer: measures elapsed time.
package com.ralnoro.util;

public class Timer
{
    private long start = System.currentTimeMillis();

    public void start()
    {
        start = System.currentTimeMillis();
    }

    /** Milliseconds since start. */
    public long elapsed()
    {
        return System.currentTimeMillis() - start;
    }
}
