package com.ralnoro.apps.tfm;

import com.ralnoro.apps.tfm.planning.CalculationList;
import com.ralnoro.apps.tfm.planning.DriverList;
import com.ralnoro.collection.StringCollection;
import com.ralnoro.models.NodeInterface;
import com.ralnoro.models.TreeInterface;
import com.ralnoro.text.Message;
import com.ralnoro.util.PreorderTreeIterator;
import com.ralnoro.util.TreeIterator;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Category;

/**
 * Structure related available data. This is a multi-dimensional representation of 
 * the structure table.
 */
public class Structure extends TFMDataObject implements TreeInterface {
    /** Logging category */
    static Category cat = Category.getInstance("tfm.Structure");

    /**
     * Keep this unchanged while serialized Structure instances must stay readable.
     */
    static final long serialVersionUID = 3535572471420464174L;

    /**
     * Prefix for this class's keys in the resource-bundle lookups below.
     */
    public static final String RB_KEY = "Structure.";

    protected int id;
    
    protected String table = null;
    
    protected DriverList drivers;

    protected CalculationList calculations;
    
    /**
     * Parent of all dimension nodes. It is null until load() runs, and getStructureRoot() loads it
     * on first use.
     */
    protected StructureNode structureRootNode;

    /**
     * Maps dimension name to Dimension. It is null until load() runs, and getDimensionMap() loads
     * it on first use.
     */
    protected Map dimensionMap;

    /**
     * Transient, so it is not serialized with the structure. Field initializers run after
     * super(tfmc) returns, so this sees the context handed to the superclass.
     */
    private transient StructureRW structureRW = new StructureRW(tfmContext);

    /**
     * Default constructor
     * @param tfmc initialize the TFMContext
     */
    public Structure(TFMContext tfmc) throws SQLException {
        super(tfmc);
    }

    /**
     * Opens Structure with passed id
     * @param tfmc TFMContext instance
     * @param recordID id for record to open
     */
    public Structure(TFMContext tfmc, int recordID)  throws SQLException {
        this(tfmc);
        // Only the id is stored here. The database is read lazily, on the first call that needs
        // the root or the dimension map.
        setID(recordID);
    }

    public List getAllOrganizations() {
        return getAllOrganizations(false);
    }
    
    /**
     * Returns {nodeID, description} pairs for the ORGNAME dimension. When dropTrader is set, the
     * node whose ID equals the "trader.value" property is left out.
     */
    public List getAllOrganizations(boolean dropTrader) {
        String trader = null;
        if (dropTrader) {
            trader = tfmContext.getProperty("trader.value");
            // A blank property counts as unset, so no node is excluded.
            if (trader != null && "".equals(trader.trim())) {
                trader = null;
            }
        }
        ArrayList organization = new ArrayList();
        String nodeid, nodes[];
        List orglist = this.getDescendentNodeList("ORGNAME");
        if (orglist == null) {
            return null;
        }
        Iterator iterator = orglist.iterator();
        StructureNode structureNode;
        int idx = 0;
        while (iterator.hasNext()) {
            structureNode = (StructureNode) iterator.next();
            nodeid = structureNode.getNodeID();
            nodes= new String[]{ nodeid, structureNode.getDescription() };
            // the first node (the dimension top) is skipped
            if (idx > 0) {
              if (trader == null) {
                organization.add(nodes);
              } else {
                // Only an exact, case-sensitive ID match is excluded.
                if (!trader.equals(nodeid)) {
                  organization.add(nodes);
                }
              }
            }
            ++idx;
        }
        return organization;
    }
    
    /**
     * Local getter - returns a collection of the table calculations
     */
    public CalculationList getCalculations() {
        return this.calculations;
    }

