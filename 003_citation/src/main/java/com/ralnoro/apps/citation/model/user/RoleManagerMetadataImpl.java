/*
 * Builds a user's capability bit mask from the application actions the metadata server grants to
 * the session. populateCapabilities starts from a fixed base mask and ORs in bits forced by three
 * boolean properties. It then looks up each granted action's key in a lazily built static map from
 * token string to Long bit value and ORs in every match. The finished mask is handed to
 * Capabilities.addCapabilities in a single call. Each token string defaults to a fixed name but
 * can be replaced by a property under the wrs.rolemanager.capability prefix, so the map keys are
 * whatever those properties held when the class loaded.
 */
package com.ralnoro.apps.citation.model.user;

import com.ralnoro.apps.citation.model.repository.adapter.Server;
import com.ralnoro.apps.citation.model.repository.adapter.WRSApplicationAuthorization;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.apps.citation.util.PropertyHelper;

import java.util.HashMap;
import java.util.Map;

/**
 * Metadata implementation of the _capabilities model ..
 * 
 * Populates Capabilities _capabilities model, using SAS metadata.
 * 
 */
final class RoleManagerMetadataImpl implements RoleManager.InternalImpl {


	/**
	 * Read once at class load; when true, capabilitiesAddedByDebugProperty grants the matching
	 * bits whether or not metadata grants them.
	 */
	static final private boolean 		FORCE_DATA_SOURCE_AS_MAP 	= PropertyHelper.getPropertyAsBool("wrs.rolemanager.forceDataSourceAsMap", false);
	static final private boolean 		FORCE_COPY_SECTION 			= PropertyHelper.getPropertyAsBool("wrs.rolemanager.forceCopySection", false);
	static final private boolean 		FORCE_REMOTE_APP_LINKING 	= PropertyHelper.getPropertyAsBool("wrs.rolemanager.forceRemoteAppLinking", false);

	// Prefix for retrieving overridden capability strings from property file
	static final private String PREFIX = "wrs.rolemanager.capability";

	// Metadata permission tokens..
	static final private String CAPABILITY_COMMENTS 			= PropertyHelper.getProperty(PREFIX + ".comments", "Comments");
	static final private String CAPABILITY_PRINT				= PropertyHelper.getProperty(PREFIX + ".print", "Print");
	static final private String CAPABILITY_OPEN_MAPS_AS_REPORTS = PropertyHelper.getProperty(PREFIX + ".openMapsAsReports", "OpenMapsAsReports");
	static final private String CAPABILITY_DIRECTLY_ACCESS_CUBES = PropertyHelper.getProperty(PREFIX + ".directlyOpenCubes", "DirectlyOpenCubes");
	static final private String CAPABILITY_DIRECTLY_ACCESS_TABLES = PropertyHelper.getProperty(PREFIX + ".directlyOpenTables", "DirectlyOpenTables");
	static final private String CAPABILITY_COPY_SECTION 		= PropertyHelper.getProperty(PREFIX + ".copySection", "CopySection");
	static final private String CAPABILITY_MODIFY_REPOSITORY 	= PropertyHelper.getProperty(PREFIX + ".modifyRepository", "ModifyRepository");
	static final private String CAPABILITY_PROMOTE_WRV_TO_WRS	= PropertyHelper.getProperty(PREFIX + ".promoteWRVToWRS", "PromoteWRVToWRS");
	static final private String CAPABILITY_REFRESH_DATA			= PropertyHelper.getProperty(PREFIX + ".refreshData","RefreshData");
	static final private String CAPABILITY_SELECT_ALL_DATA		= PropertyHelper.getProperty(PREFIX + ".selectAllData","SelectAllData");
	static final private String CAPABILITY_SELECT_DATA_IN_VIEW	= PropertyHelper.getProperty(PREFIX + ".selectDataInView","SelectDataInView");

	static final private String CAPABILITY_OLAP_EXPAND_AND_COLLAPSE = PropertyHelper.getProperty(PREFIX + ".olapExpandAndCollapse","OLAPExpandAndCollapse");
	/**
	 * Unlike the other tokens, the two obsolete ones are fixed literals that no property can
	 * replace; each is still a key in the mapping.
	 */
	static final private String OBSOLETE_CAPABILITY_EXPAND_AND_COLLAPSE_ALL	= "ExpandAndCollapseAll";
	static final private String CAPABILITY_OLAP_EXPAND_AND_COLLAPSE_ALL		= PropertyHelper.getProperty(PREFIX + ".olapExpandAndCollapseAll","OLAPExpandAndCollapseAll");
	static final private String OBSOLETE_CAPABILITY_OLAP_BASIC_NAVIGATION = "OLAPBasicNavigation";
	static final private String CAPABILITY_OLAP_DRILL_TO_DETAIL 	= PropertyHelper.getProperty(PREFIX + ".olapDrillToDetail","OLAPDrillToDetail");
	static final private String CAPABILITY_OLAP_DRILL				= PropertyHelper.getProperty(PREFIX + ".olapDrill","OLAPDrill");

