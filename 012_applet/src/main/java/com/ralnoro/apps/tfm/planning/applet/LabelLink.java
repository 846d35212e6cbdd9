package com.ralnoro.apps.tfm.planning.applet;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

/**
 * Implements a link between a DataDimension and a DataLabel.
 *
 */
public class LabelLink extends Link implements PropertyChangeListener
{
   public
   LabelLink(
      DataDimension send,
      DataLabel     receive)
   {
      super(send, receive);
      // The sender field is already set by the Link constructor.
      sender.addPropertyChangeListener("selectedNodeID", this);
   }

   /**
    * Sets the text of the receiver to the value of the text in the model.
    *
    * @param evt Event value that changed.
    */
   public void propertyChange(PropertyChangeEvent evt)
   {
      // The event's value is not used; the current selection is read again.
      updateLink();
   }

   public void updateLink()
   {
      String selectedNodeID = ((DataDimension)sender).getSelectedNodeID();

      ((DataLabel) receiver).setSelectedTextName(selectedNodeID);
   }
}
