// Stand-in for the maker's platform interface com.ralnoro.ComponentInterface: a named bean that
// reports its property changes.
package com.ralnoro;

import java.beans.PropertyChangeListener;

public interface ComponentInterface
{
    String getName();

    void setName(String name);

    void addPropertyChangeListener(PropertyChangeListener l);

    void removePropertyChangeListener(PropertyChangeListener l);
}
