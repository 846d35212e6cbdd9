/*
 * Finds the scheduling and batch server components that the application should use, based on
 * system properties read once when the class loads. Each instance serves one session. On first
 * use, init derives the repository id and metadata object store, trying a newer lookup first and
 * falling back to an older one. Those two values feed the MetaUtilities server lookups, and their
 * results are cached per instance. When several servers qualify, resolveServerComponent picks one
 * by its configured name or else takes the first. Static flags make the list of server names get
 * logged only on the first resolution in the process.
 */
package com.ralnoro.apps.citation.model.scheduler;

import com.ralnoro.apps.citation.model.repository.adapter.AdapterFactory;
import com.ralnoro.apps.citation.model.repository.adapter.CitationDirectoryInterface;
import com.ralnoro.apps.citation.model.repository.adapter.CitationRepositoryException;
import com.ralnoro.apps.citation.model.repository.adapter.Server;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.CommonUtils;
import com.ralnoro.apps.citation.util.L10N;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.apps.citation.util.PropertyHelper;
import com.ralnoro.metadata.remote.MdObjectStore;
import com.ralnoro.metadata.remote.Root;
import com.ralnoro.metadata.remote.ServerComponent;
import com.ralnoro.scheduler.api.oma.MetaUtilities;
import com.ralnoro.services.ServiceException;
import com.ralnoro.services.information.OMIRepositoryInterface;
import com.ralnoro.services.information.UserFolderType;
import com.ralnoro.services.information.metadata.FolderInterface;
import com.ralnoro.services.information.metadata.MetadataInterface;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * This class provides services around scheduling that are independent of the scheduling server,
 * and keeps those details isolated in this class.
 */
public class LowLevelScheduleServices {

	/**
	 * WRS must only deal with one scheduling server, but the Schedule Server Selection Code specifies what type to look for.
	 */
	//@formatter:off
	private static final boolean ALLOW_ANY_SCHEDULE_SERVER = PropertyHelper.getPropertyAsBool("wrs.scheduling.allowAnyScheduleServer", false);


	private static final boolean SCHEDULING_ENABLED = PropertyHelper.getPropertyAsBool("wrs.scheduling.enabled", false);
	private static final String SERVER_TYPE_IN_PROCESS = "inprocess";
	private static final String SERVER_TYPE_PLATFORM = "platform";
	private static final String SCHEDULING_SERVER_TYPE = PropertyHelper.getProperty("wrs.scheduling.serverType", SERVER_TYPE_IN_PROCESS);
	/**
	 * Filled on the first call to useInProcessScheduler. It is true only when scheduling is
	 * enabled and the server type property equals "inprocess", ignoring case. Because "inprocess"
	 * is the default type, enabling scheduling alone selects it.
	 */
	private static Boolean USE_IN_PROCESS_SCHEDULER;
	public static boolean isSchedulingEnabled() { return SCHEDULING_ENABLED; }
	public static boolean useInProcessScheduler() {
		if (USE_IN_PROCESS_SCHEDULER==null) {
			if (isSchedulingEnabled())
			    USE_IN_PROCESS_SCHEDULER = SCHEDULING_SERVER_TYPE.equalsIgnoreCase(SERVER_TYPE_IN_PROCESS) ? Boolean.TRUE : Boolean.FALSE;
			else
				USE_IN_PROCESS_SCHEDULER = Boolean.FALSE;
		}
		return USE_IN_PROCESS_SCHEDULER;
	}
	public static final boolean VERBOSE_SCHEDULE_STARTUP = PropertyHelper.getPropertyAsBool("wrs.scheduling.verboseScheduleStartup", false);

