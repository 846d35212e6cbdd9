// Stand-in for the maker's platform class com.ralnoro.commands.olap.BaseOLAPCommand: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// The base of the OLAP commands: it keeps the values their setters set (_properties).
package com.ralnoro.commands.olap;

public class BaseOLAPCommand extends com.ralnoro.commands.BaseCommand {
    /** The properties set on the command (by its setters), by name. */
    protected final java.util.Map<String, Object> _properties = new java.util.HashMap<>();

    public BaseOLAPCommand(String a0) {
        super(a0);
    }
    public BaseOLAPCommand() {
    }
}
