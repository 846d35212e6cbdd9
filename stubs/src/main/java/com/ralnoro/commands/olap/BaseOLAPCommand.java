// Stand-in for the maker's platform class com.ralnoro.commands.olap.BaseOLAPCommand: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its calls fail with UnsupportedOperationException: the platform is not available here.
package com.ralnoro.commands.olap;

public class BaseOLAPCommand extends com.ralnoro.commands.BaseCommand {
    public BaseOLAPCommand(String a0) {
    }
    public BaseOLAPCommand() {
    }
}
