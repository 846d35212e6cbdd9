package com.ralnoro.apps.citation.view.tbeans.model.dataitem;

import com.ralnoro.apps.citation.model.iq.data2.filterrank.FilterRankUtil;
import com.ralnoro.apps.citation.view.beans.filterrank.DataItemValueTreeNode;
import com.ralnoro.apps.citation.view.tbeans.model.tree.NodeVisitorInterface;
import com.ralnoro.apps.citation.view.tbeans.model.tree.TreeUtil;
import com.ralnoro.servlet.tbeans.models.Attribute;
import com.ralnoro.servlet.tbeans.models.AttributeGeneratorInterface;
import com.ralnoro.util.ListFactory;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import javax.swing.DefaultComboBoxModel;
import javax.swing.ListModel;

/**
 * AttributeGeneratorInterface implementation for producing attributes for Tree Nodes that pertain to the underlying
 * value of the node.  To be effective, extenders need to implement getEffectiveValues.
 *
 */
public abstract class AbstractDataItemValueNodeAttributeGenerator implements AttributeGeneratorInterface {
	
	/**
	 * Attribute names are public so readers of the attribute list can look values up by these same
	 * keys.
	 */
	public static final String ATTRIBUTE_RAW_VALUE = "ATTRIBUTE_RAW_VALUE";
	public static final String ATTRIBUTE_IS_SELECTED = "ATTRIBUTE_IS_SELECTED";
	
	protected AbstractDataItemValueNodeAttributeGenerator() {
	}

	/**
	 * Build attributes specific to the raw data value in the data model and the node's selection status, if any.
	 * Default attributes:
	 * <p>ATTRIBUTE_RAW_VALUE - String that is a toString of the node's underlying object if it is not null and the empty string, "", otherwise.</p>
	 * <p>ATTRIBUTE_IS_SELECTED -String that is a toString of a boolean indicating if the node is represented in the configuration (and therefore the data) or not.</p>
	 * 
	 * @return List of Attribute objects.  Note that these are not serializable and so must be converted to serializable forms before being transferred as part
	 *              of a data bundle
	 * @see com.ralnoro.servlet.tbeans.models.AttributeGeneratorInterface#getAttributes(java.lang.Object)
	 */
	public List getAttributes(Object node) {
		// Stays null, not an empty list, when the node is not a DataItemValueTreeNode or its raw
		// value is null, so callers must handle a null result.
		List attributes = null;
		if (node instanceof DataItemValueTreeNode) {
			DataItemValueTreeNode dataItemValueNode = (DataItemValueTreeNode) node;
			Object dataItemValue = dataItemValueNode.getRawValue();
			if (dataItemValue != null) {
				// Capacity 2 matches the most attributes this method ever adds.
				attributes = new ArrayList(2);
				attributes.add (new Attribute (ATTRIBUTE_RAW_VALUE, transformRawValueToAttributeValue(dataItemValueNode)));
				boolean isSelected = isNodeSelected (dataItemValueNode);
				//saving space by only adding this if selected as the default
				if (isSelected) {
					// A node that is not selected gets no ATTRIBUTE_IS_SELECTED at all, so readers
					// must treat a missing attribute as false; when present its value is always
					// "true".
					attributes.add (new Attribute (ATTRIBUTE_IS_SELECTED, Boolean.toString(isSelected)));
					
				}
			}
		}
		
		return attributes;
	}
	
	/**
	 * Convenience method indicating what will be placed in an attribute for the getRawValue() of the given
	 * node.
	 * @param node
	 * @return String
	 */
	protected String getRawValueAsAttributeValue (DataItemValueTreeNode node) {
		return transformRawValueToAttributeValue(node);
	}
	
	/**
	 * Subclasses must implement this method to place any Strings in the array that are considered selected content.
	 * @return String[] non-null
	 */
	protected abstract String[] getEffectiveValues();
	
	/**
	 * Indicates if the given node is selected assuming that the content of getEffectiveValues are the proper values to look for.
	 * Default behavior looks for a match, ignoring white space, among the effective values that indicates the node
	 * is selected.
	 * 
	 * @param node DataItemValueTreeNode to locate in the effective values
	 * @return boolean true if this is identified as being selected.
	 */
	protected boolean isNodeSelected (DataItemValueTreeNode node) {
		boolean isSelected = false;
		Object dataItemValue = node.getRawValue();
		if (dataItemValue == null) {
			//can't be selected if this is blank.
		}
		else {
			
			int numberToSelect = 0;
			
                String attribute = transformRawValueToAttributeValue (node);
			// getEffectiveValues is called again on every check and must return a non-null array,
			// since Arrays.asList rejects null.
			List known = Arrays.asList(getEffectiveValues());
			// Matching uses the same string that goes into ATTRIBUTE_RAW_VALUE, so the raw value
			// attribute and the selection flag stay consistent.
			isSelected = FilterRankUtil.containsIgnoringWhiteSpace(known, attribute );
		}
		return isSelected;
		
	}
	
