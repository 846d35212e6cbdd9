// Stand-in for the maker's platform class com.ralnoro.sasserver.dataset.DataSet: the saved (design
// time) form of a data set table; Rocf makes the live one over a connection.
package com.ralnoro.sasserver.dataset;

import com.ralnoro.rmi.RemoteDesignTimeBaseClient;

public class DataSet extends RemoteDesignTimeBaseClient implements DataSetInterface
{
    public DataSet()
    {
        super(DataSetInterface.class.getName());
    }

    public String getDataSet()
    {
        return null;
    }

    public void setDataSet(String name)
    {
        throw notConnected();
    }

    public void close()
    {
    }

    public void refresh()
    {
    }
}
