// Stand-in for the maker's platform class com.ralnoro.commands.BaseCommand: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its calls fail with UnsupportedOperationException: the platform is not available here.
package com.ralnoro.commands;

public class BaseCommand {
    public BaseCommand(String a0) {
    }
    public BaseCommand() {
    }
    public javax.servlet.http.HttpServletRequest getAttribute(String a0) {
        throw new UnsupportedOperationException("BaseCommand.getAttribute: not available in this stand-in");
    }
}
