package com.ralnoro.apps.citation.model.iq;

import com.ralnoro.apps.citation.model.repository.Factory;
import com.ralnoro.apps.citation.model.repository.adapter.AdapterFactory;
import com.ralnoro.apps.citation.model.repository.adapter.CitationRepositoryException;
import com.ralnoro.apps.citation.model.repository.adapter.CitationUrl;
import com.ralnoro.apps.citation.model.repository.adapter.RepositoryChangeData;
import com.ralnoro.apps.citation.model.repository.adapter.RepositoryChangeInterface;
import com.ralnoro.apps.citation.model.repository.browsemetadata.BrowseMetadataTreeNode;
import com.ralnoro.apps.citation.model.repository.browsemetadata.InfoMapHelper;
import com.ralnoro.apps.citation.model.user.LogoffListenerInterface;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.model.user.UserPreferences;
import com.ralnoro.apps.citation.util.CommonUtils;
import com.ralnoro.apps.citation.util.L10N;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.apps.citation.util.PropertyHelper;
import com.ralnoro.apps.citation.util.VisitorInterface;
import com.ralnoro.apps.citation.view.tbeans.model.data.CubeContentProvider;
import com.ralnoro.apps.citation.view.tbeans.model.data.InformationMapContentProvider;
import com.ralnoro.apps.citation.view.tbeans.model.data.PhysicalTableContentProvider;
import com.ralnoro.apps.citation.view.tbeans.model.tree.CitationTree;
import com.ralnoro.iquery.metadata.IntelligentQueryMetadataServiceInterface;
import com.ralnoro.iquery.metadata.MetadataException;
import com.ralnoro.iquery.metadata.business.BriefInformationMap;
import com.ralnoro.iquery.metadata.business.BusinessModelResource;
import com.ralnoro.iquery.metadata.business.DataSource;
import com.ralnoro.iquery.metadata.business.InformationMap;
import com.ralnoro.iquery.metadata.business.InformationMapFactory;
import com.ralnoro.iquery.metadata.business.MapFolder;
import com.ralnoro.iquery.metadata.physical.Cube;
import com.ralnoro.iquery.metadata.physical.Table;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Manages the information maps (and other data sources) that are used
 * by this app to create reports. Contains a cache of information maps and
 * their data sources.
 * 
 * 
 * There is ONE manager per session, and ONE service per session, shared
 * throughout all requests within that session that need InfoMaps and datasets.
 * 
 */

