/*
 * Loads four-column rows into MetaStructData and keeps them keyed by RECORDID. create(ResultSet)
 * reads the columns by position in getNames order and hands them to the field-wise create, which
 * attaches the home and adds the object through Home.add. prepare throws, so rows are never
 * written back.
 */
package com.ralnoro.apps.tfm.entity;

import com.ralnoro.apps.tfm.TFMContext;
import com.ralnoro.apps.tfm.util.MU;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;

public class MetaStructHome extends Home
{
    public MetaStructHome(TFMContext tfmc)
    {
    
        super(tfmc);
    
    }
    
    public Data create(ResultSet rs)throws SQLException
    {
    
        Timestamp datetime = rs.getTimestamp(1);
        String descrip = MU.getString(rs,2);
        String name = MU.getString(rs,3);
        // JDBC getInt yields 0 for SQL NULL, so a row with a null RECORDID is keyed as 0.
        int recordid = rs.getInt(4);
    
    
        Data d = create
        (
        datetime,
        descrip,
        name,
        recordid
        );
    
        return d;
    
    }
    
    public synchronized Data create
    (
    Timestamp datetime,
    String descrip,
    String name,
    int recordid
    )
    {
    
        Data d = new MetaStructData
        (
        datetime,
        descrip,
        name,
        recordid
        );
    
        d.setHome(this);
    
        // A later row with the same recordid replaces the earlier one in both maps.
        add(d);
    
        return d;
    
    }
    
    public Connection getConnection()throws SQLException
    {
    
        return getContext().access().control().getConnection();
    
    }
    
    public String[] getNames()
    {
    
        String[] names = new String[]
        {
    
                "DATETIME",
    
                "DESCRIP",
    
                "NAME",
    
                "RECORDID"
    
        };
    
    
        return names;
    
    }
    
    public String getPrimaryKeyName()
    {
    
        return "RECORDID";
    
    }
    
    public void prepare(PreparedStatement ps,Data d)
    {
    
        throw new RuntimeException("Do not persist Structure");
    
    }
    
    public String tableName(String name)
    {
    
        return getContext().access().control().tableName(name);
    
    }
    
}
