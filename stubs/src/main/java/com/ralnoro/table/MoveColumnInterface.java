// Stand-in for the maker's platform interface com.ralnoro.table.MoveColumnInterface: only the members the report application calls,
// generated from its callers (by name, argument and result types).
package com.ralnoro.table;

public interface MoveColumnInterface {
    boolean isColumnMoveAllowed(int a0, int a1);
}
