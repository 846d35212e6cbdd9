package com.ralnoro.apps.citation.model.iq.data2.valuebroker.relational;

import com.ralnoro.apps.citation.model.iq.data2.DataItemBean;
import com.ralnoro.apps.citation.model.iq.data2.filterrank.FilterRankException;
import com.ralnoro.apps.citation.model.iq.data2.filterrank.FilterRankUtil;
import com.ralnoro.apps.citation.model.iq.data2.filterrank.RelationalFilterExpressionFactory;
import com.ralnoro.apps.citation.model.iq.data2.valuebroker.SearchCriteria;
import com.ralnoro.apps.citation.model.iq.data2.valuebroker.SearchCriteriaInterface;
import com.ralnoro.apps.citation.model.iq.data2.valuebroker.SearchEngineInterface;
import com.ralnoro.apps.citation.model.iq.data2.valuebroker.SearchResults;
import com.ralnoro.apps.citation.model.iq.data2.valuebroker.ValueException;
import com.ralnoro.apps.citation.model.iq.data2.valuebroker.ValueNode;
import com.ralnoro.apps.citation.model.prompts.sas.SASPromptUtil;
import com.ralnoro.apps.citation.model.report.QueryConnectorClientInterface;
import com.ralnoro.apps.citation.model.report.QueryConnectorManager;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.CommonUtils;
import com.ralnoro.apps.citation.util.L10N;
import com.ralnoro.iquery.dataservices.DataRetrievalUtil;
import com.ralnoro.iquery.dataservices.DataServicesException;
import com.ralnoro.iquery.dataservices.IQDataServices;
import com.ralnoro.iquery.dataservices.IQDataServicesFactory;
import com.ralnoro.iquery.dataservices.PossibleFilterValue;
import com.ralnoro.iquery.execution2.ResultSetInterface;
import com.ralnoro.iquery.intelligentquery.QueryConnectionInterface;
import com.ralnoro.iquery.metadata.MetadataException;
import com.ralnoro.iquery.metadata.business.BusinessModel;
import com.ralnoro.iquery.metadata.business.BusinessQuery;
import com.ralnoro.iquery.metadata.business.BusinessQueryProperty;
import com.ralnoro.iquery.metadata.business.DataItem;
import com.ralnoro.iquery.metadata.business.DataItemActionType;
import com.ralnoro.iquery.metadata.business.DataItemReference;
import com.ralnoro.iquery.metadata.business.DataSelection;
import com.ralnoro.iquery.metadata.business.DataSelectionFactory;
import com.ralnoro.iquery.metadata.business.FilterItem;
import com.ralnoro.iquery.metadata.business.Lookup;
import com.ralnoro.iquery.metadata.business.LookupList;
import com.ralnoro.iquery.metadata.business.LookupNotAllowed;
import com.ralnoro.iquery.metadata.business.Role;
import com.ralnoro.iquery.metadata.business.RootDataItem;
import com.ralnoro.iquery.metadata.expr.AbstractTimeValueExpression;
import com.ralnoro.iquery.metadata.expr.ComparisonOperator;
import com.ralnoro.iquery.metadata.expr.ConstantExpression;
import com.ralnoro.iquery.metadata.expr.ConstantExpressionInterface;
import com.ralnoro.iquery.metadata.expr.ExpressionInterface;
import com.ralnoro.iquery.metadata.expr.FunctionCall;
import com.ralnoro.iquery.metadata.expr.StringExpression;
import com.ralnoro.iquery.metadata.expr.relational.DataItemFormattingExpression;
import com.ralnoro.iquery.metadata.serverprop.Function;
import com.ralnoro.iquery.metadata.serverprop.FunctionNameID;
import com.ralnoro.prompts.PromptException;
import com.ralnoro.prompts.PromptValuesInterface;
import com.ralnoro.util.ListFactory;

import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Time;
import java.sql.Timestamp;
import java.sql.Types;
import java.text.DateFormat;
import java.text.Format;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.regex.Pattern;

/**
 * Implementation of SearchEngineInterface for a single {@link DataItem}.
 */
public class DataItemValueBroker implements SearchEngineInterface {

	/**
	 * Instantiates a new data item value broker for a given data item
	 * @param valueDataItem item for which to broker values. must be associated
	 * with a business model that uses a relational database
	 * @param sessionManager session manager providing query connections and localization
	 */
	public DataItemValueBroker(DataItem valueDataItem, SessionScopeManager sessionManager) {
		// The two-argument form has no filtering agent, so searches cover every value of the item.
		this(valueDataItem, null, sessionManager);
	}
	
	/**
	 * Instantiates a new data item value broker for a given data item
	 * @param valueDataItem item for which to broker values. Must not be
	 * <code>null</code> and must be associated with a relational database.
	 * @param auxiliaryFilterAgent provides filter criteria used to limit the searchable
           universe of data items. If <code>null</code>, all data items for
           <code>valueDataItem</code> are available for searches.
	 * @param sessionManager session manager providing query connections and localization
	 */
	public DataItemValueBroker(DataItem valueDataItem, RelationalFilteringAgentInterface auxiliaryFilterAgent,
	        SessionScopeManager sessionManager) {
		
		_valueDataItem = valueDataItem;
		_auxiliaryFilterAgent = auxiliaryFilterAgent;
		_sessionManager = sessionManager;
	} //end constructor

	private DataItem _getValueDataItem() {
		return _valueDataItem;
	} //end _getValueDataItem

	private SessionScopeManager _getSessionManager() {
		return _sessionManager;
	} //end _getSessionManager

	/**
	 * @return filtering agent for auxiliary filters, may be <code>null</code>
	 */
	RelationalFilteringAgentInterface _getAuxiliaryFilterAgent() {
		return _auxiliaryFilterAgent;
	} //end _getAuxiliaryFilterAgent

	/**
	 * Factory method that returns a filtering agent for a root query.
	 * @param rootQuery query to use for filtering
	 * @return non-<code>null</code> filtering agent
	 */
	public static RelationalFilteringAgentInterface newRootQueryFilterAgent(BusinessQuery rootQuery) {
		return new RootQueryFilteringAgent(rootQuery);
	} //end newRootQueryFilterAgent
	
