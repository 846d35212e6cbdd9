// Stand-in for the maker's platform class com.ralnoro.servlet.beans.mddbtable.commands.MDFindCommand:
// finds a row label of the table (optionally of one level) that matches a pattern (SEARCHTYPE
// EXACT, BEGINS or CONTAINS; MATCHCASE; SEARCHDIRECTION FORWARD or BACKWARD) and reports the
// row found on the page writer it is handed.
package com.ralnoro.servlet.beans.mddbtable.commands;

import com.ralnoro.mdtable.AxisInterface;
import com.ralnoro.mdtable.AxisLabelInterface;
import com.ralnoro.sasserver.mdtable.MultidimensionalTableInterface;
import com.ralnoro.table.TableException;
import com.ralnoro.text.Message;

import java.io.IOException;
import java.io.Writer;

public class MDFindCommand extends MDTableCommand
{
    public static final long MASK = 2L;

    private boolean matchCase;
    private String searchDirection = "FORWARD";
    private String searchType = "CONTAINS";
    private String searchLevel;
    private String searchPattern;
    private int foundRow = -1;

    public MDFindCommand()
    {
        super(MASK, (MultidimensionalTableInterface) null);
    }

    public void setName(String name)
    {
        this.name = name;
    }

    public void setMatchCase(boolean b)
    {
        matchCase = b;
    }

    public void setSearchDirection(String s)
    {
        searchDirection = s;
    }

    public void setSearchType(String s)
    {
        searchType = s;
    }

    public void setSearchLevel(String s)
    {
        searchLevel = s;
    }

    public void setSearchPattern(String s)
    {
        searchPattern = s;
    }

    /** The row (coordinate of the row axis) found by the last run, or -1. */
    public int getFoundRow()
    {
        return foundRow;
    }

    private boolean matches(String text)
    {
        String t = matchCase ? text : text.toUpperCase();
        String p = matchCase ? searchPattern : searchPattern.toUpperCase();
        if ("EXACT".equalsIgnoreCase(searchType))
            return t.equals(p);
        if ("BEGINS".equalsIgnoreCase(searchType))
            return t.startsWith(p);
        return t.contains(p);
    }

    public void performAction(Object event) throws IOException
    {
        modelCheck();
        foundRow = -1;
        String found = null;
        if (searchPattern != null && searchPattern.length() > 0)
            try
            {
                AxisInterface rows = _imddb.getAxis(1);
                int n = rows.getMagnitude();
                boolean back = "BACKWARD".equalsIgnoreCase(searchDirection);
                for (int k = 0; k < n && foundRow < 0; k++)
                {
                    int i = back ? n - 1 - k : k;
                    for (AxisLabelInterface l : rows.getLabels(i))
                        if ((searchLevel == null || searchLevel.length() == 0 || searchLevel.equalsIgnoreCase(levelOf(rows, i, l)))
                            && matches(l.getLabel()))
                        {
                            foundRow = i;
                            found = l.getLabel();
                            break;
                        }
                }
            }
            catch (TableException e)
            {
                throw new IOException(e.getMessage());
            }
        if (event instanceof Writer)
        {
            String text = foundRow >= 0
                ? new Message(RB.getStringResource("MDFindCommand.", "found.txt", getLocale()), searchPattern, foundRow + 1, found).toString()
                : new Message(RB.getStringResource("MDFindCommand.", "notFound.txt", getLocale()), searchPattern).toString();
            ((Writer) event).write("<div class=\"mdfindResult\">" + text.replace("<", "&lt;") + "</div>\n");
        }
    }

    /** The name of the level a row label belongs to. */
    private static String levelOf(AxisInterface rows, int coordinate, AxisLabelInterface label) throws TableException
    {
        AxisLabelInterface[] ls = rows.getLabels(coordinate);
        int slot = java.util.Arrays.asList(ls).indexOf(label);
        int s = 0;
        for (com.ralnoro.mdtable.DimensionInterface d : rows.getDimensions(0, rows.getDimensionCount()))
            for (com.ralnoro.mdtable.LevelInterface lv : d.getLevels(0, d.getLevelCount()))
                if (s++ == slot)
                    return lv.getName();
        return null;
    }
}