    /**
     * Returns a {dimension node ID, first child node ID} pair for each dimension. The first child
     * is taken as the dimension's default value.
     */
    public List getDefaultDimensionValues() {
        ArrayList defaultDimensionValues = new ArrayList();
        List dims = getDimensionNodeList();
        Iterator iterator = dims.iterator();
        while (iterator.hasNext()) {
            StructureNode dimension = (StructureNode)iterator.next();
            String dimensionName = dimension.getNodeID();
            List child = dimension.getChildren();
            Iterator childIterator = child.iterator();
            // Every dimension must have at least one child, or next() throws
            // NoSuchElementException.
            StructureNode value = (StructureNode)childIterator.next();
            String defaultValue = value.getNodeID();
            String pair[] = new String[2];
            pair[0] = dimensionName;
            pair[1] = defaultValue;
            defaultDimensionValues.add(pair);
        }
        return defaultDimensionValues;
    }

    /**
     * Returns a list of StructureNode for the entire dimension. The nodes are
     * arranged in top down, left to right order as if the entire tree were
     * recursively expanded.
     */
    public List getDescendentNodeList(String dimName) {
        // dimName must name a loaded dimension, or this dereferences null.
        Dimension dim = getDimension(dimName);
        return dim.getDescendentList();
    }

    /**
     * Returns a list of StructureNode descending from the supplied node, or
     * for the entire dimension when node is null. The nodes are arranged in
     * top down, left to right order as if the tree were recursively expanded.
     */
    public List getDescendentNodeList(String dimName, StructureNode node) {
        return getDescendentNodeList(dimName, node, false);
    }

    /**
     * Returns a list of StructureNode descending from the supplied node, or
     * for the entire dimension when node is null. The nodes are arranged in
     * top down, left to right order as if the tree were recursively expanded.
     */
    public List getDescendentNodeList(String dimName, StructureNode node,
            boolean includeStartNode) {
        Dimension dim = getDimension(dimName);
        List descendList = dim.getDescendentList();
        if (node == null) {
            // Returns a copy, so callers may change the list without touching the cached dimension
            // list.
            return new ArrayList(descendList);
        }
        Map nodeIDMap = dim.getNodeIDMap();
        // The node's ID must be present in this dimension's map, or intValue() fails on null.
        Integer indexValue = (Integer) nodeIDMap.get(node.getNodeID());
        int nodeIndex = indexValue.intValue();
        return getDescendentNodeList(descendList, node, nodeIndex,
                includeStartNode);
    }

    /**
     * Find sublist of list based on supplied parent starting node
     * 
     * @param nodeList
     *            list of StructureNode objects to search
     * @param node
     *            node to search for in the list
     * @param nodeIndex
     *            index to starting position in list for node to search for
     */
    protected List getDescendentNodeList(List nodeList, StructureNode node,
            int nodeIndex, boolean includeStartNode) {
        // Relies on nodeList being in preorder: a node's descendants follow it contiguously. The
        // first later node at the same or a shallower level ends the subtree. Example: levels
        // [0,1,2,2,1] starting at index 1 yield the nodes at indexes 2 and 3.
        int nodeLevel = node.getLevel();
        List subsetDescendList = new ArrayList();
        if (includeStartNode) {
            subsetDescendList.add(node);
        }
        int size = nodeList.size();
        StructureNode tmpNode;
        for (int idx = (nodeIndex + 1); idx < size; idx++) {
            tmpNode = (StructureNode) nodeList.get(idx);
            if (tmpNode.getLevel() <= nodeLevel) {
                // we've exited the scope of the start node, quit
                break;
            }
            subsetDescendList.add(tmpNode);
        }
        return subsetDescendList;
    }
    
    public String getDescriptionFromNodeID(String dimName, String nodeID) {
        StructureNode node = getNodeFromNodeID(dimName,nodeID);
        return node.getDescription();
    }

    /**
     * Gets a dimension instance from the dimension map based on dimension name
     * passed in.
     */
    protected Dimension getDimension(String dimName) {
        // Returns null for an unknown dimension name. It may also trigger a load.
        return (Dimension) getDimensionMap().get(dimName);
    }