	/**
	 * Queries for all values corresponding to the item passed to the constructor.
	 * In a relational environment, this query basically means: "return all
	 * values from the underlying table that correspond to the constructor-specified item".
	 * Such a query does not take into account any stored static lookups. The query
	 * returns all distinct values without a search filter.
	 * @param valueType VALUE_TYPE_FORMATTED or VALUE_TYPE_UNFORMATTED
	 * @return List of {@link ValueNode} objects, possibly empty.
	 * @throws IllegalArgumentException if valueType is VALUE_TYPE_FORMATTED_UNFORMATTED
	 * @throws ValueException if an error occurs during evaluation
	 */
	public List queryForAllValues(int valueType) throws ValueException {
		
		// A search returns a single column, either formatted or unformatted, so the combined type
		// is refused. Any value other than VALUE_TYPE_FORMATTED is treated as an unformatted
		// search.
		if (DataItemValueBroker.VALUE_TYPE_FORMATTED_UNFORMATTED == valueType) {
			throw new IllegalArgumentException(L10N.getThreadL10N().getString(
			        "error.search.incorrectFormat.txt"));
		}
		
		RelationalSearchCriteria searchCriteria = new RelationalSearchCriteria();
		searchCriteria.setFormattedValueSearch(DataItemValueBroker.VALUE_TYPE_FORMATTED == valueType);
		// The private sentinel operator makes buildSearchFilter return no filter, so only the
		// auxiliary filters, if any, limit the values.
		searchCriteria.setOperator(_OPERATOR_RETRIEVE_ALL_VALUES);
		// Not doSearch: its type check is for searches, and all values of any item may be listed.
		return _coreDoSearch(searchCriteria).getResultsAsList();
	} //end queryForAllValues
	
	/**
	 * Determines if filter value retrieval is allowed. Some data item types
	 * do not allow possible filter value retrieval (for instance, lookup type
	 * of {@link LookupNotAllowed})
	 * @return true if retrieval of possible filter values is allowed
	 */
	public boolean isFilterValueRetrievalAllowed() {
	    return !(_getValueDataItem().getLookupType() instanceof LookupNotAllowed);
	} //end isFilterValueRetrievalAllowed
	
	/**
	 * Retrieve possible filter values. If the data item is associated with
	 * a stored lookup list, the stored values are returned; if lookups are not
	 * allowed, an empty list is returned. Otherwise a query will be constructed
	 * and executed to retrieve values.
	 * @param valueType one of VALUE_TYPE_FORMATTED, VALUE_TYPE_FORMATTED_UNFORMATTED, 
	 *   or VALUE_TYPE_UNFORMATTED
	 * @return List of {@link ValueNode} objects, possibly empty.
	 * @throws ValueException if an error occurs during evaluation
	 * @see #isFilterValueRetrievalAllowed()
	 */
	public List getPossibleFilterValues(int valueType) throws ValueException {
        DataItem valueDataItem = _getValueDataItem();
        Lookup lookupType = valueDataItem.getLookupType();
        // LookupNotAllowed is checked before LookupList, and any other lookup type falls through
        // to a live query.
        if (lookupType instanceof LookupNotAllowed) {
            return ListFactory.newList(0);
        }
        if (lookupType instanceof LookupList) {
            return _getStaticPossibleFilterValues(valueDataItem, valueType);
        }
		return queryForAllValues(valueType);
	} //end getPossibleFilterValues

	/**
	 * Searches for values using a given criteria. See {@link SearchEngineInterface#doSearch(SearchCriteriaInterface)}.
	 * @param criteria a non-<code>null</code> RelationalSearchCriteria instance
	 * @return SearchResults encapsulating result of the search
	 * @throws ValueException if an error occurs during evaluation
	 * @see com.ralnoro.apps.citation.model.iq.data2.valuebroker.SearchEngineInterface#doSearch(com.ralnoro.apps.citation.model.iq.data2.valuebroker.SearchCriteriaInterface)
	 * @see RelationalSearchCriteria
	 * @see SearchResults
	 */
	public SearchResults doSearch(SearchCriteriaInterface criteria) throws ValueException {
	    // Criteria are checked against the item type before the query is built.
	    verifySearchCriteria(criteria);
		return _coreDoSearch((RelationalSearchCriteria) criteria);
	} //end doSearch

	/**
     * {@inheritDoc} See {@link RelationalSearchCriteria#isCaseSensitiveSearch()} for
     * additional information.
     * @see com.ralnoro.apps.citation.model.iq.data2.valuebroker.SearchEngineInterface#isCaseInsensitiveSearchesAllowed()
	 */
	public boolean isCaseInsensitiveSearchesAllowed() {
	    // The answer is cached after the first call, so later changes to the business model's
	    // function support are not seen by this instance.
	    if (_caseInsenstiveSearchesAllowed != null)
	        return _caseInsenstiveSearchesAllowed.booleanValue();
	    
	    BusinessModel businessModel = _valueDataItem.getBusinessModel();
	    for (int i = 0; i < _UPCASE_FUNCTION_ARRAY.length; i++) {
	        // Any single unsupported upcase function makes case-insensitive searches unavailable.
	        if (!FilterRankUtil.isFunctionSupported(businessModel, _UPCASE_FUNCTION_ARRAY[i])) {
	            _caseInsenstiveSearchesAllowed = Boolean.FALSE;
	            return false;
	        }
	    }
	    _caseInsenstiveSearchesAllowed = Boolean.TRUE;
		return true;
	} //end isCaseInsensitiveSearchesAllowed

