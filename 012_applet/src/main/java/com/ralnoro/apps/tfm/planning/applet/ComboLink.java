package com.ralnoro.apps.tfm.planning.applet;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

/**
 * ComboLink is a Link where the sender and receiver are DataDimension instances.
 * A ComboLink registers with a sender for changes in the selected node ID, and
 * updates the receiver's current subset node ID based on the selected node ID.
 */
public class ComboLink extends Link implements PropertyChangeListener
{
  /**
   * Constructor for creating a new ComboLink
   * @param sender The sending DataDimension model
   * @param receiver The receiving DataDimension model 
   */
  public ComboLink(DataDimension sender, DataDimension receiver)
  {
    super(sender, receiver);
    
    // Register with the sender for changes to the selected node ID
    sender.addPropertyChangeListener("selectedNodeID", this);
  }

  /**
   * Responds to the property "selectedNodeID" when fired from the sender
   */
  public void propertyChange(PropertyChangeEvent event)
  {
    // The event contents are not used; the current value is read again from the sender.
    updateLink();
  }

  /**
   * Sets the subset node ID on the receiver to the selected node ID on the
   * sender.
   */
  public void updateLink()
  {
    // A null selected node ID is passed to the receiver unchanged.
    String selectedNodeID = ((DataDimension) sender).getSelectedNodeID();
    ((DataDimension) receiver).setSubsetNodeID(selectedNodeID);
  }
}
