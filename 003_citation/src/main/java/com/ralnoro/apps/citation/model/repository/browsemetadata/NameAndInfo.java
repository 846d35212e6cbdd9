package com.ralnoro.apps.citation.model.repository.browsemetadata;

import com.ralnoro.apps.citation.model.repository.adapter.CitationEntryInterface;
import com.ralnoro.apps.citation.model.repository.adapter.CitationUrl;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.CommonUtils;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.apps.citation.util.PropertyHelper;
import com.ralnoro.services.information.browse.BrowseMetadataInterface;

import java.util.Comparator;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

/**
 * Holds onto useful info from the browse metadata entry which to use for display.
 * 
 */
public class NameAndInfo implements Comparable {
	/**
	 * Timestamp names looked up in the browse data's Timestamps list.
	 */
	private static final String KEY_MODIFIED_DATE = "Modified Date";
	private static final String KEY_CREATED_DATE = "Creation Date";
	private static final String KEY_TIMESTAMPS = "Timestamps";
	private static final String KEY_DATE_AND_TIME = "DateandTime";
	private static final String KEY_PROPERTIES = "Properties";
	private static final String CACHE_NAME_LIST = "##CACHE_NAME_LIST##"; 
	private static final String KEY_DEFAULT_VALUE = "DefaultValue";
	private static final String VAL_OLD_REPORTS = "OldReports";
	private static final String CACHE_NAME_EMAILED = "Emailed";
	/**
	 * When true, each refetch of discarded browse data logs a short stack trace.
	 */
	private static final boolean DEBUG_DISCARDS = 
									PropertyHelper.getPropertyAsBool("wrs.nameAndInfo.debugDiscards", false);
	/**
	 * When true, browse data is never discarded.
	 */
	private static final boolean ALWAYS_RETAIN = 
									PropertyHelper.getPropertyAsBool("wrs.nameAndInfo.alwaysRetainData", false);
	
	/**
	 * Orders by url only. Both arguments are cast to NameAndInfo, so any other type throws
	 * ClassCastException.
	 */
	public static final Comparator URL_COMPARATOR = new CitationUrlComparator();
	
	private SessionScopeManager _session;
	private String _name;
	private String _key;
	private CitationUrl _url;
	private String _description;
	private boolean _isFolder;
	private BrowseMetadataInterface _browse;
	private Object _otherData;
	private Date _modifiedDate;
	private Date _creationDate;
	private Boolean _isFileWithArchivedVersions;
	private Boolean _isFileWithEmailedVersions;
	private Integer _numComments;
	
	/**
	 * Build based on information retrieved from the repository or cache.
	 * @param url the url.
	 * @param browse the browse entry.
	 */
	public NameAndInfo(SessionScopeManager session, BrowseMetadataInterface browse, CitationUrl url) {
		// Passes no retain hint, so the entry's transform role decides whether the browse data is
		// kept.
		this(session, browse, url, false);
	}

	public static final boolean RETAIN_BROWSE = true;
	public static final boolean DISCARD_BROWSE = false;
	public NameAndInfo(SessionScopeManager session, BrowseMetadataInterface browse,
														CitationUrl url, boolean retainBrowseHint) {
		// The browse entry must be non-null and supply a non-null key.
		this(session, url, browse.getName(), browse.getISEntityKey(), 
							browse.getDescription(), browse.isAFolder());
		_browse = browse;
		processAndMaybeDiscardBrowseMetadata(retainBrowseHint);
	}

	private NameAndInfo(SessionScopeManager session, CitationUrl url, String name, String key,
																		String description, boolean isFolder) {
		// Url and key are required. A null name or description becomes "", but the url receives
		// the description as given, which may be null.
		if (url==null || key==null) {
			throw new IllegalArgumentException("Illegal null to constructor");
		}
		_session = session;
		_url = url;
		_name = nonNull(name);
		_key = key;
		_description = nonNull(description);
		_isFolder = isFolder;
		_url.setDescription(description);
	}
	
	/**
	 * If we are concerned about memory usage, this can be discarded once all
	 * necessary info is extracted from it.
	 */
	public void discardBrowseMetadata() {
		// Discarded data is fetched again by key on the next getBrowseMetadata call.
		if (ALWAYS_RETAIN) {
			return;
		}
		_browse = null;
	}

	/**
	 * Anything read from the browse data must be cached before discarding, or later reads come
	 * back empty or refetch. Entries with no transform role and information maps keep their data.
	 */
	private void processAndMaybeDiscardBrowseMetadata(boolean retainBrowseHint) {
		if (ALWAYS_RETAIN || retainBrowseHint) {
			return;
		}
		String transformRole = (String)_browse.getRawData().get("TransformRole");
		if (transformRole==null) {
			// No transform role: retain the browse data
			retainBrowseHint = true;
		} else if ("Report".equals(transformRole)) {
			// Cache these values before the browse data may be discarded
			isFileWithArchivedVersions();	
			isFileWithEmailedVersions();
			getNumComments();
		} else if ("InformationMap".equals(transformRole)) {
			retainBrowseHint = true;
		}
		
		if (!retainBrowseHint) {
			// Cached now so a later call does not have to refetch.
			getModifiedDate(); // Cache before discarding
			discardBrowseMetadata();
		}
	}