	/**
	 * Verify that the search criteria passed to {@link #doSearch(SearchCriteriaInterface)}
	 * matches the type of the value data item. In other words, char criteria
	 * can only be used for values that evaluate to char and non-char criteria
	 * can only be used for values that evaluate to numbers / dates.
	 * @param criteria search criteria to verify
	 * @throws IllegalArgumentException if <code>criteria</code> is the wrong type.
	 * @throws ValueException if an error occurs while retrieving information
	 * from the data item.
	 */
	void verifySearchCriteria(SearchCriteriaInterface criteria) 
	        throws IllegalArgumentException, ValueException {

	    // The type is checked before any cast, so a wrong criteria type fails with
	    // IllegalArgumentException rather than ClassCastException.
	    if (!(criteria instanceof RelationalSearchCriteria)) {
		    throw new IllegalArgumentException(
		            "SearchCriteria must be of type com.ralnoro.apps.citation.model.iq.data2.valuebroker.relational.RelationalSearchCriteria");
		}
	    
		RelationalSearchCriteria relationalCriteria = (RelationalSearchCriteria) criteria;
		DataItem item = _getValueDataItem();
		// The rules are: character items without a format allow only unformatted searches;
		// character items with a format allow both kinds; non-character items allow only formatted
		// searches.
		if (DataItemBean.isCharacterBased(item)) {
		    if (CommonUtils.isEmpty(item.getFormat())) {
		        if (relationalCriteria.isFormattedValueSearch())
		            throw new IllegalArgumentException("Formatted searches for character items without"
		                    + " assigned formats are not allowed.");
		    }
		} else {
			if (!relationalCriteria.isFormattedValueSearch())
				throw new IllegalArgumentException(
						"Searches for unformatted values are not allowed for data items that have"
						+ " a non-character expression type.");
		} //end if
	} //end verifySearchCriteria
	
	/**
	 * Use by subclasses to build up the value filter used to filter values. If
	 * a value filter is not needed for a type of search, then return null.
	 * @param item data item we are searching against
	 * @param criteria criteria of search
	 * @throws ValueException if there is an error building the filter
	 */
	protected FilterItem buildSearchFilter(DataItem item, SearchCriteria criteria) 
	        throws ValueException {
		// Callers must pass a RelationalSearchCriteria; the cast is not guarded here.
		RelationalSearchCriteria relationalCriteria = (RelationalSearchCriteria) criteria;
		FilterItem filterItem = null;
		Object operator = relationalCriteria.getOperator();
		// An operator matching none of these branches also leaves the filter null, so the search
		// returns unfiltered values.
		if (_isAllValuesSearch(relationalCriteria)) {
			filterItem = null;
		} else if (_isContainsSearch(relationalCriteria)) {
			filterItem = _buildContainsSearchFilter(item, relationalCriteria);
		} else if (_isEqualsSearch(relationalCriteria)) {
			filterItem = _buildEqualsSearchFilter(item, relationalCriteria);
		} else if (RelationalSearchCriteria.OPERATOR_MATCHES_PATTERN.equals(operator)) {
			filterItem = _buildMatchesPatternFilter(item, relationalCriteria);
		} else if (RelationalSearchCriteria.OPERATOR_STARTS_WITH.equals(operator)) {
			filterItem = _buildStartsWithSearchFilter(item, relationalCriteria);
		} else if (RelationalSearchCriteria.OPERATOR_ENDS_WITH.equals(operator)) {
			filterItem = _buildEndsWithSearchFilter(item, relationalCriteria);
		} //end if
			
		return filterItem;
	} //end buildSearchFilter

	private boolean _isAllValuesSearch(RelationalSearchCriteria relationalCriteria) {
		return _OPERATOR_RETRIEVE_ALL_VALUES.equals(relationalCriteria.getOperator());
	} //end _isAllValuesSearch

	private boolean _isContainsSearch(RelationalSearchCriteria relationalCriteria) {
		Object operator = relationalCriteria.getOperator();
		return RelationalSearchCriteria.OPERATOR_CONTAINS.equals(operator);
	} //end _isContainsSearch
	
	private boolean _isEqualsSearch(RelationalSearchCriteria relationalCriteria) {
		Object operator = relationalCriteria.getOperator();
		return RelationalSearchCriteria.OPERATOR_EQUAL.equals(operator);
	} //end _isEqualsSearch
	
	private FilterItem _buildContainsSearchFilter(DataItem item, RelationalSearchCriteria relationalCriteria)
	        throws ValueException {
		try {
		    BusinessModel businessModel = item.getBusinessModel();
			// When negated, the contains expression keeps values that do not contain the text.
			boolean isCompliment = relationalCriteria.isOperatorNegated();
			DataItemFormattingExpression expr = new DataItemFormattingExpression();
			expr.setDataItem(item);
			expr.setIsFormatted(false);
			expr.setIsCharacterFormattedWhenNoFormat(false);
			ExpressionInterface fmtExpr = expr;
			// The column is wrapped in the upcase functions here and the search text is upcased
			// below in the model's data locale. Both sides must be converted, or a
			// case-insensitive search would compare upcased data with mixed-case text.
			if (!relationalCriteria.isCaseSensitiveSearch())
			    fmtExpr = FilterRankUtil.transformExpression(fmtExpr, businessModel, _UPCASE_FUNCTION_ARRAY);
			String searchString = relationalCriteria.getTextToMatch();
			if (!relationalCriteria.isCaseSensitiveSearch())
			    searchString = searchString.toUpperCase(businessModel.getDataLocale());
			List constants = new ArrayList(1);
			ConstantExpression c = RelationalFilterExpressionFactory.newConstantExpression(
			        searchString, fmtExpr.getExpressionType());
			constants.add(c);
			
			ExpressionInterface containsExpr = RelationalFilterExpressionFactory.newContainsExpression(
			        businessModel, fmtExpr, constants, isCompliment);
			FilterItem filterItem = businessModel.newFilterItem();
			filterItem.setExpression(containsExpr);
			return filterItem;
			
		} catch (FilterRankException e) {
			throw new ValueException(e, e.getMessage());
		} catch (MetadataException e) {
			throw new ValueException(e, e.getMessage());
		} //end try/catch
	} //end _buildContainsSearchFilter
	
	private FilterItem _buildStartsWithSearchFilter(DataItem item, RelationalSearchCriteria relationalCriteria)
	        throws ValueException {
		// Starts-with puts the wildcard at the end of the text; ends-with puts it at the front.
		return _buildLikeFilter(item, relationalCriteria, true);
	}
	
