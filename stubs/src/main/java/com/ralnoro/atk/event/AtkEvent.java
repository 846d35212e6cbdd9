// Stand-in for the maker's toolkit class com.ralnoro.atk.event.AtkEvent: wraps a Swing/AWT event; getSource() is
// the wrapped event, getEventSource() the registered object that sent it.
package com.ralnoro.atk.event;

import java.util.EventObject;

public class AtkEvent extends EventObject {
    private final transient Object _eventSource;
    private final String _methodName;

    public AtkEvent(Object event, Object eventSource, String methodName) {
        super(event);
        _eventSource = eventSource;
        _methodName = methodName;
    }

    public Object getEventSource() {
        return _eventSource;
    }

    public String getMethodName() {
        return _methodName;
    }
}
