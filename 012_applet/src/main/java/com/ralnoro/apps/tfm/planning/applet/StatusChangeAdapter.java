/*
 * Sends "status" property changes from a DataForm to the applet's status display.
 */
package com.ralnoro.apps.tfm.planning.applet;

import java.applet.Applet;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

public class StatusChangeAdapter implements PropertyChangeListener {
    
    protected Applet applet;
    
    public StatusChangeAdapter(Applet applet) {
        this.applet = applet;
    }
    
    
    public void propertyChange(PropertyChangeEvent evt) {
        Object eSource  = evt.getSource();
        String propName = evt.getPropertyName();
        if (propName==null) {
            return;
        }            
        if (propName.equals("status")) {
            // Events from sources other than DataForm are ignored. The text is read from the form
            // itself, not from the event's new value.
            if (eSource instanceof com.ralnoro.apps.tfm.planning.applet.DataForm) {
                applet.showStatus(((com.ralnoro.apps.tfm.planning.applet.DataForm)eSource).getStatus());
            }
        }
    }       
}
