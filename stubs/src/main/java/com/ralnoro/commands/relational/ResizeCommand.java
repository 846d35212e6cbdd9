// Stand-in for the maker's platform class com.ralnoro.commands.relational.ResizeCommand: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its calls fail with UnsupportedOperationException: the platform is not available here.
package com.ralnoro.commands.relational;

public class ResizeCommand extends com.ralnoro.commands.BaseCommand {
    public void execute(Object a0) {
        throw new UnsupportedOperationException("ResizeCommand.execute: not available in this stand-in");
    }
    public int getColumnIndex() {
        throw new UnsupportedOperationException("ResizeCommand.getColumnIndex: not available in this stand-in");
    }
    public int getSize() {
        throw new UnsupportedOperationException("ResizeCommand.getSize: not available in this stand-in");
    }
}
