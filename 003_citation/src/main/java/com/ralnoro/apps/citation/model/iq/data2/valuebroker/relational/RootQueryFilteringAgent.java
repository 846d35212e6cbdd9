package com.ralnoro.apps.citation.model.iq.data2.valuebroker.relational;

import com.ralnoro.iquery.metadata.business.BusinessQuery;
import com.ralnoro.prompts.PromptValuesInterface;
import com.ralnoro.util.ListFactory;

import java.util.Collection;

/**
 * A filtering agent that takes its filters and prompt values from the root
 * of the query tree the given query belongs to.
 *
 */
class RootQueryFilteringAgent implements RelationalFilteringAgentInterface {
    private BusinessQuery _query;

    /**
     * The query is kept as given. The root is looked up on every call, so later changes to the
     * parent chain are seen.
     */
    RootQueryFilteringAgent(BusinessQuery query) {
        this._query = query;
    }

    /**
     * Returns the effective filters of the root query.
     */
    public Collection getFilters() {
        BusinessQuery root = getRootQuery();

        // this query is itself the root: there are no ancestral filters
        if (root != _query && root != null) {
            // Only an ancestor root supplies filters, so a query never gets its own effective
            // filters back through this agent.
            return root.getEffectiveFilters();
        }
        return ListFactory.newList(0);
    }

    /**
     * Locates the parent query of this query (or the query itself if it has no
     * parent).
     * @return the root query for this relational query tree
     */
    private BusinessQuery getRootQuery() {
        // Walks up through getParentQuery until it reaches a query with no parent. A query that
        // has no parent is returned as itself.
        BusinessQuery query = _query;
        while (true) {
            BusinessQuery parent = query.getParentQuery();
            
            if (parent == null) {
                // there was no parent for this query - use it
                break;
            } else {
                // still looking for the root
                query = parent;
            }
        }
        return query;
    }

    /**
     * Delegates to the root query to return the prompt values context.
     * @return the prompt value context of the root query
     */
    public PromptValuesInterface getValuesForFilterPrompts() {
        BusinessQuery root = this.getRootQuery();
        // this query is itself the root: there is no prompt value set
        if (root == _query || root == null) {
            return null;
        }
        // Like getFilters, prompt values come only from a distinct ancestor root.
        return root.getPromptValues();
    }
    
    public ValueBrokerHelper getValueBrokerHelper() {
        // Queries reached through this agent always get the child configuration, which keeps
        // parent result items in play.
        return ValueBrokerHelper.getChildQueryInstance();
    }

}
