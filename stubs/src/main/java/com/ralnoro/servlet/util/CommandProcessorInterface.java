// Stand-in for the maker's platform interface com.ralnoro.servlet.util.CommandProcessorInterface:
// finds the command a request names (CMDNAME) among the commands its views stored or its
// command definitions, and runs it.
package com.ralnoro.servlet.util;

import java.io.IOException;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public interface CommandProcessorInterface
{
    String getName();

    void addViewer(CommandProcessorViewInterface view);

    void addStoredCommand(Object view, CommandProcessorCommandInterface command);

    void removeAllStoredCommands();

    CommandProcessorCommandInterface[] getExecutedCommands();

    CommandProcessorCommandInterface processCommand(HttpServletRequest request, HttpServletResponse response) throws IOException;

    void executeCommand(CommandProcessorCommandInterface command, Object event) throws IOException;
}
