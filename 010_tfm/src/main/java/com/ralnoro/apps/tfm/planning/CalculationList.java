/*
 * Loads every calculation row of one structure into an ordered list keyed by each row's ID as
 * decimal text, and offers lookups by dimension, position and key. The constructor first rewrites
 * the structure name, then loads rows through the entity home found for that rewritten name.
 * loadExecutables is a later, separate step: it stamps each calculation with a structure ID and
 * puts its executable into the compiler cache under the calculation's expression.
 */
package com.ralnoro.apps.tfm.planning;

import com.ralnoro.apps.tfm.Structure;
import com.ralnoro.apps.tfm.TFMContext;
import com.ralnoro.apps.tfm.TFMDataObject;
import com.ralnoro.apps.tfm.entity.CalculationsData;
import com.ralnoro.apps.tfm.entity.CalculationsHome;
import com.ralnoro.apps.tfm.matrix.CompilerCache;
import com.ralnoro.apps.tfm.util.ServletTimer;
import com.ralnoro.apps.tfm.util.TimedOperation;
import com.ralnoro.collection.AssociationList;

import java.sql.SQLException;
import java.util.Enumeration;
import java.util.Iterator;

public class CalculationList extends TFMDataObject
{
    /**
     * Resource bundle prefix for this class.
     */
    public static final String RB_KEY = "CalculationList.";

    // The following fields can be serialized --
    public AssociationList calculationlist = new AssociationList();

    protected String structureName;

    public CalculationList(TFMContext tfmc, String structureName) throws SQLException {
        super(tfmc);
        // The name must be set before load, because load asks for the entity home by
        // getStructureName() rather than by its argument.
        setStructureName(structureName);
        load(structureName);
    }

    /**
     * Appends P to the rewritten structure name, so ABZDEF gives ABZDEFP. CalculationTableQ does
     * the same with Q.
     */
    protected String CalculationTableP() {
        return new StringBuffer(String.valueOf(getStructureName())).append("P").toString();
    }

    protected String CalculationTableQ() {
        return new StringBuffer(String.valueOf(getStructureName())).append("Q").toString();
    }

    /**
     * Turns a missing class into NoClassDefFoundError, an unchecked error, so callers need no
     * handler for ClassNotFoundException.
     */
    static Class loadClassByName(String className) {
        try {
            return Class.forName(className);
        }
        catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

    /**
     * Scans the entries in key order and returns the first whose dimension equals dim. It returns
     * null when none matches or when dim is null, since equals(null) is false.
     */
    public Calculation getCalculation(String dim) {
        Enumeration e = calculationlist.getKeys();
        while (e.hasMoreElements()) {
            String tmpDim;
            Calculation c;
            String id = (String) e.nextElement();
            c = (Calculation) calculationlist.get(id);
            tmpDim = c.getDimension();
            if (tmpDim.equals(dim))
                return c;
        }
        return null;
    }

    public Calculation getCalculation(int key) {
        String keyString = Integer.toString(key);
        return getCalculation(keyString);
    }

    public int getCalculationID(int idx) {
        // Parses the key stored at position idx, which load sets to the calculation's ID as
        // decimal text.
        return Integer.parseInt(calculationlist.getKey(idx));
    }

    public int getCalculationID(String key) {
        Calculation c = (Calculation) calculationlist.get(key);
        return c.getID();
    }

    public AssociationList getList()  {
        return calculationlist;
    }

    public String getStructureName() {
        return structureName;
    }

    public void load(String structureName) throws SQLException {
        CalculationsHome calculationsHome = (CalculationsHome)tfmContext.entity().getHome(loadClassByName("com.ralnoro.apps.tfm.entity.CalculationsHome"), getStructureName());
        Iterator iter = calculationsHome.iterator();

        int idx = 0;

        while (iter.hasNext()) {
                CalculationsData d = (CalculationsData)iter.next();
                        int ID = d.id;
                        String dim = d.dimen;
                        String nodeID = d.nodeid;
                        String text = d.text;
                        Calculation c = new Calculation(tfmContext);
                        c.setDimension(dim);
                        c.setNodeID(nodeID);
                        c.setExpression(text);
                        c.setID(ID);
                        // Each entry is stored at the next position, so list order follows the
                        // home iterator's row order; ID 42 is stored under the key 42.
                        calculationlist.add(idx, Integer.toString(ID), c);
                        idx++;
        }
    }

    /**
     * Loads all calculation compilations for this CalculationList.
     */
    public void loadExecutables(Structure struct) {
        TimedOperation timop = ServletTimer.start("CalculationLoadExecutables");
        Enumeration e = calculationlist.getKeys();
        while (e.hasMoreElements()) {
            String id = (String)e.nextElement();
            Calculation c = (Calculation)calculationlist.get(id);
            // The structure ID must be set before getExecutable, because it is part of the
            // generated class name.
            c.setStructureID(struct.getID());
            // load the executable and cache it under its expression
            String expression = c.getExpression();
            if (tfmContext.getProperty("SkipExecutableLoad") == null) {
                Object exe = c.getExecutable();
                // The cache is keyed by the expression text. exe is null here when the class could
                // not be created.
                CompilerCache.storeCompilation(expression, exe);
            }
        }
        timop.stop();
    }

    public void setList(AssociationList arg)  {
        calculationlist = arg;
    }

    public void setStructureName(String structureName) {
        // Replaces the third character with Z and keeps the rest, so ABCDEF becomes ABZDEF. A null
        // name throws NullPointerException, and a name shorter than three characters makes
        // substring throw StringIndexOutOfBoundsException.
        this.structureName = new StringBuffer(String.valueOf(structureName.substring(0, 2))).append("Z").append(structureName.substring(3)).toString();
    }
}
