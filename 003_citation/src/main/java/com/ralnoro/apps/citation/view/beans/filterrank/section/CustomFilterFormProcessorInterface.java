package com.ralnoro.apps.citation.view.beans.filterrank.section;

import com.ralnoro.apps.citation.model.iq.data2.filterrank.FilterRankException;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.iquery.metadata.expr.ExpressionInterface;

/**
 * The work behind a custom filter form: fills it for a new or an existing filter and builds the
 * filter expression from it.
 */
public interface CustomFilterFormProcessorInterface
{
	void initializeNewFilterDefaults(CustomFilterFormInterface form, SessionScopeManager session);

	void initialize(CustomFilterFormInterface form, WorkingFilter filter, SessionScopeManager session);

	ExpressionInterface buildFilterExpression(CustomFilterFormInterface form, SessionScopeManager session)
		throws FilterRankException;
}