	private static final String BATCH_SERVER_COMPONENT_NAME_PROP = "wrs.scheduling.batchServerComponentName";
	/**
	 * Optional. When set, resolveServerComponent prefers the server with exactly this name over
	 * the first one listed.
	 */
	private static final String EXPECTED_BATCH_SERVER_COMPONENT_NAME = PropertyHelper.getPropertyIfNonEmptyAndProperlyConfigured(BATCH_SERVER_COMPONENT_NAME_PROP);
	private static final String SCHEDULER_SERVER_COMPONENT_NAME_PROP = "wrs.scheduling.schedulingServerComponentName";
	private static final String EXPECTED_SCHEDULER_SERVER_COMPONENT_NAME = PropertyHelper.getPropertyIfNonEmptyAndProperlyConfigured(SCHEDULER_SERVER_COMPONENT_NAME_PROP);

	/**
	 * Static, so they are shared by every instance. Each is cleared after its first server
	 * resolution, which stops later resolutions from logging the name list at INFO.
	 */
	private static boolean NEED_TO_LOG_BATCH_SERVER_COMPONENT = true;
    private static boolean NEED_TO_LOG_SCHEDULE_SERVER_COMPONENT = true;

	//@formatter:on

	private SessionScopeManager _session;
	/**
	 * Set together by init. _schedulerComponent and _batchServerComponent are per-instance caches
	 * filled by their getters.
	 */
	private String _reposId;
	private MdObjectStore _jomaStore;
	private ServerComponent _schedulerComponent;
	private ServerComponent _batchServerComponent;

	public static final boolean VERBOSE = true;
	public static final boolean NOT_VERBOSE = false;

	public LowLevelScheduleServices(final SessionScopeManager session) {
		_session = session;
	}

	public MdObjectStore getJomaStore() throws Exception {
		// init fills both _reposId and _jomaStore, so calling either getter initializes the other
		// as well. If no store is found, it stays null and init runs again on the next call.
		if (_jomaStore == null) {
			init();
		}
		return _jomaStore;
	}

    /**
     * Returns the object store of the repository's first root folder, or null if it has no root folders.
     */
    public static MdObjectStore getJomaStore(OMIRepositoryInterface omiri) throws CitationRepositoryException, RemoteException, ServiceException {
    	final List rootFolders = omiri.getRootFolders();
    	MdObjectStore jomaStore = rootFolders.isEmpty()
				? null
    	        : ((Root)((FolderInterface)rootFolders.get(0)).getRepositoryEntity()).getObjectStore();
    	return jomaStore;
    }

	public String getReposId() throws Exception {
		if (_reposId == null) {
			init();
		}
		return _reposId;
	}

	/**
	 * Used only to label the diagnostic log line. The cases cover the three codes that
	 * getScheduleServerSelectionCode can return.
	 */
	private String serverSelectionCodeToStr(final int code) {
		String result;
		switch (code) {
			case 100: result = "Any scheduler (use with caution)"; break;
			case 101: result = "Platform Process Manager"; break;
			case 105: result = "SAS In-Process Services"; break;
			default: result = "UNKNOWN SCHEDULER CODE -- this is a bug";
		}
		return result;
	}

    /**
     * Returns the scheduler selection code passed to {@link MetaUtilities#getSchedulerServers(int, MdObjectStore, String) }:
     * 105 for in-process, 100 for any scheduler, else 101 for Platform Process Manager.
     */
    private int getScheduleServerSelectionCode() throws WRSSchedulerException {
        int result;
		if (isSchedulingEnabled()) {
			if (useInProcessScheduler())
				result = 105;
			else {
				result = ALLOW_ANY_SCHEDULE_SERVER
					? 100
					: 101;
			}
		}
		else {
			// Throws instead of returning a code. Callers that do not check isSchedulingEnabled
			// first, such as getSchedulerComponent, therefore fail with this message.
			throw new WRSSchedulerException("Scheduling is disabled in this environment; see property wrs.scheduling.enabled");
		}

        return result;
    }

