// Stand-in for the maker's platform interface com.ralnoro.table.TableElement: a part of a table
// view (a row, a data cell or a label cell).
package com.ralnoro.table;

public interface TableElement
{
}
