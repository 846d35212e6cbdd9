package com.ralnoro.apps.citation.model.repository.browsemetadata;

import com.ralnoro.apps.citation.model.repository.adapter.CitationRepositoryException;
import com.ralnoro.apps.citation.model.repository.adapter.CitationUrl;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.L10N;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.apps.citation.util.PropertyHelper;
import com.ralnoro.services.information.FilterInterface;
import com.ralnoro.services.information.browse.BrowseMetadataInterface;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * Locates information maps in the repository and works out, per map, whether it reads relational
 * tables or a cube. The result is cached on the map's NameAndInfo.
 */
public class InfoMapHelper {

	/**
	 * The keyword within iMap DataItems that locates the Item's data sources.
	 */
	private static final String K_TRANSFORMATION_SOURCES = "TransformationSources";
	/** Native type of a cube within TransformationSources. */
	private static final String TYPE_CUBE = "Cube";
	/** Native type of a physical table within TransformationSources. */
	private static final String TYPE_PHYSICAL_TABLE = "PhysicalTable";
	/** Key to the 'Public Type' (how the map is smartly regarded), within BrowseMetadataInterface.get(..). */
	private static final String K_PUBLIC_TYPE = "PublicType";
	/** What {@link #K_PUBLIC_TYPE} contains when it's IMap is Rel, vs. OLAP. */
	private static final String TYPE_MAP_RELATIONAL = "InformationMap.Relational";
	private static final String TYPE_MAP_OLAP = "InformationMap.OLAP";

	/** Use WARNING level messaging (rather than INFO) for damaged maps detected via PublicType */
	private static final boolean LOG_DAMAGED_MAP_AS_WARN = PropertyHelper.getPropertyAsBool("wrs.infoMapHelper.logDamagedMapAsWarn", true);

	/** While set, gripes about maps are held back (e.g. while a cache warms up) instead of logged. */
	private static volatile boolean _quietMode = false;
	/** Gripes held back in quiet mode: log, priority, items. */
	private static final List<Object[]> _priorGripes = new ArrayList<Object[]>();

	/** Turns quiet mode on or off; gripes of quiet mode are kept for {@link #logPriorGripes()}. */
	public static void setQuietMode(boolean quiet)
	{
		_quietMode = quiet;
	}

	/** Logs, and forgets, the gripes held back in quiet mode. */
	public static void logPriorGripes()
	{
		List<Object[]> gripes;
		synchronized (_priorGripes)
		{
			gripes = new ArrayList<Object[]>(_priorGripes);
			_priorGripes.clear();
		}
		for (Object[] g : gripes)
			((Log) g[0]).log(((Integer) g[1]).intValue(), (Object[]) g[2]);
	}

	private static void gripe(Log log, int priority, Object... items)
	{
		if (_quietMode)
		{
			synchronized (_priorGripes)
			{
				_priorGripes.add(new Object[] { log, Integer.valueOf(priority), items });
			}
		}
		else
			log.log(priority, items);
	}



	/**
	 * Builds the map tree under the given folder, or under the legacy maps folder when the caller
	 * passes null. A recursive fetch also brings folders so the hierarchy can be walked. Otherwise
	 * only maps directly in that folder are fetched.
	 */
	public BrowseMetadataTreeNode getInfoMapsAsTree(CitationUrl optionalRootUrl, SessionScopeManager sm, boolean isRecursive)
	throws CitationRepositoryException
	{
		FilterInterface filterToGetMinimalMetadata =	(isRecursive)	?	Filters.getInfoMapFilterForRECURSIVEBrowseFetch()			// Folders/hierarchy also.
																	:	Filters.getInfoMapFilterForNonRecursiveBrowseFetch();		// Maps only.

		if (optionalRootUrl == null)
		{
			optionalRootUrl = getLegacyMapsUrlOrRoot(sm);
		}

		// Browse types, filter out unwanted while we're at it.
		Filters.TypeSpecificFilter bmChecker = new Filters.TypeSpecificFilter("InformationMap");
		// Folders must pass the type check, or the tree would lose the folders that hold the maps.
		bmChecker.addType("Folder");

		BrowseMetadataTreeNode tree = BrowseMetadataHelper.getFilesAsTree(
						optionalRootUrl, sm, bmChecker, filterToGetMinimalMetadata, isRecursive);
		sm.getLog(this).log(Log.INFO, "Info Maps located: ", tree);		// INFO level

		return tree;
	}

