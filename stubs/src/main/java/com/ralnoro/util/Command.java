// Stand-in for the maker's platform interface com.ralnoro.util.Command: an action that can tell
// whether it may run now.
package com.ralnoro.util;

public interface Command
{
    boolean isExecutable();

    Object clone() throws CloneNotSupportedException;
}