	/**
	 * Returns text explaining what scheduler WRS is configured to use.
	 *
	 * @return "the scheduler type selected"
	 */
	private String getScheduleServerSelectionStr(final L10N l10n) throws WRSSchedulerException {
		String result;
		switch (getScheduleServerSelectionCode()) {
			case 105: result = l10n.getString("wrs.schedulemanager.serverTypeIP.txt"); break;
			case 101: result = l10n.getString("wrs.schedulemanager.serverTypePM.txt"); break;
			// Code 100 and any unknown code get fixed, untranslated text. Only 105 and 101 are
			// looked up in the localization bundle.
			case 100: // fall thru
			default:  result = "any schedule server";
		}
		return result;
	}
	/**
	 * Determines if there is AT LEAST one server in the SMC of the type that the current configuration specifies.
	 */
	public boolean determineIfSchedulingIsInSMC() {
	    boolean result = false;
	    // Startup diagnostics are logged at WARN when the verbose startup property is set, so they
	    // appear even when INFO is filtered out.
	    int Level = LowLevelScheduleServices.VERBOSE_SCHEDULE_STARTUP ? Log.WARN : Log.INFO;
	    Log log = _session.getLog(this);
	    if (!isSchedulingEnabled()) {
	    	log.log(Level,"scheduling is disabled (property: wrs.scheduling.enabled)");
	    	return false;
	    }

	    // Any exception here is logged and the method returns what it had found so far. That is
	    // false when the server lookup itself failed.
	    try {
	        int scheduleServerSelectionCode= getScheduleServerSelectionCode();
            List schedulerServers = MetaUtilities.getSchedulerServers(scheduleServerSelectionCode, getJomaStore(), getReposId());
	        if (schedulerServers==null) schedulerServers = new ArrayList(0);
	        if (!CommonUtils.isEmpty(schedulerServers)) {
	            result = true;
	        }
	        // More than one in-process definition triggers a warning that names both
	        // component-name properties. Level is raised to WARN here, so the diagnostic listing
	        // below is also logged at WARN.
	        if ((result) && (scheduleServerSelectionCode == 105) && (schedulerServers.size()>1)) {
	            Level = Log.WARN;
	            log.log(Level, _session.getL10N().processFormat("wrs.schedulemanager.multipleInProcessDefWarning.fmt.txt",
	            		Integer.toString(schedulerServers.size()),
	            		SCHEDULER_SERVER_COMPONENT_NAME_PROP,
	            		BATCH_SERVER_COMPONENT_NAME_PROP)
	            );
	        }
	        if (log.willLog(Level)) {
	            StringBuilder buff = new StringBuilder();
	            try {
                    for(Iterator it = schedulerServers.iterator(); it.hasNext(); ){
	            		ServerComponent component = (ServerComponent)it.next();
		                final String fqid = component.getFQID();
		                final String name = component.getName();
		                buff.append(fqid).append(" / ").append(name).append(", ");
		            }
		            // Removes the trailing ", " separator. For example, "id1 / a, id2 / b, "
		            // becomes "id1 / a, id2 / b".
		            if (schedulerServers.size()>0) buff.setLength(buff.length()-2);
		            log.log(Level, _session.getL10N().processFormat("wrs.schedulemanager.scheduleServerDiagnostics.fmt.txt",
	                    Integer.toString(schedulerServers.size()), serverSelectionCodeToStr(scheduleServerSelectionCode), buff
	                ));
	            } catch (Exception ex) {
	        	    log.log(Level, "DEBUG LOGGING: failure looking for schedule servers. data found before exception [ ", buff, "]", ex);
	            }
	        }
	    } catch (Exception ex) {
	        log.log(Level, ex);
	    }

	    return result;
	}