	private FilterItem _buildEndsWithSearchFilter(DataItem item, RelationalSearchCriteria relationalCriteria) 
	        throws ValueException {
		return _buildLikeFilter(item, relationalCriteria, false);
	} //end _buildEndsWithSearchFilter

	private FilterItem _buildLikeFilter(DataItem item,
			RelationalSearchCriteria relationalCriteria, boolean startsWithFilter)
			throws ValueException {
		try {
			boolean isCompliment = relationalCriteria.isOperatorNegated();
			BusinessModel businessModel = item.getBusinessModel();
			DataItemFormattingExpression expr = new DataItemFormattingExpression();
			expr.setDataItem(item);
			expr.setIsFormatted(false);
			expr.setIsCharacterFormattedWhenNoFormat(false);
			ExpressionInterface fmtExpr = expr;
            if (!relationalCriteria.isCaseSensitiveSearch())
                fmtExpr = FilterRankUtil.transformExpression(fmtExpr, businessModel, _UPCASE_FUNCTION_ARRAY);
			String searchString = relationalCriteria.getTextToMatch();
			if (!CommonUtils.isEmpty(searchString)) {
			    if (!relationalCriteria.isCaseSensitiveSearch())
			        searchString = searchString.toUpperCase(businessModel.getDataLocale());
			    //other wildcards may be in string that need escaping
			    searchString = _escapeWildcards(searchString);
				//if startsWithFilter, add asterisk to end of string.  if !startsWithFilter, add asterisk to front of string
				searchString = (startsWithFilter ? (searchString + '*') : ('*' + searchString));
			}
			ConstantExpression c = RelationalFilterExpressionFactory.newConstantExpression(
                    searchString, fmtExpr.getExpressionType());
			List c_list = new ArrayList(1);
			c_list.add(c);
			
			ExpressionInterface containsExpr = RelationalFilterExpressionFactory.newLikeExpression(
					fmtExpr, c_list, isCompliment);
			FilterItem filterItem = businessModel.newFilterItem();
			filterItem.setExpression(containsExpr);
			return filterItem;
		} catch (FilterRankException e) {
			throw new ValueException(e, e.getMessage());
		} catch (MetadataException e) {
			throw new ValueException(e, e.getMessage());
		} //end try/catch
	} //end _buildLikeFilter
	
	/**
	 * Translates a string into an escaped (non-wildcard) string. In other words, the
	 * semantics of string are changed such that * and ? characters are not viewed as wildcards,
	 * and backslashes are escaped.
	 * @param str input string
	 * @return escaped string, or input <code>str</code> if it is <code>null</code> or empty
	 */
	static String _escapeWildcards(String str) {
	    if (CommonUtils.isEmpty(str))
	        return str;
	    //this is the case in which there is nothing to escape
	    if (str.indexOf('*') == -1 && str.indexOf('?') == -1
	            && str.indexOf('\\') == -1)
	        return str;
	    //backslashes are escaped first so the escapes added for wildcards are not doubled
	    str = _doublEscapePattern.matcher(str).replaceAll(_REG_ESCAPED_ESCAPE);
	    str = _matchManyEscapePattern.matcher(str).replaceAll(_REG_ESCAPED_MATCH_MANY);
	    str = _matchOneEscapePatttern.matcher(str).replaceAll(_REG_ESCAPED_MATCH_ONE);
	    return str;
	} //end _escapeWildcards
	
	private FilterItem _buildMatchesPatternFilter(DataItem item, RelationalSearchCriteria relationalCriteria) 
	        throws ValueException {
		try {
			boolean isCompliment = relationalCriteria.isOperatorNegated();
		    BusinessModel businessModel = item.getBusinessModel();
			DataItemFormattingExpression expr = new DataItemFormattingExpression();
			expr.setDataItem(item);
			expr.setIsFormatted(false);
			expr.setIsCharacterFormattedWhenNoFormat(false);
			ExpressionInterface fmtExpr = expr;
            if (!relationalCriteria.isCaseSensitiveSearch())
                fmtExpr = FilterRankUtil.transformExpression(fmtExpr, businessModel, _UPCASE_FUNCTION_ARRAY);
			// Unlike starts-with and ends-with, the text is not run through _escapeWildcards, so
			// any * or ? the caller typed still acts as a wildcard in the LIKE expression.
			String searchString = relationalCriteria.getTextToMatch();
			if (!CommonUtils.isEmpty(searchString) && !relationalCriteria.isCaseSensitiveSearch())
			    searchString = searchString.toUpperCase(businessModel.getDataLocale());
			ConstantExpression c = RelationalFilterExpressionFactory.newConstantExpression(
                    searchString, fmtExpr.getExpressionType());
			List constants = new ArrayList(1);
			constants.add(c);
			
			ExpressionInterface matchPatternExpr = RelationalFilterExpressionFactory.newLikeExpression(
					fmtExpr, constants, isCompliment);
			FilterItem filterItem = businessModel.newFilterItem();
			filterItem.setExpression(matchPatternExpr);
			return filterItem;
		} catch (FilterRankException e) {
			throw new ValueException(e, e.getMessage());
		} catch (MetadataException e) {
			throw new ValueException(e, e.getMessage());
		} //end try/catch
	} //end _buildMatchesPatternFilter
	
