// Stand-in for the maker's platform interface com.ralnoro.util.SimpleCommand: a command run with one
// argument.
package com.ralnoro.util;

public interface SimpleCommand extends Command
{
    void execute(Object argument);
}
