// Stand-in for the maker's platform interface com.ralnoro.util.ContextCommandsInterface: an object
// that offers the commands for a context menu at a point.
package com.ralnoro.util;

public interface ContextCommandsInterface
{
    Command[] getContextCommands(Object context, int x, int y);
}