	private FilterItem _buildEqualsSearchFilter(DataItem item, RelationalSearchCriteria relationalCriteria)
	        throws ValueException {
		try {
		    boolean isCompliment = relationalCriteria.isOperatorNegated();
		    BusinessModel businessModel = item.getBusinessModel();
			DataItemFormattingExpression expr = new DataItemFormattingExpression();
			expr.setDataItem(item);
			expr.setIsFormatted(false);
			expr.setIsCharacterFormattedWhenNoFormat(false);
			ExpressionInterface fmtExpr = expr;
            if (!relationalCriteria.isCaseSensitiveSearch())
                fmtExpr = FilterRankUtil.transformExpression(fmtExpr, businessModel, _UPCASE_FUNCTION_ARRAY);
			String searchString = relationalCriteria.getTextToMatch();
            if (!relationalCriteria.isCaseSensitiveSearch())
                searchString = searchString.toUpperCase(businessModel.getDataLocale());
			ConstantExpression c = RelationalFilterExpressionFactory.newConstantExpression(
                    searchString, fmtExpr.getExpressionType());
			
			// Equality compares the upcased or original column value with the single constant,
			// negated when the operator is negated.
			ExpressionInterface comparisonExpr = RelationalFilterExpressionFactory.newComparisonExpression(
					fmtExpr, ComparisonOperator.COMPARE_EQ, c, isCompliment);
			FilterItem filterItem = businessModel.newFilterItem();
			filterItem.setExpression(comparisonExpr);
			return filterItem;
		} catch (FilterRankException e) {
			throw new ValueException(e, e.getMessage());
		} catch (MetadataException e) {
			throw new ValueException(e, e.getMessage());
		} //end try/catch
	} //end _buildEqualsSearchFilter

	/**
	 * This method is the workhorse used by {@link #doSearch(SearchCriteriaInterface)}. It
	 * constructs and executes a query to find values.
	 * @param relationalCriteria the search criteria
	 * @return resulting values for the queried value using the given criteria
	 * @throws ValueException if there is an error processing criteria or constructing the filter,
	 * or if the query cannot be executed.
	 */
	private SearchResults _coreDoSearch(RelationalSearchCriteria relationalCriteria) throws ValueException {
		ResultSetInterface rsi = null;
		// Building the query happens before the try block, so build errors propagate as they are
		// thrown and no connector is checked out.
		BusinessQuery searchQuery = _buildSearchQuery(relationalCriteria);
		QueryConnectorManager manager = null;
		QueryConnectorClientInterface qcci = null;
		try {
		    manager = _getSessionManager().getQueryConnectorManager();
		    qcci = manager.checkOutNewQueryConnectorClient();
			rsi = _executeQuery(searchQuery, qcci);
			return _toSearchResults(rsi, relationalCriteria);
		} catch (ValueException e) {
		    throw e;
		} catch (Exception e) {
			throw new ValueException(e, e.getMessage());
		} finally {
		    // The client is checked in only if checkout succeeded. A failure while getting the
		    // manager or the client leaves nothing to return.
		    if (manager != null && qcci != null) {
		        manager.checkInNewQueryConnectorClient(qcci);
		    }
			// The search query's business model is disposed on every path, after the connector
			// client is checked back in. The results have already been copied into ValueNodes by
			// then, so they do not depend on the open result set.
			searchQuery.getBusinessModel().dispose();
		} //end try/catch
	} //end _coreDoSearch
	
	private BusinessQuery _buildSearchQuery(RelationalSearchCriteria relationalCriteria) throws ValueException {
		try {
			DataSelection merlinQuery = DataSelectionFactory.newDataSelection(
			        _valueDataItem.getBusinessModel());
			// Distinct values are requested, so each value appears at most once in the results.
			merlinQuery.setQueryProperty(
			        BusinessQueryProperty.RETURN_DISTINCT_VALUES, true);
			boolean supportsDistinctSimpleDataItems = true;
            merlinQuery.setQueryProperty(
                    BusinessQueryProperty.EFFECTIVE_RESULT_ITEMS_IGNORE_PARENT_ITEMS, 
                    supportsDistinctSimpleDataItems);
            // The same flag decides both the unformatted-data property and whether the search item
            // wraps the value in PUT.
            boolean returnFormattedData = isSearchToReturnFormattedData(relationalCriteria);
            merlinQuery.setQueryProperty(BusinessQueryProperty.RETURN_UNFORMATTED_DATA, 
                    !returnFormattedData);
			DataItem searchDataItem = _createSearchItem(merlinQuery, relationalCriteria);
			merlinQuery.addBusinessItem(searchDataItem);
			List selectDataItems = new ArrayList(1);
			selectDataItems.add(searchDataItem);
			merlinQuery.addResultItems(selectDataItems, Role.COLUMN);
			
			List filterItems = null;
			RelationalFilteringAgentInterface auxiliaryFilterAgent = _getAuxiliaryFilterAgent();
			if (auxiliaryFilterAgent != null) {
                Collection auxiliaryFilters = auxiliaryFilterAgent.getFilters();			     
                if (!CommonUtils.isEmpty(auxiliaryFilters)) {
                    // Room for one more entry is reserved so the search filter can be appended
                    // without growing the list.
                    filterItems = ListFactory.newList(auxiliaryFilters.size() + 1);
                    filterItems.addAll(auxiliaryFilters);
                }
            }
			FilterItem filterItem = buildSearchFilter(searchDataItem, relationalCriteria);
			if (filterItem != null) {
			    // The filter item is added to the query as a business item before it is listed as
			    // a filter.
			    merlinQuery.addBusinessItem(filterItem);
                // With no auxiliary filters the list is still null at this point, so a one-slot
                // list is created for the search filter.
                filterItems = CommonUtils.nonNull(filterItems, 1);
                filterItems.add(filterItem);
            }
			// setFilters is skipped when there are neither auxiliary nor search filters, and the
			// query then returns all distinct values.
			if (!CommonUtils.isEmpty(filterItems))
			    merlinQuery.setFilters(filterItems);
			
			if (auxiliaryFilterAgent != null) {
			    PromptValuesInterface auxFilterValues =
			        auxiliaryFilterAgent.getValuesForFilterPrompts();
			    if (auxFilterValues != null) {
			        PromptValuesInterface queryValues = merlinQuery.getPromptValues();
			        // Prompt values from the auxiliary agent are copied into the query. The query
			        // is rejected before execution if any prompt still lacks an effective value.
			        SASPromptUtil.copyValuesFromSourceAndSourceDelegates(
			                auxFilterValues, queryValues, true);
			        if (SASPromptUtil.hasPromptWithoutEffectiveValue(queryValues, true))
			            throw new ValueException(_getSessionManager().getL10N().getString(
			                    "wrs.model.iq.data2.valuebroker.relational.encountered.prompts.without.effective.values.txt"));
			    } //end if
			} //end if
			// Sorting is applied after filters and prompt values are in place.
			_applySortCriteria(merlinQuery, relationalCriteria);
			
			if (auxiliaryFilterAgent != null) {
	            ValueBrokerHelper auxValueBrokerHelper = auxiliaryFilterAgent.getValueBrokerHelper();
	            // The helper runs last, so it receives the fully built query with filters, prompts
	            // and sort.
	            if (auxValueBrokerHelper != null)
	                auxValueBrokerHelper.processValueBrokerQuery(merlinQuery);
			}
			return merlinQuery;
		} catch (MetadataException e) {
			throw new ValueException(e, e.getMessage());
		} catch (PromptException e) {
			throw new ValueException(e, e.getMessage());
		} //end try/catch
	} //end _buildSearchQuery

