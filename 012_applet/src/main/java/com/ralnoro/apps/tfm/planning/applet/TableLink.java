/*
 * Passes the node selected in a dimension to a table as an explicit dimension. The constructor
 * adds it only when both the node ID and the dimension name are non-null. After that, each
 * "selectedNodeID" change sets it.
 */
package com.ralnoro.apps.tfm.planning.applet;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

public class TableLink extends Link implements PropertyChangeListener {

    public TableLink(DataDimension send, DataTable rec) {
        
        super(send, rec);
        
        String selectedNodeID = ((DataDimension) sender).getSelectedNodeID();
        String dimName        = ((DataDimension) sender).getDimension();
        
        if ((selectedNodeID != null) && (dimName != null)) {
            ((DataTable) receiver).addExplicitDimension(dimName, selectedNodeID);
        }
        sender.addPropertyChangeListener("selectedNodeID", this); //$NON-NLS-1$
        
    }

    
    public void propertyChange(PropertyChangeEvent evt) {
        updateLink();
    }

    public void updateLink() {
    
        // Unlike the constructor, this calls setExplicitDimension rather than addExplicitDimension
        // and passes the values through even when null.
        String selectedNodeID = ((DataDimension) sender).getSelectedNodeID();
        String dimName        = ((DataDimension) sender).getDimension();
        
        ((DataTable) receiver).setExplicitDimension(dimName, selectedNodeID);
    }
    
}
