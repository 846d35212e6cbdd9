// Stand-in for the maker's platform class com.ralnoro.servlet.beans.mddbtable.commands.MDQueryCommand:
// the query command (mask 128) with the selections the query selector posts: data source
// (type DATABASE "metabase,database" or EISENTRY application), row and column dimensions and
// statistics per measure ("MEASURE:STAT,STAT"). It puts them on the table.
package com.ralnoro.servlet.beans.mddbtable.commands;

import com.ralnoro.sasserver.mdtable.MultidimensionalTableInterface;
import com.ralnoro.table.TableException;

import java.io.IOException;

public class MDQueryCommand extends MDTableCommand
{
    public static final long MASK = 128L;
    private static long commandCount = 0;

    private String dataSourceType;
    private String dataSource;
    private String[] rowDimensions;
    private String[] columnDimensions;
    private String[] statisticsPerMeasure;

    public MDQueryCommand()
    {
        super(MASK, (MultidimensionalTableInterface) null);
    }

    public static synchronized String getNextCommandName()
    {
        return "QRY" + (++commandCount);
    }

    public void setName(String name)
    {
        this.name = name;
    }

    public String getDataSourceType()
    {
        return dataSourceType;
    }

    public void setDataSourceType(String type)
    {
        dataSourceType = type;
    }

    public String getDataSource()
    {
        return dataSource;
    }

    public void setDataSource(String source)
    {
        dataSource = source;
    }

    public String[] getRowDimensions()
    {
        return rowDimensions;
    }

    public void setRowDimensions(String[] dims)
    {
        rowDimensions = dims;
    }

    public String[] getColumnDimensions()
    {
        return columnDimensions;
    }

    public void setColumnDimensions(String[] dims)
    {
        columnDimensions = dims;
    }

    public String[] getStatisticsPerMeasure()
    {
        return statisticsPerMeasure;
    }

    public void setStatisticsPerMeasure(String[] stats)
    {
        statisticsPerMeasure = stats;
    }

    public void performAction(Object event) throws IOException
    {
        modelCheck();
        try
        {
            if (rowDimensions != null)
                _imddb.setRowAxis(rowDimensions);
            if (columnDimensions != null)
                _imddb.setColumnAxis(columnDimensions);
        }
        catch (TableException e)
        {
            throw new IOException(e.getMessage());
        }
    }
}