    protected Map getDimensionMap() {
        if (dimensionMap == null) {
            try {
                // load() assigns the map and root before reading the database. If the read fails,
                // the error is logged, an empty map is returned, and a later call loads again.
                load();
            } catch (SQLException e) {
                cat.error(RB.getStringResource(RB_KEY, "error.loadStructure.txt"), e);
                return new HashMap();
            }
        }
        return dimensionMap;
    }

    public StringCollection getDimensionNames() {
        StringCollection dimensions = new StringCollection();
        List dimList = getDimensionNodeList();
        if (dimList == null) {
            return null;
        }
        // shove all dimension node names into collection
        Iterator iterator = dimList.iterator();
        StructureNode structureNode;
        while (iterator.hasNext()) {
            structureNode = (StructureNode) iterator.next();
            // Collects descriptions, not node IDs.
            dimensions.add(structureNode.getDescription());
        }
        return dimensions;
    }

    /**
     * Returns the dimension node for the supplied dimension name
     */
    public StructureNode getDimensionNode(String dimName) {
        Dimension dim = getDimension(dimName);
        return dim.getNode();
    }

    /**
     * Returns the dimension nodes (children of the root node), or null if
     * the root has no children.
     */
    public List getDimensionNodeList() {
        StructureNode root = getStructureRoot();
        // A root with no children means no dimensions were loaded, so this returns null instead of
        // an empty list.
        if (root.isLeaf()) {
            return null;
        }
        return root.getChildren();
    }

    public DriverList getDrivers() {
        return drivers;
    }

    /**
     * Parses the filter string and creates a list of nodes from the specifed
     * dimension that match the filter criteria.
     * 
     * @param dimName
     *            name of dimenstion
     * @param filter
     *            filter string
     * @return filtered list of nodes for the supplied dimension
     */
    public List getFilteredNodeList(String dimName, String filter) {
        return getFilteredNodeList(dimName, filter, (List) null);
    }

    /**
     * Parses the filter string and creates a list of nodes from the specifed
     * dimension that match the filter criteria.
     * 
     * @param dimName
     *            name of dimension
     * @param filter
     *            filter string
     * @param nodeID
     *            filter list by this nodeID
     * @return filtered list of nodes for the supplied dimension
     */
    public List getFilteredNodeList(String dimName, String filter,
            String nodeID) {
        StructureNode node = null;
        if (nodeID != null) {
            node = getNodeFromNodeID(dimName, nodeID);
        }
        List descendentList = getDescendentNodeList(dimName, node, true);
        return getFilteredNodeList(dimName, filter, descendentList);
    }