	/**
	 * Returns a String representation for the given node's raw (underlying) value.  For example, String or java.util.Date.
	 * Typically, when putting this in an attribute, the toString will be the attribute.  This implementation returns the toString
	 * of the underlying object or if it is null, the empty string, "".
	 * @param node
	 * @return a non-null String
	 */
	protected String transformRawValueToAttributeValue (DataItemValueTreeNode node) {
		Object dataItemValue = node.getRawValue();
		return dataItemValue == null ? "" : dataItemValue.toString();
	}
	
	/**
	 * Collects nodes judged selected by the owning generator during a breadth-first walk; one
	 * instance serves one walk.
	 */
	protected static class NodeSelectionVisitor implements NodeVisitorInterface {

        private List _selectedNodes = null;
        private int _nodesVisited = 0;
        
        AbstractDataItemValueNodeAttributeGenerator  _nodeAttributeGenerator = null;

        NodeSelectionVisitor (AbstractDataItemValueNodeAttributeGenerator nodeAttributeGenerator) {
            super();
            _nodeAttributeGenerator = nodeAttributeGenerator;
        }

        /**
         * Locate nodes that are considered selected. 
         * @see com.ralnoro.apps.citation.view.tbeans.model.tree.NodeVisitorInterface#visitNode(java.lang.Object)
         */
        public boolean visitNode(Object node) {
            boolean selected = false;
            // Counts every visited node, including ones that are not DataItemValueTreeNode.
            _nodesVisited++;

            if (node instanceof DataItemValueTreeNode) {
                DataItemValueTreeNode dataItemValueTreeNode = (DataItemValueTreeNode) node;
                if (_nodeAttributeGenerator.isNodeSelected(dataItemValueTreeNode)) {
                    selected = true;
                    _getInternalSelections().add(node);
                }
            }

            return selected;
        }

        public int getNodesVisited() {
            return _nodesVisited;
        }

        /**
         * Stops once the selections reach the number of effective values: with 3 values the walk
         * can stop after the third match, and with none it aborts at once (0 >= 0). Two nodes with
         * the same value each count, so the walk may stop before every distinct value is matched.
         */
        public boolean isAbortVisitation() {
            //belt and suspenders check to avoid walking a tree looking for nodes to select
            //if we've got the requisite number to select.
            return _getInternalSelections().size() >= getEffectiveCategoryValues().length;
        }
        
        /**
         * Clears the selections only; _nodesVisited keeps counting.
         */
        void reset() {
            _selectedNodes = null;
        }

        List _getInternalSelections() {
            if (_selectedNodes == null) {
                _selectedNodes = new ArrayList();
            }
            return _selectedNodes;
        }
        
        List getSelectedNodes() {
            //avoid exposing our internals in case the visitor happens to be reused.
        	return ListFactory.newList(_getInternalSelections());
        }
        
        String[] getEffectiveCategoryValues() {
        	return _nodeAttributeGenerator.getEffectiveValues();
        }

        
    }
	
	/**
	 * For the supplied tree, attempt to identify the nodes that best represent the available selections.
	 * 
	 * @param rootNode
	 * @return List of DataItemValueTreeNode objects for configuration selected nodes.  Note that this is not a subset 
	 *             list of the flattened list of available nodes, meaning that the caller should do a lookup if it needs
	 *             to obtain the exact object in the tree.  This prevents excessive spidering by this API.  The caller
	 *             can traverse.
	 */
	public List determineNodesToSelect(DataItemValueTreeNode rootNode) {
		// Locks on this, like the other two walking methods, so walks over the tree do not
		// interleave; each call uses a fresh visitor, so no selections carry over.
		synchronized (this) {
	        NodeSelectionVisitor nodeSelectionVisitor = new NodeSelectionVisitor(this);
	        TreeUtil.walkTreeBreadthFirst(rootNode, nodeSelectionVisitor);
	        return nodeSelectionVisitor.getSelectedNodes();			
		}
	}
	
	/**
	 * As determineNodesToSelect but provides the List as a ListModel using a DefaultComboBoxModel wrapper.
	 * @param rootNode
	 * @return ListModel of DataItemValueTreeNode whose elements are also DataItemValueTreeNode
	 */
	public ListModel determineNodesToSelectAsListModel(DataItemValueTreeNode rootNode) {
		
		// The lock on this is reentrant, so the nested determineNodesToSelect call does not block.
		synchronized (this) {
			
			List selected = determineNodesToSelect(rootNode);
			DefaultComboBoxModel comboBoxModel = new DefaultComboBoxModel();
			Iterator selectedIter = selected.iterator();
			while (selectedIter.hasNext()) {
				Object value = selectedIter.next();
				comboBoxModel.addElement(value);
			}
			return comboBoxModel;
		}
	}
	
	/**
	 * The visitor is discarded; only the walk's effect on the tree matters here.
	 */
	public void ensureTreePopulatedToSelection(DataItemValueTreeNode rootNode) {
		//synchronized to have only one thread at a time running this as it avoids working
		//with stale nodes.
		synchronized (this) {
	        //for side-effect, we spider to the nodes that we want to force into existence/selection
	        TreeUtil.walkTreeBreadthFirst(rootNode, new NodeSelectionVisitor(this));
		}
	}
	

}
