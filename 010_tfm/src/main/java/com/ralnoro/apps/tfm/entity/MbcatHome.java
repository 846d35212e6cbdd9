/*
 * Loads six-column rows into MbcatData objects and looks them up by field values.
 * create(ResultSet) reads columns 1 to 6 in getNames order and passes them to the field-wise
 * create, which attaches the home and adds the object through Home.add. The two finders walk the
 * loaded rows in key order and return the first match or null. prepare throws, so no insert
 * through this home can succeed.
 */
package com.ralnoro.apps.tfm.entity;

import com.ralnoro.apps.tfm.TFMContext;
import com.ralnoro.apps.tfm.util.MU;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Iterator;

public class MbcatHome extends Home
{
    
    public MbcatHome(TFMContext tfmc)
    {
    
        super(tfmc);
    
    }
    
    public synchronized Data create
    (
    String attrtype,
    String mem_name,
    String owner,
    String attribut,
    Timestamp datetime,
    String value
    )
    {
    
        Data d = new MbcatData
        (
        attrtype,
        mem_name,
        owner,
        attribut,
        datetime,
        value
        );
    
        // The home is attached before add, so the object is tied to this home by the time it is in
        // the maps.
        d.setHome(this);
    
        add(d);
    
        return d;
    
    }
    
    public Data create(ResultSet rs)throws SQLException
    {
    
        // Positions follow getNames: ATTRTYPE is 1, MEM_NAME 2, OWNER 3, ATTRIBUT 4, DATETIME 5
        // and VALUE 6.
        String attrtype = MU.getString(rs,1);
        String mem_name = MU.getString(rs,2);
        String owner = MU.getString(rs,3);
        String attribut = MU.getString(rs,4);
        Timestamp datetime = MU.getTimestamp(rs,5);
        String value = MU.getString(rs,6);
    
        return create(attrtype,mem_name,owner,attribut,datetime,value);
    
    }
    
    public synchronized MbcatData findAttrtypeAttribute
    (
    String attrtype,
    String attribute
    )
    {
    
        Iterator iter = iterator();
    
        while (iter.hasNext())
        {
    
            MbcatData d = (MbcatData) iter.next();
    
            // Linear scan; when several rows match, the one with the lowest primary key is
            // returned.
            if (d.attrtype.equals(attrtype) && d.attribut.equals(attribute))
            {
    
                return d;
    	
            }
    
        }
    
        return null;
    
    }
            
    public synchronized MbcatData findAttrtypeValueAttribute
    (
    String attrtype,
    String value,
    String attribute
    )
    {
    
        Iterator iter = iterator();
    
        while (iter.hasNext())
        {
    
            MbcatData d = (MbcatData) iter.next();
    
            if 
            (
                d.attrtype.equals(attrtype) && 
                d.value.equals(value) &&
                d.attribut.equals(attribute)
            )
            {
    
                return d;
    	
            }
    
        }
    
        return null;
    
    }
        
    public Connection getConnection()throws SQLException
    {
    
        // Same lookup as Home.getConnection.
        return getContext().access().control().getConnection();
    
    }
    
    public String[] getNames()
    {
    
        String[] names = new String[]
        {
    
                "ATTRTYPE",
    
                "MEM_NAME",
    
                "OWNER",
    
                "ATTRIBUT",
    
                "DATETIME",
    
                "VALUE"
    
        };
    
    
        return names;
    
    }
    
    public String getPrimaryKeyName()
    {
    
        return null;
    
    }
    
    public void prepare(PreparedStatement ps,Data d)
    {
    
        // Every insert path, in store or storeDeltas, ends here with a RuntimeException.
        throw new RuntimeException("Do not persist MBCAT");
    
    }
    
    public String tableName(String name)
    {
    
        return getContext().access().control().tableName(name);
    
    }
    
}
