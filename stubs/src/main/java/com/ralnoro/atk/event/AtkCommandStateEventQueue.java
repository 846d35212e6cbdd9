// Stand-in for the maker's toolkit class com.ralnoro.atk.event.AtkCommandStateEventQueue: hands command state
// changes to its listeners.
package com.ralnoro.atk.event;

import com.ralnoro.atk.util.AtkDebug;
import java.util.Vector;

public class AtkCommandStateEventQueue {
    private final Vector<AtkCommandStateListener> _listeners = new Vector<AtkCommandStateListener>();

    public void addCommandStateListener(AtkCommandStateListener l) {
        if (l != null && !_listeners.contains(l)) {
            _listeners.addElement(l);
        }
    }

    public void removeCommandStateListener(AtkCommandStateListener l) {
        _listeners.removeElement(l);
    }

    public void fireCommandStateChange(Object command, int oldState, int newState) {
        AtkCommandStateEvent event = new AtkCommandStateEvent(command, oldState, newState);
        for (AtkCommandStateListener l : new Vector<AtkCommandStateListener>(_listeners)) {
            try {
                l.commandStateChange(event);
            } catch (RuntimeException e) {
                AtkDebug.printStackTrace(e);
            }
        }
    }
}