    /**
     * Parses the filter string and creates a list of nodes from the specifed
     * dimension that match the filter criteria.
     * 
     * @param dimName
     *            name of Dimension
     * @param filter
     *            filter string
     * @param nodeList
     *            List of StructureNode objects to filter.
     * @return filtered list of nodes for the supplied dimension
     */
    public List getFilteredNodeList(String dimName, String filter, List nodeList) {
        if (nodeList == null) {
            nodeList = getDescendentNodeList(dimName);
        }
        // The filter has the form "<op> <level>", split at the first space, e.g. ">= 2" or "=
        // DETAIL". A filter with no space returns null.
        int index = filter.indexOf(" ");
        if (index == -1) {
            return null;
        }
        String compareOp = filter.substring(0,index).trim();
        boolean gtOp = ">".equals(compareOp);
        boolean ltOp = "<".equals(compareOp);
        boolean eqOp = "=".equals(compareOp);
        boolean geOp = ">=".equals(compareOp);
        boolean leOp = "<=".equals(compareOp);
        int level = -1;
        String levelStr = filter.substring(index).trim();
        boolean detailLevel = false;
        // DETAIL is matched case-insensitively. Only "=" (leaves) and "<" (non-leaves) filter on
        // it.
        if (levelStr.toUpperCase().equals("DETAIL")) {
            detailLevel = true;
            if (! (eqOp || ltOp)) {
                // Any other operator with DETAIL returns a copy of the whole list, unfiltered.
                return new ArrayList(nodeList);
            }
        } else {
            // A level that is not an integer throws NumberFormatException.
            Integer levelInteger = new Integer(levelStr);
            level = levelInteger.intValue();
        }
        List filteredNodeList = new ArrayList();
        Iterator iterator = nodeList.iterator();
        while (iterator.hasNext()) {
            StructureNode budgetNode = (StructureNode) iterator.next();
            if (detailLevel) {
                // "=DETAIL": Returns only detail rows.
                // "<DETAIL": Returns only level that consolidates from detail
                if (eqOp && budgetNode.isLeaf()){
                    filteredNodeList.add(budgetNode);
                    continue;
                }
                if (ltOp && (! budgetNode.isLeaf())){
                    filteredNodeList.add(budgetNode);
                }
            } else {
                // A numeric level of -1 is treated as unset, so it matches nothing.
                if (level != -1) {
                    int currentLevel = budgetNode.getLevel();
                    // An operator other than the five recognised ones matches no node, giving an
                    // empty list.
                    if (geOp && (currentLevel >= level) ||
                        gtOp && (currentLevel >  level) ||
                        eqOp && (currentLevel == level) ||
                        ltOp && (currentLevel < level)  ||
                        leOp && (currentLevel <= level)) {
                            filteredNodeList.add(budgetNode);
                    }
                }
            }
        }
        return filteredNodeList;
    }

    /**
     * getter for the record id member variable.
     */
    public int getID() {
        return id;
    }

    /**
     * The index is the node's position in the dimension's descendant (preorder) list. It is -1
     * when the description is unknown.
     */
    public int getIndexFromDescription(String dimName, String description) {
        Dimension dim = getDimension(dimName);
        Map indexMap = dim.getDescriptionMap();
        Integer indexValue = (Integer) indexMap.get(description);
        if (indexValue == null) {
            return -1;
        }
        return indexValue.intValue();
    }

    /**
     * Same as above, keyed by node ID. It is -1 when the ID is unknown.
     */
    public int getIndexFromNodeID(String dimName, String nodeID) {
        Dimension dim = getDimension(dimName);
        Map indexMap = dim.getNodeIDMap();
        Integer indexValue = (Integer) indexMap.get(nodeID);
        if (indexValue == null) {
            return -1;
        }
        return indexValue.intValue();
    }
    
    public List getLeafNodeIDRange(String dimName, String startNodeID, String endNodeID) {
        StructureNode startNode = getNodeFromNodeID(dimName, startNodeID);
        StructureNode endNode   = getNodeFromNodeID(dimName, endNodeID);
        
        // If the two node levels are equal, revert back to original logic
        int sLvl = startNode.getLevel();
        int eLvl = endNode.getLevel();
        // Same-level nodes can be cut directly from the level list. This returns all nodes in
        // range, not only leaves.
        if (sLvl == eLvl) {
            List nodeList = getNodeRange(dimName, startNode, endNode);
            return StructureNode.getNodeIDList(nodeList);
        }
        
        // If we get here, the node levels are not the same, use an iterator
        boolean listStarted = false;
        List nodeList = new LinkedList();
        // Walks the whole structure in preorder, through getRoot(), not just one dimension.
        TreeIterator treeIter = new PreorderTreeIterator(this);
        while (treeIter.hasNext()) {
            StructureNode node = (StructureNode) treeIter.next();
            // Identity comparison works because both nodes came from this structure's own lists.
            if (node == startNode) {
                listStarted = true;
            }
            if (listStarted) {
                if (node.isLeaf()) {
                    nodeList.add(node);
                }
            }
            // The end node is inclusive. If it comes before the start node in preorder, the walk
            // stops there and the list is empty.
            if (node == endNode) {
             break;
            }
        }
        return StructureNode.getNodeIDList(nodeList);
    }
    
