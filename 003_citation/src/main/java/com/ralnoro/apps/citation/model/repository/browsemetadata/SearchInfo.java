package com.ralnoro.apps.citation.model.repository.browsemetadata;

import com.ralnoro.apps.citation.model.repository.adapter.CitationUrl;
import com.ralnoro.apps.citation.util.CommonUtils;
import com.ralnoro.services.information.FilterComponent;
import com.ralnoro.services.information.FilterInterface;
import com.ralnoro.services.information.browse.BrowseMetadataInterface;
import com.ralnoro.services.information.metadata.KeywordFilter;

import java.util.Date;
import java.util.Iterator;
import java.util.List;

/**
 * Class used for any browse-search/query use.
 */
public class SearchInfo {

	/**
	 * Name and Desc are used as the filter attribute name. Keywords instead switches
	 * getServerFilter to a KeywordFilter.
	 */
	public static final String TEXT_CONTEXT_NAME = "Name";
	public static final String TEXT_CONTEXT_DESCRIPTION = "Desc";
	public static final String TEXT_CONTEXT_KEYWORDS = "Keywords";

	/**
	 * Any code other than NONE needs both dates set.
	 */
	public static final int DATE_RESTRICTION_NONE = 0;
	public static final int DATE_RESTRICTION_MODIFIED = 1;
	public static final int DATE_RESTRICTION_CREATED = 2;

	private static final String KEY_TIMESTAMPS = "Timestamps";
	private static final String KEY_DATE_AND_TIME = "DateandTime";
	private static final String KEY_MODIFIED_DATE = "Modified Date";
	private static final String KEY_CREATED_DATE = "Created Date";

	private String _searchText;
	/**
	 * The user's 'intent', e.g. Name vs. Description vs. Keywords.
	 */
	private String _searchTextContext;
	/**
	 *	The SearchText / SearchTextContext relationship.  FilterComponent comparison values
	 *	(0 equals, 1 contains, 2 starts with, 3 ends with).
	 *	Initially assigned based on (wrapping) asterisk use.
	 */
	private int _searchTextContextRelationship = 1;		// contains

	private CitationUrl _folderUrl;
	private boolean _recursive;

	private int _dateRestrictionCode;		// If not zero, date fields must be set below.
	private Date _optionalEarliestDate;
	private Date _optionalLatestDate;


	/**
	 *
	 * @param searchText user's interpretation of what they are looking for
	 * @param searchTextContext where in the object, is this being searched (name, description, keywords etc.)
	 * @param folderUrl		Where search will start
	 * @param recursive if folders under folderUrl will be searched also
	 */
	public SearchInfo(String searchText, String searchTextContext, CitationUrl folderUrl, boolean recursive)
	{
		_searchText = searchText;
		_searchTextContext = searchTextContext;
		_folderUrl = folderUrl;
		_recursive = recursive;
		// Must run after _searchText is assigned, since it may strip an asterisk from it.
		decideUserTextContextRelationship ();
	}

	public CitationUrl getSearchRootUrl()
	{
		return _folderUrl;
	}

	/** Interpret any wrapping asterisk intent into relationship values/enumerations	 */
	private void decideUserTextContextRelationship()
	{
		// Only one asterisk is removed, and a trailing one is checked first. "abc*" becomes
		// starts-with "abc". "*abc" becomes ends-with "abc". "*abc*" becomes starts-with "*abc".
		// Null or empty text keeps contains.
		int relationship = 1;		// contains
		if (CommonUtils.isNotEmpty(_searchText))
		{	// See if a predefined relationship is indicated by an asterisk.
			if (_searchText.endsWith("*"))
			{	// Starts with.
				relationship = 2;
				_searchText = _searchText.substring (0, _searchText.length()-1);		// Remove asterisk, which is redundant
			}
			else if (_searchText.startsWith("*"))
			{	// Ends with.
				relationship = 3;
				_searchText = _searchText.substring (1);		// Remove asterisk for searching for intended text
			}
		}

		_searchTextContextRelationship = relationship;
	}

	public void setDateRestriction(int dateRestrictionCode, Date optionalEarliestDate, Date optionalLatestDate)
	{
		// Returns without touching any field, so both dates may be null and an earlier restriction
		// stays in force.
		if (dateRestrictionCode == DATE_RESTRICTION_NONE)
			return;

		if (dateRestrictionCode < DATE_RESTRICTION_NONE || dateRestrictionCode > DATE_RESTRICTION_CREATED)
			throw new IllegalArgumentException("dateRestrictionCode illegal (" + dateRestrictionCode + ")");
		// Both dates must be non-null here, and earliest must be strictly before latest. Equal
		// dates are rejected.
		if (optionalEarliestDate.compareTo(optionalLatestDate) >= 0)
			throw new IllegalArgumentException("Expect (" + optionalEarliestDate + ") before (" + optionalLatestDate + ")");

		_dateRestrictionCode = dateRestrictionCode;
		_optionalEarliestDate = optionalEarliestDate;
		_optionalLatestDate = optionalLatestDate;
	}


	public void overrideUserTextContextRelationship(int newRelationship)
	{
		// Any int is accepted. toString shows values outside 0-3 as unknown.
		_searchTextContextRelationship = newRelationship;
	}

