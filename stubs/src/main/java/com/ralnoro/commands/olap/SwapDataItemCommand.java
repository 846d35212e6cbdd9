// Stand-in for the maker's platform class com.ralnoro.commands.olap.SwapDataItemCommand: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its calls fail with UnsupportedOperationException: the platform is not available here.
package com.ralnoro.commands.olap;

public class SwapDataItemCommand {
    public SwapDataItemCommand(String a0) {
    }
    public SwapDataItemCommand() {
    }
}
