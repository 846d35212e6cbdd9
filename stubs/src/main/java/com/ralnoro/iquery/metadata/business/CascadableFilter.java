// Stand-in for the maker's platform interface com.ralnoro.iquery.metadata.business.CascadableFilter: a filter
// whose condition may restrict a prompt's choices (a FilterItem).
package com.ralnoro.iquery.metadata.business;

public interface CascadableFilter {
    com.ralnoro.iquery.metadata.expr.ExpressionInterface getExpression();
}
