package com.ralnoro.apps.citation.model.iq.data2.valuebroker;

/**
 * Object which expresses search parameters that can be used by
 * a {@link com.ralnoro.apps.citation.model.iq.data2.valuebroker.SearchEngineInterface search engine}
 * to perform a search.
 * The exact operation of the search engine will vary depending on the particular
 * search engine in use, and whether
 * search metadata like {@link #isOperatorNegated()}
 * are specified.
 */
public class SearchCriteria 
implements SearchCriteriaInterface
{
	/**
	 * Null until set. Any object is accepted; nothing here checks that it is one of the OPERATOR_
	 * constants.
	 */
	private Object  _operator            = null;
	private boolean _isOperatorNegated   = false;
	private String  _textToMatch         = null;
	private boolean _isCaseSensitiveSearch = false;

	/**
	 * The operator constants are String objects typed as Object. Passing the constant itself
	 * satisfies both a reference comparison and an equals comparison.
	 */
	public final static Object OPERATOR_EQUAL            = "OPERATOR_EQUAL"   ;
	public final static Object OPERATOR_CONTAINS         = "OPERATOR_CONTAINS";
	public final static Object OPERATOR_MATCHES_PATTERN  = "OPERATOR_MATCHES_PATTERN";
	public final static Object OPERATOR_STARTS_WITH      = "OPERATOR_STARTS_WITH";
	public final static Object OPERATOR_ENDS_WITH        = "OPERATOR_ENDS_WITH"  ;
	/**
	 * Constructor.
	 */
	protected SearchCriteria() 
	{
		// The constructor is protected, so instances come only from subclasses or from classes in
		// this package.
		super();
	}
	/**
	 * Gets the "operator" to use to find matches to 
	 * {@link #getTextToMatch() matching text}.
	 * @return Object
	 */
	public Object getOperator()
	{
		return _operator;
	}

	/**
	 * Sets the "operator" to use to find matches to 
	 * {@link #getTextToMatch() matching text}.
	 * @param op Object
	 */
	public void setOperator(Object op)
	{
		// Null or an unrecognised operator is stored as given and left for the search engine to
		// handle.
		_operator = op;
	}

	/**
	 * Returns whether the {@link #getOperator() operator} 
	 * should be negated when finding 
	 * matches to 
	 * {@link #getTextToMatch() matching text}.
	 * @return boolean
	 */
	public boolean isOperatorNegated()
	{
		return _isOperatorNegated;
	}

	/**
	 * Sets whether the {@link #getOperator() operator} is negated
	 * @param bln
	 */
	public void setOperatorNegated(boolean bln)
	{
		_isOperatorNegated = bln;
	}

	/**
	 * @return String
	 */
	public String getTextToMatch()
	{
		return _textToMatch;
	}

	/**
	 * @param string
	 */
	public void setTextToMatch(String string)
	{
		_textToMatch = string;
	}

	/**
	 * Gets whether the search is case-sensitive
	 *
	 * @return boolean
	 */
	public boolean isCaseSensitiveSearch()
	{
		return _isCaseSensitiveSearch;
	}

	/**
	 * Sets whether the search is case-sensitive
	 *
	 * @param b  the search is case-sensitive
	 */
	public void setCaseSensitiveSearch(boolean b)
	{
		_isCaseSensitiveSearch = b;
	}
}