    /**
     * Returns StructureNode with matching description (name)
     * 
     * @param dimName
     *            name of dimension the node supplied nodeID belongs to
     * @param description
     *            description of node
     * @return matching StructureNode
     */
    public StructureNode getNodeFromDescription(String dimName, String description) {
        Dimension dim = getDimension(dimName);
        Map indexMap = dim.getDescriptionMap();
        Integer nodeIndexValue = (Integer) indexMap.get(description);
        if (nodeIndexValue == null) {
            return null;
        }
        int nodeIndex = nodeIndexValue.intValue();
        List descendList = dim.getDescendentList();
        return (StructureNode) descendList.get(nodeIndex);
    }

    /**
     * Returns StructureNode with matching nodeID
     * 
     * @param dimName
     *            name of dimension the node supplied nodeID belongs to
     * @param nodeID
     *            nodeID of node
     * @return matching StructureNode
     */
    public StructureNode getNodeFromNodeID(String dimName, String nodeID) {
        Dimension dim = getDimension(dimName);
        Map indexMap = dim.getNodeIDMap();
        Object dimValueObj = indexMap.get(nodeID);
        if (dimValueObj == null) {
            return null;
        }
        int nodeIndex = ((Integer) dimValueObj).intValue();
        List descendList = dim.getDescendentList();
        return (StructureNode) descendList.get(nodeIndex);
    }

    /**
     * Returns a list of nodeIDs by name
     * 
     * @param dimName
     *            name of Dimension
     * @param startNodeID
     *            starting nodeID
     * @param endNodeID
     *            ending nodeID
     * @return List (of nodeID) subset of dimname
     */
    public List getNodeIDRange(String dimName, String startNodeID, String endNodeID) {
        StructureNode startNode = getNodeFromNodeID(dimName, startNodeID);
        StructureNode endNode   = getNodeFromNodeID(dimName,   endNodeID);
        List nodeList = getNodeRange(dimName, startNode, endNode);
        return StructureNode.getNodeIDList(nodeList);
    }
    
    /**
     * Returns a list of StructureNode objects based on the starting and ending
     * nodes (inclusive).
     * 
     * @param dimName
     *            name of Dimension
     * @param startNode
     *            starting StructureNode
     * @param endNode
     *            ending StructureNode
     * @return List (of StructureNode) subset of dimName
     */
    public List getNodeRange(String dimName, StructureNode startNode, StructureNode endNode) {
        Dimension dim = getDimension(dimName);
        Map nodeLevelMap = dim.getNodeLevelMap();
        // This index is the node's position within its own level list, not in the descendant list.
        int startNodeIndex = ((Integer) nodeLevelMap.get(startNode)).intValue();
        // Plus one makes the end inclusive for subList. Example: start at 2 and end at 4 give
        // subList(2, 5), three nodes.
        int endNodeIndex   = ((Integer) nodeLevelMap.get(endNode)).intValue() + 1;
        List levelList = dim.getLevelList();
        // The level list is taken from the start node's level, so the end node is expected to be
        // on the same level.
        List levelNodeList = (List) levelList.get(startNode.getLevel());
        if (startNodeIndex < 0 ||
            endNodeIndex   > levelNodeList.size() ||
            startNodeIndex > endNodeIndex) {
                return new ArrayList();
        }
        // subList is a view backed by the dimension's level list, not a copy.
        return levelNodeList.subList(startNodeIndex, endNodeIndex);
    }