	static final private String CAPABILITY_SAVE 				= PropertyHelper.getProperty(PREFIX + ".save","Save");
	static final private String CAPABILITY_EMAIL 				= PropertyHelper.getProperty(PREFIX + ".email","Email");
	static final private String CAPABILITY_EXPORT 				= PropertyHelper.getProperty(PREFIX + ".export","Export");
	static final private String CAPABILITY_SCHEDULE_OWN_REPORT 	= PropertyHelper.getProperty(PREFIX + ".scheduleOwnReport","ScheduleOwnReport");
	static final private String CAPABILITY_CREATE_REPORT 		= PropertyHelper.getProperty(PREFIX + ".createReport","CreateReport");
	static final private String CAPABILITY_BASIC_EDIT 			= PropertyHelper.getProperty(PREFIX + ".BasicEdit","BasicEdit");
	static final private String CAPABILITY_AGGREGATE_OR_DETAIL  = PropertyHelper.getProperty(PREFIX + ".aggregateOrDetail","AggregateOrDetail");
	static final private String CAPABILITY_CREATE_CASCADE_PROMPTS= PropertyHelper.getProperty(PREFIX + ".createCascadePrompts","CreateCascadePrompts");
	static final private String CAPABILITY_REPORT_LINKING		= PropertyHelper.getProperty(PREFIX + ".createReportLinks","CreateReportLinks");
	static final private String CAPABILITY_REMOTE_APP_REPORT_LINKING	= PropertyHelper.getProperty(PREFIX + ".createRemoteApplicationReportLinks","CreateRemoteApplicationReportLinks");
	static final private String CAPABILITY_REPAIR_REPORT		= PropertyHelper.getProperty(PREFIX + ".repairReports","RepairReport");
	static final private String CAPABILITY_ADVANCED_EDIT 		= PropertyHelper.getProperty(PREFIX + ".AdvancedEdit","AdvancedEdit");
	static final private String CAPABILITY_DISTRIBUTE 			= PropertyHelper.getProperty(PREFIX + ".distribute","Distribute");
	static final private String CAPABILITY_SAVE_ARCHIVE			= PropertyHelper.getProperty(PREFIX + ".saveArchive","SaveArchive");
	static final private String CAPABILITY_SCHEDULE_ANY_REPORT 	= PropertyHelper.getProperty(PREFIX + ".scheduleAnyReport","ScheduleAnyReport");
	static final private String CAPABILITY_SCHEDULE_FOLDER 		= PropertyHelper.getProperty(PREFIX + ".scheduleFolder", "ScheduleFolder");
	static final private String CAPABILITY_MANAGE_DISTRIBUTION_LIST = PropertyHelper.getProperty(PREFIX + ".manageDistributionList","ManageDistributionList");
	
	/**
	 * Built on first use by getCapabilitiesMappings and shared by all instances; raw map from
	 * token String to Long bit.
	 */
	private static
	Map _capabilitiesMappings;

	/**
	 * Source of the server connection, the log and the localized message strings used below.
	 */
	private SessionScopeManager _session;

	RoleManagerMetadataImpl(RoleManager roleManager) {
		_session = roleManager.getSession();
	}

	private
	Log getLog() {
		return _session.getLog(this);
	}

	public
	void populateCapabilities(Capabilities capabilities) {
		try {
			// Any exception from here up to addCapabilities skips that call entirely, so the
			// caller's Capabilities receives nothing, not even the base mask; the failure is only
			// logged.
			WRSApplicationAuthorization[] allActions = Server.getServer(_session).getApplicationActions(true);
			getLog().log(Log.INFO, "Granted actions: ", allActions);

			Map capabilitiesMappings = RoleManagerMetadataImpl.getCapabilitiesMappings();

			// Capabilities every user gets
			long myCapabilities = 0x363L;
			
			// The base mask 0x363 (decimal 867, bits 0, 1, 5, 6, 8 and 9) shares no bit with any
			// mapped token value, and OR is order-independent, so adding the debug bits before the
			// loop gives the same result as adding them after.
			myCapabilities |= capabilitiesAddedByDebugProperty();
			
			for (int i=0; i<allActions.length; i++) {
				// The cast holds because every value put in getCapabilitiesMappings is a Long. An
				// unknown key yields null and goes to the warning branch. Example with default
				// token names: granted keys Save and Export give 867 | 16 | 16777216 = 16778099.
				Long mappedCapability = (Long)capabilitiesMappings.get(allActions[i].getKey());
				if (mappedCapability != null) {
					// Duplicate grants are harmless because OR is idempotent; ExpandAndCollapseAll
					// and OLAPExpandAndCollapseAll both set 536870912 only once.
					myCapabilities |= mappedCapability;
				} else {
					// An unrecognized action only produces a warning; the loop continues with the
					// remaining actions.
					String fmt = _session.getL10N().processFormat("wrs.model.user.rolemanager.unexpectedCapability.fmt.txt", allActions[i]);
					getLog().log(Log.WARN, fmt);
				}
			}
			capabilities.addCapabilities(myCapabilities);

		} catch (Exception e) {
			// The localized message and the exception are logged at ERROR; nothing is rethrown to
			// the caller.
			String msg = _session.getL10N().getString("wrs.model.user.rolemanager.metadataLoadFailure.txt");
			getLog().log(Log.ERROR, msg, e);
		}
	}
	