	private void _applySortCriteria(BusinessQuery query, RelationalSearchCriteria criteria) throws MetadataException {
	    // Only date and time items get a sort. It uses an ascending hidden reference with no
	    // format, so values come back in date order rather than in the order of their formatted
	    // text. Other items get no explicit sort order.
	    if (DataItemBean.isDateOrTime(_valueDataItem)) {
            // The sort item is a reference in the query's own model with forced formatting turned
            // off.
            DataItem dummySortItem = newWrapperReference(_valueDataItem, query);
            dummySortItem.setActionSupported(DataItemActionType.SORT_ASCENDING, true);
		    dummySortItem.setSortDirection(DataItemActionType.SORT_ASCENDING);
		    dummySortItem.setFormat(null);
		    query.getBusinessModel().addBusinessItem(dummySortItem);
            query.setSortOrderPrecedence(Collections.singletonList(dummySortItem));
            // The sort item is added in the HIDDEN role. Values are still read only from column 1
            // of the result.
            query.addResultItem(dummySortItem, Role.HIDDEN);
        }
	}

    /**
     * Wraps a data item in a reference and sets forced formating flag to <code>false</code>.
     * @param dataItem data item to wrap
     * @param queryContext query context into which the new reference will be placed (this
     * need not be the same as the old reference's).
     * @return non-<code>null</code> reference
     * @throws MetadataException if an error occurs
     */
    private static DataItemReference newWrapperReference(DataItem dataItem, BusinessQuery queryContext)
            throws MetadataException {
        DataItemReference ref = queryContext.getBusinessModel().newDataItemReference(dataItem);
        // Turning off forced formatting lets the reference return raw values unless a format is
        // applied explicitly.
        ref.setFormattingForced(false);
        return ref;
    }
	
	private DataItem _createSearchItem(DataSelection queryContext, RelationalSearchCriteria criteria)
	        throws ValueException {
	    try {
	        DataItem searchItem = null;
	        boolean returnFormattedData = isSearchToReturnFormattedData(criteria);
			if (returnFormattedData) {
			    //we have a formatted value search, and therefore have to build an item that
			    //holds an expression consisting of a formatting function
			    DataItemReference wrapperItem = newWrapperReference(_valueDataItem, queryContext);
			    // The reference's own format is cleared so that PUT receives the raw value and
			    // applies only the format chosen below.
			    wrapperItem.setFormat(null);
			    queryContext.addBusinessItem(wrapperItem);
			    RootDataItem formatRootItem = queryContext.newDataItem();
			    Function putFunction = queryContext.getServerProperties().getFunctionByNameID(
			            FunctionNameID.PUT);
			    StringExpression stringExpr = new StringExpression();
			    String format = _valueDataItem.getFormat();
			    // An item without its own format gets a format generated for it, so PUT always has
			    // a format argument.
			    if (CommonUtils.isEmpty(format))
			        format = DataRetrievalUtil.generateFormat(_valueDataItem);
			    stringExpr.setText(format);
			    stringExpr.setExpressionType(11);
				formatRootItem.setExpression(new FunctionCall(
						putFunction, wrapperItem, stringExpr));
				// The PUT result is already text, so the root item gets no format of its own and
				// no forced formatting.
				formatRootItem.setFormat(null);
				formatRootItem.setFormattingForced(false);
				searchItem = formatRootItem;
			} else {
			    //we have a simple-ref item search
			    DataItemReference simpleRef = newWrapperReference(_valueDataItem, queryContext);
			    // For unformatted searches the plain reference is selected with its format
			    // cleared.
			    simpleRef.setFormat(null);
			    searchItem = simpleRef;
			} //end if
			
			return searchItem;
		} catch (MetadataException e) {
			throw new ValueException(e, e.getMessage());
		} //end try/catch
	} //end _createSearchItem

	/**
	 * Used by subclasses to determine if the output of a search to be
	 * conducted with <code>criteria</code> is supposed to have formatted
	 * values.
	 * @param relationalCriteria a non-null instance of RelationalSearchCriteria
	 * @return <code>true</code> if the output of a search using <code>criteria</code>
	 * will have formatted values, <code>false</code> if the output will have
	 * unformatted values.
	 */
	protected boolean isSearchToReturnFormattedData(RelationalSearchCriteria relationalCriteria) {
	    // Subclasses may override this; both the query build and the result conversion depend on
	    // it.
	    return relationalCriteria.isFormattedValueSearch();
	}
	
	private ResultSetInterface _executeQuery(BusinessQuery searchQuery, 
	        QueryConnectorClientInterface client) throws ValueException {
		List queries = new ArrayList(1);
		queries.add(searchQuery);
		try {
		    String queryID = searchQuery.getID();
			// Only one query is submitted, and its result set is taken from the map by the query's
			// ID.
			return (ResultSetInterface) ((QueryConnectionInterface) client.getQueryConnector())
			        .retrieveQueryResultMap(queries).get(queryID); 
		} catch (Exception e) {
			throw new ValueException(e, e.getMessage());
		} //end try/catch
	} //end _executeQuery

