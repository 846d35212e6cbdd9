// Stand-in for the maker's platform class com.ralnoro.servlet.beans.html.Table: writes a table
// model (SimpleTable, rows and columns from 1) as an HTML table; each cell goes through the column format, where "##"
// stands for the cell's text.
package com.ralnoro.servlet.beans.html;

import com.ralnoro.models.SimpleTable;
import com.ralnoro.servlet.beans.BaseTransformation;
import com.ralnoro.servlet.beans.TableV2Interface;

import java.io.IOException;
import java.io.PrintWriter;

public class Table extends BaseTransformation implements TableV2Interface
{
    private int borderWidth = 1;
    private int cellPadding;
    private int cellSpacing;
    private boolean useColumnHeadings = true;
    private String columnFormat = "<td>##</td>";

    public void setBorderWidth(int borderWidth)
    {
        this.borderWidth = borderWidth;
    }

    public void setCellPadding(int cellPadding)
    {
        this.cellPadding = cellPadding;
    }

    public void setCellSpacing(int cellSpacing)
    {
        this.cellSpacing = cellSpacing;
    }

    public void setUseColumnHeadings(boolean use)
    {
        useColumnHeadings = use;
    }

    public void setColumnFormat(String format)
    {
        columnFormat = format;
    }

    public void write(PrintWriter out) throws IOException
    {
        StringBuilder sb = new StringBuilder("<table border=\"").append(borderWidth).append("\" cellpadding=\"")
            .append(cellPadding).append("\" cellspacing=\"").append(cellSpacing).append('"');
        if (getCustomAttributes() != null)
            sb.append(getCustomAttributes());
        out.println(sb.append('>'));
        SimpleTable t = (SimpleTable) getModelInterface();
        if (t != null)
        {
            if (useColumnHeadings)
            {
                out.print("<tr>");
                for (int c = 1; c <= t.getColumnCount(); c++)
                    out.print("<th>" + (t.getColumnLabel(c) == null ? "" : t.getColumnLabel(c)) + "</th>");
                out.println("</tr>");
            }
            for (int r = 1; r <= t.getRowCount(); r++)
            {
                out.print("<tr>");
                for (int c = 1; c <= t.getColumnCount(); c++)
                {
                    Object v = t.getCell(r, c);
                    out.print(columnFormat.replace("##", v == null ? "" : String.valueOf(v)));
                }
                out.println("</tr>");
            }
        }
        out.println("</table>");
    }
}
