// Stand-in for the maker's toolkit type com.ralnoro.atk.event.AtkCommandStateListener.
package com.ralnoro.atk.event;

import java.util.EventListener;

public interface AtkCommandStateListener extends EventListener {
    void commandStateChange(AtkCommandStateEvent event);
}
