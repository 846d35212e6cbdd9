package com.ralnoro.apps.tfm.planning.applet;

import com.ralnoro.apps.tfm.StructureNode;
import com.ralnoro.apps.tfm.planning.remote.RequestProcessorInterface;
import com.ralnoro.util.Util;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Dimension-based data used by a combo box.
 *
 */
public class DataDimension extends DataCombo {
        /**
         * Setters only mark the model stale. updateModel rebuilds the list only while this flag is
         * set and a dimension is present, then clears it.
         */
        protected boolean needRefresh = true;
        private String dimension;
        private String filter;

        protected String selectedNodeID;

        // filter options
        private String subsetNodeID;
        /**
         * Holds filtered node lists keyed by subset node ID, so the descendant lookup runs once
         * per ID and later calls reuse the stored list.
         */
        private Map subsetNodeMap;
        private List initSubsetList;

    /**
     * @return the dimension for the combo box.
     */
    public String getDimension() {
        return dimension;
    }

    /**
     * @return the value of the filter for the dimension.
     */
    public String getDimensionFilter() {
        return filter;
    }

    /**
     * @return the initial subset list.
     */
    public List getInitialSubset() {
        return initSubsetList;
    }

    /**
     * @return the ID of the selected structure node.
     */
    public String getSelectedNodeID() {
        // The selected item is cast to StructureNode, so only such nodes may be selected here.
        StructureNode node = (StructureNode)getSelectedItem();
        if (node != null) {
            return node.getNodeID();
        }
        return null;
    }

    /**
     * @return the ID of the node set by <code>setSubsetNodeID(String)</code>.
     */
    public String getSubsetNodeID() {
        return subsetNodeID;
    }

    /**
     * Set the name of the dimension.
     *
     * @param dim  a <code>String</code> specifying the dimension.
     */
    public void setDimension(String dim) {
        dimension = dim;
        subsetNodeMap = null;
        needRefresh = true;
    }

    /**
     * Set the value of the filter for the dimension
     *
     * @param dimFilter  a <code>String</code> with the filter value.
     */
    public void setDimensionFilter(String dimFilter) {
        filter = dimFilter;
        needRefresh = true;
    }

    /**
     * Set the initial subset of the model.  This is populated by
     * structure nodes.
     *
     * @param subset <code>List</code> of nodes of initial subset.
     */

    public void setInitialSubset(List subset) {
        initSubsetList = subset;
        subsetNodeMap = null;
        needRefresh = true;
    }

    /**
     * {@inheritDoc}
     */
    public void setSelectedItem(Object obj) {
        if (Util.unequal(selectedItem, obj)) {
            Object oldValue = selectedItem;
            selectedItem = obj;
            String oldNodeID = null;
            if (oldValue != null && oldValue instanceof StructureNode) {
                    oldNodeID = ((StructureNode)oldValue).getNodeID();
            }
            String newNodeID = null;
            if (selectedItem != null && selectedItem instanceof StructureNode) {
                    newNodeID = ((StructureNode)selectedItem).getNodeID();
            }
            firePropertyChange("selectedItem", oldValue, selectedItem);

            // A selectedNodeID event follows every selection change. A selection that is not a
            // StructureNode reports a null ID.
            firePropertyChange("selectedNodeID", oldNodeID, newNodeID);
        }
    }

    /**
     * Set the node ID of a node to use as a subset
     * <code>model</code>.  This node's descendents will be the ones
     * in the model. <code>Update</code> is called immediately.
     *
     * @param nodeID <code>String</code> ID of the node to use as a
     * subset of the model.
     */
    public void setSubsetNodeID(String nodeID) {
            // A null ID means no filtering, and the whole initial subset becomes the model.
            subsetNodeID = nodeID;
            needRefresh = true;
            updateModel();
    }

    /**
     * Update the model based on the filter and subset. Fire events
     * for model and selectedItem properties.
     */
    public void updateModel() {
        RequestProcessorInterface rp = null;
        if (needRefresh && dimension != null) {
            List nodeList = null;
            if (subsetNodeID == null) {
                // Copied so that filtering never removes entries from the list passed to
                // setInitialSubset.
                nodeList = new ArrayList(initSubsetList);
            } else {
                if (subsetNodeMap == null) {
                    subsetNodeMap = new HashMap();
                }
                nodeList = (List) subsetNodeMap.get(subsetNodeID);
                if (nodeList == null) {
                    nodeList = new ArrayList(initSubsetList);
                    List subsetList = null;
                    rp = getDataForm().getRequestProcessor();
                    try {
                        // If this call throws, subsetList stays null and the unfiltered copy is
                        // used without being stored for this ID.
                        subsetList = rp.getDescendentNodeIDList(dimension, subsetNodeID);
                    } catch (RemoteException e) {
                        System.out.println(" problem getting desc nodeID list "+subsetNodeID);
                    }
                    if (subsetList != null) {
                        // Keeps only nodes whose ID appears in the descendant list, in
                        // initial-subset order. With an initial subset A, B, C and descendants C,
                        // A, the model becomes A, C.
                        Iterator iterator = nodeList.iterator();
                        while (iterator.hasNext()) {
                            StructureNode node = (StructureNode) iterator.next();
                            String nodeID = node.getNodeID();
                            boolean found = false;
                            Iterator subsetIterator = subsetList.iterator();
                            while (subsetIterator.hasNext() && !found) {
                                StructureNode subsetNode = (StructureNode) subsetIterator.next();
                                String subNodeID = subsetNode.getNodeID();
                                if (subNodeID.equals(nodeID)) {
                                    found = true;
                                }
                            }
                            if (!found) {
                                iterator.remove();
                            }
                        }
                        subsetNodeMap.put(subsetNodeID, nodeList);
                    }
                }
            }
            model = nodeList;
            Object oldValue = selectedItem;
            // An empty model keeps the old selection. Otherwise a selection missing from the new
            // model falls back to the first node.
            if (!model.isEmpty() && !model.contains(selectedItem)) {
                selectedItem = model.get(0);
            }
            String oldNodeID = null;
            if (oldValue != null && oldValue instanceof StructureNode) {
                    oldNodeID = ((StructureNode)oldValue).getNodeID();
            }
            String newNodeID = null;
            if (selectedItem != null && selectedItem instanceof StructureNode) {
                    newNodeID = ((StructureNode)selectedItem).getNodeID();
            }
            // The old value is null, so listeners always receive the model, even when an equal
            // list was set before.
            firePropertyChange("model", null, model);
            // Selection events fire only when the fallback above changed the selection.
            if (Util.unequal(selectedItem, oldValue)) {
                firePropertyChange("selectedItem", oldValue, selectedItem);
                firePropertyChange("selectedNodeID", oldNodeID, newNodeID);
            }
            needRefresh = false;
        }
    }
}
