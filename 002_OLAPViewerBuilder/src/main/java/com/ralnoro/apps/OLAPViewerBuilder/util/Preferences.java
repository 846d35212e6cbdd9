/*
 * Shows the preferences tree's details panel, with one editor for plain button infos and one for
 * linked button infos, added under the names "button" and "linked". Selecting a node passes its
 * info to the matching editor. Double-clicking a non-root node toggles its button's visibility.
 * Each editor reports edits as property change events, which update the selected node's tree icon
 * image or enabled state and then repaint the tree.
 */
package com.ralnoro.apps.OLAPViewerBuilder.util;

import com.ralnoro.apps.OLAPViewer.ImageUtil;
import com.ralnoro.apps.OLAPViewerBuilder.OLAPViewerBuilderApps;
import com.ralnoro.lang.ObjectDataInterface;
import com.ralnoro.models.Node;
import com.ralnoro.util.Util;
import com.ralnoro.visuals.NodeView;

import java.awt.Container;
import java.awt.event.ActionListener;
import java.awt.event.ItemListener;
import java.beans.PropertyChangeEvent;

/**
*Preferences class is the details panel in the preferences tab.
*/
public class Preferences extends DetailsPanel 
      implements ItemListener, ActionListener
{
   ButtonInfoPanel _bip;
   LinkedButtonInfoPanel _lbip;

   /**
    * Both editor fields are set here, so this must run before setDetailObject or propertyChange
    * use them.
    */
   protected void addPanels()
   {
      ButtonInfoPanel bip;      
      Container detail = getDetailContainer();
		bip = new ButtonInfoPanel();
      bip.initialize();
		bip.addPropertyChangeListener(this);
		_bip = bip;
      detail.add("button", bip);
		
      LinkedButtonInfoPanel lbip;      
      detail = getDetailContainer();
		lbip = new LinkedButtonInfoPanel();
      lbip.initialize();
		lbip.addPropertyChangeListener(this);
		_lbip = lbip;
      detail.add("linked", lbip);		
   }

	protected String getRootNodeText()
	{
		return OLAPViewerBuilderApps.getResourceString(
			"OVB_LblPreferencesRootNode.txt");
	}

   protected void setDetailObject(Info info)
   {
		if (info instanceof ButtonInfo)
    	{
			// The linked test sits inside the button branch, so a LinkedButtonInfo gets the linked
			// editor and not the plain one; infos of any other type leave the panel unchanged.
			if (info instanceof LinkedButtonInfo)
			{
    			_lbip.setObjectData(info);
    			setCurrentPanel(_lbip, "linked");
			}
			else
			{
    			_bip.setObjectData(info);
    			setCurrentPanel(_bip, "button");
			}
		}
   }
		
	protected void nodeDoubleClicked(NodeView node)
	{
		// Depth 0 is the root node, which is skipped.
		if (node.getDepth() > 0)
		{
			Node n = (Node)node.getNode();
			Object o = n.getObjectData();
			if (o instanceof ButtonInfo)
			{
				ButtonInfo info = (ButtonInfo)o;
				info.setVisible(!info.isVisible());
				// Reloads the editor so its controls show the toggled visibility.
				setDetailObject(info);
				// A button node whose icon name is null has no TreeIcon, so only a TreeIcon is updated.
				Object icon = node.getDefaultIcon();
				if (icon instanceof TreeIcon)
				{
					TreeIcon ti = (TreeIcon)icon;
					ti.setEnabled(info.isVisible());
				}
				_treeView.repaint();
			}
		}
	}
	
   public void propertyChange(PropertyChangeEvent event)
   {
      Object source = event.getSource();
      // Events from other sources are ignored.
      if (source == _bip || source == _lbip)
      {
			String name = event.getPropertyName();
			if (Util.equal(name, "iconChanged"))
			{
				// Changes are applied to whatever node is selected in the tree, taken to be the
				// one being edited.
				NodeView selectedNode = _treeView.getSelectedNode(); 	
				if (selectedNode != null)
				{				
					ObjectDataInterface odi = (ObjectDataInterface)selectedNode.getNode();
					ButtonInfo button = (ButtonInfo)odi.getObjectData();			

					// A non-null icon that is not a TreeIcon would make this cast throw, while a
					// null icon is skipped below.
					TreeIcon ti = (TreeIcon)selectedNode.getDefaultIcon();
					
					if (ti != null)
					{
						// The event's new value is the icon name, which is turned into an image
						// for the node.
						ti.setIcon(ImageUtil.getImageView((String)event.getNewValue()));
						_treeView.repaint();
					}
				}
			}
			else if (Util.equal(name, "visibleChanged"))
			{
				NodeView selectedNode = _treeView.getSelectedNode(); 	
				if (selectedNode != null)
				{				
					TreeIcon ti = (TreeIcon)selectedNode.getDefaultIcon();
				
					if (ti != null)
					{
						// The new value is a Boolean, so an invisible button shows a disabled
						// icon.
						ti.setEnabled(((Boolean)event.getNewValue()).booleanValue());
						_treeView.repaint();
					}
				}
			}
      }
   }
}
