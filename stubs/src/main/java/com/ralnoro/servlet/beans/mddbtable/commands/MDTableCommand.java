// Stand-in for the maker's platform class com.ralnoro.servlet.beans.mddbtable.commands.MDTableCommand:
// a command on a multidimensional table (its model): drill down (256), drill up (4096), expand
// (512) or collapse (64) on an axis label, run by the table; subclasses do other work. As a view,
// the command processor gives it the model of the view it targets.
package com.ralnoro.servlet.beans.mddbtable.commands;

import com.ralnoro.ModelInterface;
import com.ralnoro.ViewInterface;
import com.ralnoro.mdtable.AxisLabelInterface;
import com.ralnoro.sasserver.mdtable.AxisLabel;
import com.ralnoro.sasserver.mdtable.MultidimensionalTableInterface;
import com.ralnoro.servlet.util.CommandProcessorCommandInterface;
import com.ralnoro.table.TableException;

import java.io.IOException;
import java.io.Serializable;
import java.util.Locale;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class MDTableCommand implements MDTableCommandInterface, CommandProcessorCommandInterface, ViewInterface, Serializable
{
    private static long commandCount = 0;

    protected String name;
    protected MultidimensionalTableInterface _imddb;
    private final long mask;
    private AxisLabelInterface label;
    private transient HttpServletRequest request;
    private transient HttpServletResponse response;

    public MDTableCommand(long mask, MultidimensionalTableInterface model)
    {
        this.mask = mask;
        this._imddb = model;
        this.name = nextName();
    }

    public MDTableCommand(long mask, AxisLabelInterface label)
    {
        this(mask, label instanceof AxisLabel ? ((AxisLabel) label).getTable() : null);
        this.label = label;
    }

    private static synchronized String nextName()
    {
        return "MDT" + (++commandCount);
    }

    public String getName()
    {
        return name;
    }

    public long getMask()
    {
        return mask;
    }

    public AxisLabelInterface getLabel()
    {
        return label;
    }

    public ModelInterface getModelInterface()
    {
        return _imddb;
    }

    public void setModelInterface(ModelInterface model)
    {
        _imddb = (MultidimensionalTableInterface) model;
    }

    public void setRequest(HttpServletRequest request)
    {
        this.request = request;
    }

    public HttpServletRequest getRequest()
    {
        return request;
    }

    public void setResponse(HttpServletResponse response)
    {
        this.response = response;
    }

    public HttpServletResponse getResponse()
    {
        return response;
    }

    public Locale getLocale()
    {
        return request != null && request.getLocale() != null ? request.getLocale() : Locale.getDefault();
    }

    /** Fails when the command has no model. */
    protected void modelCheck() throws IOException
    {
        if (_imddb == null)
            throw new IOException(RB.getStringResource("MDQueryCommand.", "modelIsNull.txt", getLocale()));
    }

    /** Runs the command on its label in the table. */
    public void performAction(Object event) throws IOException
    {
        modelCheck();
        try
        {
            _imddb.executeCommand(mask, label);
        }
        catch (TableException e)
        {
            throw new IOException(e.getMessage());
        }
    }
}
