// Stand-in for the maker's platform class com.ralnoro.table.LabelCell: a row or column label cell
// of a table; its child is the row or column it labels.
package com.ralnoro.table;

public class LabelCell implements TableElement
{
    public static final int ROW_LABEL = 1;
    public static final int COLUMN_LABEL = 2;

    private final int labelType;
    private final TableElement child;

    public LabelCell(int labelType, TableElement child)
    {
        this.labelType = labelType;
        this.child = child;
    }

    public int getLabelType()
    {
        return labelType;
    }

    public TableElement getChild()
    {
        return child;
    }
}
