package com.ralnoro.apps.citation.view.tbeans.html.dualselector;

import com.ralnoro.apps.citation.model.iq.data2.CalculatedItemBean;
import com.ralnoro.apps.citation.model.iq.data2.DataItemBean;
import com.ralnoro.iquery.metadata.business.DataItem;
import com.ralnoro.servlet.tbeans.models.Attribute;
import com.ralnoro.servlet.tbeans.models.AttributeGeneratorInterface;
import com.ralnoro.servlet.tbeans.models.TreeNode;

import java.util.ArrayList;
import java.util.List;

/**
 *  Provide added attributes to tree nodes
 */
public class DataSelectorAttributeGenerator implements AttributeGeneratorInterface
{
	public static final String IS_MEASURE 			= "isMeasure";
	public static final String IS_CALCULATED_ITEM	= "isCalculatedItem";

	/**
	 *  Add the isMeasure and isCalculatedItem attributes for a TreeNode
	 *
	 * @param  node  TreeNode to which attributes are to get added
	 * @return       The list of attributes; empty if the node is not a TreeNode
	 */
	public List getAttributes(Object node)
	{
		List list = new ArrayList();
		DataItem dataItem = null;
		boolean bMeasure = false;
		String sMeasure = "false";
		boolean bCalculatedItem = false;
		String sCalculatedItem = "false";
		// Any node that is not a TreeNode yields an empty list. A TreeNode always gets both
		// attributes, isMeasure first, with the string values "true" or "false".
		if (node instanceof TreeNode)
		{
			TreeNode treeNode = (TreeNode)node;
			Object userObject = treeNode.getUserObject();
			// User objects that are not DataItems are never marked as measures.
			if (userObject instanceof DataItem)
			{
				bMeasure = DataItemBean.isMeasure((DataItem)userObject);
			}
			if (bMeasure)
				sMeasure = "true";
				
			list.add(new Attribute(IS_MEASURE,sMeasure));	
			
			// Checked on its own, so a node can be both a measure and a calculated item.
			if (userObject instanceof CalculatedItemBean)
				bCalculatedItem = true;
			if (bCalculatedItem)
				sCalculatedItem = "true";  				
				
			list.add(new Attribute(IS_CALCULATED_ITEM,sCalculatedItem));	
		}
		return list;
	}		
}
