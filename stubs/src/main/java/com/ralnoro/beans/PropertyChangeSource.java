// Stand-in for the maker's platform interface com.ralnoro.beans.PropertyChangeSource: an object
// that property change listeners can register with.
package com.ralnoro.beans;

import java.beans.PropertyChangeListener;

public interface PropertyChangeSource
{
    void addPropertyChangeListener(PropertyChangeListener listener);

    void removePropertyChangeListener(PropertyChangeListener listener);
}
