package com.ralnoro.apps.citation.model.iq.data2.valuebroker.olap;

import com.ralnoro.apps.citation.model.iq.data2.DataItemWrapper;
import com.ralnoro.apps.citation.model.iq.data2.valuebroker.SearchCriteriaInterface;
import com.ralnoro.apps.citation.model.iq.data2.valuebroker.SearchEngineInterface;
import com.ralnoro.apps.citation.model.iq.data2.valuebroker.SearchResults;
import com.ralnoro.apps.citation.model.iq.data2.valuebroker.ValueException;
import com.ralnoro.apps.citation.model.iq.data2.valuebroker.ValueNode;
import com.ralnoro.apps.citation.model.report.QueryConnectorClientInterface;
import com.ralnoro.apps.citation.model.report.QueryConnectorManager;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.CommonUtils;
import com.ralnoro.apps.citation.util.L10N;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.iquery.metadata.business.DataItem;
import com.ralnoro.prompts.valueprovider.dynamic.iq.OLAPDataItemValueProvider;
import com.ralnoro.storage.olap.MetadataInterface;
import com.ralnoro.storage.valueprovider.SearchCriteria;
import com.ralnoro.util.ListFactory;
import com.ralnoro.util.ValueItem;

import java.util.Collection;
import java.util.Iterator;
import java.util.List;

/**
 * This class provides a search engine specific implementation that uses
 * the underlying OLAP Value broker functionality
 *
 * The nodes returned will be {@link com.ralnoro.apps.citation.model.iq.data2.valuebroker.ValueNode ValueNode} objects.
 * Each node will have an {@link #ANCESTOR_LABELS_ATTRIBUTE attribute} that provides
 * a path to the value from the top node.
 * Each node's name will be a label for viewing.
 */