	/**
	 * Get the session associated with this object.
	 * @return session
	 */
	public SessionScopeManager getSession() {
		return _session;
	}

	/**
	 * Get the name.
	 * @return the name.
	 */
	public String getName() {
		return _name;
	}

	/**
	 * Get the metadata repository key.
	 * @return the key.
	 */
	public String getKey() {
		return _key;
	}
	
	/**
	 * Get the url representing this file.
	 * @return url.
	 */
	public CitationUrl getUrl() {
		return _url;
	}

	/**
	 * Get the browse metadata, going back up to the server if necessary.
	 * @return the browse metadata.
	 */
	public BrowseMetadataInterface getBrowseMetadata() {
		// The key is never null after construction, so missing browse data always triggers a
		// server fetch.
		if (_browse==null && _key!=null) {
			_browse = fetchNewBrowseMetadata();
		}
		return _browse;			
	}
	
	private BrowseMetadataInterface fetchNewBrowseMetadata() {
		if (DEBUG_DISCARDS) {
			_session.getLog(this).logShortStackTrace(Log.WARN, "DEBUG: Fetch called", 8);
		}
		BrowseMetadataInterface rval = BrowseMetadataHelper.getSingleEntry(getKey(), getSession());
		return rval;
	}

	/**
	 * Get the description.
	 * @return the description.
	 */
	public String getDescription() {
		return _description;
	}
	
	/**
	 * Known to be a folder?
	 * @return <code>true</code> if is a folder.
	 */
	public boolean isFolder() {
		return _isFolder;
	}

	/**
	 * Known to be a file with archived versions?
	 * @return <code>true</code> if is a file with archived versions.
	 */
	public boolean isFileWithArchivedVersions() {
		// Computed once. scanForProperty reads only browse data already held, so after a discard
		// an uncached value is false.
		if (_isFileWithArchivedVersions==null) {
			boolean rval = isFileWithNamedCache(VAL_OLD_REPORTS);
			_isFileWithArchivedVersions = Boolean.valueOf(rval);
		}
		return _isFileWithArchivedVersions.booleanValue();
	}
	
	/**
	 * Known to be a file with emailed versions?
	 * @return <code>true</code> if is a file with emailed versions.
	 */
	public boolean isFileWithEmailedVersions() {
		if (_isFileWithEmailedVersions==null) {
			boolean rval = isFileWithNamedCache(CACHE_NAME_EMAILED);
			_isFileWithEmailedVersions = Boolean.valueOf(rval);
		}
		return _isFileWithEmailedVersions.booleanValue();
	}
	
	/**
	 * Is this a file that has a named cache with the name supplied?
	 * @param cacheName the name.
	 * @return <code>true</code> if so.
	 */
	public boolean isFileWithNamedCache(String cacheName) {
		// Substring match on the list's value: any list value containing the cache name counts.
		String propNameToLocate = CACHE_NAME_LIST;
		boolean rval = false;
		try {
			String defaultValue = scanForProperty(propNameToLocate);
			rval = (defaultValue!=null && defaultValue.contains(cacheName));
		} catch (RuntimeException ignore) {
		}
		return rval;		
	}

	/**
	 * Get the GUID associated with this item (if possible).
	 * @return the guid.
	 */
	public String getGUID() {
		// Uses only browse data already held, never a refetch. Returns "" when there is no data or
		// no guid identity; if several guid identities exist, the last one wins.
		String rval = "";
		if (_browse!=null) {
			try {
				List<BrowseMetadataInterface> externalIdentities =
					(List<BrowseMetadataInterface>) _browse.get("ExternalIdentities");
				if (externalIdentities!=null) {
					for (BrowseMetadataInterface externalIdentity : externalIdentities) {
						if ("guid".equals(externalIdentity.get("Name"))) {
							Object guid = externalIdentity.get("Identifier");
							if ((guid instanceof String)) {
								rval = (String) guid;
							}
						}
					}
				}
			} catch (RuntimeException rex) {
				_session.getLog(this).log(Log.INFO, rex);
			}			
		}
		return rval;
	}

	private static final Integer ZERO = Integer.valueOf(0);
	/**
	 * Zero when the property is missing or not an integer. A non-zero count is only kept with a
	 * positive comments timestamp, e.g. "3" without that timestamp gives 0.
	 */
	public Integer getNumComments() {
		if (_numComments==null) {
			String propNameToLocate = CitationEntryInterface.COMMENT_COUNT_ATTRIBUTE;
			try {
				String defaultValue = scanForProperty(propNameToLocate);
				Integer reportedComments = (defaultValue==null)
												? ZERO
												: Integer.valueOf(defaultValue);
				if (reportedComments.equals(ZERO)) { // Reported zero
					_numComments = ZERO;
				} else {	// Non-zero.  Only trust it if a comments time stamp is present
					long commentsTime = getArbitraryTimestamp(CitationEntryInterface.COMMENTS_TIMESTAMP_NAME);
					_numComments = (commentsTime<=0)
									? ZERO
									: reportedComments;
				}
			} catch (RuntimeException ignore) {
				_numComments = ZERO;
			}
		}
		return _numComments;
	}
	
