/*
 * Exposes report-repository operations to a web-service layer: logon and logoff, folder and file
 * creation, reads and deletes, report metadata, associated files stored in a report's cache set,
 * and report downloads that can be asynchronous or synchronous. Most operations that take a
 * credential first call checkLogonStatus, then fetch the session, do the repository work inside a
 * try block, and turn any exception into a Status through toStatusUnexpected rather than throwing
 * it. Associated files are staged: addAssociatedFile writes them into a temporary folder that is
 * recorded on the session, and commitAssociatedFiles copies that folder into a cache in one
 * transaction and then clears the record. Downloads use one DownloadMgr per session, so begin and
 * pickup calls made in the same session share it. The single instance is used by all sessions, so
 * its fields, the staging-folder counter and the cached log, are shared across sessions.
 */
package com.ralnoro.apps.citation.facade.webservices;

import com.ralnoro.apps.citation.model.pfs.LogL10N;
import com.ralnoro.apps.citation.model.pfs.PFSFactory;
import com.ralnoro.apps.citation.model.repository.adapter.AdapterFactory;
import com.ralnoro.apps.citation.model.repository.adapter.CitationDirectoryInterface;
import com.ralnoro.apps.citation.model.repository.adapter.CitationFileInterface;
import com.ralnoro.apps.citation.model.repository.adapter.CitationRepositoryException;
import com.ralnoro.apps.citation.model.repository.adapter.CitationRepositoryInterface;
import com.ralnoro.apps.citation.model.repository.adapter.CitationUrl;
import com.ralnoro.apps.citation.model.repository.adapter.PathHelper;
import com.ralnoro.apps.citation.model.repository.adapter.ReportDescription;
import com.ralnoro.apps.citation.model.user.CitationLogonException;
import com.ralnoro.apps.citation.model.user.MultiSessionManager;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.CommonUtils;
import com.ralnoro.apps.citation.util.FileCleanup;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.apps.citation.util.PropertyHelper;
import com.ralnoro.apps.citation.util.Time;
import com.ralnoro.report.render.offline.EmbeddedDataGeneratorConfiguration;
import com.ralnoro.report.repository.CacheInterface;
import com.ralnoro.report.repository.CacheItemInterface;
import com.ralnoro.report.repository.CacheSetInterface;
import com.ralnoro.report.repository.RepositoryException;
import com.ralnoro.report.repository.RepositoryNotFoundException;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/* package */ class WebServiceRepos implements WebServiceReposInterface {
	
	/**
	 * Returned as-is by getStandardAssociationPrefix and not used anywhere else in this class.
	 */
	private static final String STANDARD_EG_ASSOCIATION_PREFIX = "EG_Cache"; //$NON-NLS-1$

	/**
	 * When true, getInfoLogLevel returns WARN instead of INFO, which raises every entry and trace
	 * message logged here to warning level.
	 */
	private static final boolean LOG_AS_WARN = PropertyHelper.getPropertyAsBool("wrs.webservice.logAsWarn", false); //$NON-NLS-1$

	/**
	 * downloadWithDataSynchronous calls pickup at most this many times and passes
	 * PICKUP_INTERVAL_SEC as the maximum wait of each call; with the defaults that is 12 × 300 s,
	 * or 3600 s of pickup waiting after the begin call.
	 */
	private static final int NUM_PICKUP_INTERVALS = PropertyHelper.getPropertyAsInt("wrs.webservice.numPickupIntervals", 12); //$NON-NLS-1$
	private static final int PICKUP_INTERVAL_SEC = PropertyHelper.getPropertyAsInt("wrs.webservice.pickupIntervalSec", 5 * 60); //$NON-NLS-1$
	/**
	 * When true, downloadWithDataSynchronous throws IllegalStateException before it starts any
	 * operation, so callers have to use the begin and pickup calls themselves.
	 */
	private static boolean ABORT_NEW_SYNCHRONOUS_METHOD = PropertyHelper.getPropertyAsBool("wrs.webservice.abortNewSynchronousMethod", false); //$NON-NLS-1$
	private static final boolean PREFER_PREGENERATED_REPORT = PropertyHelper.getPropertyAsBool("wrs.webservice.preferPregeneratedReport", true); //$NON-NLS-1$
	private static final boolean PREFER_PREGENERATED_REPORT_OLD_AMO = PropertyHelper.getPropertyAsBool("wrs.webservice.preferPregeneratedReportOldAMO", false); //$NON-NLS-1$
	private static final boolean SHOULD_LOGOFF_AFTER_RENDER = PropertyHelper.getPropertyAsBool("wrs.webservice.shouldLogoffAfterRender", true); //$NON-NLS-1$

	/**
	 * Created eagerly when the class loads, and handed to callers through instance().
	 */
	private static final WebServiceRepos _instance = new WebServiceRepos();

	static WebServiceRepos instance() {
		return _instance;
	}
	
	/**
	 * Private, so instance() is the only way to get an object of this class.
	 */
	private WebServiceRepos() {
	}

	@Override
	public String getAuthenticationDomain() {
		// Uses the first configured logon domain, or returns null when no domain is configured.
		String rval = null;
		List domains = PFSFactory.getHelper().getLogonDomain();
		if (!domains.isEmpty()) {
			rval = (String)domains.get(0);
		}
		return rval;
	}
	
	@Override
	public Status logon(UserCredential credential) {
		// Passes an empty servlet URL, which is stored on the session like any other value.
		return logon(credential, "");
	}

	@Override
	public Status logon(UserCredential credential, String servletHttpUrl) {
		getLog().log(getInfoLogLevel(), "Enter logon(", credential, ", ", servletHttpUrl, ")");
		return logonNow(credential, servletHttpUrl);
	}
	
	/**
	 * getSession obtains the session for the credential. The session id is then written back onto
	 * the credential so later calls can find this session, and the servlet URL is stored in the
	 * session's web-services data. If a step fails, sessionId may still be empty, and
	 * toStatusUnexpected then falls back to the credential's own id.
	 */
	private Status logonNow(UserCredential credential, String servletHttpUrl) {
		String sessionId = "";
		Status status;
		try {
			SessionScopeManager session = getSession(credential);
			sessionId = SessionManager.getSessionId(session);
			credential.setSessionId(sessionId);
			WebServicesAssocData.fetch(session).setServletHttpUrl(servletHttpUrl);
			status = toStatusOK(sessionId);
		} catch (Exception e) {
			status = toStatusUnexpected(credential, sessionId, e);
		}
		return status;
	}
	
	/**
	 * Only looks the session up and never logs on. A missing session and a session that is not
	 * logged on both produce the not-logged-on status, which carries the id the caller supplied.
	 */
	private Status checkLogonStatus(UserCredential credential) {
		String sessionId = "";
		Status status;
		try {
			SessionScopeManager session = SessionManager.instance().locateSession(credential);
			if ((session != null) && session.isLoggedOn()) {
				sessionId = SessionManager.getSessionId(session);
				status = toStatusOK(sessionId);
			} else {
				// 17: not logged on
				status = new Status(credential.getSessionId(), Status.STATUS_ERROR_NOT_LOGGED_ON, null);
			}
		} catch (Exception e) {
			status = toStatusUnexpected(credential, sessionId, e);
		}
		return status;
	}

	@Override
	public void logoff(UserCredential credential) {
		// Does not check the logon state and returns nothing, so a failed or pointless logoff is
		// not reported back to the caller.
		getLog().log(getInfoLogLevel(), "user requested logoff-", credential);
		SessionManager.instance().logoffSession(credential);
	}
	
	@Override
	public HolderUrlsStatus getKeyUrls(String userName_ignored) {
		KeyUrlList urls = new KeyUrlList();
		Status status;
		try {
			getLog().log(getInfoLogLevel(), "Enter getKeyUrls(", userName_ignored, ")");
			SessionScopeManager admin = getAdmin();
			PathHelper helper = new PathHelper(admin);
			CitationUrl sharedReportsUrl = helper.getWRSLegacySharedDir(false); //do not create dirs
			
			if (sharedReportsUrl != null) {
				urls.addUrl("shared", sharedReportsUrl.toUrlStr());
			}
			status = toStatusOK("");
		} catch (Exception e) {
			// No credential is available here, so an error status carries a null session id.
			status = toStatusUnexpected(null, null, e);
		}
		
		HolderUrlsStatus rval = new HolderUrlsStatus(status, urls);
		return rval;
	}
	
	@Override
	public String getStandardAssociationPrefix() {
		return STANDARD_EG_ASSOCIATION_PREFIX;
	}

	@Override
	public HolderUrlStatus createFolder(UserCredential credential, String folderUrl) {
		getLog().log(getInfoLogLevel(), "Enter createFolder(", folderUrl, ")");
		Status status = checkLogonStatus(credential);
		if (!status.isOk()) {
			return new HolderUrlStatus(status, null);
		}
		
		CitationUrl citationFolderUrl = null;
		try {
			SessionScopeManager session = getSession(credential);
			verifyCreateReportPermission(session);

			CitationRepositoryInterface repos = AdapterFactory.getRepository(session);
			CitationDirectoryInterface folder = repos.getDirectory(folderUrl, true);
			citationFolderUrl = folder.getCitationUrl();
		} catch (Exception e) {
			status = toStatusUnexpected(credential, null, e);
		}
		
		HolderUrlStatus rval = new HolderUrlStatus(status, citationFolderUrl);
		return rval;
	}
	
	@Override
	public HolderUrlStatus createFile(UserCredential credential, String folderUrl, String fileName, int options, Attachment mainContent) {
		getLog().log(getInfoLogLevel(), "Enter createFile(", folderUrl, ", ", fileName, ")");
		Status status = checkLogonStatus(credential);
		if (!status.isOk()) {
			return new HolderUrlStatus(status, null);
		}
		
		CitationUrl fileUrl = null;
		try {
			// get folder
			SessionScopeManager session = getSession(credential);
			verifyCreateReportPermission(session);
			CitationDirectoryInterface folder = getFolder(session, folderUrl);
			
			// create file in specified folder; bit 1 of options requests overwrite
			boolean overwrite = ((options & 1) == 1);
			CitationFileInterface file = folder.createFile(fileName, overwrite);
			fileUrl = file.getCitationUrl();
			uploadAttachment(mainContent, file.getOutputStream());
		} catch (Exception e) {
			status = toStatusUnexpected(credential, null, e);
		}
		
		HolderUrlStatus rval = new HolderUrlStatus(status, fileUrl);
		return rval;
	}

	@Override
	public HolderMetadataStatus getFileMetadata(UserCredential credential, String fileUrl) {
		getLog().log(getInfoLogLevel(), "Enter getMetadata(", fileUrl, ")");
		Status status = checkLogonStatus(credential);
		if (!status.isOk()) {
			return new HolderMetadataStatus(status, null);
		}
		
		FileMetadata metadata = null;
		try {
			SessionScopeManager session = getSession(credential);
			CitationRepositoryInterface repos = AdapterFactory.getRepository(session);
			CitationFileInterface reposFile = repos.getFile(fileUrl);
			ReportDescription desc = reposFile.getReportDescription();
			
			metadata = new FileMetadata(desc.getDescription(), desc.getKeywordsCSV(), desc.isReadOnly());
		} catch (Exception e) {
			status = toStatusUnexpected(credential, null, e);
		}
		
		HolderMetadataStatus rval = new HolderMetadataStatus(status, metadata);
		return rval;
	}

	@Override
	public Status setFileMetadata(UserCredential credential, String fileUrl, FileMetadata metadata) {
		getLog().log(getInfoLogLevel(), "Enter setMetadata(", fileUrl, "), ", metadata);
		Status status = checkLogonStatus(credential);
		if (!status.isOk()) {
			return status;
		}
		
		try {
			SessionScopeManager session = getSession(credential);
			verifyCreateReportPermission(session);
			CitationFileInterface reposFile = getFileInternal(credential, fileUrl);
			ReportDescription rd = reposFile.getReportDescription();
			rd.setReadOnly(metadata.isReadOnly());
			rd.setDescription(metadata.getDescription());
			rd.setKeywords(metadata.getKeywordsCSV());
			reposFile.updateMetadata(rd);
		} catch (Exception e) {
			status = toStatusUnexpected(credential, null, e);
		}
		return status;
	}

	@Override
	public HolderAttachmentStatus getFile(UserCredential credential, String fileUrl) {
		getLog().log(getInfoLogLevel(), "Enter getFile(", fileUrl, ")");
		Status status = checkLogonStatus(credential);
		if (!status.isOk()) {
			return new HolderAttachmentStatus(status, null);
		}
		
		Attachment results = null;
		try {
			CitationFileInterface reposFile = getFileInternal(credential, fileUrl);
			results = new Attachment(reposFile.getInputStream());
		} catch (Exception e) {
			status = toStatusUnexpected(credential, null, e);
		}
		
		HolderAttachmentStatus rval = new HolderAttachmentStatus(status, results);
		return rval;
	}

	/**
	 * The copy helper closes the repository output stream once it has copied the attachment's
	 * input.
	 */
	private void uploadAttachment(Attachment mainContent, OutputStream outputStream) throws IOException {
		CommonUtils.copyAndCloseOutput(mainContent.getIn(), outputStream);
	}

	@Override
	public Status delete(UserCredential credential, String url) {
		getLog().log(getInfoLogLevel(), "Enter delete(", url, ")");
		Status status = checkLogonStatus(credential);
		if (!status.isOk()) {
			return status;
		}
		
		SessionScopeManager session = null;
		try {
			session = getSession(credential);
			verifyCreateReportPermission(session);
			CitationUrl urlToDelete = new CitationUrl(session, url);
			CitationRepositoryInterface repos = AdapterFactory.getRepository(session);
			repos.delete(urlToDelete);
		} catch (Exception e) {
			status = toStatusUnexpected(credential, null, e);
		}
		return status;
	}
	
	/**
	 * A null session is rejected in the same way as a missing capability. toStatusUnexpected later
	 * tells the two kinds of NO_PERMISSION apart by checking the capability again.
	 */
	private void verifyCreateReportPermission(SessionScopeManager session) throws CitationRepositoryException {
		if ((session == null) || !isCreateReportAllowed(session)) {
			throw new CitationRepositoryException(CitationRepositoryException.NO_PERMISSION, "Need 'WRS Create Report' permission");
		}
	}
	
	private boolean isCreateReportAllowed(SessionScopeManager session) {
		return session.getCapabilities().isCreateReportAllowed();
	}

	@Override
	public Status addAssociatedFile(UserCredential credential, String fileUrl, String associationName, String associatedFileName,
			Attachment content) {
		getLog().log(getInfoLogLevel(), "Enter addAssociatedFile(", fileUrl, ", ", associationName, ", ", associatedFileName, ")");
		Status status = checkLogonStatus(credential);
		if (!status.isOk()) {
			return status;
		}
		
		try {
			SessionScopeManager session = getSession(credential);
			verifyCreateReportPermission(session);
			AssociatedFilesInfo associated = associatedFilesSetup(session, fileUrl, associationName);
			// keep only the last path element so the file stays inside the temporary folder
			File associatedFile = new File(associated._tmpFolder,  new File(associatedFileName).getName());
			OutputStream out = new FileOutputStream(associatedFile);
			CommonUtils.copyAndCloseOutput(content.getIn(), out);
		} catch (Exception e) {
			status = toStatusUnexpected(credential, null, e);
		}
		return status;
	}

	@Override
	public Status commitAssociatedFiles(UserCredential credential, String fileUrl,
			String associationName) {
		getLog().log(getInfoLogLevel(), "Enter addAssociatedFile(", fileUrl, ", ", associationName, ")");
		Status status = checkLogonStatus(credential);
		if (!status.isOk()) {
			return status;
		}
		
		try {
			SessionScopeManager session = getSession(credential);
			verifyCreateReportPermission(session);
			AssociatedFilesInfo associated = associatedFilesSetup(session, fileUrl, associationName);
			File[] pendingUpload = associated._tmpFolder.listFiles();
			Log log = session.getLog(this);
			if (log.willLog(getInfoLogLevel())) {
				log.log(getInfoLogLevel(), "Preparing to upload to cache(", associationName, "), report(", fileUrl, ").");
				log.log(Log.DEBUG, "Files to upload are: ", pendingUpload);
			}
			CacheSetInterface cacheSet = getCacheSet(session, associated._fileUrl);
			// Replacing rather than merging: an existing cache of this name is deleted, with a
			// warning, before the new one is created.
			if (cacheSet.exists(associationName)) {
				log.log(Log.WARN, new LogL10N("wrs.facade.WebServiceRepos.deleteCacheSetWarn.fmt.txt", associationName, fileUrl));
				cacheSet.get(associationName).delete();
			}
			CacheInterface cache = cacheSet.create(associationName, false);
			// The item creations are bracketed by createTransactionStart and createTransactionEnd.
			// An exception inside the loop skips createTransactionEnd and goes straight to the
			// catch.
			cache.createTransactionStart();
			for (int i = 0; i < pendingUpload.length; i++) {
				File file = pendingUpload[i];
				String fname = file.getName();
				CacheItemInterface cacheItem = cache.create(fname);
				InputStream in = new FileInputStream(file);
				try {
					CommonUtils.copyAndCloseOutput(in, cacheItem.getOutputStream());
				} finally {
					// Closes the input file even when the copy fails. The copy helper closes the
					// cache item's output stream.
					in.close();
				}
			}
			cache.createTransactionEnd();
			// Cleanup runs only after the transaction has ended, so the staged files are still
			// there if an earlier step throws.
			FileCleanup.getInstance().deleteSoon(associated._tmpFolder);
			// Clearing the record makes the next addAssociatedFile call start a fresh staging
			// folder.
			session.setWebServiceAssocFileInfo(null); //done with it
			log.log(Log.DEBUG, "Upload completed");
		} catch (Exception e) {
			status = toStatusUnexpected(credential, null, e);
		}
		return status;
	}

	@Override
	public HolderListStatus getAssociatedFileList(UserCredential credential, String fileUrl,
			String associationName) {
		getLog().log(getInfoLogLevel(), "Enter getAssociatedFileList(", fileUrl, ", ", associationName, ")");
		Status status = checkLogonStatus(credential);
		if (!status.isOk()) {
			return new HolderListStatus(status, null);
		}
		
		List cacheItemNames = null;
		try {
			SessionScopeManager session = getSession(credential);
			CitationUrl url = new CitationUrl(session, fileUrl);
			CacheSetInterface cacheSet = getCacheSet(session, url);
			
			CacheInterface cache = cacheSet.get(associationName);
			List cacheItems = cache.list(null);
			cacheItemNames = new ArrayList(cacheItems.size());
			Iterator iter = cacheItems.iterator();
			while (iter.hasNext()) {
				CacheItemInterface  cacheItem = (CacheItemInterface)iter.next();
				cacheItemNames.add(cacheItem.getName());
			}
		} catch (Exception e) {
			status = toStatusUnexpected(credential, null, e);
		}
		
		return new HolderListStatus(status, cacheItemNames);
	}

	@Override
	public HolderAttachmentStatus getAssociatedFile(UserCredential credential, String fileUrl,
			String associationName, String associatedFileName) {
		getLog().log(getInfoLogLevel(), "Enter getAssociatedFile(", fileUrl, ", ", associationName, ", ", associatedFileName, ")");
		Status status = checkLogonStatus(credential);
		if (!status.isOk()) {
			return new HolderAttachmentStatus(status, null);
		}
		
		Attachment attachment = null;
		try {
			SessionScopeManager session = getSession(credential);
			CitationUrl url = new CitationUrl(session, fileUrl);
			CacheSetInterface cacheSet = getCacheSet(session, url);

			CacheInterface cache = cacheSet.get(associationName);
			CacheItemInterface cacheItem = cache.get(associatedFileName);
			InputStream in = cacheItem.getInputStream();
			attachment = new Attachment(in);
		} catch (Exception e) {
			status = toStatusUnexpected(credential, null, e);
		}
		return new HolderAttachmentStatus(status, attachment);
	}

	/**
	 * Resolves the report file and reaches its underlying implementation to get the cache set.
	 * Repository exceptions propagate to the caller's catch block, where they are mapped to a
	 * status.
	 */
	private CacheSetInterface getCacheSet(SessionScopeManager session, CitationUrl url) throws CitationRepositoryException, RepositoryException {
		CitationRepositoryInterface repos = AdapterFactory.getRepository(session);
		CitationFileInterface file = repos.getFile(url);
		CacheSetInterface cacheSet = file.getImpl().getCacheSetInterface();
		return cacheSet;
	}
	
	/**
	 * Staging record kept on the session between addAssociatedFile and commitAssociatedFiles
	 * calls. It identifies which report and association the temporary folder belongs to.
	 */
	private static class AssociatedFilesInfo {
		CitationUrl _fileUrl;
		String _associationName;
		File _tmpFolder;
		
		public AssociatedFilesInfo(CitationUrl fileUrl, String associationName, File tmpFolder) {
			_fileUrl = fileUrl;
			_associationName = associationName;
			_tmpFolder = tmpFolder;
		}
	}
	
	/**
	 * Appended to the association name to make each staging folder name distinct, for example
	 * "EG_Cache" becomes "EG_Cache1" and then "EG_Cache2". It is shared by all sessions because
	 * this is the single instance.
	 */
	private int _nextAssocFolderNum = 1;
	
	/**
	 * Returns the session's current staging record, creating one if none exists; a new record is
	 * created only when the caller may write to the report. If a record exists for a different
	 * report or association, it is logged and dropped, and the method calls itself once. The
	 * record is then null, so that call takes the creation branch. Example: files staged for
	 * report A are followed by a call for report B, so B gets a new folder and A's staged files
	 * are no longer referenced by the session.
	 */
	private AssociatedFilesInfo associatedFilesSetup(SessionScopeManager session, String fileUrl, String associationName) throws CitationRepositoryException, IOException {
		AssociatedFilesInfo associated = (AssociatedFilesInfo)session.getWebServiceAssocFileInfo();
		if (associated == null) {
			CitationUrl url = new CitationUrl(session, fileUrl);
			CitationRepositoryInterface repos = AdapterFactory.getRepository(session);
			CitationFileInterface file = repos.getFile(url);
			if (!file.canWrite()) {
				//cannot update the report, so no associated files may be added
				throw new CitationRepositoryException(CitationRepositoryException.NO_PERMISSION, fileUrl);
			}
			//access ok, setup to accept files
			File tmpFolder = FileCleanup.getInstance().newTemporaryFolder(session, 0, associationName + _nextAssocFolderNum++, true);
			associated = new AssociatedFilesInfo(url, associationName, tmpFolder);
			session.setWebServiceAssocFileInfo(associated);
		} else {
			//status check
			if ((!associated._fileUrl.equalsMe(fileUrl)) || (!associated._associationName.equals(associationName))) {
				session.getLog(this).log(Log.ERROR, new LogL10N("wrs.facade.WebServiceRepos.associatedFileUploadError.fmt.txt", associated));
				session.setWebServiceAssocFileInfo(null);
				associated = associatedFilesSetup(session, fileUrl, associationName);
			}
		}
		return associated;
	}

	@Override
	public HolderDownloadStatus downloadWithDataSynchronous(UserCredential credential, String fileUrl, String promptData, boolean preferPregenerated) {
		return downloadWithDataSynchronous(credential, fileUrl, promptData, preferPregenerated,
												EmbeddedDataGeneratorConfiguration.DownloadClientType.AMO);
	}
	
	@Override
	public HolderDownloadStatus downloadWithDataSynchronous(UserCredential credential, String fileUrl, String promptData, boolean preferPregenerated,
																	EmbeddedDataGeneratorConfiguration.DownloadClientType downloadClientType) {
		DownloadWithDataParams params =
				new DownloadWithDataParams(credential, fileUrl, promptData, preferPregenerated, downloadClientType);
		return downloadWithDataSynchronous(params);
	}
	
	@Override
	public HolderDownloadStatus downloadWithDataSynchronous(DownloadWithDataParams params) {
		Time renderTime = new Time("report render time");
		UserCredential credential = params.getCredential();
		Log log = SessionManager.instance().locateLog(credential, this);
		if (ABORT_NEW_SYNCHRONOUS_METHOD) {
			IllegalStateException ise = new IllegalStateException("configuration rejects new method downloadReportSynchronously(), use older API");
			log.log(Log.DEBUG, ise);
			throw ise;
		}
		SessionManager.instance().beginOperation(credential);
		HolderDownloadStatus rval;
		try {
			rval = downloadWithDataBegin(params);
			String fileUrl = params.getFileUrl();
			// status code 100: download still in progress
			for (int i = 0; (rval.getStatus().getStatusCode() == Status.STATUS_WARN_TASK_NOT_COMPLETE) && (i < NUM_PICKUP_INTERVALS); i++) {
				rval = downloadWithDataPickup(credential, rval.getTaskId(),  PICKUP_INTERVAL_SEC);
				if (log.willLog(getInfoLogLevel())) {
					// On the last allowed pickup, i + 1 equals NUM_PICKUP_INTERVALS, for example
					// 11 + 1 = 12 with the defaults, so the log says "will return" even while the
					// task is still incomplete.
					String continueToWait = 
								(rval.getStatus().getStatusCode() == Status.STATUS_WARN_TASK_NOT_COMPLETE) &&
								(i + 1 < NUM_PICKUP_INTERVALS) ? "continuing to wait" : "will return";
					log.log(getInfoLogLevel(), "report download (",
									fileUrl, ") ", continueToWait,  " status ", rval.getStatus());
				}
			}
			// The time measured covers the begin call and all pickups, and it is reported to the
			// tracker whatever the final status is.
			renderTime.end();
			AmoDownloadTracker.instance().downloadCompletes(fileUrl, rval, renderTime.elapsed(), log);
			log.log(Log.DEBUG, renderTime, "[", rval, "]");
		} finally {
			SessionManager.instance().endOperation(credential);
		}
		
		return rval;
	}

	@Override
	public HolderDownloadStatus downloadWithDataBegin(UserCredential credential, String fileUrl, String promptData, boolean preferPregenerated) {
		DownloadWithDataParams params =
				new DownloadWithDataParams(credential, fileUrl, promptData, preferPregenerated, EmbeddedDataGeneratorConfiguration.DownloadClientType.AMO);
		return downloadWithDataBegin(params);
	}
	
	/**
	 * Checks the logon state and obtains the session. A failed session lookup becomes a
	 * logon-failure status, because toStatusUnexpected maps CitationLogonException to that code.
	 * The session's DownloadMgr then starts the task, and the returned task id is the claim ticket
	 * that pickup needs.
	 */
	public HolderDownloadStatus downloadWithDataBegin(DownloadWithDataParams params) {
		Log log = getLog();
		log.log(getInfoLogLevel(), "Enter downloadWithDataBegin(", params, ")");
	
		UserCredential credential = params.getCredential();
		Status status = checkLogonStatus(credential);
		if (!status.isOk()) {
			return new HolderDownloadStatus(status, null);
		}
		
		SessionScopeManager session;
		try {
			session = getSession(credential);
		} catch (CitationLogonException e) {
			return new HolderDownloadStatus(toStatusUnexpected(credential, "", e), null);
		}
		DownloadMgr downloadMgr = getDownloadMgr(session);
		
		HolderDownloadStatus rval;
		try {
			rval = downloadMgr.beginDownload(params);
		} catch (Exception e) {
			status = toStatusUnexpected(credential, "", e);
			rval = new HolderDownloadStatus(status, null);
		}
	
		log.log(getInfoLogLevel(), "DEBUG - --> downloadWithDataBegin() Returning (", rval, ")");
		return rval;
	}
	
	/**
	 * Created lazily and stored on the session, so every begin and pickup call in one session
	 * reaches the same manager and its pending tasks.
	 */
	private DownloadMgr getDownloadMgr(SessionScopeManager session) {
		DownloadMgr rval = (DownloadMgr)session.getWebServicesDownloadMgr();
		if (rval == null) {
			rval = new DownloadMgr(session);
			session.setWebServicesDownloadMgr(rval);
		}
		return rval;
	}

	@Override
	public HolderDownloadStatus downloadWithDataPickup(UserCredential credential, String claimTicket, int maxWaitSec) {
		Log log = getLog();
		log.log(getInfoLogLevel(), "Enter downloadWithDataPickup(", credential, "), ", claimTicket, "), ", maxWaitSec, ")");
		
		Status status = checkLogonStatus(credential);
		if (!status.isOk()) {
			return new HolderDownloadStatus(status, null);
		}
		
		SessionScopeManager session;
		try {
			session = getSession(credential);
		} catch (CitationLogonException e) {
			return new HolderDownloadStatus(toStatusUnexpected(credential, "", e), null);
		}
		DownloadMgr downloadMgr = getDownloadMgr(session);
		
		HolderDownloadStatus rval;
		try {
			rval = downloadMgr.waitForResult(credential, claimTicket, maxWaitSec);
		} catch (Exception e) {
			status = toStatusUnexpected(credential, "", e);
			rval = new HolderDownloadStatus(status, null);
		}
		
		log.log(getInfoLogLevel(), "DEBUG - <-- downloadWithDataPickup() Returning (", rval, ")");
		return rval;
	}
	
	@Override
	public boolean getPreferPregeneratedReport() {
		return PREFER_PREGENERATED_REPORT;
	}
	
	@Override
	public boolean getPreferPregeneratedReportOldAmo() {
		return PREFER_PREGENERATED_REPORT_OLD_AMO;
	}

	@Override
	public Boolean getShouldLogoffAfterRender() {
		return SHOULD_LOGOFF_AFTER_RENDER;
	}

	/**
	 * An OK status carrying the given session id and no message.
	 */
	Status toStatusOK(String updatedSessionId) {
		Status rval = new Status(updatedSessionId, Status.STATUS_OK, null);
		return rval;
	}
	
	/**
	 * Maps an exception to a status code. A logon exception gives logon failure. A repository
	 * NO_PERMISSION gives role-deny when the session lacks the create-report capability, and plain
	 * permission otherwise. ALREADY_EXISTS and NOT_FOUND get their own codes, and other reasons
	 * give repository failure. Example: a user without the capability calls delete,
	 * verifyCreateReportPermission throws NO_PERMISSION, the capability check fails again here,
	 * and STATUS_ERROR_WRS_ROLE_DENY results. A canWrite refusal for a user who has the capability
	 * stays STATUS_ERROR_PERMISSION.
	 */
	Status toStatusUnexpected(UserCredential credential, String sessionId,
			Exception e) {
		int statusCode;
		if (e instanceof CitationLogonException) {
			statusCode = Status.STATUS_ERROR_LOGON_FAILURE;	
		} else if (e instanceof CitationRepositoryException) {
			CitationRepositoryException cre;
			cre = (CitationRepositoryException)e;
			if (cre.getReasonCode() ==  CitationRepositoryException.NO_PERMISSION) {
				statusCode = Status.STATUS_ERROR_PERMISSION;
				try {
					SessionScopeManager session = getSession(credential); 
					if ((session != null) && (!isCreateReportAllowed(session))) {
						statusCode = Status.STATUS_ERROR_WRS_ROLE_DENY;
					}
				} catch (Exception e2) {
					//do not care, best try
				}
			} else if (cre.getReasonCode() ==  CitationRepositoryException.ALREADY_EXISTS) {
				statusCode = Status.STATUS_ERROR_REPOSITORY_ALREADY_EXISTS;
			} else if (cre.getReasonCode() ==  CitationRepositoryException.NOT_FOUND) {
				statusCode = Status.STATUS_ERROR_MISSING;
			} else {
				statusCode = Status.STATUS_ERROR_REPOSITORY_FAILURE;
			}
		} else if (e instanceof RepositoryException) {
			if (e instanceof RepositoryNotFoundException) {
				statusCode = Status.STATUS_ERROR_MISSING;
			} else {
				statusCode = Status.STATUS_ERROR_REPOSITORY_FAILURE;
			}
		} else {
			statusCode = Status.STATUS_ERROR_UNEXPECTED;
		}
		String errorStr = e.toString();
		// A null or empty session id is replaced by the credential's id, which is itself null when
		// the credential is null.
		if (CommonUtils.isEmpty(sessionId)) {
			sessionId = getSessionId(credential);
		}
		Status rval = new Status(sessionId, statusCode, errorStr);
		rval.setException(e);
		Log log = getLog();
		log.log(Log.WARN, rval);
		log.log(getInfoLogLevel(), rval.getException());
		return rval;
	}

	/**
	 * Throws CitationLogonException when no session can be had, which callers map to a
	 * logon-failure status.
	 */
	private SessionScopeManager getSession(UserCredential credential) throws CitationLogonException {
		SessionScopeManager rval;
		rval = SessionManager.instance().getSession(credential);
		return rval;
	}

	/**
	 * Accepts a null credential, as in the getKeyUrls error path.
	 */
	private String getSessionId(UserCredential credential) {
		return (credential == null) ? null : credential.getSessionId();
	}

	/**
	 * Returns the shared session used for metadata writes, not a session belonging to the calling
	 * user.
	 */
	private SessionScopeManager getAdmin() throws CitationLogonException {
		return MultiSessionManager.instance().getSessionForMetadataWrite(); 
	}

	/**
	 * Passes false to getDirectory, in contrast to createFolder, which passes true.
	 */
	private CitationDirectoryInterface getFolder(SessionScopeManager session, String folderUrl) throws CitationRepositoryException {
		CitationRepositoryInterface repos = AdapterFactory.getRepository(session);
		CitationDirectoryInterface folder = repos.getDirectory(folderUrl, false);
		return folder;
	}

	private CitationFileInterface getFileInternal(UserCredential credential, String fileUrl)
			throws CitationLogonException, CitationRepositoryException {
		SessionScopeManager session = getSession(credential);
		CitationRepositoryInterface repos = AdapterFactory.getRepository(session);
		CitationFileInterface reposFile = repos.getFile(fileUrl);
		return reposFile;
	}

	private Log _log;
	
	/**
	 * Created on first use, not tied to any session, and cached on the single instance.
	 */
	private Log getLog() {
		if (_log == null) {
			_log = SessionScopeManager.getLogWOSession(this);
		}
		return _log;
	}

	private int getInfoLogLevel() {
		return LOG_AS_WARN ? Log.WARN : Log.INFO;
	}
}
