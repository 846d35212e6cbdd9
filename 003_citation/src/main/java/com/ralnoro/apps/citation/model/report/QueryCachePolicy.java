/*
 * Sets up RetrievalPolicy values for query connectors. The single ALWAYS instance builds one
 * RetrievalPolicy (policy value 1, connection lifetime 1) and passes that same object to every
 * connector createQueryConnector makes. Static helpers switch an existing connector to policy
 * value 0, check for value 1, or create a new connector with value 0 and lifetime 1. Equality and
 * hashing use only the policy name.
 */
package com.ralnoro.apps.citation.model.report;

import com.ralnoro.iquery.dataretrieval.QueryConnector;
import com.ralnoro.iquery.dataretrieval.RetrievalPolicy;

/**
 * A type-safe class for describing a dataset caching policy.
 * We use this class in place of the retrieval-policy integer
 * that is used in the QueryConnector class when fetching data sets.
 */
final class QueryCachePolicy {

    /**
     * Policy value 1 is the value that isCaching reports as caching.
     */
    final static QueryCachePolicy ALWAYS = new QueryCachePolicy("always", 1);

    private String _policyName;

    private RetrievalPolicy _retrievalPolicy;

    private QueryCachePolicy(final String policyName, final int cachePolicy) {
        _policyName = policyName;
        _retrievalPolicy = new RetrievalPolicy();
        _retrievalPolicy.getConnectionConfiguration().setConnectionLifetime(1);
        _retrievalPolicy.setPolicyValue(cachePolicy);
    }

    QueryConnector createQueryConnector() {
        final QueryConnector toReturn = new QueryConnector();
        toReturn.setRetrievalPolicy(_retrievalPolicy);
        return toReturn;
    }

    static void forceDataRefresh(final QueryConnector qConnector) {
        // Replaces the connector's policy with a fresh one of value 0; unlike the policies built
        // elsewhere in this class, it gets no connection-lifetime setting.
        assertPolicy(qConnector, 0);
    }

    private static void assertPolicy(final QueryConnector qConnector, final int cachePolicy) {
        RetrievalPolicy policy = new RetrievalPolicy();
        policy.setPolicyValue(cachePolicy);
        qConnector.setRetrievalPolicy(policy);
    }

    static boolean isCaching(final QueryConnector qConnector) {
        // Only value 1 counts, so connectors from forceDataRefresh or openBatchQueryConnector
        // (value 0) give false.
        return (qConnector.getRetrievalPolicy().getPolicyValue() == 1);
    }

    /**
     * Same lifetime as ALWAYS but policy value 0, so isCaching is false for the returned
     * connector.
     */
    static QueryConnector openBatchQueryConnector() {
        RetrievalPolicy policy = new RetrievalPolicy();
        policy.getConnectionConfiguration().setConnectionLifetime(1);
        policy.setPolicyValue(0);
        QueryConnector qConnector = new QueryConnector();
        qConnector.setRetrievalPolicy(policy);
        return qConnector;
    }

    public String toString() {
        return _policyName;
    }

    public int hashCode() {
        return _policyName.hashCode();
    }

    /**
     * Compares policy names only, which matches hashCode.
     */
    public boolean equals(final Object obj) {

        if (null == obj)
            return false;

        if (this == obj)
            return true;

        if (obj instanceof QueryCachePolicy)
            return _policyName.equals(((QueryCachePolicy) obj)._policyName);

        return false;
    }
}
