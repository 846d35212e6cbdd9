// Stand-in for the maker's platform class com.ralnoro.servlet.beans.BaseTable: the base of the
// table beans. It writes its model (a SimpleTable, rows and columns from 1) a page of rows at a
// time, with a navigation bar that scrolls it; executeCommand runs the scroll command a request
// names in CMDNAME.
package com.ralnoro.servlet.beans;

import com.ralnoro.collection.AssociationList;
import com.ralnoro.models.SimpleTable;
import com.ralnoro.servlet.beans.html.NavigationBar;

import java.io.IOException;
import java.io.PrintWriter;

import javax.servlet.http.HttpServletRequest;

public class BaseTable extends BaseTransformation implements TableV2Interface, NavigationBarModelInterface
{
    private int pageSize = 20;
    private int startRow;
    private final NavigationBar navigationBar = new NavigationBar()
    {
        protected String buildAnchorTag(String commandName)
        {
            // Anchors in this stub carry only the CMDNAME query parameter, so a followed link
            // drops every other parameter of the current request.
            return "<A HREF=\"?CMDNAME=" + commandName + "\">";
        }
    };

    public BaseTable()
    {
        navigationBar.setModelInterface(this);
    }

    public Object getNavigationBar()
    {
        return navigationBar;
    }

    public int getPageSize()
    {
        return pageSize;
    }

    public void setPageSize(int pageSize)
    {
        this.pageSize = Math.max(pageSize, 1);
    }

    private int rowCount()
    {
        // Any model other than SimpleTable counts as zero rows here, so write prints nothing, and
        // the bar gets endRow -1 with no scroll commands while startRow is 0.
        return getModelInterface() instanceof SimpleTable ? ((SimpleTable) getModelInterface()).getRowCount() : 0;
    }

    private int lastStart()
    {
        return Math.max(rowCount() - pageSize, 0);
    }

    /** Runs the scroll command named by the request's CMDNAME (scrollUp, scrollDown, ...). */
    public void executeCommand(HttpServletRequest request)
    {
        String cmd = request.getParameter("CMDNAME");
        // A missing or unknown CMDNAME leaves startRow unchanged rather than failing.
        if ("scrollDown".equals(cmd))
            startRow = Math.min(startRow + pageSize, lastStart());
        else if ("scrollUp".equals(cmd))
            startRow = Math.max(startRow - pageSize, 0);
        else if ("scrollDownMax".equals(cmd))
            startRow = lastStart();
        else if ("scrollUpMax".equals(cmd))
            startRow = 0;
    }

    public AssociationList getNavigationBarInformation()
    {
        int rows = rowCount();
        int columns = getModelInterface() instanceof SimpleTable ? ((SimpleTable) getModelInterface()).getColumnCount() : 0;
        int end = Math.min(startRow + pageSize, rows) - 1;
        AssociationList info = new AssociationList();
        info.add(-1, "startRow", Integer.valueOf(startRow));
        info.add(-1, "endRow", Integer.valueOf(end));
        info.add(-1, "rowCount", Integer.valueOf(rows));
        info.add(-1, "maxRows", Integer.valueOf(pageSize));
        info.add(-1, "startColumn", Integer.valueOf(0));
        info.add(-1, "endColumn", Integer.valueOf(columns - 1));
        info.add(-1, "columnCount", Integer.valueOf(columns));
        info.add(-1, "maxColumns", Integer.valueOf(columns));
        info.add(-1, "scrollUp", startRow > 0 ? "scrollUp" : null);
        info.add(-1, "scrollUpMax", startRow > 0 ? "scrollUpMax" : null);
        info.add(-1, "scrollDown", end < rows - 1 ? "scrollDown" : null);
        info.add(-1, "scrollDownMax", end < rows - 1 ? "scrollDownMax" : null);
        return info;
    }

    /** The page of rows as an HTML table (column labels first, when there are any). */
    public void write(PrintWriter out) throws IOException
    {
        if (!(getModelInterface() instanceof SimpleTable))
            return;
        SimpleTable t = (SimpleTable) getModelInterface();
        StringBuilder sb = new StringBuilder("<table class=\"").append(getStyleClassPrefix()).append("table\">");
        boolean labels = false;
        for (int c = 1; c <= t.getColumnCount(); c++)
            labels |= t.getColumnLabel(c) != null;
        if (labels)
        {
            sb.append("<tr>");
            for (int c = 1; c <= t.getColumnCount(); c++)
                sb.append("<th>").append(t.getColumnLabel(c) == null ? "" : t.getColumnLabel(c)).append("</th>");
            sb.append("</tr>");
        }
        for (int r = startRow + 1; r <= Math.min(startRow + pageSize, t.getRowCount()); r++)
        {
            sb.append("<tr>");
            for (int c = 1; c <= t.getColumnCount(); c++)
                sb.append("<td>").append(t.getCell(r, c) == null ? "" : t.getCell(r, c)).append("</td>");
            sb.append("</tr>");
        }
        out.println(sb.append("</table>"));
        navigationBar.write(out);
    }
}
