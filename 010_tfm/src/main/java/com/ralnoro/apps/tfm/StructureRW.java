package com.ralnoro.apps.tfm;

import com.ralnoro.apps.tfm.entity.MetaStructData;
import com.ralnoro.apps.tfm.entity.MetaStructHome;
import com.ralnoro.apps.tfm.entity.StructData;
import com.ralnoro.apps.tfm.entity.StructHome;
import com.ralnoro.text.Message;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;

import org.apache.log4j.Category;

/**
 * Builds a Structure from the per-structure table named in the STRUCT metadata, rebuilding the
 * node tree from rows that carry only a level for each node.
 */
public class StructureRW {

    public static final String RB_KEY = "StructureRW.";

    static Category cat = Category.getInstance("tfm.StructureRW");

    TFMContext context;
    MetaStructHome metaStructHome;
    StructHome structHome;

    static Class metaStructHomeClass;
    static Class structHomeClass;

    public StructureRW(TFMContext context) {

        this.context = context;

        metaStructHome = (MetaStructHome)

            context.entity().getHome((metaStructHomeClass != null ? metaStructHomeClass :
                    (metaStructHomeClass = loadClass("com.ralnoro.apps.tfm.entity.MetaStructHome"))),
                "STRUCT");

    }

    /**
     * Turns a missing class into an unchecked error so the lazy class lookups need no throws
     * clause.
     */
    static Class loadClass(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }


    // begin API

    public boolean exists(int structid) {
        String table = getTableName(structid);
        return (table != null);
    }

    public String getTableName(int structid) {

        String table = null;

        // Linear scan: the first metadata row with this ID wins, and null means the ID is unknown.
        Iterator iter = metaStructHome.iterator();

        while(iter.hasNext()) {
            MetaStructData md = (MetaStructData)iter.next();
            if(md.recordid == structid) {
                table = md.name;
                // The third character becomes an underscore, e.g. "ABCDEF" gives "AB_DEF". Names
                // shorter than three characters throw StringIndexOutOfBoundsException.
                table = table.substring(0,2) + "_" + table.substring(3);
                return table;
            }
        }

        return null;
    }


    /**
     * Rows must arrive in tree order, each node after its parent, because placement depends only
     * on the previous row's level.
     */
    public void load(int structid, Structure structure) {

        String table = getTableName(structid);

        HashMap dimensionMap = new HashMap();

        StructureNode structureRootNode =  new StructureNode("ROOT_NODE", -1, "Structure Group" );

        structure.dimensionMap = dimensionMap;
        structure.structureRootNode = structureRootNode;
        Dimension currentDimension = null;
        StructureNode currentNode = structureRootNode;
        StructureNode parentNode = null;
        StructHome structHome = (StructHome)context.entity().getHome((structHomeClass != null ? structHomeClass :
                (structHomeClass = loadClass("com.ralnoro.apps.tfm.entity.StructHome"))), table);
        Iterator iter = structHome.iterator();

        int currentLevel = -1;
        int nodeLevel = -1;
        int retireLevel = -1;

        String nodeID;

        Date today;
        today = new Date();

        while (iter.hasNext()) {
            StructData sd = (StructData)iter.next();

            nodeLevel = sd.level;
            nodeID = sd.node_id;

            String retire = sd.retire;

            // A negative level closes the current dimension, so the next kept row starts a new one
            // under the root.
            if (nodeLevel < 0)
            {
            	currentLevel = -1;
            	currentNode = structureRootNode;
            	continue;
            }

            // Retired nodes are skipped together with all nodes below them
            if (!retire.equals(".") && !retire.equals(""))
            {
            	// If neither parse succeeds, this date was taken after today, so the node counts
            	// as not retired.
            	Date retireDate = new Date();
            	SimpleDateFormat df = new SimpleDateFormat("ddMMMyy");
            	try
            	{
                    retireDate = df.parse(retire);
            	}
            	catch (Exception e1)
            	{
            		// Retry with US month names, e.g. "05MAR07", in case the default locale uses
            		// other abbreviations.
            		df = new SimpleDateFormat("ddMMMyy", Locale.US);
            		try {
						retireDate = df.parse(retire);
					} catch (Exception e2) {
						String msg = RB.getStringResource(RB_KEY, "error.parsing.txt");
                        Message message = new Message(msg, retire);
                        cat.warn(message.toString(), e1);
					}
            	}

            	// Only a date strictly before now retires the node. Future dates keep it.
            	if (today.after(retireDate))
            	{
            		// Keep the outermost retired level so that retired nodes nested inside it do
            		// not end the skip early.
            		if (retireLevel == -1)
            			retireLevel = nodeLevel;

            		continue;
            	}
            }

            // A later node at the retired level ends the skipped subtree. Deeper nodes still
            // belong to it.
            if (retireLevel != -1)
            {
            	if (retireLevel == nodeLevel)
            	{
            		retireLevel = -1;
            	}
            	else if (nodeLevel > retireLevel)
            	{
            		continue;
            	}
           }

            StructureNode newNode = new StructureNode(sd);

            // A repeated top-level node ID replaces the earlier dimension in the map.
            if (currentNode == structureRootNode)
            {
            	currentDimension = new Dimension(newNode);
               	dimensionMap.put(nodeID, currentDimension);
            }

                       currentDimension.add(newNode);
			          if (nodeLevel > currentLevel)
			          {
			              currentNode.add(newNode);
			          }
                      else
                      {

                          parentNode = (StructureNode)currentNode.getParent();
                          // Climb to the nearest ancestor whose level is below this node's level.
                          // That ancestor becomes the parent.
                          while (parentNode != null && nodeLevel <= parentNode.getLevel())
                          {
                              parentNode = (StructureNode)parentNode.getParent();
                          }
                          // add only if the parent has no child with this node ID yet
                          if (parentNode.indexOfNodeID(nodeID) == -1)
                          {
                              parentNode.add(newNode);
                          }
                      }

        	          // The node becomes the reference for the next row even if the duplicate
        	          // check kept it out of the tree.
        	          currentNode = newNode;

                      currentLevel = currentNode.getLevel();
		}
    }
}
