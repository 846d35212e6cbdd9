/*
 * Value object for one four-field row, keyed by its recordid. The key is boxed as an Integer, so
 * the home's TreeMap orders rows by recordid ascending, 3 before 12, and two rows with the same
 * recordid share a key.
 */
package com.ralnoro.apps.tfm.entity;

import java.sql.Timestamp;

public class MetaStructData extends Data
{
    
    // datetime, descrip, name, recordid
    public Timestamp datetime;
    public String descrip;
    public String name;
    public int recordid;
    
    //
    // At time of construction, fill the primary keys covering
    // instance fields
    //
    public MetaStructData
        (
        Timestamp datetime,
        String descrip,
        String name,
        int recordid
        )
    {
        this.datetime = datetime;
        this.descrip = descrip;
        this.name = name;
        this.recordid = recordid;
        
        setPrimaryKey(new Integer(recordid));
    
    }
    
    public String toString()
    {
    
        StringBuffer sb = new StringBuffer("MetaStructData (");
        sb.append("datetime=").append( datetime);
        // Text fields are wrapped in single quotes, so the output reads like descrip='x',name='y'.
        sb.append(",descrip=").append( "'" + descrip + "'");
        sb.append(",name=").append( "'" + name + "'");
        sb.append(",recordid=").append( recordid);
        sb.append(")");
    
        return sb.toString();
    
    }
    
}
