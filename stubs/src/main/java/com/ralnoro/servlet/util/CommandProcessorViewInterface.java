// Stand-in for the maker's platform interface com.ralnoro.servlet.util.CommandProcessorViewInterface:
// a view whose commands a CommandProcessor runs.
package com.ralnoro.servlet.util;

public interface CommandProcessorViewInterface
{
    CommandProcessorInterface getCommandProcessor();
}
