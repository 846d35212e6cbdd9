// Stand-in for the maker's platform interface com.ralnoro.table.StaticFormattedDataInterface: a table model whose cells can be read as formatted text.
package com.ralnoro.table;

public interface StaticFormattedDataInterface
{
}
