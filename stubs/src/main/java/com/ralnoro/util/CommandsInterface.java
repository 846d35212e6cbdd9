// Stand-in for the maker's platform interface com.ralnoro.util.CommandsInterface: a set of
// commands.
package com.ralnoro.util;

public interface CommandsInterface
{
    Command[] getCommands();
}