    /**
     * Retrieve all the child nodes of Organization node supplied.
     * 
     * @param rootOrg
     *            name of root organization node
     * @return structure organization
     */
    public List getOrganization(String rootOrg) {
        // Returns null if there is no ORGNAME dimension or rootOrg is not one of its node IDs.
        Dimension dim = getDimension("ORGNAME");
        
        if (dim == null) { 
            return null;
        }
        
        Map indexMap = dim.getNodeIDMap();
      
        Object dimValueObj = indexMap.get(rootOrg);
        if (dimValueObj == null) {
            return null;
        }
        int nodeIndex = ((Integer) dimValueObj).intValue();
        
        List descendList = dim.getDescendentList();
        StructureNode rootOrgNode;
        rootOrgNode = (StructureNode) descendList.get(nodeIndex);
  
        if (rootOrgNode == null) {
           return null;
        }
        
        // Includes the root organization itself as the first entry.
        List orgList = this.getDescendentNodeList(descendList, rootOrgNode, nodeIndex, true);
  
        ArrayList organization = new ArrayList();
        String nodes[] = new String[2];
        Iterator iterator = orgList.iterator();
        while (iterator.hasNext()) {
           StructureNode node = (StructureNode) iterator.next();
           // Each row needs its own array, because the list keeps references to them.
           nodes = new String[2]; 
           nodes[0] = node.getNodeID(); 
           nodes[1] = node.getDescription();
           organization.add(nodes);
        }
  
        return organization;
     }

    public NodeInterface getRoot() {
        return structureRootNode;
    }

    /**
     * Get the sibling node, either left or right of the specified node,
     * depending on the offset value.
     * 
     * @param dimName
     *            Name of dimension that node belongs to, contain the siblings I
     *            am looking for.
     * @param node
     *            StructureNode
     * @param offset
     *            (left=-1, right=1) positive integer value moves right, and a
     *            negative integer value moves left.
     * @return StructureNode sibling that was found by moving from supplied node
     */
    public StructureNode getSiblingNode(String dimName, StructureNode node,
            int offset) {
        Dimension dim = getDimension(dimName);
        List levelList = dim.getLevelList();
        int nodeLevel = node.getLevel();
        // The neighbour is taken from the dimension-wide list for this level, so it can have a
        // different parent. Moving past either end returns null.
        List nodeLevelList = (List) levelList.get(nodeLevel);
        Map nodeLevelIndexMap = dim.getNodeLevelMap();
        Integer levelIndex = (Integer) nodeLevelIndexMap.get(node);
        int index = levelIndex.intValue() + offset;
        if ((index < 0) || (index >= nodeLevelList.size())) {
            return null;
        }
        return (StructureNode) nodeLevelList.get(index);
    }

    /**
     * Get the sibling node, either left or right of the specified node,
     * depending on the offset value.
     * 
     * @param dimName
     *            Name of dimension that node belongs to, contain the nodeIDs
     *            being searched.
     * @param nodeID
     *            Node ID of the node whose sibling I'm looking for.
     * @param offset
     *            (left=-1, right=1) positive integer move right, and negative
     *            move left.
     * @return NodeID of sibling that was found by moving from supplied node
     *         based on passed offset.
     */
    public String getSiblingNodeID(String dimName, String nodeID, int offset) {
        StructureNode node = getNodeFromNodeID(dimName, nodeID);
        StructureNode siblingNode = getSiblingNode(dimName, node, offset);
        if (siblingNode != null)
            return siblingNode.getNodeID();
        return null;
    }

    /**
     * getter for the root node; loads the structure if not yet loaded.
     * 
     * @return the root StructureNode
     */
    public StructureNode getStructureRoot() {
        if (structureRootNode == null) {
            try {
                load();
            } catch (SQLException e) {
                cat.error(RB.getStringResource(RB_KEY, "error.loadStructure.txt"), e);
                return new StructureNode("ROOT_NODE",-1, "Structure Group");
            }
        }
        return structureRootNode;
    }

    /**
     * getter fo the Structure table name
     * @return String representing the table name matching the Structure id
     */
    public String getTableName() throws SQLException {
        // Queried once and cached in table. load() also calls this for the calculations.
        if (table == null) {
            if (structureRW == null) {
                structureRW = new StructureRW(tfmContext);
            }
            table = structureRW.getTableName(getID());
        }
        return table;
    }

