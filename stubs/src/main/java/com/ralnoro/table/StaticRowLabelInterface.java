// Stand-in for the maker's platform interface com.ralnoro.table.StaticRowLabelInterface: a table model with row labels.
package com.ralnoro.table;

public interface StaticRowLabelInterface
{
    Object getRowLabel(int index) throws TableException;
}
