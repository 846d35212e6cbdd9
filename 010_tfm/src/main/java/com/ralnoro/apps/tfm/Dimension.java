/*
 * Indexes the StructureNodes under one dimension node, keeping them in the order they were added
 * and finding them by node ID, by description and by level. add is the only method here that fills
 * the collections, and the getters return those same live collections.
 */
package com.ralnoro.apps.tfm;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Dimension implements Serializable {
   static final long  serialVersionUID = 708652191255996208L;
    protected List      descendList;    // List of StructureNode
    protected Map       nodeIDMap;      // NodeID - index in descendList
    protected Map       descMap;        // description - index in descendList
    protected Map       nodeLevelMap;   // StructureNode - index within its level
    protected List      levelList;      // List of per-level StructureNode lists
    protected StructureNode node;


    public Dimension(StructureNode dimNode){
        node         = dimNode;
        descendList  = new ArrayList();
        nodeIDMap    = new HashMap();
        descMap      = new HashMap();
        levelList    = new ArrayList();
        nodeLevelMap = new HashMap();
    }

    /**
     * Levels must arrive in order: a node is silently dropped when its level is greater than the
     * number of levels so far. For example, with levels 0 and 1 present, a level-3 node is
     * ignored, while a level-2 node opens a third level list. A repeated node ID or description
     * replaces the earlier map entry, but both nodes stay in the descendant list.
     */
    public void add(StructureNode node){
        int level = node.getLevel();
        int levelListSize = levelList.size();
        if(level > levelListSize) return;
        Integer index = new Integer(descendList.size());
        descendList.add(node);
        nodeIDMap.put(node.getNodeID(), index);
        descMap.put(node.getDescription(), index);
        if(level == levelListSize){ //new level
            levelList.add(level, new ArrayList());
        }
        List currLevelList = (List)levelList.get(level);
        Integer levelIndex = new Integer(currLevelList.size());
        currLevelList.add(node);
        nodeLevelMap.put(node, levelIndex);
    }

    public List       getDescendentList(){return descendList;}
    public Map        getDescriptionMap(){return descMap;}
    public List       getLevelList(){return levelList;}
    public StructureNode      getNode(){return node;}
    public Map        getNodeIDMap(){return nodeIDMap;}
    public Map        getNodeLevelMap(){return nodeLevelMap;}
}
