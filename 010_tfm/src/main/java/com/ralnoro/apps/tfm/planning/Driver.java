/*
 * Holds one driver record and lazily creates a compiled executable for it by reflection. Most
 * string setters turn null into an empty string, setType turns it into F, and the date setters
 * store the value as given, null included. Every field starts out null until its setter runs.
 */
package com.ralnoro.apps.tfm.planning;

import com.ralnoro.apps.tfm.TFMContext;
import com.ralnoro.apps.tfm.TFMDataObject;

import java.sql.SQLException;
import java.util.Date;

/**
 * Represents a driver in a branch and its children.
 */
public class Driver extends TFMDataObject
{
    public static final String RB_KEY = "Driver.";

    // Record data -- not transient
    protected int id;
    /**
     * Besides linking the record, this ID is part of the class name built in getExecutable, so it
     * must be set before the first load.
     */
    protected int structureID; // ==> Structure.id (1:M)
    protected String name; // NAME
    protected String desc; // DESC
    protected String dimension; // DIMEN
    protected String member; // MEMBER
    protected String status; // STATUS
    protected String type; // TYPE
    protected String begins; // BEGINS
    protected String ends; // ENDS
    protected String version; // VERSION
    protected String expression; // TEXT
    protected Date datetime; // DATETIME
    protected Date dateModified;

    // Transient fields
    private transient Object executable;

    public Driver(TFMContext tfmc) throws SQLException
    {
         super(tfmc);
    }

    public String getBeginDate() {
        return begins;
    }

    public Date getDateModified() {
        return dateModified;
    }

    public Date getDateTime() {
        return datetime;
    }

    public String getDescription() {
        return desc;
    }

    public String getDimension() {
        return dimension;
    }

    public String getEndDate() {
        return ends;
    }

    /**
     * Returns null whenever the context has any SkipExecutableLoad property, even if an instance
     * is already cached; otherwise the first successful load is kept and returned on every later
     * call.
     */
    public Object getExecutable() {
        if (tfmContext.getProperty("SkipExecutableLoad") != null)
            return null;

        if (executable == null) {
            // Structure ID 3 and driver ID 5 give the class name Structure3Driver5.
            String className = new StringBuffer("Structure").append(structureID).append("Driver").append(id).toString();
            try {
                // The class is created with its no-argument constructor. On any of the three
                // caught failures, the name and exception are printed to standard output,
                // executable stays null and the next call tries again.
                executable = Class.forName(className).newInstance();
            } catch (ClassNotFoundException e) {
                System.out.println(new StringBuffer(String.valueOf(className)).append(":").append(e).toString());
            } catch (InstantiationException e) {
                System.out.println(new StringBuffer(String.valueOf(className)).append(":").append(e).toString());
            } catch (IllegalAccessException e) {
                System.out.println(new StringBuffer(String.valueOf(className)).append(":").append(e).toString());
            }
        }
        return executable;
    }

    public String getExpression() {
        return expression;
    }

    public int getID() {
        return id;
    }

    public String getMember() {
        return member;
    }

    public String getName() {
        return name;
    }

    public String getStatus() {
        return status;
    }

    public int getStructureID() {
        return structureID;
    }

    public String getType() {
        return type;
    }

    public String getVersion() {
        return version;
    }

    /**
     * begins and ends hold text rather than Date values, so no date format is checked here.
     */
    public void setBeginDate(String value) {
        begins = value != null ? value : "";
    }

    public void setDateModified(Date value) {
        dateModified = value;
    }

    public void setDateTime(Date value) {
        datetime = value;
    }

    public void setDescription(String value) {
        desc = value != null ? value : "";
    }

    public void setDimension(String value) {
        dimension = value != null ? value : "";
    }

    public void setEndDate(String value) {
        ends = value != null ? value : "";
    }

    public void setExpression(String value) {
        expression = value != null ? value : "";
    }

    public void setID(int value) {
        id = value;
    }

    public void setMember(String value) {
        member = value != null ? value : "";
    }

    public void setName(String value) {
        name = value != null ? value : "";
    }

    public void setStatus(String value) {
        status = value != null ? value : "";
    }

    public void setStructureID(int structureID) {
        this.structureID = structureID;
    }

    /**
     * Unlike the other string setters, a null type becomes F rather than an empty string.
     */
    public void setType(String value) {
        type = value != null ? value : "F";
    }

    public void setVersion(String value) {
        version = value != null ? value : "";
    }
}
