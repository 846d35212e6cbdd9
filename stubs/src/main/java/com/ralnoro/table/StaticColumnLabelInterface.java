// Stand-in for the maker's platform interface com.ralnoro.table.StaticColumnLabelInterface: a table model with column labels.
package com.ralnoro.table;

public interface StaticColumnLabelInterface
{
    Object getColumnLabel(int index) throws TableException;
}