public class InfoMapManager implements InfoMapManagerInterface,
		LogoffListenerInterface, RepositoryChangeInterface {

	/** How long we allow things to remain cached, in minutes **/
	private static final int CACHE_AGE_IN_MINUTES = PropertyHelper
			.getPropertyAsInt("wrs.infoMapCacheMinutes", 10);

	/**
	 * If this property is positive, it is used in lieu of minutes
	 */
	private static final int CACHE_AGE_IN_SECONDS = PropertyHelper
			.getPropertyAsInt("wrs.infoMapCacheSeconds", 0);

	/** User session down, etc **/
	private SessionScopeManager _sessionScopeManager;

	/** Our Information Maps Web Service **/
	private IntelligentQueryMetadataServiceInterface _iqMetadataService = null;

	/** The log, obtained at construction **/
	private Log _log;

	/** InformationMap cache for maps by path url, created on demand **/
	private IndividualInfoMapCache _individualInfoMapCache = null;

	/** Map data source validation values, stored forever */
	private Map _dataSourceValidity = Collections
			.synchronizedMap(new HashMap());

	/** Factory for business model objects **/
	private InformationMapFactory _informationMapFactory = null;

	// ------------------------------------------------------------------------

	/**
	 * Constructor supplies the SessionScopeManager, and when built, schedules us
	 * to be notified when the session ends, and registers us as a repository
	 * listener.
	 * 
	 * @param sessionScopeManager
	 *            The SessionScopeManager
	 * @throws IllegalStateException
	 *             If the SessionScopeManager is null.
	 */
	InfoMapManager(SessionScopeManager sessionScopeManager)
			throws IllegalStateException {

		super();

		// The check runs before anything is registered, so a failed construction leaves no
		// listener behind.
		if (sessionScopeManager == null) {
			throw new IllegalStateException(
					"SessionScopeManager must be non-null");
		}

		_sessionScopeManager = sessionScopeManager;
		// The log comes from the session manager, so the field must be assigned first.
		_log = _sessionScopeManager.getLog(this);

		// The shutdown registration makes logoffInProcess clear the cache when the session ends.
		_sessionScopeManager.registerForShutdown(this);

		try {
			// Without the listener this manager gets no repository change or time events, but
			// construction still succeeds.
			AdapterFactory.getRepository(sessionScopeManager).addListener(this);
		} catch (CitationRepositoryException e) {
			// ignore, there's no sensible action we can take at this time
		}
		_informationMapFactory = InformationMapFactory.getInstance();
	}

	// ------------------------------------------------------------------------

	/**
	 * Returns our SessionScopeManager
	 * 
	 * @return SessionScopeManager our SessionScopeManager
	 */
	public SessionScopeManager getSessionScopeManager() {

		return _sessionScopeManager;
	}

	/**
	 * Returns an InformationMapFactory which can be used to object instance
	 * various business model objects
	 * 
	 * @return an InformationMapFactory which can be used to object instance
	 *         various business model objects
	 */
	public InformationMapFactory getInformationMapFactory() {

		return _informationMapFactory;
	}

	/**
	 * Returns a brief tree consisting of the folders and information maps
	 * within a folder.
	 * 
	 * @param parentUrl
	 *            - The url of the parent folder
	 * @param includeHiddenFolders
	 *            - true to include hidden folders
	 * @return A tree
	 * @throws CitationRepositoryException
	 *             If things went wrong
	 * @see com.ralnoro.apps.citation.model.repository.browsemetadata.BrowseMetadataTreeNode
	 **/
	public BrowseMetadataTreeNode getInfoMapsAsTree(CitationUrl parentUrl,
			boolean includeHiddenFolders) throws CitationRepositoryException {

		InfoMapHelper helper = new InfoMapHelper();
		return helper.getInfoMapsAsTree(parentUrl,
				getSessionScopeManager(), includeHiddenFolders);
	}

	/**
	 * Returns an InformationMap by a PathUrl specified by the user or chosen
	 * from a tree of collected data source metadata.
	 * 
	 * @param mapPathUrl
	 *            The user's path url type thing id, not necessarily a fqdn at
	 *            all
	 * @return The requested Map, or null if the url is empty
	 * @throws CitationIQException
	 *             If for some reason this bugger broke.
	 **/

	public InformationMap getInformationMap(String mapPathUrl)
			throws CitationIQException {

		// Cancellation is checked before any work and surfaces as a CANCELLED exception.
		throwIfCancelled("getInformationMap()");

		_log.log(Log.INFO, "Entered getInformationMap with PathURL <",
				mapPathUrl, ">");

		InformationMap result = null;

		// An empty url is only logged. Null is returned and nothing is thrown.
		if (CommonUtils.isEmpty(mapPathUrl) == true) {

			_log.log(Log.INFO, L10N.getL10N(getSessionScopeManager())
					.getString("wrs.model.iq.errorBadUrl.txt"));
		} else {

			// The cache is created on first use, with its age settings fixed at that moment.
			result = getIndividualInfoMapCache().getInfoMap(mapPathUrl, this);
		}

		_log.log(Log.INFO, "Leaving getInformationMap with PathURL <",
				mapPathUrl, ">");

		return result;
	}

	/**
	 * Returns an information map per the brief parameter.
	 * 
	 * @param brief
	 *            the BriefInformationMap
	 * @return The requested Map
	 * @throws CitationIQException
	 *             If for some reason this bugger broke.
	 **/

	public InformationMap getInformationMap(BriefInformationMap brief)
			throws CitationIQException {

		throwIfCancelled("getInformationMap()");

		InformationMap infoMap = null;

		_log.log(Log.INFO,
				"Entered getInformationMapTree with BriefInformationMap");

		infoMap = getIndividualInfoMapCache().getInfoMap(brief, this);

		_log.log(Log.INFO,
				"Leaving getInformationMap with BriefInformationMap");

		return infoMap;
	}

	/**
	 * Returns our BusinessModelResource (most likely an InformationMap) that
	 * PathUrl specifies
	 * 
	 * @param mapPathUrl
	 *            The user's path url type thing id, not necessarily a fqdn at
	 *            all
	 * @return The requested BusinessModelResource (possibly an InformationMap),
	 *         or null if the url is empty
	 * @throws CitationIQException
	 *             If for some reason this bugger broke.
	 **/

	public BusinessModelResource getDataSource(String mapPathUrl)
			throws CitationIQException {

		throwIfCancelled("getDataSource()");

		_log.log(Log.INFO, "Entered getDataSource with PathURL <",
				mapPathUrl, ">");

		BusinessModelResource dataSource = null;

		if (CommonUtils.isEmpty(mapPathUrl) == true) {

			_log.log(Log.INFO, L10N.getL10N(getSessionScopeManager())
					.getString("wrs.model.iq.errorBadUrl.txt"));
		} else {

			IndividualInfoMapCache.DataSourceHolder holder = getIndividualInfoMapCache().getHolder(
					mapPathUrl, this);

			dataSource = holder.getTheOneSource();
		}

		_log.log(Log.INFO, "Leaving getInformationMap with PathURL <",
				mapPathUrl, ">");

		return dataSource;
	}

	/**
	 * See if we think the map is potentially valid. Valid results are remembered.
	 * 
	 * @param mapPathUrl
	 *            The user's path url type thing id, not necessarily a fqdn at
	 *            all
	 * @return true if fetching the data source raised no exception
	 * @throws CitationIQException
	 *             if the user cancelled
	 */
	public boolean isDataSourceValid(String mapPathUrl)
			throws CitationIQException {

		// See if we validated this weenie before
		Boolean isValid = (Boolean) _dataSourceValidity.get(mapPathUrl);

		// Only true results are kept for the life of this manager. A cached answer skips
		// the cancellation check and the fetch, and reclaimMemory does not clear these results.
		if (isValid != null) {

			return isValid.booleanValue();
		}

		// Prepare to see...
		throwIfCancelled("isInfoMapValid()");

		_log.log(Log.INFO, "Entered isDataSourceValid with PathURL <",
				mapPathUrl, ">");

		// An empty url raises nothing in getDataSource, so it is recorded as valid.
		boolean yes = true;

		try {

			// A cancellation thrown inside getDataSource is passed on to the caller and not
			// recorded.
			getDataSource(mapPathUrl);
		} catch (Exception e) {

			if (e instanceof CitationIQException
					&& ((CitationIQException) e).isCancelled()) {

				throw (CitationIQException) e;
			}

			/* Ignore BUT log should we be called later */
			_log.log(Log.INFO, e);

			yes = false;
		}

		isValid = yes ? Boolean.TRUE : Boolean.FALSE;

		if (yes) {

			_dataSourceValidity.put(mapPathUrl, isValid);
		}

		_log.log(Log.INFO, "Leaving isInfoMapValid with PathURL <",
				mapPathUrl, ">, result: ", isValid);

		return yes;
	}

	/**
	 * Get our data source as a data tree for this map, returning our model and
	 * not the swing component.
	 * 
	 * @param mapPathUrl
	 *            The user's path url thing id, not necessarily a fqdn
	 * @return a CitationTree representation of the map's logical and physical
	 *         content, or null for an unsupported data source
	 * @throws CitationIQException
	 *             When the Map cannot be found.
	 */

	public CitationTree getDataSourceTree(String mapPathUrl)
			throws CitationIQException {

		throwIfCancelled("getInformationMapTree()");

		BusinessModelResource dataSource = getDataSource(mapPathUrl);

		// A null data source fails every instanceof test and falls through to null.
		if (dataSource instanceof InformationMap) {

			return InformationMapContentProvider.newDataSourceContentTree(
					(InformationMap) dataSource, getSessionScopeManager());
		}

		if (dataSource instanceof Cube) {

			return CubeContentProvider.newDataSourceContentTree((Cube) dataSource, getSessionScopeManager());
		}

		if (dataSource instanceof Table) {

			return PhysicalTableContentProvider.newDataSourceContentTree((Table) dataSource, getSessionScopeManager());
		}

		// Null also covers types other than InformationMap, Cube and Table.
		return null;
	}

	/**
	 * See if the given data source model is OLAP or not, judged by its first
	 * data source.
	 * 
	 * @param informationMap
	 *            The map whose OLAPness we will discover.
	 * 
	 * @return boolean true => map is from OLAP data source
	 **/
	public boolean isOLAP(InformationMap informationMap) {

		boolean olap = false;

		try {

			List collection = informationMap.getObjects(true,
					DataSource.class);

			// Only the first DataSource decides. An empty list or any other failure is logged and
			// yields false.
			olap = ((DataSource) collection.get(0)).getStructure().isOLAP();
		} catch (Exception e) {

			getSessionScopeManager().getLog(this).log(Log.WARN,
					"Could not determine if data source was OLAP", e);
		}
		return olap;
	}

	/**
	 * Return by whatever scheme we use at this time, the default map key to
	 * use.
	 * 
	 * @return String The default map key. We just return the
	 *         preferred, not an existing must see map that may or may not have
	 *         been stored
	 * @throws CitationIQException
	 *             when something goes wrong
	 * @throws CitationRepositoryException
	 *             We might be gunned at any time
	 */
	public String getDefaultInfoMapKey() throws CitationIQException,
			CitationRepositoryException {

		_log.log(Log.INFO, "Entered getDefaultInfoMapKey()");

		String defaultKey = null;

		try {

			UserPreferences preferences = getSessionScopeManager()
					.getUserPreferences();

			String wantedId = preferences.getDataSourceForCreateReport();

			// A blank preference returns null without trying the last used source.
			if (!CommonUtils.isEmptyOrWhiteSpace(wantedId)) {

				/* If they don't have it, well, they don't have it */
				if (isDataSourceValidAndLoadable(wantedId)) {

					defaultKey = wantedId;
				}

				/* Supply the last given user map as default map if possible */
				if (defaultKey == null) {

					// The last used source is tried only when a preference exists but fails to
					// load.
					String lastMapUsed = preferences
							.getDataSourceLastUsed();

					/* If they used the same one their preferred and prefs lie */
					if (CommonUtils.isNotEmpty(lastMapUsed)
							&& !lastMapUsed.equals(wantedId)
							&& isDataSourceValidAndLoadable(lastMapUsed)) {

						/* Note that there is indeed a default map */
						defaultKey = lastMapUsed;

						// The message names the preferred source that could not be used.
						String message = L10N
								.getL10N(_sessionScopeManager)
								.processFormat(
										"wrs.model.iq.missingDataSourceOverrideToLastUsed.fmt.txt",
										wantedId);

						_log.log(Log.WARN, message);

						/* Remove user perception of preferred so prefs dont lie */
						preferences.setDataSourcePreferred(null);
					}
				}
			}
		} catch (Exception e) {
			// Every failure, including cancellation, is wrapped as UNKNOWN. The constructor
			// upgrades it to CANCELLED when the cause is a cancelled CitationException. The empty
			// message leaves only the reason text in getMessage().
			throw new CitationIQException(CitationIQException.UNKNOWN, e, "");
		}

		_log.log(Log.INFO, "The default map key is <", defaultKey, ">");

		_log.log(Log.INFO, "Leaving getDefaultInfoMapKey()");

		return defaultKey;
	}

	/**
	 * Returns true if we know that the map can load. An exception is silently
	 * ignored in the name of reports to the user to try keenly select another
	 * on if they can.
	 * 
	 * @param key
	 *            The user's path url thing id, not necessarily a fqdn at all
	 * @return true -> the map loads
	 */
	public boolean isDataSourceValidAndLoadable(String key) {

		boolean result = false;

		try {
			// Only a valid result is cached, so a source found invalid is checked again next time.
			if (isDataSourceValid(key)) {

				/* building the tree proves the data source loads */
				getDataSourceTree(key);

				// A null tree from an unsupported type still counts as loadable, since only an
				// exception clears the result.
				result = true;
			}
		}

		catch (Exception e) {

			/* Ignore BUT log should we be called later */
			_log.log(Log.INFO,
					"Ignoring exception in isMapValidAndLoadable(", key, ") ", e);
		}

		return result;
	}

	// ------------------------------------------------------------------------

	/**
	 * Return the intelligent Metadata services, making it if not existing
	 * already
	 * 
	 * @return IntelligentQueryMetadataServiceInterface - the service
	 * @throws MetadataException
	 *             if the service cannot be made
	 */
	IntelligentQueryMetadataServiceInterface getIntelligentQueryMetadataService()
			throws MetadataException {

		// Created once and reused for the life of this manager.
		if (_iqMetadataService == null) {

			_iqMetadataService = Factory.getIQHelper(getSessionScopeManager())
					.getNewIQService();
		}

		return _iqMetadataService;
	}

	// ------------------------------------------------------------------------

	/**
	 * Returns the info map cache, creating it on first use.
	 * 
	 * @return The infoMapCache (that possibly is immediately created).
	 **/
	private IndividualInfoMapCache getIndividualInfoMapCache() {

		if (_individualInfoMapCache == null) {

			int maxAgeSeconds = 0;

			// Seconds win when positive. With the defaults of 10 minutes and 0 seconds the age is
			// 600; with seconds set to 30 it is 30.
			if (CACHE_AGE_IN_SECONDS > 0) {

				maxAgeSeconds = CACHE_AGE_IN_SECONDS;
			} else {

				maxAgeSeconds = CACHE_AGE_IN_MINUTES * 60;
			}

			_individualInfoMapCache = new IndividualInfoMapCache(maxAgeSeconds);
		}

		return _individualInfoMapCache;
	}

	// ------------------------------------------------------------------------
	
	/**
	 * Will throw a suitable exception if we have been cancelled
	 * 
	 * @param message
	 *            Message to include in the exception
	 * @throws CitationIQException
	 *             if cancelled
	 **/
	private void throwIfCancelled(String message) throws CitationIQException {

		// Cancellation is read from the session's progress interface, not from this manager.
		if (getSessionScopeManager().getProgressUpdateInterface()
				.isCancelled()) {

			getSessionScopeManager().getLog(this).log(Log.INFO,
					"User Cancel Noted, throwing suitable exception");

			CitationIQException exception = new CitationIQException(
					CitationIQException.CANCELLED, message);
			// The flag is set as well as the code, so isCancelled() holds by either route.
			exception.setCancelled(true);

			throw exception;
		}
	}

	// ------------------------------------------------------------------------

	/**
	 * Session is going down.
	 * 
	 * <p>
	 * Request the flushing of the cache.
	 * 
	 * @param sessionScopeManager
	 *            The SessionScopeManager
	 */
	public synchronized void logoffInProcess(SessionScopeManager sessionScopeManager) {

		// reclaimMemory ignores reclaimTry and always clears the whole cache.
		reclaimMemory(sessionScopeManager, 2);
	}

	// ------------------------------------------------------------------------

	/**
	 * Release memory by clearing the info map cache.
	 * 
	 * @param sessionScopeManager
	 *            the SessionScopeManager
	 * @param reclaimTry
	 *            how hard to reclaim
	 */
	public void reclaimMemory(SessionScopeManager sessionScopeManager, int reclaimTry) {

		// If the cache was never created, nothing is created just to clear it.
		if (_individualInfoMapCache != null) {

			/* Drop all entries */
			_individualInfoMapCache.clear();
		}
	}

	// ------------------------------------------------------------------------

	/**
	 * Repository change notification; ignored.
	 * 
	 * @param changeEvent
	 *            The change event
	 */
	public void updateCache(RepositoryChangeData changeEvent) {

		/* nothing to do at the moment */
	}

	/**
	 * On a repository time event, remove stale entries from the cache.
	 * 
	 * @param changeEvent
	 *            The event to consider
	 */
	public void noticeTimeEvent(RepositoryChangeData changeEvent) {

		// This creates the cache if it does not exist yet.
		getIndividualInfoMapCache().removeStaleEntries();
	}

	// ------------------------------------------------------------------------

	/**
	 * Walk our metadata business model tree and call back your interface for
	 * each folder and item, starting with the given folder.
	 * 
	 * @param folder
	 *            The folder to start at
	 * @param visitor
	 *            The visitor called for each folder and item
	 **/
	public static void walk(MapFolder folder,
			VisitorInterface visitor) {

		/* Visit us sir! */
		visitor.visit(folder);

		// The order is pre-order: this folder first, then every subfolder tree, and only then this
		// folder's own items.
		Collection folders = folder.getSubfolders();

		if (!CommonUtils.isEmpty(folders)) {

			for (Iterator iter = folders.iterator(); iter.hasNext();) {

				walk((MapFolder) iter.next(),
						visitor);
			}
		}

		Collection maps = folder.getItems();

		if (!CommonUtils.isEmpty(maps)) {

			for (Iterator iter = maps.iterator(); iter.hasNext();) {

				// Items are handed to the visitor untyped, so the visitor must test their class.
				visitor.visit(iter.next());
			}
		}
	}

}
