// Stand-in for the maker's platform class com.ralnoro.swing.visuals.table.DataCell: a data cell of a
// table view at a row and a column; it shows the model's formatted value and writes edits back.
package com.ralnoro.swing.visuals.table;

import com.ralnoro.table.FormattedDataInterface;
import com.ralnoro.table.StaticTableInterface;
import com.ralnoro.table.TableInterface;
import com.ralnoro.table.TableException;

public class DataCell extends Cell
{
    protected Row row;
    protected Column column;

    public DataCell(TableView tableView, Row row, Column column)
    {
        super(tableView);
        this.row = row;
        this.column = column;
    }

    public Row getRow()
    {
        return row;
    }

    public Column getColumn()
    {
        return column;
    }

    protected CellStyle[] getOuterStyles()
    {
        RowStyle rs = (RowStyle) row.getStyle();
        ColumnStyle cs = (ColumnStyle) column.getStyle();
        return new CellStyle[] {
            rs == null ? null : rs.getDefaultCellStyle(),
            cs == null ? null : cs.getDefaultCellStyle(),
            tableView.getDefaultRowStyle().getDefaultCellStyle(),
            tableView.getDefaultColumnStyle().getDefaultCellStyle(),
            tableView.getDefaultCellStyle() };
    }

    protected String readText()
    {
        StaticTableInterface model = tableView.getModel();
        if (model == null)
            return "";
        try
        {
            if (model instanceof FormattedDataInterface)
                return ((FormattedDataInterface) model).getFormattedCell(row.getIndex(), column.getIndex());
            Object v = model.getCell(row.getIndex(), column.getIndex());
            return v == null ? "" : v.toString();
        }
        catch (TableException e)
        {
            return "";
        }
    }

    protected boolean commit()
    {
        StaticTableInterface model = tableView.getModel();
        if (!(model instanceof FormattedDataInterface))
            return false;
        try
        {
            ((FormattedDataInterface) model).setFormattedCell(row.getIndex(), column.getIndex(), getView().getFormattedData());
            modified = false;
            return true;
        }
        catch (TableException e)
        {
            tableView.fireCommitFailed(this, e);
            modified = false;
            refresh(1);
            return false;
        }
    }

    /** At most 1 (current, not editable) when the model's cells may not be changed. */
    public int getActivationLevel()
    {
        StaticTableInterface model = tableView.getModel();
        int level = super.getActivationLevel();
        if (model instanceof TableInterface && !((TableInterface) model).isCellsModifiable())
            level = Math.min(level, 1);
        return level;
    }

    public Class getObjectDataClass() throws TableException
    {
        StaticTableInterface model = tableView.getModel();
        if (model == null)
            return String.class;
        return model.getCellClass(row.getIndex(), column.getIndex());
    }
}
