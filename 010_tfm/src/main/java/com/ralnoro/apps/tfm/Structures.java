/*
 * Caches Structure objects in the inherited map, keyed by boxed Integer IDs, and loads a missing
 * one on first request. getStructure checks the map and, on a miss, calls loadStructure. That
 * method finds the meta data through the context's entity controller home named "STRUCT", builds
 * and loads a Structure, and stores it with setStructure. If no meta data exists, it logs an
 * error, caches nothing and returns null.
 */
package com.ralnoro.apps.tfm;

import com.ralnoro.apps.tfm.entity.MetaStructData;
import com.ralnoro.apps.tfm.entity.MetaStructHome;
import com.ralnoro.text.Message;

import java.sql.SQLException;
import java.util.HashMap;

import org.apache.log4j.Category;

public class Structures extends HashMap {

    static Category cat = Category.getInstance("com.ralnoro.apps.tfm.Structures");

    private transient TFMContext tfmContext;

    /**
     * Resolved on the first loadStructure call and kept in this static field, so every instance
     * reuses the same Class.
     */
    static Class metaStructHomeClass;

    public Structures(TFMContext context) {
        this.tfmContext = context;
    }

    static Class loadClass(String className) {

        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }

    }

    public Structure getStructure(int index)
    {
        // A stored null value also counts as a miss here and triggers a fresh load.
        Structure struct = (Structure)get(new Integer(index));

        if (struct == null)
        {
            struct = loadStructure(index);
        }

        return struct;
    }

    protected Structure loadStructure(int structID) {

        Structure structure = null;

        MetaStructHome metaStructHome = (MetaStructHome)tfmContext.entity().getHome((metaStructHomeClass != null ?
            metaStructHomeClass : (metaStructHomeClass = loadClass("com.ralnoro.apps.tfm.entity.MetaStructHome"))),
            "STRUCT");

        MetaStructData metaStructData = (MetaStructData)metaStructHome.findByPrimaryKey(new Integer(structID));

        if (metaStructData == null) {
            String msg = RB.getStringResource("TFMSystem.error.noStructureMetaData.txt");
            cat.error(Message.format(msg, new Integer(structID)));
        } else {
            try {
                // The object is created before load(), so it is still cached and returned after a
                // logged SQLException.
                structure = new Structure(tfmContext, structID);
                structure.load();
            } catch (SQLException e) {
                cat.error(RB.getStringResource("Structure.error.loadStructure.txt"), e);
            }

            setStructure(structID, structure);
        }

        return structure;
    }

    public void setStructure(int index, Structure s)
    {
        put (new Integer(index), s);
    }
}