	private String scanForProperty(String propNameToLocate) {
		String defaultValue = null;
		// Folders and entries without browse data yield null.
		if (!isFolder() && _browse!=null) {	// Probably a report file
			List properties = (List) _browse.get(KEY_PROPERTIES);
			for (Iterator iter = properties.iterator(); iter.hasNext();) {
				Object propertyObj = iter.next();
				BrowseMetadataInterface property = (BrowseMetadataInterface) propertyObj;
				String propName = property.getName();
				if (propNameToLocate.equals(propName)) {
					defaultValue = (String) property.get(KEY_DEFAULT_VALUE);
					break;
				}
			}
		}
		return defaultValue;
	}

	/**
	 * Get the modified date.
	 * @return the modified date
	 */
	public Date getModifiedDate() {
		if (_modifiedDate==null) {
			_modifiedDate = new Date(determineRawDate(KEY_MODIFIED_DATE));
		}
		return _modifiedDate;
	}
	
	/**
	 * Get the creation date.
	 * @return the creation date
	 */
	public Date getCreationDate() {		
		if (_creationDate==null) {
			_creationDate = new Date(determineRawDate(KEY_CREATED_DATE));
		}
		return _creationDate; 
	}

	/**
	 * Retrieve an arbitrary time stamp by name
	 * @param timestampName the time stamp name
	 * @return the time stamp
	 */
	public long getArbitraryTimestamp(String timestampName) {
		return determineRawDate(timestampName);
	}

	/**
	 * Returns -1 when the named timestamp is absent or unreadable. Unlike scanForProperty, this
	 * refetches discarded browse data. The stored value is a double string truncated to a long,
	 * e.g. "1.2E12" becomes 1200000000000.
	 */
	private long determineRawDate(String timeDesired) {
		long rval = -1;
		try {
			List timestamps = (List) getBrowseMetadata().get(KEY_TIMESTAMPS);
			if (timestamps!=null) {
				Iterator iter;
				search_timestamps: {
					for (iter = timestamps.iterator(); iter.hasNext();) {
						Object timestamp =  iter.next();
						BrowseMetadataInterface candidate = (BrowseMetadataInterface) timestamp;
						if (candidate.getName().equals(timeDesired)) {
							String dateAsDoubleStr = (String) candidate.get(KEY_DATE_AND_TIME);
							rval = new Double(dateAsDoubleStr).longValue();
							break search_timestamps;
						}
					}
				}
			}
		} catch (RuntimeException ignore) {
		}
		// Only modified and creation dates get fallbacks; other names may return -1 or 0.
		if (rval<=0 && 
				(timeDesired.equals(KEY_MODIFIED_DATE) || timeDesired.equals(KEY_CREATED_DATE))) {
			// Fall back to the entry's own dates, then to the current time
			try {
				rval = (timeDesired.equals(KEY_MODIFIED_DATE))
							? getBrowseMetadata().getModifyDate()
							: getBrowseMetadata().getCreateDate();
			} catch (RuntimeException ignore) {
			}
			// Guarantees a positive value for the two dates.
			if (rval<=0) {
				rval = System.currentTimeMillis();
			}
		}
		return rval;
	}

	private String nonNull(String s) {
		return (s!=null) ? s : "";
	}

	/**
	 * Compare to other objects.
	 */
	public int compareTo(Object o) {
		return URL_COMPARATOR.compare(this, o);
	}
	
	/**
	 * Get a helpful representation of this object.
	 * @return the representation.
	 */
	public String toString() {
		// Capacity estimate for the buffer: name, key and separators, plus the url when present.
		int len = getName().length() + getKey().length() + 3; // for " = "
		CitationUrl url = getUrl();
		if (url!=null) {
			len += url.toUrlStr().length() + 3; // for " - "
		}
		StringBuffer rval = new StringBuffer(len);
		rval.append(getName()).append(" = ").append(getKey());
		if (url!=null) {
			rval.append(" - ").append(url.toUrlStr());
		}
		String desc = getDescription();
		if (CommonUtils.isNotEmpty(desc)) {
			rval.append(" [").append(getDescription()).append("]");
		}
		return rval.toString();
	}

	/**
	 * Set other assorted data here, e.g. other objects we'll
	 * need elsewhere.
	 * @param otherData the other data.
	 */
	public void setOtherData(Object otherData) {
		_otherData = otherData;
	}
	
	/**
	 * Get the other data
	 * @return the data
	 * @see #setOtherData(Object)
	 */
	public Object getOtherData() {
		return _otherData;
	}
	
	/**
	 * Comparator invoked to sort by URL as a matter of default.
	 */
	private static class CitationUrlComparator implements Comparator {
		public int compare(Object o1, Object o2) {
			CitationUrl url1 = ((NameAndInfo)o1).getUrl();
			CitationUrl url2 = ((NameAndInfo)o2).getUrl();
			return url1.compareTo(url2);
		}
	}
}
