// Stand-in for the maker's platform class com.ralnoro.servlet.beans.mddbtable.BaseMDDrillPath: the
// drill path bean of a multidimensional table (its model). The text comes from the table's drill
// path ("Geography: East > Boston; ..."); it is shown through a table bean, one cell per drilled
// dimension.
package com.ralnoro.servlet.beans.mddbtable;

import com.ralnoro.ModelInterface;
import com.ralnoro.models.SimpleTable;
import com.ralnoro.sasserver.mdtable.MultidimensionalTableInterface;
import com.ralnoro.servlet.beans.BaseTransformation;
import com.ralnoro.servlet.beans.TableV2Interface;
import com.ralnoro.table.TableException;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.Serializable;
import java.io.StringWriter;

public abstract class BaseMDDrillPath extends BaseTransformation implements MDDrillPathInterface
{
    /** The drill path text of the model. */
    public class DrillPathText implements Serializable
    {
        private String text;

        public String getAllLevelsString()
        {
            try
            {
                return _imddb == null ? null : _imddb.getDrillPathText();
            }
            catch (TableException e)
            {
                return null;
            }
        }

        public String getText()
        {
            return text;
        }

        public void setText(String text)
        {
            this.text = text;
        }
    }

    protected MultidimensionalTableInterface _imddb;
    protected DrillPathText stringData = new DrillPathText();
    private TableV2Interface table;

    public void setModelInterface(ModelInterface model)
    {
        _imddb = (MultidimensionalTableInterface) model;
        super.setModelInterface(model);
    }

    public String getText()
    {
        return stringData.getText();
    }

    public abstract TableV2Interface getDefaultTable();

    public TableV2Interface getTable()
    {
        if (table == null)
            table = getDefaultTable();
        return table;
    }

    public void setTable(TableV2Interface table)
    {
        this.table = table;
    }

    /** The text as a one-row table, one cell per drilled dimension; null when nothing is drilled. */
    public SimpleTable getDisplayTextAsSimpleTable()
    {
        String text = getText();
        if (text == null || text.trim().length() == 0)
            return null;
        String[] parts = text.split("; ");
        SimpleTable st = new SimpleTable(1, parts.length);
        for (int i = 0; i < parts.length; i++)
            st.setCell(1, i + 1, parts[i]);
        return st;
    }

    /** The drill path's HTML. */
    public String toString()
    {
        StringWriter sw = new StringWriter();
        PrintWriter pw = new PrintWriter(sw);
        try
        {
            write(pw);
        }
        catch (IOException e)
        {
            return "";
        }
        pw.flush();
        return sw.toString();
    }
}