	/**
	 *	Returns the type of an information map.	 Or {@link InfoMapType#UNKNOWN}.  <b>Shouldn't normally throw.</b>
	 * @param iMapInfo Source for data.
	 */
	public InfoMapType determineMapType(NameAndInfo iMapInfo)
	{
		InfoMapType Rc = null;
		// getInfoMapData gives null only when scanning threw. That case is reported as UNKNOWN.
		InfoMapData map = getInfoMapData(iMapInfo);
		if (map != null)
			Rc = map.getInfoMapType();
		else
			Rc = InfoMapType.UNKNOWN;
		return Rc;
	}

	/**
	 * Returns optional information (wrapped in an InfoMapData object) gleaned from scanning the map,
	 * or null.  SHOULDN'T THROW, except for coding errors.
	 * <p>Note that the InfoMapData object WILL CONTAIN UNKNOWN info if it can't be determined, so the caller
	 * doesn't have to worry about an EXCEPTION if something deep in the map's source info is borked.</p>
	 *
	 * @param source Source of data to be filled in--modified after this exits successfully.
	 */
	public InfoMapData getInfoMapData(NameAndInfo source)
	{
		try
		{	// Has it already been determined?
			// The result is cached in the other-data slot. Anything else stored there is replaced
			// by a fresh scan.
			Object obj = source.getOtherData();
			if (obj != null && (obj instanceof InfoMapData))
			{
				return (InfoMapData) obj;
			}

			// Need to look in the BrowseMetadata object for how it's built.
			InfoMapData mapData = determineInfoMapData(source);
			source.setOtherData(mapData);

			return mapData;
		}
		catch (RuntimeException e)
		{
			// Either smart type or this has been damaged; report as no data.
		}
		// Reached only when something above threw. Nothing is cached then, so the next call scans
		// again.
		return null;
	}

