/*
 * Copies scroll positions from the sender table to the receiver table. Each property change
 * records which axis changed, and updateLink then copies only that axis.
 */
package com.ralnoro.apps.tfm.planning.applet;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

public class ScrollTableLink extends Link implements PropertyChangeListener {

    /**
     * Name of the last changed property. It is null until the first event, so calling updateLink
     * earlier does nothing.
     */
    String propChanged;
    
    public ScrollTableLink(DataTable send, DataTable rec) {
        
        super(send, rec);
        sender.addPropertyChangeListener("horizontalScroll", this);
        sender.addPropertyChangeListener("verticalScroll", this);
    }

    
    public void propertyChange (PropertyChangeEvent evt) {
        propChanged = evt.getPropertyName();
        updateLink();
    }
    
    public void updateLink() {
    	
        if (propChanged == null) return;
            
        // Only the axis named by the event is copied, so the other axis of the receiver keeps its
        // position.
        if (propChanged.equals("horizontalScroll")) {
            int hScroll = ((DataTable) sender).getHorizontalScroll();
            ((DataTable) receiver).setHorizontalScroll (hScroll);
		} else if (propChanged.equals("verticalScroll")) {
            int vScroll = ((DataTable) sender).getVerticalScroll();
            ((DataTable) receiver).setVerticalScroll (vScroll);
		}
    }
    
}