    /**
     * Based on the current WRS configuration, this finds the schedule server that satisfies this
     * configuration. If <code>wrs.scheduling.schedulingServerComponentName</code> is specified, then this
     * is used to help determine which one. Else the first one in the List of Schedule Servers is returned.
     *
     */
	public ServerComponent getSchedulerComponent() throws Exception {
		// Looked up once per instance. An empty lookup result is turned into a localized
		// configuration error that names the configured scheduler type.
		if (_schedulerComponent == null) {
			List schedulerServers = MetaUtilities.getSchedulerServers(getScheduleServerSelectionCode(), getJomaStore(), getReposId() );
			if (CommonUtils.isEmpty(schedulerServers)) {
				L10N l10n = _session.getL10N();
				String errorMsg = l10n.processFormat("wrs.schedulemanager.configErrorNoScheduleServerDefined.fmt.txt", getScheduleServerSelectionStr(l10n));
				throw new WRSSchedulerException(errorMsg);
			}
			_schedulerComponent = resolveServerComponent(schedulerServers, "getSchedulerComponent()", EXPECTED_SCHEDULER_SERVER_COMPONENT_NAME, SCHEDULER_SERVER_COMPONENT_NAME_PROP, NEED_TO_LOG_SCHEDULE_SERVER_COMPONENT);
            // Cleared after the first resolution in the process, so later instances choose
            // silently. The warning for a missing expected name is still logged every time.
            if (NEED_TO_LOG_SCHEDULE_SERVER_COMPONENT) {
                NEED_TO_LOG_SCHEDULE_SERVER_COMPONENT = false;
            }

		}
		return _schedulerComponent;
	}

	public String getSchedulerComponentName() throws Exception {
		return getSchedulerComponent().getName();
	}

    private static final boolean DEBUG_FORCE_SCHEDULING_EXCEPTION = PropertyHelper.getPropertyAsBool("wrs.debug.forceSchedulingException", false);

	ServerComponent getBatchServerComponent() throws Exception {
	    // When the debug property is true, every call fails here before any lookup or caching
	    // takes place.
	    if (DEBUG_FORCE_SCHEDULING_EXCEPTION) {
	        throw new WRSSchedulerException("DEBUG: FORCING EXCEPTION TO DEBUG the 'I looked at an error and was logged out' PROBLEM");
	    }
		if (_batchServerComponent == null) {
			List batchServers = MetaUtilities.getBatchServers(2, 11, getJomaStore(), getReposId());
			// An empty batch server list is reported as a localized configuration error.
			// resolveServerComponent is only reached with a non-empty list.
			if (CommonUtils.isEmpty(batchServers)) {
				L10N l10n = _session.getL10N();
				throw new WRSSchedulerException(l10n.getString("wrs.schedulemanager.configErrorScheduleServerNotInSMC.txt"));
			}
			_batchServerComponent = resolveServerComponent(batchServers, "getBatchServerComponent()", EXPECTED_BATCH_SERVER_COMPONENT_NAME, BATCH_SERVER_COMPONENT_NAME_PROP, NEED_TO_LOG_BATCH_SERVER_COMPONENT);
            if (NEED_TO_LOG_BATCH_SERVER_COMPONENT) {
                NEED_TO_LOG_BATCH_SERVER_COMPONENT = false;
            }
		}
		return _batchServerComponent;
	}

	/**
	 * Requires a non-empty list, because the fallback reads element 0. Example: with expected name
	 * "B" and servers [A, B], the result is B. With expected name "C", a warning lists [A, B] and
	 * the result is A.
	 */
	private ServerComponent resolveServerComponent(final List list, final String callerName, String expectedServerName, final String expectedServerPropertyName, boolean needToLog) {
		ServerComponent result = null;

		final List schedulerServerNames = new ArrayList(list.size());
		boolean doLog = needToLog && _session.getLog(this).willLog(Log.INFO);
		boolean hasExpected =  CommonUtils.isNotEmpty(expectedServerName);
		for (Iterator iter = list.iterator(); iter.hasNext(); ) {
			try {
				final ServerComponent itrServer = (ServerComponent)iter.next();
				final String itrServerName = itrServer.getName();
				schedulerServerNames.add(itrServerName);
				// Without logging, the loop stops at the first match. With logging, it keeps going
				// to collect every name, so a later server with the same name replaces the earlier
				// match.
				if ((hasExpected) && (expectedServerName.equals(itrServerName))) {
				    result=itrServer;
				    if (!doLog) break;
				}
			}
			catch (Exception ex) {
			}
		}

		// logged regardless of the logging level if expectedServerName is set and cannot be found
		if ((hasExpected) && (result==null)) {
			String msg = _session.getL10N().processFormat(
				"wrs.schedulemanager.unexpectedSchedulingServerName.fmt.txt",
				callerName, expectedServerName, schedulerServerNames
			);
			// Appends the property name so the log shows which setting to correct.
			msg = msg + " (" + expectedServerPropertyName + ")";
			_session.getLog(this).log(Log.WARN, msg);
		}

		// Used when no name was configured or the configured name matched nothing.
		if (result==null) result = (ServerComponent)list.get(0);

		if (doLog) {
			try {
	    		String msg = _session.getL10N().processFormat(
	    			"wrs.schedulemanager.displayListOfSchedulingServerNames.fmt.txt",
	    			callerName, result.getName(), schedulerServerNames
	    		);
	    		_session.getLog(this).log(Log.INFO, msg);
			} catch (RemoteException noop) {
			}
		}

		return result;
	}

