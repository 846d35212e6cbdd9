package com.ralnoro.apps.citation.view.beans.report;

import org.apache.struts.action.ActionMessage;

/**
 * An interface implemented by clients whose data source is loaded.
 */
public interface DataSourceClientInterface {
    /**
     * Gets the effective location to load the data source from.
     * @return the data source location
     */
    public abstract String getEffectiveDataSourceLocation();

    /**
     * Set a flag on the client indicating that the data source has been connected to all of the client's
     * visual elements.
     * @param isConnected - True/False, the data source has now been connected to all dependent visual elements
     */
    public abstract void setConnectedToVisualElements(boolean isConnected);

    /**
     * Load the client's data source.
     * @param logReason - The reason this data source is being loaded
     * @param isVolatileData - A flag describing whether or not the data being loaded is volatile. i.e. Changing at every request.
     * @return - A {@link ActionMessage} instance if a problem occurred
     */
    public abstract ActionMessage loadDataSource(String logReason, boolean isVolatileData);
}