	/** Scans the browse metadata for the map's type, table names or cube and deployed server. */
	private InfoMapData determineInfoMapData(NameAndInfo iMapInfo)
	{
		// Each stays null unless its branch sets it. A null type after the scan triggers the
		// PublicType fallback.
		InfoMapType imapType = null;
		List<String> tableNames = null;
		String cubeName = null;
		String deployedServer = null;

		BrowseMetadataInterface iMap = iMapInfo.getBrowseMetadata();
		try
		{
			String type = iMap.getSmartType();
			if ("InformationMap".equals(type))
			{
				// RootNode is a map.  Find the Table(s) or Cube within its transformation sources.
				List<BrowseMetadataInterface> items = (List<BrowseMetadataInterface>) iMap.get(K_TRANSFORMATION_SOURCES);
				if (items != null && !items.isEmpty())
				{
					// Every table source adds its name. The type follows the last table or cube
					// seen.
					for (BrowseMetadataInterface bmi: items)
					{
						String value = bmi.getNativeType();
						if (TYPE_PHYSICAL_TABLE.equals(value))
						{
							imapType = InfoMapType.RELATIONAL;
							if (tableNames == null)
							{
								tableNames = new LinkedList<String>();
							}
							tableNames.add(bmi.getName());
						}
						else if (TYPE_CUBE.equals(value))
						{	// Want DeployedComponents of the cube's OLAP schema.
							imapType = InfoMapType.OLAP;
							cubeName = bmi.getName();
							// Best effort. A missing or empty AssociatedOLAPSchema or
							// DeployedComponents list throws here and leaves deployedServer null,
							// while the cube type stays set. Only the first schema and first
							// component are used.
							try
							{	// Navigate into the cube
								BrowseMetadataInterface olapSchemaDef = (BrowseMetadataInterface)
										((List) bmi.get ("AssociatedOLAPSchema")).get (0);
								BrowseMetadataInterface deployedServerDef = (BrowseMetadataInterface)
										((List) olapSchemaDef.get ("DeployedComponents")).get (0);
								deployedServer = deployedServerDef.getName();

							}
							catch (RuntimeException ignoreIt) { }
						}
					}
				}
			}
			else if ("Cube".equals(type))
			{	// Raw cube data.  Seen when user browses to an OLAP schema and clicks Open
				imapType = InfoMapType.RAW_CUBE;
				BrowseMetadataInterface cubeDef = iMap;
				cubeName = cubeDef.getName();
				try
				{	// Navigate into the cube
					BrowseMetadataInterface olapSchemaDef = (BrowseMetadataInterface)
							((List) cubeDef.get ("AssociatedOLAPSchema")).get (0);
					BrowseMetadataInterface deployedServerDef = (BrowseMetadataInterface)
							((List) olapSchemaDef.get ("DeployedComponents")).get (0);
					deployedServer = deployedServerDef.getName();
				}
				catch (RuntimeException ignoreIt) { }
			}
			else if ("Table".equals(type))
			{	// User has clicked on a naked Table - Open
				imapType = InfoMapType.RAW_TABLE;
				tableNames = new ArrayList<String>(1);
				tableNames.add(iMap.getName());
			}
		}
		catch (RuntimeException imapTypeIsUnknown)
		{
			gripe(SessionScopeManager.getLogWOSession(this), Log.INFO, "Unexpected", imapTypeIsUnknown);		// INFO level
		}

		// Ideally, we now know what the map defines.
		if (imapType == null)
		{	// That didn't work.  Get the public type of the map.
			imapType = determineInfoMapDataFromDamagedMap(iMap, iMapInfo);		// May be null.
			if (imapType == null)
				imapType = InfoMapType.UNKNOWN;
		}
		InfoMapData Rc = null;
		// Table names take precedence. When any table was found, cubeName and deployedServer are
		// not kept.
		if (tableNames != null)
			Rc = new InfoMapData(imapType, tableNames);
		else
			Rc = new InfoMapData(imapType, cubeName, deployedServer);
		return Rc;
	}


	/**
	 * Return WHAT ONE ASSUMES IS THE TYPE, if that can be determined via the smart fetch used
	 * to populate the source container (iMapInfo).
	 *
	 * @param iMap Wrapped data.
	 * @param iMapInfo Contains TOP node of map as BrowseMetadataInterface
	 */
	private InfoMapType determineInfoMapDataFromDamagedMap(BrowseMetadataInterface iMap, NameAndInfo iMapInfo)
	{
		// Returns null when iMap is null, when PublicType matches neither map type, or when
		// reading it throws.
		InfoMapType Rc = null;
		if (iMap != null)
		{
			Log log = SessionScopeManager.getLogWOSession(this);
			try
			{	// 2nd best effort: the public type.
				String pubType = (String)iMap.get (K_PUBLIC_TYPE);
				if (TYPE_MAP_RELATIONAL.equals(pubType))
					Rc = InfoMapType.RELATIONAL;
				else if (TYPE_MAP_OLAP.equals(pubType))
					Rc = InfoMapType.OLAP;
				// 30000 is WARNING level, 20000 is INFO level
				if (Rc != null && log.willLog(LOG_DAMAGED_MAP_AS_WARN ? Log.WARN : Log.INFO))
				{
					// The localized message is built only when the log would accept it.
					CitationUrl url = iMapInfo.getUrl();
					gripe(log, LOG_DAMAGED_MAP_AS_WARN ? Log.WARN : Log.INFO,
						L10N.getThreadL10N().processFormat("wrs.infoMapHelper.damagedMap.fmt.txt", url, Rc));
				}
			}
			catch (RuntimeException ignoreIt)	{
				gripe(log, Log.WARN, ignoreIt);
			}
		}
		return Rc;
	}



	/**
	 * Default root for map browsing when no folder is given.
	 */
	public CitationUrl getLegacyMapsUrlOrRoot(SessionScopeManager sm)
	throws CitationRepositoryException
	{
		return sm.getPathHelper().getWRSLegacyMapsDir(true);
	}


}