	/**
	 * Whether search will return char values -- results that can be returned as 
	 * strings without data loss.
	 * @param criteria a non-null search criteria
	 * @return true if the result set returned by {@link #_executeQuery(BusinessQuery, QueryConnectorClientInterface)}
	 * will have one column that contains char results.
	 */
	private boolean _isReturnCharResults(RelationalSearchCriteria criteria) {
		// Formatted searches always return text from PUT, and character items return text either
		// way. Only unformatted searches on non-character items need type-sensitive conversion.
		return 
		    isSearchToReturnFormattedData(criteria)
            ||
            DataItemBean.isCharacterBased(_valueDataItem);
	} //end _isReturnCharResults
	
	private SearchResults _toSearchResults(ResultSetInterface rsi, RelationalSearchCriteria criteria) 
			throws ValueException {
		try {
			boolean retStringValues = _isReturnCharResults(criteria);
			ResultSet rs = (ResultSet) rsi.getResultSet();
			ResultSetMetaData rsmd = rs.getMetaData();
			if (rsmd.getColumnCount() != 1) {
				//assertion failed; there should have only been one column returned
			} //end if
            return retStringValues ? _toCharResults(rs) : _toTypeSensitiveResults(rs);
		} catch (ValueException e) {
		    throw e;
		} catch (Exception e) {
			throw new ValueException(e, e.getMessage());
		} //end try/catch
	} //end _toSearchResults
	
	private SearchResults _toCharResults(ResultSet rs) throws ValueException {
	    try {
    	    List results = new LinkedList();
    	    while (rs.next()) {
    	        // For character results the same string serves as both the value and the label.
    	        String value = rs.getString(1);
    	        ValueNode newNode = new ValueNode();
    	        newNode.setValue(value);
    	        newNode.setValueLabel(value);
    	        results.add(newNode);
    	    } //end while
    	    return new SearchResults(results);
		} catch (SQLException e) {
		    throw new ValueException(e, e.getMessage());
		} //end try/catch
	} //end _toCharResults
	
	private SearchResults _toTypeSensitiveResults(ResultSet rs) throws ValueException {
	    try {
			List results = new LinkedList();
			ResultSetMetaData metaData = rs.getMetaData();
			int columnType = metaData.getColumnType(1);
			DateFormat dateFormat = null;
			Format numberFormat = null;
			Calendar gmtCalendar = null;
			//dates, times, and datetimes are read and formatted in GMT
			if (columnType == Types.DATE || columnType == Types.TIME || columnType == Types.TIMESTAMP) {
			    gmtCalendar = Calendar.getInstance(TimeZone.getTimeZone("GMT"),
			            Locale.getDefault());
			} //end if
			// The column type is fixed for the whole result set, so each formatter is built on the
			// first row that needs it and reused for every later row.
			while (rs.next()) {
				String formattedString = null;
				Object unformattedValue = null;
				if (columnType == Types.DATE) {
				    if (dateFormat == null) {
				        DateFormat newDateFormat = DateFormat.getDateInstance(
    				            DateFormat.FULL, _getSessionManager().getLocale());
				        newDateFormat.setTimeZone(gmtCalendar.getTimeZone());
				        dateFormat = newDateFormat;
				    }  //end if
					Date unformattedDate = rs.getDate(1, gmtCalendar);
					unformattedValue = unformattedDate;
					// A null date gets the label "" but stays null as its value. The time and
					// timestamp branches follow the same rule.
					formattedString = (unformattedDate == null) ? "" : dateFormat.format(unformattedDate);
				} else if (columnType == Types.TIME) {
				    if (dateFormat == null) {
				        DateFormat newDateFormat = DateFormat.getTimeInstance(
                                DateFormat.FULL, _getSessionManager().getLocale());
                        newDateFormat.setTimeZone(gmtCalendar.getTimeZone());
				        dateFormat = newDateFormat; 
                    } //end if
					Time unformattedTime = rs.getTime(1, gmtCalendar);
					unformattedValue = unformattedTime;
					formattedString = (unformattedTime == null) ? "" : dateFormat.format(unformattedTime);
				} else if (columnType == Types.TIMESTAMP) {
				    if (dateFormat == null) {
                        DateFormat newDateFormat = DateFormat.getDateTimeInstance(
				                DateFormat.FULL, DateFormat.FULL, _getSessionManager().getLocale());
                        newDateFormat.setTimeZone(gmtCalendar.getTimeZone());
				        dateFormat = newDateFormat; 
                    } //end if
					Timestamp unformattedTimestamp = rs.getTimestamp(1, gmtCalendar);
					unformattedValue = unformattedTimestamp;
					formattedString = (unformattedTimestamp == null) ? "" : dateFormat.format(unformattedTimestamp);
			    } else if (columnType == Types.INTEGER) {
			        if (numberFormat == null) {
			            NumberFormat newNumberFormat = NumberFormat.getIntegerInstance(
			                    _getSessionManager().getLocale());
			            // Grouping is off, so 12345 is labelled "12345" rather than "12,345" in
			            // locales that group digits.
			            newNumberFormat.setGroupingUsed(false);
			            numberFormat = newNumberFormat;
			        }
                    unformattedValue = rs.getObject(1);
			        formattedString = (unformattedValue == null) ? "" : numberFormat.format(unformattedValue);
			    } else {
			        //catch-all code that tries its best to format numbers, etc.
				    unformattedValue = rs.getObject(1);
                    // Non-numeric objects that are not dates or integers are labelled with their
                    // toString form, and null gets "".
                    if (unformattedValue instanceof Number) {
                        if (numberFormat == null) {
                            NumberFormat newNumberFormat = NumberFormat.getNumberInstance(
                                    _getSessionManager().getLocale());
                            newNumberFormat.setGroupingUsed(false);
                            newNumberFormat.setMaximumFractionDigits(Integer.MAX_VALUE);
                            numberFormat = newNumberFormat;
                        }
                        // Numbers of unknown column types use a number formatter without
                        // grouping that keeps their fractional digits.
                        formattedString = (unformattedValue == null) ? "" : numberFormat.format(unformattedValue);
			        }
                    if (formattedString == null) {
                        formattedString = unformattedValue == null ? "" : unformattedValue.toString();
		            }
				} //end if/else if
				ValueNode newNode = new ValueNode();
				newNode.setValue(unformattedValue);
				newNode.setValueLabel(formattedString);
				results.add(newNode);
			} //end while
			
			return new SearchResults(results);
		} catch (SQLException e) {
			throw new ValueException(e, e.getMessage());
		}
	} //end _toTypeSensitiveResults
	
