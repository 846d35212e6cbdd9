// Stand-in for the maker's platform class com.ralnoro.swing.visuals.table.VectorStyle: the style
// of a row or column: the default styles of its cells and of its label, and how many of its cells
// are measured to size it (-1 all).
package com.ralnoro.swing.visuals.table;

public class VectorStyle extends Style
{
    public void setDefaultCellStyle(CellStyle style)
    {
        set("defaultCellStyle", style);
    }

    public CellStyle getDefaultCellStyle()
    {
        return (CellStyle) get("defaultCellStyle", null);
    }

    public void setDefaultLabelStyle(CellStyle style)
    {
        set("defaultLabelStyle", style);
    }

    public CellStyle getDefaultLabelStyle()
    {
        return (CellStyle) get("defaultLabelStyle", null);
    }

    public boolean isDefaultLabelStyleSet()
    {
        return isSet("defaultLabelStyle");
    }

    public void setCellsToSizeCount(int count)
    {
        set("cellsToSizeCount", Integer.valueOf(count));
    }

    public int getCellsToSizeCount()
    {
        return ((Integer) get("cellsToSizeCount", Integer.valueOf(-1))).intValue();
    }
}
