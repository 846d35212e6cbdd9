/*
 * Manages burst (distribution) definitions and burst sets for one user session, on top of a burst
 * metadata manager bound to a configured library. The library name is looked up once from
 * component properties and cached in static fields shared by every instance. The constructor first
 * checks the bursting capability, which can throw, and then records any configuration problem for
 * checkSanity to report. The metadata and persistence managers are created lazily from the session
 * context. Most public methods wrap failures through BurstUtils.processException, so callers see
 * BurstException.
 */
package com.ralnoro.apps.citation.model.bursting;

import com.ralnoro.apps.citation.model.repository.adapter.AdapterFactory;
import com.ralnoro.apps.citation.model.repository.adapter.CitationDirectoryInterface;
import com.ralnoro.apps.citation.model.repository.adapter.CitationFileInterface;
import com.ralnoro.apps.citation.model.repository.adapter.CitationRepositoryException;
import com.ralnoro.apps.citation.model.repository.adapter.CitationUrl;
import com.ralnoro.apps.citation.model.repository.adapter.PathHelper;
import com.ralnoro.apps.citation.model.services.configuration.ForeignSoftwareComponentProperties;
import com.ralnoro.apps.citation.model.user.Capabilities;
import com.ralnoro.apps.citation.model.user.KeyUserActionLog;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.CommonUtils;
import com.ralnoro.apps.citation.util.L10N;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.apps.citation.util.PropertyHelper;
import com.ralnoro.metadata.remote.PhysicalTable;
import com.ralnoro.report.output.management.OutputManagementException;
import com.ralnoro.report.output.management.bursting.metadata.BurstDefinitionInterface;
import com.ralnoro.report.output.management.bursting.metadata.BurstMetadataManagerFactory;
import com.ralnoro.report.output.management.bursting.metadata.BurstMetadataManagerInterface;
import com.ralnoro.report.output.management.bursting.metadata.BurstSet;
import com.ralnoro.report.output.management.bursting.metadata.BurstSetInterface;
import com.ralnoro.report.output.management.bursting.metadata.OMRPersistenceManager;
import com.ralnoro.report.output.management.metadata.MessageTemplateInterface;
import com.ralnoro.report.output.management.util.OutputManagementMetadataUtil;
import com.ralnoro.services.information.metadata.MetadataInterface;
import com.ralnoro.services.information.metadata.PathUrl;
import com.ralnoro.services.session.SessionContextInterface;
import com.ralnoro.services.util.Names;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class WRSBurstHelper
{

	
	
	/**
	 * Property key passed to the library-name lookup and named in the error message when no
	 * library name is found.
	 */
	private static final String WRS_PROP_LIBRARY_NAME = "wrs.bursting.override.libraryName";

	/**
	 * Static cache shared by all sessions; set only inside isLibNameConfigOK.
	 */
	private static String LIB_NAME;
	/**
	 * Null means the lookup has not run yet; a FALSE result is cached too, so a missing name is
	 * never looked up again by this class.
	 */
	private static Boolean LIB_NAME_OK;
	
	/**
	 * Synchronized so that LIB_NAME and LIB_NAME_OK are set together by a single thread; the
	 * missing-name error is logged once, without a session, at first use.
	 */
	public static synchronized boolean isLibNameConfigOK() {
		if (LIB_NAME_OK==null) {
			String swCompRepName = ForeignSoftwareComponentProperties.instance().getResolvedSWCompNameBIRepServices();
			LIB_NAME = ForeignSoftwareComponentProperties.instance().
				getProperty(swCompRepName, "distributionLibrary", WRS_PROP_LIBRARY_NAME, true);
			if (CommonUtils.isNotEmpty(LIB_NAME)) {
				LIB_NAME_OK = Boolean.TRUE;
			}
			else {
				LIB_NAME_OK = Boolean.FALSE;
				String msg = L10N.getThreadL10N().processFormat("wrs.bursthelper.missingLibNameProperty.fmt.txt",
						WRS_PROP_LIBRARY_NAME);
				SessionScopeManager.getLogWOSession(WRSBurstHelper.class).log(Log.ERROR, msg);
			}
		}
		// Never null at this point, because the branch above always assigns it before unboxing.
		return LIB_NAME_OK;
	}
	
	public static String getLibName() {
		// Called for its side effect, so that LIB_NAME is resolved before it is read.
		isLibNameConfigOK();
		return CommonUtils.nonNull(LIB_NAME);
	}
	
	
	/**
	 * Upper bound on candidate names tried for a new burst definition; with the default of 50 the
	 * suffixes run from 0 to 49.
	 */
	private static final int NUM_DEFS_TO_SCAN_FOR = PropertyHelper.getPropertyAsInt(
			"wrs.wrsbursthelper.numDefsToScanFor", 50);
	/**
	 * Shared zero-length array, returned when no names are found and also used as the element-type
	 * argument to toArray.
	 */
	private static final NameAndDesc [] EMPTY_SET_NAMES = new NameAndDesc[0];

	private SessionScopeManager _session;

	
	private BurstMetadataManagerInterface _burstMetadataManager;

	private OMRPersistenceManager _persistenceManager;
	
	/**
	 * Null while the configuration is usable; set only by establishSanity.
	 */
	private String _configNotSaneMsg;
	
	private Log _log;

	/** type given to path URLs that point to burst definitions */
	private static final String BURST_URL_TYPE = "Transformation";
	
	/**
	 * @see #checkSanity()
	 */
	public WRSBurstHelper(SessionScopeManager ssm) throws BurstException
	{
		// Must be assigned before verifyBurstingAllowed, which reads _session.
		_session = ssm;

		// A missing capability throws, whereas a configuration problem only sets _configNotSaneMsg
		// for checkSanity.
		verifyBurstingAllowed();
		establishSanity(ssm);
		// ready for use...
	}

	/**
	 * Static so that callers can test the capability without constructing a helper.
	 */
	public static boolean isBurstingAllowed(SessionScopeManager ssm) {
		boolean allowed = ssm.getCapabilities().isBurstingAllowed();
		return allowed;
	}
	
	
	private void establishSanity(SessionScopeManager ssm)
	{
		if (!isLibNameConfigOK()) {
			// Formats with the session's L10N for the user, unlike the log message in
			// isLibNameConfigOK, which uses the thread's L10N.
			_configNotSaneMsg = ssm.getL10N().processFormat("wrs.bursthelper.missingLibNameProperty.fmt.txt", 
				WRS_PROP_LIBRARY_NAME);
		}
	}

	/**
	 * If this returns a non-null String then this instance is bad and should
	 * be rejected by the caller. Otherwise this instance is usable for the
	 * remainder of the session.
	 * @return string that describes the problem, or null if ready for use
	 */
	public String checkSanity()
	{
		return _configNotSaneMsg;
	}
	
	/**
	 * Wraps each definition the manager links to the report, keeping the manager's order; the
	 * result is empty when there are none.
	 */
	public WRSBurstDefInterface[] findExistingBurstDefinitions(CitationFileInterface cfi) throws BurstException {
		
		try {
			MetadataInterface mdi = getReportMetadataInterface(cfi);
			
			BurstMetadataManagerInterface burstMetadataManager = getBurstMetadataManager();
			BurstDefinitionInterface [] bdis = burstMetadataManager.getBurstDefinitionsForReport(mdi);
			WRSBurstDefInterface[] wrsBurstDefis = new WRSBurstDefInterface[bdis.length];
			for (int iii=0; iii<bdis.length; iii++) {
				wrsBurstDefis[iii] = new WRSBurstDef(bdis[iii], _session);
			}
			return wrsBurstDefis;
		}
		catch (Exception ee) {
			throw BurstUtils.processException(ee, "createBurstDefinition()");
		}
	}

	private MetadataInterface getReportMetadataInterface(CitationFileInterface cfi)
			throws CitationRepositoryException {
		Object mdo = cfi.getImpl().getMetadataObject();
		// A metadata object that is not a MetadataInterface raises ClassCastException, which the
		// callers' catch blocks turn into a BurstException.
		MetadataInterface mdi = (MetadataInterface) mdo;
		return mdi;
	}
	
	/**
	 * Builds a wrapper around a fresh definition, assigns it the first free path under the user's
	 * bursting directory, links it to the report, and enables diagnostic email by default.
	 */
	public WRSBurstDefInterface createBurstDefinition(CitationFileInterface cfi)
		throws BurstException {
		
		try {
			BurstMetadataManagerInterface burstMetadataManager = getBurstMetadataManager();
			BurstDefinitionInterface burstDefinitionInterface = burstMetadataManager.newBurstDefinition();
			WRSBurstDefInterface burstDef = new WRSBurstDef(burstDefinitionInterface, _session);

			// point to new path
			PathUrl url = calcNewPathUrlForBurst(burstMetadataManager, cfi);
			
			burstDef.setReport(cfi);
			burstDef.setUrl(new CitationUrl(url));
			
			burstDef.getMessageTemplate();
			
			burstDef.setSendDiagnosticEmail(true);

			return burstDef;
			
		} catch (Exception e) {
			throw BurstUtils.processException(e, "createBurstDefinition()");
		}
		
	}
	/**
	 * the name of the burst depends upon the name of the report (which will be
	 * unique) but if more than one burst is desired, prevent name collision 
	 * by introducing an integer into the name if necessary... use the first one
	 * that is available
	 * @throws BurstException on the rare occasion that all possible names 
	 * are exhausted
	 */
	private PathUrl calcNewPathUrlForBurst(
			BurstMetadataManagerInterface bmmi, CitationFileInterface cfi) throws BurstException {

		PathUrl result = null;
		try {
	        CitationDirectoryInterface dir = getBurstDefDir();
			CitationUrl url = cfi.getCitationUrl();
			
			PathUrl curUrl = null;
			// Probes candidates in order and takes the first one for which retrieval returns null.
			// For report file Sales, ii=0 gives Sales(Report) and ii=1 gives Sales_1(Report).
			for (int ii=0; ii<NUM_DEFS_TO_SCAN_FOR; ++ii) {
				curUrl = calcPathUrl(dir, url, ii) ;

				try {
					BurstDefinitionInterface burstDefinition = 
						bmmi.retrieveBurstDefinition(curUrl);
					if (burstDefinition == null) {
						result = curUrl;
						break;
					}
				} catch (OutputManagementException e) {
					// A lookup error does not mark the candidate as free; the loop simply moves on
					// to the next suffix.
					getLog().log(Log.INFO, "Ignoring exception: ", e);
				}
			}
			if (result==null) {
				String msg = "too many burst (distribution) definitions associated with " +
						"report (" + url + ")";
				// Raised when all NUM_DEFS_TO_SCAN_FOR candidates are taken or failed; the catch
				// below passes it through processException as well.
				throw new BurstException(msg);
			}
			return result;
		} catch (Exception e) {
			throw BurstUtils.processException(e, "calcNewPathUrlForBurst()");
		}
	}

	/**
	 * Works out to 60 - 9 = 51 characters, so that the name plus the "_BurstSet" suffix checked in
	 * validateBurstSetName fits in 60.
	 */
	private static final int MAX_BURST_NAME_LEN = 60 - "_BurstSet".length();

	private PathUrl calcPathUrl(CitationDirectoryInterface dir, CitationUrl url, int ii)
			throws CitationRepositoryException {
		String burstDefNameWoExt = url.getFileNameWOExtension();
		// The suffix is added before the length check, so truncation cannot remove it.
		if (ii>0) {
			burstDefNameWoExt = burstDefNameWoExt + "_" + ii;
		}
		// can't create a burst that would result in too-long burst set name
		if (burstDefNameWoExt.length()>MAX_BURST_NAME_LEN) {
			StringBuilder tmpSb = new StringBuilder(burstDefNameWoExt);
			// Example: a 55-character name gives numCharsToDelete = 4 and startIndex = 27 - 2 =
			// 25, so characters 25 to 28 are removed and 51 remain.
			int numCharsToDelete = burstDefNameWoExt.length() - MAX_BURST_NAME_LEN;
			int startIndex = (burstDefNameWoExt.length()/2) - numCharsToDelete/2;
			tmpSb.delete(startIndex, startIndex + numCharsToDelete);
			String orig = burstDefNameWoExt;
			burstDefNameWoExt = tmpSb.toString();

			getLog().log(Log.INFO, "Distribution name too long, removing characters from " +
					"the middle.  Original (", orig, ") new (", burstDefNameWoExt, ")");
		}
		// Appended after truncation, so the final name can exceed MAX_BURST_NAME_LEN by these 8
		// characters.
		burstDefNameWoExt = burstDefNameWoExt + "(Report)";
		CitationUrl interestingUrl = new CitationUrl(dir.getCitationUrl(), burstDefNameWoExt);
		PathUrl result = interestingUrl.toPathUrl();;
		// for path URLs, one must describe what type the path points to
		result.setType(BURST_URL_TYPE);
		return result;
	}

	/**
	 * the directory where one would expect a burst definition to reside, 
	 * if there is one for the known report
	 * @return the directory on which burst definitions would reside by default
	 * @throws CitationRepositoryException
	 */
	private CitationDirectoryInterface getBurstDefDir()
			throws CitationRepositoryException {
		
		// start with the top dir
		PathHelper ph = _session.getPathHelper();
		
		// Definitions live under the bursting directory in a subdirectory named after the
		// effective user, so each user has a separate namespace.
		CitationUrl url = ph.getWRSBurstingDir();
		String ownerName = ph.getEffectiveUserName();
		
		CitationUrl curUrl = new CitationUrl(url, ownerName); 
		// The true flag is passed with the per-user URL when asking the repository for the
		// directory.
		CitationDirectoryInterface result = AdapterFactory.getRepository(_session).getDirectory(curUrl, true);
		return result;
		
	}

	public NameAndDesc [] getAvailableBurstSetNames() throws BurstException {
		
		// Raw List of NameAndDesc, one per physical table in the configured library, in the
		// manager's order.
		List listOfNames = new ArrayList();
		try {
			List listOfPhysicalTables = getPhysicalTables();
			for (Iterator iter = listOfPhysicalTables.iterator(); iter.hasNext();)
			{
				PhysicalTable pt = (PhysicalTable) iter.next();
				NameAndDesc nad = new NameAndDesc(pt.getName(), pt.getDesc());
				listOfNames.add(nad);
			}
			
		} catch (OutputManagementException e) {
			throw BurstUtils.processException(e, "getAvailableBurstSetNames()");
		}
		catch (Exception ee) {
			throw BurstUtils.processException(ee, "unexpected getAvailableBurstSetNames()");
		}
		
		NameAndDesc [] results = 
			listOfNames.isEmpty() ? EMPTY_SET_NAMES : (NameAndDesc [] )listOfNames.toArray(EMPTY_SET_NAMES);
			
		getLog().log(Log.INFO, "getAvailableBurstSetNames() returns: ", results);
		return results;
	}

	/**
	 * @param burstUrl a url for metadata that looks like a burst definition
	 * @return the burst definition found at the url
	 * @throws BurstException if the url is not a burst url or the lookup fails
	 */
	public WRSBurstDefInterface getBurst(CitationUrl burstUrl) throws BurstException {
		
		// Guard that runs before any lookup; a non-burst URL always throws here.
		if (!burstUrl.isBurst()) {
			String message = "Code bug - calling getBurst() w/ non-burst url (" + burstUrl + ")";
			throw new BurstException(message);
		}
		// The lookup URL gets BURST_URL_TYPE, the same type calcPathUrl uses.
		PathUrl pathUrl = toUrlForLookup(burstUrl);
		
		try {
			BurstDefinitionInterface bdi = getBurstMetadataManager().retrieveBurstDefinition(pathUrl);
			WRSBurstDefInterface result = new WRSBurstDef(bdi, _session);
			return result;
		} catch (OutputManagementException e) {
			throw BurstUtils.processException(e, "getBurst()");
		}
		catch (Exception ee) {
			throw BurstUtils.processException(ee, "unexpected getBurst()");
		}
	}
	
	/**
	 * @param entityKey an entity key likely to match the key of a burst
	 * @return the burst definition found for the entity key
	 * @throws BurstException if something goes wrong
	 */
	public WRSBurstDefInterface getBurst(String entityKey) throws BurstException {
		
		try {
			// Looks up by entity key instead of by path, so no URL type needs to be set.
			BurstDefinitionInterface bdi = getBurstMetadataManager().retrieveBurstDefinitionByEntityKey(entityKey);
			WRSBurstDefInterface result = new WRSBurstDef(bdi, _session);
			return result;
		} catch (OutputManagementException e) {
			throw BurstUtils.processException(e, "getBurst()");
		}
		catch (Exception ee) {
			throw BurstUtils.processException(ee, "unexpected getBurst()");
		}
	}

	/**
	 * to use the Burst or Job definition IOF methods for manipulating
	 * job schedule objects what's needed is a PathUrl to state what is 
	 * acted upon...
	 */
	private PathUrl toUrlForLookup(CitationUrl im) {
		PathUrl result = im.toPathUrl();
		// somewhat non-intuitive:
		result.setType(BURST_URL_TYPE);
		return result;
	}
	
	/**
	 * Deletes in two steps and reports the outcome instead of throwing when nothing was deleted.
	 */
	public boolean deleteBurst(CitationUrl burstUrl) throws BurstException {
		boolean success = false;
		try {
			// step 1:
			// try the preferred method:
			try {
				WRSBurstDefInterface wrsBurstDef = getBurst(burstUrl);
				// Any failure here, including a rejected non-burst URL in getBurst, is swallowed
				// so that the fallback below still runs.
				success = wrsBurstDef.delete();
			}
			catch (Exception eee) {
				// no matter
			}
			
			// step 2:
			// fall back to deleting through the persistence manager
			if (!success) {
				// The fallback deletes by the plain path URL, without setting BURST_URL_TYPE.
				success = getPersistenceManager().delete(burstUrl.toPathUrl());
			}
		}
		catch (OutputManagementException e) {
			throw BurstUtils.processException(e, "deleteBurst()");
		}
		catch (Exception ee) {
			throw BurstUtils.processException(ee, "unexpected deleteBurst()");
		}
		if (!success) {
			// The only signal of failure besides the false return value.
			getLog().log(Log.WARN, "Failed to delete burst: ", burstUrl);
		}
		return success;
	}

	private OMRPersistenceManager getPersistenceManager() {
		if (_persistenceManager == null) {
			// Created once per helper and reused for later deletes.
			_persistenceManager = new OMRPersistenceManager(getSessionContext());
		}
		return _persistenceManager;
	}

	public WRSBurstSetInterface getBurstSet(String burstSetName) throws BurstException {
		
		WRSBurstSetInterface result = null;
		try {
			// Returns null, not an exception, when no physical table has this name.
			PhysicalTable pt = findPhysicalTable(burstSetName);
			if (pt!=null) {
				BurstSetInterface bsi = new BurstSet();
				bsi.setBurstSetSource(pt);
				result = WRSBurstSet.createWRSBurstSet(_session, bsi);
			}
		} catch (OutputManagementException e) {
			throw BurstUtils.processException(e, "getBurstSet()");
		}
		catch (Exception ee) {
			throw BurstUtils.processException(ee, "unexpected getBurstSet()");
		}
		return result;
	}
	
	/**
	 * @param override if true and there is already a burst set with 
	 * this name then this one will be overwritten, DELETING the other
	 * @return the created wrs burst set instance
	 */
	public WRSBurstSetInterface createBurstSet(WRSBurstDefInterface wrsBurstDef, String burstSetName,
			boolean override) throws BurstException {
		
		Log log = getLog();
		

		// Checked before any lookup or deletion, so an unauthorized call changes nothing.
		if (!_session.getCapabilities().isCreateBurstSetAllowed()) {
			throw BurstUtils.processException(
					"You do not have permission to create a Burst Set [ this " +
					"is an internal development feature only ]");
		}

		WRSBurstSetInterface result = null;
		try {
			// Throws IllegalArgumentException for a bad name, which the generic catch below wraps.
			validateBurstSetName(burstSetName);

			WRSBurstSetInterface collidingBurstSet = getBurstSet(burstSetName);
			
			if (collidingBurstSet!=null) {
				if (!override) {
					String msg = "Create burst set would overwrite, ABORTING (" + burstSetName + ")";
					log.log(Log.WARN, msg);
					// Without override an existing set aborts creation before anything is deleted.
					throw BurstUtils.processException(msg);
				}
				log.log(Log.WARN, 
						"Preparing to OVERWRITE (Delete original) BURST SET at user request: ",
						burstSetName);
				// The old source is deleted before the new one is created.
				collidingBurstSet.deleteBurstSetSource();
				collidingBurstSet = null;
			}

			BurstDefinitionInterface impl = wrsBurstDef.getImpl();
			
			// The burst set source is created inside this log call, because the argument is
			// evaluated regardless of log level; removing or reordering this statement would skip
			// the creation. The logged value is the count of by-groups it returns.
			log.log(Log.INFO, "JUST CREATED a new burst set (", burstSetName, "), resulting in (",
					String.valueOf(getBurstMetadataManager().createNewBurstSetSourceOnBurstDefinition(
							impl, burstSetName, _session.getSessionContext())), ") by-groups");
			
			L10N l10n = L10N.getDefaultL10N();
			String detailedComments = l10n.processFormat("wrs.burstList.create.fmt.txt", burstSetName);
			// Uses the default L10N rather than the session's for the audit text; 12 is passed as
			// given.
			KeyUserActionLog.instance().logNonreportOperation(_session, 
					detailedComments, 12);
			
			// Reads the set back from the definition after creation and attaches a wrapper of it
			// to wrsBurstDef, whose getBurstSet becomes the result.
			BurstSetInterface bsImpl = impl.getBurstSet();
			WRSBurstSetInterface wrsBurstSet = WRSBurstSet.createWRSBurstSet(_session, bsImpl);
			
			wrsBurstDef.setBurstSet(wrsBurstSet);
			
			result = wrsBurstDef.getBurstSet();
			
		} catch (OutputManagementException e) {
			throw BurstUtils.processException(e, "createBurstSet()");
		} 
		catch (Exception ee) {
			throw BurstUtils.processException(ee, "unexpected createBurstSet()");
		}
		return result;
	}

	private void validateBurstSetName(String burstSetName) throws IllegalArgumentException {
		// Validates the name with the suffix appended, the same suffix MAX_BURST_NAME_LEN allows
		// for.
		Names.validateOMRObjectName(burstSetName + "_BurstSet", true);
	}

	/**
	 * Case-sensitive exact match on the table name, taking the first match after a full fetch of
	 * all tables.
	 */
	private PhysicalTable findPhysicalTable(String burstSetName)
			throws OutputManagementException, RemoteException {
		// very unfortunate, there doesn't seem to be an easy way 
		// to just retrieve a couple things given the name....

		PhysicalTable result = null;
		
		List listOfPhysicalTables = getPhysicalTables();
		for (Iterator iter = listOfPhysicalTables.iterator(); iter.hasNext();)
		{
			PhysicalTable pt = (PhysicalTable) iter.next();
			if (burstSetName.equals(pt.getName())) {
				result = pt;
				break;
			}
		}
		return result;
	}

	public MessageTemplateInterface newMessageTemplate() {
		return getBurstMetadataManager().newSmtpMessageTemplate();
	}
	
	public MessageTemplateInterface newMessageTemplate(MessageTemplateInterface sampleMessage) {
		MessageTemplateInterface template = newMessageTemplate();
			
		// Copies subject, body, sender name and sender email; with a null sample the manager's new
		// template is returned unchanged.
		if (sampleMessage!=null) {
			template.setSubject(sampleMessage.getSubject());
			template.setBody(sampleMessage.getBody());
			
			template.setFromName(sampleMessage.getFromName());
			template.setFromEmail(sampleMessage.getFromEmail());
		}
		return template;
	}
	
	private List getPhysicalTables() throws OutputManagementException {

		BurstMetadataManagerInterface burstMetadataManager = getBurstMetadataManager();

		List listOfPhysicalTables = 
			burstMetadataManager.getListOfBurstSetSources(getSessionContext(), LIB_NAME);
		return listOfPhysicalTables;
	}

	private SessionContextInterface getSessionContext() {
		return _session.getSessionContext();
	}

	private BurstMetadataManagerInterface getBurstMetadataManager() {
		if(_burstMetadataManager == null ) {			
			SessionContextInterface context = getSessionContext();
			// Binds the manager to the LIB_NAME value current at first use; later calls reuse it.
			_burstMetadataManager = 
				BurstMetadataManagerFactory.newBurstMetadataManager(context, LIB_NAME);
		}
		return _burstMetadataManager;
	}

	private final void verifyBurstingAllowed() throws BurstException {
		// Fails the constructor outright, unlike the configuration check.
		if (!isBurstingAllowed(_session)) {
			throw BurstUtils.processException("Bursting is not allowed for this user or situation");
		}
	}
	
	private Log getLog() {
		if (_log==null) {
			// Created on first use from the session, so a helper that never logs never fetches a
			// Log.
			_log = _session.getLog(this);
		} 
		return _log;
	}

	public static void doDailyMaintenanceNow(SessionScopeManager ssm)
			throws OutputManagementException {
		// Does nothing when scheduling is disabled product-wide; otherwise hands cleanup to
		// OutputManagementMetadataUtil for the session's context.
		if (Capabilities.getDisableSchedulingProductWide()) {
			return;
		}
		OutputManagementMetadataUtil.deleteMetadataEntitiesWithNoReport(ssm.getSessionContext());
	}


}
