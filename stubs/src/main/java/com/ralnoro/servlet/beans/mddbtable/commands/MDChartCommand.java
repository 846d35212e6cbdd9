// Stand-in for the maker's platform class com.ralnoro.servlet.beans.mddbtable.commands.MDChartCommand:
// charts one column of the table (INDEX, from 0; VARIABLE names it in the title) by the row labels
// of a level (LEVEL, else the innermost), as a bar chart (inline SVG) on the page writer it is
// handed.
package com.ralnoro.servlet.beans.mddbtable.commands;

import com.ralnoro.mdtable.AxisInterface;
import com.ralnoro.mdtable.AxisLabelInterface;
import com.ralnoro.mdtable.DimensionInterface;
import com.ralnoro.mdtable.LevelInterface;
import com.ralnoro.sasserver.mdtable.MultidimensionalTableInterface;
import com.ralnoro.table.TableException;
import com.ralnoro.text.Message;

import java.io.IOException;
import java.io.Writer;
import java.util.ArrayList;
import java.util.List;

public class MDChartCommand extends MDTableCommand
{
    public static final long MASK = 16L;

    private String variable;
    private String level;
    private int index;

    public MDChartCommand()
    {
        super(MASK, (MultidimensionalTableInterface) null);
    }

    public void setName(String name)
    {
        this.name = name;
    }

    public void setVariable(String variable)
    {
        this.variable = variable;
    }

    public void setLevel(String level)
    {
        this.level = level;
    }

    public void setIndex(int index)
    {
        this.index = index;
    }

    public void performAction(Object event) throws IOException
    {
        modelCheck();
        List<String> names = new ArrayList<>();
        List<Double> values = new ArrayList<>();
        try
        {
            AxisInterface rows = _imddb.getAxis(1);
            AxisInterface cols = _imddb.getAxis(0);
            int nr = rows.getMagnitude();
            int nc = cols.getMagnitude();
            if (index < 0 || index >= nc)
                throw new IOException("No column " + index + " to chart");
            int slot = -1;
            int s = 0;
            for (DimensionInterface d : rows.getDimensions(0, rows.getDimensionCount()))
                for (LevelInterface lv : d.getLevels(0, d.getLevelCount()))
                {
                    if (level != null && level.equalsIgnoreCase(lv.getName()))
                        slot = s;
                    s++;
                }
            if (slot < 0)
                slot = s - 1;
            for (int r = 0; r < nr; r++)
            {
                AxisLabelInterface l = rows.getLabels(r)[slot];
                if (l.getMinimumCoordinate() != r)
                    continue;
                Object cell = _imddb.getFormattedCells(r * nc + index, r * nc + index)[0];
                String num = String.valueOf(cell).replace(",", "");
                if (!num.matches("-?\\d+(\\.\\d+)?"))
                    continue;
                names.add(l.getLabel());
                values.add(Double.parseDouble(num));
            }
        }
        catch (TableException e)
        {
            throw new IOException(e.getMessage());
        }
        if (!(event instanceof Writer))
            return;
        double max = 0;
        for (double v : values)
            max = Math.max(max, Math.abs(v));
        int bar = 24;
        int height = values.size() * (bar + 6) + 30;
        StringBuilder sb = new StringBuilder();
        sb.append("<div class=\"mdchart\"><svg xmlns=\"http://www.w3.org/2000/svg\" width=\"520\" height=\"").append(height).append("\">\n");
        String title = new Message(RB.getStringResource("MDChartCommand.", "title.txt", getLocale()),
            variable == null ? "Column " + (index + 1) : variable, level == null ? "row" : level).toString();
        sb.append("<text x=\"0\" y=\"16\">").append(esc(title)).append("</text>\n");
        for (int i = 0; i < values.size(); i++)
        {
            int y = 26 + i * (bar + 6);
            int w = max == 0 ? 0 : (int) Math.round(300 * Math.abs(values.get(i)) / max);
            sb.append("<text x=\"0\" y=\"").append(y + 16).append("\">").append(esc(names.get(i))).append("</text>");
            sb.append("<rect x=\"140\" y=\"").append(y).append("\" width=\"").append(w).append("\" height=\"").append(bar)
                .append("\" fill=\"steelblue\"/>");
            sb.append("<text x=\"").append(146 + w).append("\" y=\"").append(y + 16).append("\">").append(values.get(i)).append("</text>\n");
        }
        sb.append("</svg></div>\n");
        ((Writer) event).write(sb.toString());
    }

    private static String esc(String s)
    {
        return s.replace("&", "&amp;").replace("<", "&lt;");
    }
}
