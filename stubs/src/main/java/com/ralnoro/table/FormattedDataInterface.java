// Stand-in for the maker's platform interface com.ralnoro.table.FormattedDataInterface: a table model whose cells can be read and set as formatted text.
package com.ralnoro.table;

public interface FormattedDataInterface
{
    String getFormattedCell(int rowIndex, int columnIndex) throws TableException;

    void setFormattedCell(int rowIndex, int columnIndex, String value) throws TableException;
}
