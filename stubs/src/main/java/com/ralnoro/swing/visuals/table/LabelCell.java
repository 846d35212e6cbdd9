// Stand-in for the maker's platform class com.ralnoro.swing.visuals.table.LabelCell: the label of
// a row or a column (its child), or the origin cell in the top left corner.
package com.ralnoro.swing.visuals.table;

import com.ralnoro.table.StaticColumnLabelInterface;
import com.ralnoro.table.StaticRowLabelInterface;
import com.ralnoro.table.TableException;

public class LabelCell extends Cell
{
    private static class Type implements LabelCellTypeInterface
    {
        private final String name;

        Type(String name)
        {
            this.name = name;
        }

        public String getName()
        {
            return name;
        }
    }

    public static final LabelCellTypeInterface ROW_LABEL = new Type("row");
    public static final LabelCellTypeInterface COLUMN_LABEL = new Type("column");
    public static final LabelCellTypeInterface ORIGIN_LABEL = new Type("origin");

    protected LabelCellTypeInterface cellType;
    protected TableElement child;

    public LabelCell(TableView tableView, LabelCellTypeInterface cellType, TableElement child)
    {
        super(tableView);
        this.cellType = cellType;
        this.child = child;
    }

    public TableElement getChild()
    {
        return child;
    }

    public boolean isRowLabel()
    {
        return cellType == ROW_LABEL;
    }

    public boolean isColumnLabel()
    {
        return cellType == COLUMN_LABEL;
    }

    public boolean isOriginCell()
    {
        return cellType == ORIGIN_LABEL;
    }

    protected CellStyle[] getOuterStyles()
    {
        VectorStyle vs = child instanceof CellVector ? (VectorStyle) ((CellVector) child).getStyle() : null;
        VectorStyle def = isColumnLabel() ? (VectorStyle) tableView.getDefaultColumnStyle()
                        : isRowLabel() ? (VectorStyle) tableView.getDefaultRowStyle() : null;
        return new CellStyle[] {
            vs == null ? null : vs.getDefaultLabelStyle(),
            def == null ? null : def.getDefaultLabelStyle(),
            tableView.getDefaultLabelStyle() };
    }

    protected String readText()
    {
        Object model = tableView.getModel();
        Object label = null;
        try
        {
            if (isRowLabel() && model instanceof StaticRowLabelInterface)
                label = ((StaticRowLabelInterface) model).getRowLabel(((Row) child).getIndex());
            else if (isColumnLabel() && model instanceof StaticColumnLabelInterface)
                label = ((StaticColumnLabelInterface) model).getColumnLabel(((Column) child).getIndex());
            else if (isOriginCell() && model instanceof StaticRowLabelInterface)
                label = ((StaticRowLabelInterface) model).getRowLabel(0);
        }
        catch (TableException e)
        {
            label = null;
        }
        return label == null ? "" : label.toString();
    }
}