	private static final boolean USE_NEW_INIT_APPROACH = PropertyHelper.getPropertyAsBool("wrs.scheduling.initNewApproach", true);
	private static boolean _oneTimeSettingsCompleted = false;

	private void init() throws Exception {
		// The property defaults to true, so the newer lookup runs unless it is turned off. The
		// default folder is set after whichever approach succeeds.
		if (USE_NEW_INIT_APPROACH)
			initNewApproach();
		else
			initOrigApproach();
		oneTimeSetDefaultFolder();
	}

	private void oneTimeSetDefaultFolder() {
		// The flag is static and is set only after a successful call, so a failure is retried on
		// the next init by any instance.
		if (_oneTimeSettingsCompleted) return;
		try {
			String defaultFolder = _session.getPathHelper().getWRSSchedulingDir().getAbsolutePath();
			MetaUtilities.setOMRDefaultFolder(defaultFolder);
			_oneTimeSettingsCompleted = true;
		} catch (Exception ex) {
			_session.getLog(this).log(Log.WARN, ex);
		}
	}

	private void initNewApproach() throws Exception {
	    try {
	        OMIRepositoryInterface omiRep = Server.getServer(_session).getFoundationRepository();
	        com.ralnoro.services.information.metadata.FolderInterface myfolder = Server.getServer(_session).getMyFolder(UserFolderType.MYFOLDER);
	        // Takes the first 8 characters of the user folder's repository id and prefixes
	        // "A0000001.". For example, "ABCDEFGH.XYZ" gives "A0000001.ABCDEFGH". An id shorter
	        // than 8 characters throws, which leads to the fallback below.
	        String fqid = myfolder.getReposId().substring(0, 8);
	        _reposId = "A0000001." + fqid;
	        _jomaStore = getJomaStore(omiRep);
	    }
	    catch (Exception orig) {
	        Log log = _session.getLog(this);
	        log.log(Log.INFO, "Unexpected failure, attempting backup algorithm", orig);
	        try {
	            // The fallback overwrites _reposId and _jomaStore, including any value the failed
	            // attempt had already set.
	            initOrigApproach();
	            log.log(Log.INFO, "backup approach worked, continuing");
	        }
	        catch (Exception backup) {
	            log.log(Log.WARN, "Scheduling initialization failed, 2 exceptions occurred: ", orig, backup);
	            // When both approaches fail, both exceptions are logged and the first one is
	            // rethrown to the caller.
	            throw orig;
	        }
	    }
	}

	private void initOrigApproach() throws Exception {
		// Reaches the repository through a directory adapter on the bursting directory. It derives
		// the repository id with the same 8-character rule as initNewApproach.
		CitationDirectoryInterface dirInterface = AdapterFactory.getDirectory(_session.getPathHelper().getWRSBurstingDir(), _session);
		MetadataInterface metaObj = (MetadataInterface) dirInterface.getImpl().getMetadataObject();
		OMIRepositoryInterface omiRepository = dirInterface.getInfoServiceRepository();
		String fqid = metaObj.getReposId().substring(0, 8);
		_reposId = "A0000001." + fqid;
		_jomaStore = getJomaStore(omiRepository);
	}
}
