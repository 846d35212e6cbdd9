package com.ralnoro.apps.citation.model.iq.data2.valuebroker.relational;

import com.ralnoro.apps.citation.model.iq.data2.valuebroker.ValueException;
import com.ralnoro.iquery.metadata.MetadataException;
import com.ralnoro.iquery.metadata.business.BusinessQuery;
import com.ralnoro.iquery.metadata.business.BusinessQueryProperty;

/**
 * A little class that contains a few settings for configuring value broker
 * queries for the relational value brokers.
 *
 */
public class ValueBrokerHelper {
    
    /** a singleton instance of the ValueBrokerHelper that defines how to process child value broker queries */
    private static final ValueBrokerHelper _CHILD_QUERY_INSTANCE = new ValueBrokerHelper(true);

    /** a singleton instance of the ValueBrokerHelper that defines how to process root query value broker queries */
    private static final ValueBrokerHelper _ROOT_QUERY_INSTANCE = new ValueBrokerHelper(false);
    
    /**
     * Gets the instance of the helper appropriate for use by child queries
     * @return the one-and-only <code>ValueBrokerHelper</code> instance that is
     * used to configure child value broker queries.
     */
public static ValueBrokerHelper getChildQueryInstance() {
        // Built with doJoins true, so queries configured with this instance do not ignore parent
        // result items.
        return _CHILD_QUERY_INSTANCE;
    }

    /**
     * Gets the instance of the helper appropriate for use by root value broker
     * queries
     * @return the one-and-only <code>ValueBrokerHelper</code> instance that is
     * used to configure root value broker queries.
     */
    public static ValueBrokerHelper getRootQueryInstance() {
        // Built with doJoins false, so queries configured with this instance ignore parent result
        // items.
        return _ROOT_QUERY_INSTANCE;
    }

    /**
     * Whether query trees based on value brokers should do joins or should
     * ignore parent query result items.
     */
    private boolean _doJoins;
    
    /**
     * Creates a new instance configured to perform joins (or not) in child 
     * queries.
     * @param doJoins whether child queries should attempt to join data in the ancestral query tree to the child query results
     */
    ValueBrokerHelper(boolean doJoins) {
        this._doJoins = doJoins;
    }

    /**
     * Configures any necessary options for a value broker query: unless joins
     * are wanted, the ancestral query result items are kept from influencing
     * the results of the value broker query.
     * @param query the query to be cleaned up
     * @throws ValueException thrown if the query cannot be properly configured
     */
    public void processValueBrokerQuery(BusinessQuery query)
                    throws ValueException {
        try {
            // The query property is phrased the other way round from the flag: doJoins true sets
            // IGNORE_PARENT_ITEMS to false.
            boolean ignoreParentItems = ! this._doJoins;
            query.setQueryProperty(
                BusinessQueryProperty.EFFECTIVE_RESULT_ITEMS_IGNORE_PARENT_ITEMS, 
                ignoreParentItems);
        } catch (MetadataException e) {
            // A MetadataException is wrapped in a ValueException, so callers only handle the value
            // broker exception type.
            throw new ValueException(e, e.getMessage());
        }
    }

}