	private static List _getStaticPossibleFilterValues(DataItem valueDataItem, int valueType) 
	        throws ValueException {
	    List searchResults = null;
	    try {
	        IQDataServices iqds = IQDataServicesFactory.newService();
	        // No connection is set. This path only serves items whose lookup type is LookupList.
	        iqds.setConnection(null);
	        searchResults = iqds.getPossibleFilterValues(valueDataItem, null, false, true,
	                           _toIqDataServicesValueType(valueType));
        } catch (DataServicesException e) {
            throw new ValueException(e, e.getMessage());
        } //end try/catch
	    
	    // A null result from the data service is turned into a new empty list, so callers never
	    // receive null.
	    if (searchResults == null)
	        return ListFactory.newList(0);
        // An empty result is returned as it is, which skips building a second list.
        if (searchResults.isEmpty()) {
            //optimization for case of stored lookup list with no values
            return searchResults;
        }
        
        //convert to list of ValueNode instances
        List valueBrokerValues = ListFactory.newList(searchResults.size());
        Iterator it = searchResults.iterator();
        while (it.hasNext()) {
            PossibleFilterValue next = (PossibleFilterValue) it.next();
            Object nextValue = _extractBrokerValue(next);
            ValueNode newNode = new ValueNode();
            // Labels come from the formatted form and values from the converted unformatted
            // expression.
            newNode.setValueLabel(next.getFormatted());
            newNode.setValue(nextValue);
            valueBrokerValues.add(newNode);
        } //end while
        
        return valueBrokerValues;
	} //end _getStaticPossibleFilterValues

    private static Object _extractBrokerValue(PossibleFilterValue possibleFilterValue) 
        throws ValueException {
        try {
            // An unformatted value that is not an ExpressionInterface fails the cast and is
            // reported as a ValueException.
            ExpressionInterface unformattedExpr = (ExpressionInterface) possibleFilterValue.getUnformatted();
            Object brokerValue = _convertBrokerValue(unformattedExpr);
            return brokerValue;
        } catch (ClassCastException e) {
            throw new ValueException(e, e.getMessage());
        } catch (DataServicesException e) {
            throw new ValueException(e, e.getMessage());
        } //end try/catch
    }
    
    private static Object _convertBrokerValue(ExpressionInterface expr) throws ValueException {
        try {
            // The time-value check comes first, so it takes precedence for any expression that
            // would also match a later branch. An expression of any other kind raises a
            // ValueException naming its class.
            if (expr instanceof AbstractTimeValueExpression) {
                return ((AbstractTimeValueExpression) expr).getValue(); 
            } else if (expr instanceof ConstantExpressionInterface) {
                return ((ConstantExpressionInterface) expr).getValue();
            } else if (expr instanceof StringExpression) {
                return ((StringExpression) expr).getText(); 
            } else {
                String message =
                    L10N.getThreadL10N().processFormat(
                            "rankAndFilter.description.error.invalid.expression.value.fmt.txt",
                            expr.getClass().getName());
                throw new ValueException(message);
            } //end if
        } catch (MetadataException e) {
            throw new ValueException(e, e.getMessage());
        }
    } //end _convertBrokerValue

    private static int _toIqDataServicesValueType(int valueType) {
        // Maps this class's value type constants onto the data service's codes. Any value not
        // listed, including VALUE_TYPE_UNFORMATTED, maps to the default.
        switch (valueType) {
            case DataItemValueBroker.VALUE_TYPE_FORMATTED:
                return 1;
            case DataItemValueBroker.VALUE_TYPE_FORMATTED_UNFORMATTED:
                return 3;
            default:
                return 2;
        }
    } //end _toIqDataServicesValueType

    /**
     * Value types accepted by queryForAllValues and getPossibleFilterValues. queryForAllValues
     * refuses VALUE_TYPE_FORMATTED_UNFORMATTED.
     */
    public static final int VALUE_TYPE_FORMATTED = 0;
    public static final int VALUE_TYPE_UNFORMATTED = 1;
    public static final int VALUE_TYPE_FORMATTED_UNFORMATTED = 2;

	/**Value which signifies to the filter builder that all values are being
	 * requested, and no filter should be applied.
	 * @see SearchCriteria#getOperator()
	 */
	private static final String _OPERATOR_RETRIEVE_ALL_VALUES = "_OPERATOR_RETRIEVE_ALL_VALUES";

	/**
	 * These are regex replacement strings, in which a backslash must itself be escaped. The
	 * comments show the literal text each one inserts.
	 */
	private static final String _REG_ESCAPED_MATCH_MANY = "\\\\*"; //means "\*"
    private static final String _REG_ESCAPED_MATCH_ONE = "\\\\?"; //means "\?"
    private static final String _REG_ESCAPED_ESCAPE = "\\\\\\\\"; //means "\\"

    /**
     * Patterns matching a literal *, ? and backslash, used by _escapeWildcards.
     */
    private static final Pattern _matchManyEscapePattern = Pattern.compile("\\*");
    private static final Pattern _matchOneEscapePatttern = Pattern.compile("\\?");
    private static final Pattern _doublEscapePattern = Pattern.compile("\\\\");	
    
    //
    //instance variables
    //
	private DataItem _valueDataItem;
	private SessionScopeManager _sessionManager;
	
	//lazily initialized at time of first call to isCaseInsensitiveSearchesAllowed()
    private Boolean _caseInsenstiveSearchesAllowed = null;

    //filtering agent is optional and may be null
    private RelationalFilteringAgentInterface _auxiliaryFilterAgent = null;

    //functions used to upcase values for case-insensitive searches
    final static FunctionNameID[] _UPCASE_FUNCTION_ARRAY =
        { FunctionNameID.UPCASE };
}