    /**
     * Calculate the first time period at a specified scope for this node based
     * on this node's time dimension position.
     * 
     * @param timeNodeID
     *            Current Node ID
     * @param scope
     *            Scope to find First Time node at.
     * @return getNodeID of calculated first time.
     */
    public String getTimeDimensionFirstNodeID(String timeNodeID, int scope) {
        StructureNode currentNode = getNodeFromNodeID("TIME", timeNodeID);
        int currentLevel = currentNode.getLevel();
        StructureNode parent = null;
        StructureNode firstChild = null;

        // If node not at the requested scope
        if (currentLevel != scope) {
            // Walk up to the ancestor at the requested scope.
            parent = (StructureNode) currentNode.getParent();
            // scope must be the level of an ancestor of the time node. Otherwise the walk runs
            // past the root.
            while (parent.getLevel() != scope) {
                parent = (StructureNode) parent.getParent();
            }
            boolean found = false;
            // Descends by first children until reaching the time node's level. Example: a month at
            // level 3 with scope 1 goes up to its level-1 ancestor, then down to that ancestor's
            // first level-2 child, then to its first level-3 child.
            do {
                ArrayList children = (ArrayList) parent.getChildren();
                int childIndex = 0;
                // Get First Child
                do {
                    firstChild = (StructureNode) children.get(childIndex);
                    childIndex = childIndex + 1;
                } while ((firstChild.getChildCount() == 0)
                        && (!(firstChild.isLeaf())));
                int childLevel = firstChild.getLevel();
                // Each node on the way down must have children until the target level is reached,
                // or children.get(0) throws.
                if (childLevel < currentLevel) {
                    // Drill down to first Child
                    parent = firstChild;
                } else {
                    // Reached the level of the current node.
                    found = true;
                }
            } while (!found);
        } else {
            // Already at scope...So first child is itself
            firstChild = currentNode;
        }
        return firstChild.getNodeID();
    }

    public boolean isDimensionName(String dimName) {
        if (getDimension(dimName) == null) {
            return false;
        }
        return true;
    }
    
    /**
     * Query the database and populate this object into memory.
     * May be preceded by a call to setID(nnn).
     */
    public void load() throws SQLException {
        // Reloading replaces the root and dimension map wholesale.
        int structid = getID();
        // "Loading Structure..."
        String msg = RB.getStringResource(RB_KEY, "loadStructure.txt");
        cat.info(Message.format(msg, new Integer(structid)));

        // Both are reset before the database read because structureRW.load fills them through this
        // object.
        dimensionMap = new HashMap();
        structureRootNode = new StructureNode("ROOT_NODE",-1, "Structure Group");
        
        // load structure information from DB, and update structureRootNode
        // and dimensionMap...
        if (structureRW == null) {
            structureRW = new StructureRW(tfmContext);
        }
        structureRW.load(structid, this);
        
        // Built only after the nodes exist, because loadExecutables looks up StructureNodes
        // through this structure.
        try {
            drivers = new DriverList(tfmContext, getID());
            calculations = new CalculationList(tfmContext, getTableName());
            // Pass the executable loader a reference to itself so it can look for
            // StructureNodes
            drivers.loadExecutables(this);
            calculations.loadExecutables(this);
        } catch (SQLException e) {
            dimensionMap = null;
            structureRootNode = null;
            throw e;
        }
    }

    /**
     * setter for the record id member variable.
     */
    public void setID(int newID) {
        id = newID;
    }
    
    /**
     * Keeps the first two characters of the name, replaces the third with
     * "_" and appends the rest; returns "" for null or names shorter than 3.
     */
    protected String transpose(String name) {
        if (name == null) {
            return "";
        }
        if (name.equals("") || name.length() < 3) {
            return "";
        }
        // Example: "ABCDE" becomes "AB_DE". The third character is dropped, not kept.
        return new StringBuffer(name.substring(0,2)).append("_").append(name.substring(3)).toString();
    }    
    
}
