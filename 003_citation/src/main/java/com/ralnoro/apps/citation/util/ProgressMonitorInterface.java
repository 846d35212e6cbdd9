package com.ralnoro.apps.citation.util;

import java.beans.PropertyChangeListener;

/**
 * Reports the progress of a running task: a one-line message and a percentage; listeners hear
 * of each change.
 */
public interface ProgressMonitorInterface {
    String getProgressMessage();

    int getPercentComplete();

    boolean isComplete();

    void addPropertyChangeListener(PropertyChangeListener l);

    void removePropertyChangeListener(PropertyChangeListener l);
}
