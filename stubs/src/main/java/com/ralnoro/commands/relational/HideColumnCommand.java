// Stand-in for the maker's platform class com.ralnoro.commands.relational.HideColumnCommand: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its calls fail with UnsupportedOperationException: the platform is not available here.
package com.ralnoro.commands.relational;

public class HideColumnCommand extends com.ralnoro.commands.BaseCommand {
    public int getColumn() {
        throw new UnsupportedOperationException("HideColumnCommand.getColumn: not available in this stand-in");
    }
}
