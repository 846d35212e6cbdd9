package com.ralnoro.apps.citation.model.iq.data2.valuebroker;

import com.ralnoro.util.ListFactory;

import java.util.List;

/**
 * Object used to return (somewhat containerized) results from a 
 * {@link com.ralnoro.apps.citation.model.iq.data2.valuebroker.SearchEngineInterface search engine}.
 */
public class SearchResults 
{
	/**
	 * The list is held as given, and a null list makes getResultCount throw.
	 */
	List _internalResults;
	/**
	 * Constructs a set of search results, and contains the results specified by 
	 * the list.
	 * @param results List
	 */
	public SearchResults(List results)
	{
		super();
		_internalResults = results;
	}
	/**
	 * Returns the set of results as a list object.
	 * @return List
	 */
	public List getResultsAsList()
	{

		return ListFactory.newList(_internalResults);
	}
	/**
	 * Returns the number of results - equal to 
	 * <code>getResultsAsList().size()</code>
	 * @return int
	 */
	public int getResultCount()
	{
		// Counts the held list directly rather than building the list that getResultsAsList
		// returns.
		return _internalResults.size();
	}
}
