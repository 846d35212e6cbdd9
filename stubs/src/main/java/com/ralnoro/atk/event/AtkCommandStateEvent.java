// Stand-in for the maker's toolkit class com.ralnoro.atk.event.AtkCommandStateEvent: a command's state change;
// the source is the command.
package com.ralnoro.atk.event;

import java.util.EventObject;

public class AtkCommandStateEvent extends EventObject {
    private final int _oldState, _newState;

    public AtkCommandStateEvent(Object command, int oldState, int newState) {
        super(command);
        _oldState = oldState;
        _newState = newState;
    }

    public int getOldState() {
        return _oldState;
    }

    public int getNewState() {
        return _newState;
    }
}
