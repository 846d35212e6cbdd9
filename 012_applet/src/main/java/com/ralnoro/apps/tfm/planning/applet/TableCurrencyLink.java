/*
 * Keeps the receiver table's display currency equal to the sender's selected currency. The
 * constructor applies the current selection once, and each "selectedCurrency" change applies it
 * again. No selection sets the display currency to null.
 */
package com.ralnoro.apps.tfm.planning.applet;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

public class TableCurrencyLink extends Link implements PropertyChangeListener {

    public TableCurrencyLink(DataCurrency send, DataTable rec) {
        
        super(send, rec);
        
        // The initial sync runs before the listener is registered, so the table starts out
        // matching the sender.
        Currency selCurrency = ((DataCurrency) sender).getSelectedCurrency();
        if (selCurrency != null) {
            ((DataTable) receiver).setDisplayCurrency(selCurrency.getData());
        } else {
            ((DataTable) receiver).setDisplayCurrency(null);
        }
        
        sender.addPropertyChangeListener("selectedCurrency", this); //$NON-NLS-1$
        
    }

    
    /**
     * The event's values are ignored; updateLink reads the selection again from the sender.
     */
    public void propertyChange(PropertyChangeEvent evt) {
        updateLink();
    }

    public void updateLink() {
    	
            Currency selCurrency = ((DataCurrency) sender).getSelectedCurrency();
            if (selCurrency != null) {
                ((DataTable) receiver).setDisplayCurrency(selCurrency.getData());
            } else {
                ((DataTable) receiver).setDisplayCurrency(null);
            }
        
    }
    
}
