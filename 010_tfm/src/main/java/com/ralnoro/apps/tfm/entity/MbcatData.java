/*
 * Value object for one row, with six public fields in the same order as the columns MbcatHome
 * selects and reads by position. The constructor assigns all six before calling
 * setReadOrderPrimaryKey, and that happens before MbcatHome.create adds the object to maps keyed
 * by getPrimaryKey. toString lists every field.
 */
package com.ralnoro.apps.tfm.entity;

import java.sql.Timestamp;

public class MbcatData extends Data
{
    
    // attrtype, mem_name, owner, attribut, datetime, value
    public String attrtype;
    public String mem_name;
    public String owner;
    public String attribut;
    public Timestamp datetime;
    public String value;   
    
    //
    // At time of construction, fill the primary keys covering
    // instance fields
    //
    public MbcatData
        (
        String attrtype,
        String mem_name,
        String owner,
        String attribut,
        Timestamp datetime,
        String value
        )
    {
        this.attrtype = attrtype;
        this.mem_name = mem_name;
        this.owner = owner;
        this.attribut = attribut;
        this.datetime = datetime;
        this.value = value;
        
        setReadOrderPrimaryKey();
    
    }
    
    public String toString()
    {
    
        StringBuffer sb = new StringBuffer("MbcatData (");
        sb.append(",attrtype=").append( attrtype);
        sb.append(",mem_name=").append( mem_name);
        sb.append(",owner=").append( owner);
        sb.append(",attribut=").append( attribut);
        sb.append(",datetime=").append( datetime);
        sb.append(",value=").append( value);
        sb.append(")");
    
        return sb.toString();
    
    }
    
}
