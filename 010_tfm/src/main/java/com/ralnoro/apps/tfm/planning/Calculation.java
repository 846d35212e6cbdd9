/*
 * Holds one calculation record (its ID, node reference, dimension and expression text) and lazily
 * creates a compiled executable for it by reflection. Call setStructureID before getExecutable,
 * because the structure ID is part of the class name that getExecutable loads.
 */
package com.ralnoro.apps.tfm.planning;

import com.ralnoro.apps.tfm.TFMContext;
import com.ralnoro.apps.tfm.TFMDataObject;

import java.sql.SQLException;

/**
 * Represents a result calculation in a <code>ProcessNode</code> and its children.
 */
public class Calculation extends TFMDataObject
{
    public static final String RB_KEY = "Calculation.";

    // record data -- not transient
    protected int id;
    protected String nodeID; // ==> Structure.nodeID (1:M)
    protected String dimension;
    protected String expression;

    // transient fields
    private transient int structureID;
    /**
     * This holds the cached instance from getExecutable. It stays null while loading fails, so
     * every later call tries again.
     */
    private transient Object executable;

    public Calculation(TFMContext tfmc) throws SQLException
    {
        super(tfmc);
    }

    public String getDimension() {
        return dimension;
    }

    /**
     * Returns null whenever the context has any SkipExecutableLoad property, even if an instance
     * is already cached. Otherwise it creates the class through its no-argument constructor and
     * keeps it; structureID 7 and id 12 give the name Structure7Calculation12. Failures are
     * printed to standard output and leave the result null.
     */
    public Object getExecutable() {
        if (tfmContext.getProperty("SkipExecutableLoad") != null)
            return null;
        if (executable == null) {
            String className = new StringBuffer("Structure").append(structureID).append("Calculation").append(id).toString();
            try {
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

    public String getNodeID() {
        return nodeID;
    }

    public void setDimension(String value) {
        // A null dimension becomes an empty string, so getDimension never returns null after this
        // setter has run.
        dimension = value != null ? value : "";
    }

    public void setExpression(String value) {
        expression = value != null ? value : "";
    }

    public void setID(int value) {
        id = value;
    }

    public void setNodeID(String nodeID) {
        this.nodeID = nodeID;
    }

    public void setStructureID(int structureID) {
        this.structureID = structureID;
    }
}