public class DataItemValueBroker
implements SearchEngineInterface
{
	/**
	 * Attribute name for the {@link com.ralnoro.apps.citation.model.iq.data2.valuebroker.ValueNode ValueNode} 
	 * attribute that contains either
	 * an array of String values or a Collection of String values.
	 */
	public final static String ANCESTOR_LABELS_ATTRIBUTE = "ANCESTOR_LABELS_ATTRIBUTE";
	
	private DataItem           _valueDataItem;
	private SessionScopeManager _sessionManager;
	/**
	 * Null means no auxiliary filter. The search then checks out unfiltered metadata from the
	 * session and checks it back in afterwards.
	 */
	private OLAPFilteringAgentInterface _auxiliaryFilterAgent = null;
	/**
	 * Creates a DataItemValueBroker to 
	 * search for distinct values to a valuedataItem,
	 * using no filtering to narrow the metadata down.
	 * @param valueDataItem DataItem
	 * @param sessionManager SessionScopeManager
	 */
	public DataItemValueBroker(DataItem valueDataItem,
							 SessionScopeManager sessionManager)
	{
		this(valueDataItem, null, sessionManager);
	}
	/**
	 * Creates a DataItemValueBroker to 
	 * search for distinct values to a valuedataItem,
	 * using an auxiliary filtering agent.
	 * @param valueDataItem DataItem
	 * @param auxiliaryFilterAgent OLAPFilteringAgentInterface
	 * @param sessionManager SessionScopeManager
	 */
	public DataItemValueBroker(DataItem valueDataItem,
							 OLAPFilteringAgentInterface auxiliaryFilterAgent,
							 SessionScopeManager sessionManager)
	{
		super();
		// Checked before any field is assigned, so a rejected data item never leaves a partly set
		// up broker.
		if (!DataItemWrapper.isCategory(valueDataItem))
			throw new IllegalArgumentException("Value brokering only allowed for CATEGORY data items!");
		_valueDataItem = valueDataItem;
		_auxiliaryFilterAgent = auxiliaryFilterAgent;
		// The session manager is stored unchecked. Every search uses it for the query connector,
		// metadata, locale and logging.
		_sessionManager = sessionManager;
	}
	/**
	 * Creates a filtering agent that wraps the given
	 * {@link com.ralnoro.storage.olap.MetadataInterface metadata}.
	 * @param mdbroker MetadataInterface
	 * @return OLAPFilteringAgentInterface
	 */
	public static OLAPFilteringAgentInterface newFilterAgent(MetadataInterface mdbroker)
	{
		// The agent only holds the metadata. The broker never checks in metadata reached through
		// an agent, so its lifetime stays with whoever created it.
		return new OLAPMetadataFilteringAgent(mdbroker);
	}
	/**
	 * Simple container for {@link com.ralnoro.storage.olap.MetadataInterface metadata}
	 * used as a filtering agent.
	 */
	private static class OLAPMetadataFilteringAgent
	implements OLAPFilteringAgentInterface
	{
		private MetadataInterface _metadata;
		/**
		 * @param metadata
		 */
		OLAPMetadataFilteringAgent(MetadataInterface metadata)
		{
			_metadata = metadata;
		}
		/**
		 * @return MetadataInterface
		 */
		public MetadataInterface getMetadataBroker()
		{
			return _metadata;
		}
	}
	/**
	 * Return the dataItem to do value brokering on
	 * @return DataItem
	 */
	private DataItem _getValueDataItem()
	{
		return _valueDataItem;
	}
	/**
	 * Return the optional filtering agent, or null if none was given.
	 * @return OLAPFilteringAgentInterface
	 */
	OLAPFilteringAgentInterface _getAuxiliaryFilterAgent()
	{
		return _auxiliaryFilterAgent;
	}

	/**
	 * Gets the session manager for internationalization, etc.
	 * @return SessionScopeManager
	 */
	private SessionScopeManager _getSessionManager()
	{
		return _sessionManager;
	}
	/**
	 * Get a log - use session as a base
	 * @return Log
	 */
	private Log 	   _getLog()
	{
		return _getSessionManager().getLog(this);
	}
	/**
	 * This implementation naively checks to see that the type of search criteria
	 * that is passed in matches the strongly-typed instance.
	 * 
	 * @param criteria SearchCriteriaInterface
	 * @return SearchResults
	 */
	public SearchResults doSearch(SearchCriteriaInterface criteria)
	throws ValueException
	{
		// Validation runs first, so the cast below cannot fail and rejected combinations never
		// check out a connector.
		verifySearchCriteria(criteria);
		return _coreDoSearch((OLAPSearchCriteria) criteria);
	}
	/**
	 * Verifies that this criteria is acceptable, and throws 
	 * an illegal argument exception if not.
	 * @param criteria SearchCriteriaInterface
	 */
	void verifySearchCriteria(SearchCriteriaInterface criteria) 
	throws IllegalArgumentException, ValueException
	{
		L10N l = L10N.getL10N(_sessionManager);
		if (!(criteria instanceof OLAPSearchCriteria))
			throw new IllegalArgumentException(
				"SearchCriteria must be of type " +
				OLAPSearchCriteria.class.getName());
    	OLAPSearchCriteria sc = (OLAPSearchCriteria) criteria;
    	// OLAP value searches are case-insensitive only. A case-sensitive request is rejected, not
    	// ignored.
    	if (sc.isCaseSensitiveSearch())
    	{
    		throw new IllegalArgumentException(
    			l.getString("error.search.casesensitive.invalid.with.OLAP.txt"));
    	}
    	if (sc.isOperatorNegated())
    	{
    		Object operator = sc.getOperator();
    		// Only contains and equal have negated forms in the value provider mapping, so
    		// negating the other three operators is rejected. This test compares by reference.
    		if (
    			(OLAPSearchCriteria.OPERATOR_STARTS_WITH == operator)
    		   || (OLAPSearchCriteria.OPERATOR_ENDS_WITH == operator)
    		   || (OLAPSearchCriteria.OPERATOR_MATCHES_PATTERN == operator)
    			)
    		{
	    		throw new IllegalArgumentException(
   	        			l.getString("error.search.negation.invalid.with.OLAP.txt"));
    	    }
    	}
	 

}	
	/**
	 * Core logic to actually do the search once the criteria is verified.
	 * @param sc OLAPSearchCriteria
	 * @return SearchResults
	 */
	private SearchResults _coreDoSearch(OLAPSearchCriteria sc)
	throws ValueException
	{
		// These are declared outside the try so the finally block can check in whatever was
		// obtained, even when a later step throws.
		SearchResults results = null;
		QueryConnectorManager manager = null;
		QueryConnectorClientInterface qcci = null;
		MetadataInterface mi = null;
		try
		{
			DataItem valueDataItem = this._getValueDataItem();
			manager = _getSessionManager().getQueryConnectorManager();
			// A connector is checked out for each search and always returned by the finally block.
			qcci    = manager.checkOutNewQueryConnectorClient();
			OLAPFilteringAgentInterface ofa = _getAuxiliaryFilterAgent();
			if (ofa != null)
			{
				ofa.getMetadataBroker();
			}
			else
			{
				// Only this branch assigns mi, so only metadata checked out here is checked in
				// below.
				mi = _getSessionManager().getOLAPMetadataManager().checkOutUnfilteredMetadata(valueDataItem.getBusinessModel());
			}
			OLAPDataItemValueProvider vp = new OLAPDataItemValueProvider(
												valueDataItem);
			vp.setThreshold(-1);
			vp.setQueryConnector(qcci.getQueryConnector());
			SearchCriteria vpCriteria = _toValueProviderCriteria(sc);
			Collection      vpResults =  
				(Collection) vp.getValues(_getSessionManager().getLocale(),
						           vpCriteria,
						           0,
						           -1);
			results = _toSearchResults(vpResults,sc);
			// Clears the provider's references to the data item and connector before the finally
			// block returns the connector.
			vp.setDataItem(null);
			vp.setQueryConnector(null);
									           
			
		}
		catch (ValueException ve)
		{
			// A ValueException is rethrown unchanged so it is not wrapped twice. Every other
			// exception becomes a ValueException carrying the same message.
			throw ve;
		}
		catch (Exception e)
		{
			throw new ValueException(e, e.getMessage());
		}
		finally
		{
			// Check-in failures are logged and swallowed, so they never replace the result or the
			// exception already in flight.
			_silentCheckIn(manager,qcci);
			_silentCheckIn(mi);
		}
		return results;
	}
	/**
	 * Silent check in that suppresses all checked exceptions
	 */
	private void _silentCheckIn(QueryConnectorManager manager, QueryConnectorClientInterface qcci)
	{
		try
		{
			if ((manager != null) && (qcci != null))
			{
				manager.checkInNewQueryConnectorClient(qcci);
			}
		}
		catch (Exception e)
		{
			_getLog().log(Log.WARN, e);
		}
	}
	/**
	 * Silent check in that suppresses all checked exceptions
	 */
	private void _silentCheckIn(MetadataInterface mi)
	{
		try
		{
			if (mi != null)
			{
				_getSessionManager().getOLAPMetadataManager().checkInMetadata(mi);
			}
		}
		catch (Exception e)
		{
			_getLog().log(Log.WARN, e);
		}
	}
	/**
	 * Return a value provider search criteria object from the OLAP version
	 * @param sc OLAPSearchCriteria
	 * @return SearchCriteria
	 */
	private SearchCriteria _toValueProviderCriteria(OLAPSearchCriteria sc)
	{
		SearchCriteria result = new SearchCriteria();
		// Always false here, because doSearch runs verifySearchCriteria first and that rejects
		// case-sensitive criteria.
		result.setCaseSensitiveSearch(sc.isCaseSensitiveSearch());
		// the OLAP criteria carries negation separately; it is folded
		// into the value provider operator (see below)
		result.setOperator(_toValueProviderOperator(sc.getOperator(), sc));
		result.setTextToMatch(sc.getTextToMatch());
		return result;
	}
	/**
	 * Maps an OLAP search operator to the matching value provider operator.
	 * Negation is folded in for the contains and equal operators;
	 * an unknown operator yields null.
	 * @param operator Object
	 * @param sc OLAPSearchCriteria
	 * @return Object
	 */
	private Object _toValueProviderOperator(Object operator, OLAPSearchCriteria sc)
	{
		Object result = null;
		// Uses equals, so an equal string also maps, not just the constant. Example: CONTAINS with
		// negation becomes OPERATOR_NOT_CONTAINS, and EQUAL without negation stays OPERATOR_EQUAL.
		if (OLAPSearchCriteria.OPERATOR_CONTAINS.equals(operator))
		{
			result = sc.isOperatorNegated() ?
							SearchCriteria.OPERATOR_NOT_CONTAINS :
							SearchCriteria.OPERATOR_CONTAINS; 
		}
		else if (OLAPSearchCriteria.OPERATOR_EQUAL.equals(operator))
		{
			result = sc.isOperatorNegated() ?
							SearchCriteria.OPERATOR_NOT_EQUAL :
							SearchCriteria.OPERATOR_EQUAL; 
		}
		else if (OLAPSearchCriteria.OPERATOR_STARTS_WITH.equals(operator))
		{
			// Negation is not applied to this operator or the two below. verifySearchCriteria
			// rejects negated starts-with, ends-with and pattern criteria when they use the
			// constants.
			result = SearchCriteria.OPERATOR_STARTS_WITH; 

		}
		else if (OLAPSearchCriteria.OPERATOR_ENDS_WITH.equals(operator))
		{
			result = SearchCriteria.OPERATOR_ENDS_WITH; 
		}
		else if (OLAPSearchCriteria.OPERATOR_MATCHES_PATTERN.equals(operator))
		{
			result =  SearchCriteria.OPERATOR_MATCH_PATTERN; 

		}
		// Null for a null or unrecognised operator, and passed on to the value provider as is.
		return result;
	}
	/**
	 * Build value provider results into search results of value nodes.
	 * @param vpResults Collection
	 * @param criteria OLAPSearchCriteria
	 * @return SearchResults
	 */
	private SearchResults _toSearchResults(
		Collection vpResults, OLAPSearchCriteria criteria)
	throws ValueException
	{
		try
		{
			// Null or empty provider output yields SearchResults around an empty list, never null.
			int resultSize = CommonUtils.isEmpty(vpResults) ? 0 : vpResults.size();
			List searchResults = ListFactory.newList(resultSize);
			// values from the value provider
			if (resultSize > 0)
			{
				 Iterator iter = vpResults.iterator(); 
				 while (iter.hasNext())
				 {
				 	// Each element must be a ValueItem. Anything else throws ClassCastException,
				 	// which is wrapped below as a ValueException.
				 	ValueItem vi = (ValueItem) iter.next();
				 	ValueNode vn = new ValueNode();
				 	vn.setValue(vi.getValue());
				 	vn.setValueLabel(vi.getLabel());
				 	// Whatever the provider holds under ValueItem.PARENT is copied as is.
				 	// getParentPath reads only a Collection or a String[] and treats any other
				 	// type as having no path.
				 	vn.setAttribute(
				 		ANCESTOR_LABELS_ATTRIBUTE,
				 		vi.getAttribute(ValueItem.PARENT));
				 	searchResults.add(vn);
				 }
			} 
			return new SearchResults(searchResults);			
		}
		catch (Exception e)
		{
			throw new ValueException(e, e.getMessage());
		}
	}
	/**
	 * Returns the parent path associated with a searchResult, as 
	 * a (possibly zero-length) array of strings.
	 * 
	 */
	public static String[] getParentPath(ValueNode vn)
	{
		// getAttribute returns null for a missing or unreadable attribute, and that ends up as the
		// empty array.
		Object parentPathTest = vn.getAttribute(ANCESTOR_LABELS_ATTRIBUTE); 
		String[] parentPathValue = null;
		if (parentPathTest instanceof Collection)
		{
			Collection c = (Collection) parentPathTest;
			// A Collection holding any non-String element makes toArray throw ArrayStoreException.
			parentPathValue = 
				(String[]) c.toArray(new String[c.size()]); 
		}
		else if (parentPathTest instanceof String[])
		{
			parentPathValue = (String[]) parentPathTest;
		}
		// Never returns null. A missing or unusable path becomes a zero-length array.
		if (parentPathValue == null)
			parentPathValue = CommonUtils.EMPTY_STRING_ARRAY;
		return parentPathValue;
	}
}
