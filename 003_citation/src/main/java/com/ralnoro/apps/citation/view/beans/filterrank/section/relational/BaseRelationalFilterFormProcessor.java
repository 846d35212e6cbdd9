/*
 * Shared helpers for relational filter form processors: session-scoped access to the log, locale
 * and localized resources, building of data item expressions, and checks for whitespace and case
 * transformations. getConstantExpressionValues turns the constant inside each filter expression
 * into a plain Java value, sharing one conversion cache across the list and skipping values that
 * fail to convert. The two transformation checks first read the edit form's ignore flags and only
 * then ask the business model whether the needed function is supported.
 */
package com.ralnoro.apps.citation.view.beans.filterrank.section.relational;

import com.ralnoro.apps.citation.model.iq.data2.filterrank.FilterRankUtil;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.L10N;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.iquery.metadata.business.BusinessModel;
import com.ralnoro.iquery.metadata.business.DataItem;
import com.ralnoro.iquery.metadata.expr.ExpressionInterface;
import com.ralnoro.iquery.metadata.expr.relational.DataItemFormattingExpression;
import com.ralnoro.iquery.metadata.serverprop.FunctionNameID;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * BaseRelationalFilterFormProcessor
 *
 */
public class BaseRelationalFilterFormProcessor {
	
	/**
	 * The constructor is protected, so instances come only from subclasses.
	 */
	protected BaseRelationalFilterFormProcessor() {}
	
	//******************************************************************

	protected Log getLog(final SessionScopeManager  scopeManager) {
		// Passes this instance to the scope manager, so each subclass gets its log through the
		// same session.
		return scopeManager.getLog(this);
	}
	
	//******************************************************************
	
	protected Locale getLocale(final SessionScopeManager  scopeManager) {
		return scopeManager.getLocale();
	}
	
	//******************************************************************
	
	protected L10N getResourceBundle(final SessionScopeManager scopeManager) {
		return scopeManager.getL10N();
	}
	
	//******************************************************************
	
	protected static DataItemFormattingExpression buildDataItemExpression(
			final DataItem dataItem,
			final boolean isFormatted) {

		final DataItemFormattingExpression dataItemExpression = 
			new DataItemFormattingExpression();
		dataItemExpression.setDataItem(dataItem);
		dataItemExpression.setIsFormatted(isFormatted);
		// Character formatting for items without a format is turned off no matter what isFormatted
		// says.
		dataItemExpression.setIsCharacterFormattedWhenNoFormat(false);
		
		return dataItemExpression;
	}

	//******************************************************************
	
	protected List getConstantExpressionValues(final List expressions, 
			final SessionScopeManager scopeManager /* for logging */
	) {
		// A null list counts as empty and yields an empty result list.
		final int origXprSize = (expressions==null) ? 0 : expressions.size();
		final List rValues = new ArrayList(origXprSize);
		if (origXprSize > 0) {
			// One cache is shared by all conversions in this call and discarded when the call
			// returns.
			final Map xfrmCache = new HashMap(3);

			for (Iterator i = expressions.iterator(); i.hasNext(); ) {
				final ExpressionInterface currExpression = (ExpressionInterface) i.next();
				// Finds the constant nested in the expression by matching it against the constant
				// expression types.
				final ExpressionInterface constantXpr = (ExpressionInterface) 
					FilterRankUtil.findDependencyByType(currExpression, 
							FilterRankUtil.IQ_CONSTANT_EXPRESSION_TYPES);

				final Log log = getLog(scopeManager); 
				try {
					rValues.add(FilterRankUtil.toNativeJavaConstant(constantXpr, xfrmCache));
				} catch (Exception e) {
					log.log(Log.WARN, 
							"Skipping value expression. It could not transformed into " +
							"suitable user-entered value text. -->", e);
				}
			}
		}
		return rValues;
	}

	//******************************************************************
	
	protected static boolean isStripTransformationOK(final ExpressionInterface dataItemExpression,
			final BusinessModel model,
			final BaseEditFilterForm editForm) {
		// Without the ignore-whitespace option no strip is wanted, so the model is not consulted.
		if (!editForm.isIgnoreWhitespace()) {return false;} // then not needed
		
		return FilterRankUtil.isStripExpressionAllowed(
				dataItemExpression, 
				model);
	}
	
	//******************************************************************
	
	protected static boolean isUpcaseTransformationOK(final ExpressionInterface dataItemExpression,
			final BusinessModel model,
			final BaseEditFilterForm editForm
	) {
		if (!editForm.isIgnoreCase()) {return false;} // then not needed
		
		// Runs only when ignore-case is set, and succeeds only if the model supports the UPCASE
		// function.
		return FilterRankUtil.isFunctionSupported(model, FunctionNameID.UPCASE);
	}
}