	/**
	 *	Get filter that can be used by BrowseInterface to avoid excessive traffic, wrt. source location (folder, recursive).
	 * @param recursive IF filter for browse result should allow for recursion WHEN looking for folders. Obviously, if no result
	 * can ever include folders, <tt>recursive</tt> is irrelevant.
	 */
	public FilterInterface getServerFilter(boolean recursive)
	{
		FilterInterface specificFilter = null;
		// Keyword searches ignore the relationship and the recursive flag. Only a KeywordFilter is
		// returned.
		if (_searchTextContext.equals(TEXT_CONTEXT_KEYWORDS))
		{
			KeywordFilter kwordFilter = new KeywordFilter();
			kwordFilter.addKeyword(_searchText);
			specificFilter = kwordFilter;
		}
		else
		{	// Assume name vs/description..
			specificFilter = (recursive)	?	Filters.getFileFilterForRECURSIVEBrowseFetch()			// Tree structures.
												:	Filters.getFileFilterForNonRecursiveBrowseFetch();		// Single folder.

			FilterComponent filterComp = new FilterComponent(_searchTextContext, _searchTextContextRelationship, _searchText);
			specificFilter.setFilterComponent(filterComp);

			if (_searchTextContextRelationship == 3)		// ends with
			{
				if (_searchTextContext.equals(TEXT_CONTEXT_NAME))
				{	// Also match names carrying a .srx ending, OR'd with the plain text
					// Example: "*sales" matches both "q1sales" and "q1sales.srx".
					FilterComponent filterComp2 = new FilterComponent(_searchTextContext,
							_searchTextContextRelationship, _searchText + ".srx");
					filterComp.addComponent(filterComp2);
					filterComp.setAggregation(1);		// OR
				}
			}
		}
		return specificFilter;
	}

	/**
	 * If all references to folder are to include recursive search because of browse-fetch filter correctness,
	 * usage <i>below</i> relates to providing an accurate msg to the user.
	 */
	public boolean isRecursive()
	{
		return _recursive;
	}

	public boolean isDateRestricted()
	{
		return _dateRestrictionCode != DATE_RESTRICTION_NONE;
	}

	/**
	 *	Physically remove nodes from Collection that don't pass date filtering criteria.
	 * @param bmInterfaceCollection List etc. that knows about remove.
	 */
	public void filterOutByDate(List bmInterfaceCollection)
	{
		if (!isDateRestricted())
			return;

		// Removal goes through the iterator, so the list must support Iterator.remove.
		for (Iterator enumer = bmInterfaceCollection.iterator(); enumer.hasNext();)
		{
			if (! isDateAcceptable((BrowseMetadataInterface)enumer.next())) {
				enumer.remove();
			}
		}
	}

	private boolean isDateAcceptable(BrowseMetadataInterface bmi)
	{
		Date date;
		if (_dateRestrictionCode == DATE_RESTRICTION_MODIFIED)
			date = new Date (determineRawDate (bmi, KEY_MODIFIED_DATE));
		else
			date = new Date (determineRawDate (bmi, KEY_CREATED_DATE));

		// Both bounds are exclusive. An item stamped exactly at the earliest or latest date is
		// dropped.
		return _optionalEarliestDate.before(date) && _optionalLatestDate.after(date);
	}


	/**
	 *	Finds the named timestamp of the object, falling back to its modify/create date, then to now.
	 *	<p>A timestamp object is within the Timestamps (List) object.</p>
	 */
	private long determineRawDate(BrowseMetadataInterface bmi, String targetName)
	{
		// The first timestamp whose name matches exactly is used. Its text is parsed as a double
		// and truncated, so "1.2E12" gives 1200000000000 ms. A parse or cast failure falls through
		// to the fallback below.
		long mostImpt = 0;
		try
		{
			List<BrowseMetadataInterface> timestamps = (List<BrowseMetadataInterface>) bmi.get(KEY_TIMESTAMPS);
			if (timestamps != null)
			{
				for (BrowseMetadataInterface timestamp: timestamps)
				{
					if (timestamp.getName().equals(targetName))
					{
						BrowseMetadataInterface TimeStamp = timestamp;
						String dateStr = (String)TimeStamp.get(KEY_DATE_AND_TIME);
						// is a double presentation for date data; new Date(long) is fine for this.
						mostImpt = new Double(dateStr).longValue();
						break;
					}
				}
			}
		}
		catch (RuntimeException e) {
		}
		// Zero or negative counts as missing. If the object's own date is also unusable, the
		// current time stands in. Such an item then passes only when now lies inside the range.
		if (mostImpt <= 0) {
			// No usable timestamp; use the object's modify/create date.
			mostImpt = (targetName.equals(KEY_MODIFIED_DATE))	?	bmi.getModifyDate() :
																	bmi.getCreateDate();
			if (mostImpt <= 0)
				mostImpt = System.currentTimeMillis();
		}
		return mostImpt;
	}


	public String toString()
	{
		StringBuffer buf = new StringBuffer(200);
		buf.append("Search: '").append(_searchTextContext).append('\'');
		switch (_searchTextContextRelationship) {
		case 0:
			buf.append("  EQUALS  ");
			break;
		case 1:
			buf.append("  CONTAINS  ");
			break;
		case 2:
			buf.append("  STARTSWITH  ");
			break;
		case 3:
			buf.append("  ENDSWITH  ");
			break;
		default:
			buf.append("   -unknown- (").append(_searchTextContextRelationship).append(") ");
		}
		buf.append('\'').append(_searchText).append('\'');

		if (isDateRestricted()) {
			buf.append("  [Between ").append(_optionalEarliestDate).append(" AND ")
			.append(_optionalLatestDate).append("]");
		}

		return buf.toString();
	}
}