	private
	long capabilitiesAddedByDebugProperty() {
		long capsAdded = 0L;
		if (FORCE_DATA_SOURCE_AS_MAP) {
			// These are 2^40 = 1099511627776 and 2^41 = 2199023255552, the values
			// DirectlyOpenCubes and DirectlyOpenTables map to; together they equal the
			// OpenCubesAndTablesDirectly value.
			capsAdded |= 0x10000000000L|0x20000000000L;
		}
		if (FORCE_COPY_SECTION) {
			// 2^42 = 4398046511104, the same bit CopySection maps to.
			capsAdded |= 0x40000000000L;
		}
		if (FORCE_REMOTE_APP_LINKING) {
			// 2^33 = 8589934592, the same bit CreateRemoteApplicationReportLinks maps to.
			capsAdded |= 0x200000000L;
		}
		return capsAdded;
	}


	private
	static Map getCapabilitiesMappings() {
		if (_capabilitiesMappings == null) {
			// An initial capacity of 53 holds the 35 entries without rehashing at the default load
			// factor. If two token properties resolve to the same string, the later put replaces
			// the earlier bit.
			Map cm = new HashMap(53);
			cm.put(CAPABILITY_COMMENTS, new Long(524288L));
			cm.put(CAPABILITY_PRINT, new Long(4194304L));
			cm.put(CAPABILITY_OPEN_MAPS_AS_REPORTS, new Long(1048576L));
			cm.put(CAPABILITY_MODIFY_REPOSITORY, new Long(8L));
			cm.put(CAPABILITY_PROMOTE_WRV_TO_WRS, new Long(131072L));
			cm.put(CAPABILITY_REFRESH_DATA, new Long(128L));
			cm.put(CAPABILITY_SELECT_ALL_DATA, new Long(68719476736L));
			cm.put(CAPABILITY_SELECT_DATA_IN_VIEW, new Long(137438953472L));
			cm.put(CAPABILITY_OLAP_EXPAND_AND_COLLAPSE, new Long(268435456L));
			cm.put(CAPABILITY_OLAP_EXPAND_AND_COLLAPSE_ALL, new Long(536870912L));
			cm.put(OBSOLETE_CAPABILITY_EXPAND_AND_COLLAPSE_ALL, new Long(536870912L));
			// 1342177280 = 268435456 + 1073741824, so this old token grants both the
			// OLAPExpandAndCollapse and the OLAPDrill bits.
			cm.put(OBSOLETE_CAPABILITY_OLAP_BASIC_NAVIGATION, new Long(1342177280L));
			cm.put(CAPABILITY_OLAP_DRILL, new Long(1073741824L));
			cm.put(CAPABILITY_OLAP_DRILL_TO_DETAIL, new Long(2147483648L));
			cm.put(CAPABILITY_SAVE, new Long(16L));
			cm.put(CAPABILITY_EMAIL, new Long(8388608L));
			cm.put(CAPABILITY_EXPORT, new Long(16777216L));
			cm.put(CAPABILITY_SCHEDULE_OWN_REPORT, new Long(4096L));
			cm.put(CAPABILITY_CREATE_REPORT, new Long(4L));
			cm.put(CAPABILITY_BASIC_EDIT, new Long(33554432L));
			cm.put(CAPABILITY_AGGREGATE_OR_DETAIL, new Long(134217728L));
			cm.put(CAPABILITY_CREATE_CASCADE_PROMPTS, new Long(274877906944L));
			cm.put(CAPABILITY_REPORT_LINKING, new Long(4294967296L));
			cm.put(CAPABILITY_REPAIR_REPORT, new Long(549755813888L));
			cm.put(CAPABILITY_ADVANCED_EDIT, new Long(34359738368L));
			cm.put(CAPABILITY_DISTRIBUTE, new Long(16384L));
			cm.put(CAPABILITY_SAVE_ARCHIVE, new Long(65536L));
			cm.put(CAPABILITY_SCHEDULE_ANY_REPORT, new Long(17179869184L));
			cm.put(CAPABILITY_SCHEDULE_FOLDER, new Long(8192L));
			cm.put(CAPABILITY_MANAGE_DISTRIBUTION_LIST, new Long(32768L));			
			cm.put(CAPABILITY_DIRECTLY_ACCESS_CUBES, new Long(1099511627776L));
			cm.put(CAPABILITY_DIRECTLY_ACCESS_TABLES, new Long(2199023255552L));
			cm.put(CAPABILITY_COPY_SECTION, new Long(4398046511104L));
			cm.put(CAPABILITY_REMOTE_APP_REPORT_LINKING, new Long(8589934592L));
			// Combined token grants both direct cube and direct table access
			cm.put("OpenCubesAndTablesDirectly", 
				new Long(3298534883328L));

			// The static field is assigned only after the local map is completely filled.
			_capabilitiesMappings = cm;
		}
		return _capabilitiesMappings;
	}

}
