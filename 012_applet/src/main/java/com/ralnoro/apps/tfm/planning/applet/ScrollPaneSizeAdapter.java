/*
 * Revalidates the form view when the watched component is resized, skipping the first resize
 * event.
 */
package com.ralnoro.apps.tfm.planning.applet;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

public class ScrollPaneSizeAdapter extends ComponentAdapter {
    
    protected FormView formView;
    protected boolean  firstResize;
    
    public ScrollPaneSizeAdapter(FormView form) {
        super();
        formView    = form;
        firstResize = true;
    }
    
    /**
     * The finally block clears the flag even on the early return, so exactly one event, the first,
     * is skipped.
     */
    public void componentResized(ComponentEvent evt) {
        try {
            if (firstResize) {
                return;
            }
            // Layout is redone only while the form is displayable.
            if (formView.isDisplayable()) {
                formView.invalidate();
                formView.validate();
            }
        } finally {
            firstResize = false;
        }
    }
}
