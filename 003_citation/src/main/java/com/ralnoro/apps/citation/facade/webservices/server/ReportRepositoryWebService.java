/*
 * Exposes report repository operations as web methods. Each one delegates to the repository
 * interface from Factory and turns a non-OK Status into a thrown exception. Most methods take a
 * session id issued by getLogonSession and look up a WebServiceUser in SessionManager. That user
 * holds the logged-on credential plus state that later calls rely on: the report URL and
 * association name, the description, keywords and read-only flag, per-task downloads with an open
 * result stream, and the last recorded exception. The embedded-report path runs
 * startDownloadEmbeddedReport, then checkEmbeddedReportStatus until it returns true, then
 * getNumberOfPacketsForEmbeddedReportPackage, then getEmbeddedReportPackage for each packet in
 * order. publishReport and downloadReportSynchronously log on and off within one call and use no
 * session.
 */
package com.ralnoro.apps.citation.facade.webservices.server;

import com.ralnoro.apps.citation.facade.webservices.Attachment;
import com.ralnoro.apps.citation.facade.webservices.Download;
import com.ralnoro.apps.citation.facade.webservices.Factory;
import com.ralnoro.apps.citation.facade.webservices.FileMetadata;
import com.ralnoro.apps.citation.facade.webservices.HolderAttachmentStatus;
import com.ralnoro.apps.citation.facade.webservices.HolderDownloadStatus;
import com.ralnoro.apps.citation.facade.webservices.HolderMetadataStatus;
import com.ralnoro.apps.citation.facade.webservices.HolderUrlStatus;
import com.ralnoro.apps.citation.facade.webservices.HolderUrlsStatus;
import com.ralnoro.apps.citation.facade.webservices.Status;
import com.ralnoro.apps.citation.facade.webservices.UserCredential;
import com.ralnoro.apps.citation.facade.webservices.WebServiceReposInterface;
import com.ralnoro.apps.citation.model.pfs.LogHelper;
import com.ralnoro.apps.citation.model.repository.adapter.CitationUrl;
import com.ralnoro.apps.citation.util.CommonUtils;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.report.render.offline.EmbeddedDataReportOverSizeException;
import com.ralnoro.report.render.offline.FlattenedByGroupNotSupportedException;
import com.ralnoro.report.render.offline.view.EmbeddedViewTransformer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ReportRepositoryWebService
{
	// Increase the VERSION number here if you need to release new methods to
	// WRS
	private static float VERSION = (float) 4.2;

	// packet size is in bytes
	private static int PACKET_SIZE = 1024 * 1024; // 1MB

	/**
	 * Authentication domain used when a caller passes none; fetched on first use by
	 * getWRSAuthDomain and then shared by every instance.
	 */
	private static String WRS_AUTHDOMAIN;
	/**
	 * Association prefix fetched on first use by getStandardAssociationPrefix and reused
	 * afterwards.
	 */
	private static String DEFAULT_ASSOCIATION_NAME;
	/**
	 * Boxed so null means not fetched yet; if the repository itself returns null, the next call
	 * fetches it again.
	 */
	private static Boolean SHOULD_LOGOFF;
	
	private static Pattern sbipFilename = Pattern.compile("SBIP://\\./.*/(.*)");

	public ReportRepositoryWebService() throws Exception
	{
	}

	public String getStandardAssociationPrefix()
	{
		// Only the first call with a non-null answer reaches the repository; later calls return
		// the cached value.
		if (DEFAULT_ASSOCIATION_NAME == null)
			DEFAULT_ASSOCIATION_NAME = Factory.getWebServiceRepos().getStandardAssociationPrefix();
		return DEFAULT_ASSOCIATION_NAME;
	}

	private static String getWRSAuthDomain()
	{
		if (WRS_AUTHDOMAIN == null)
			WRS_AUTHDOMAIN = Factory.getWebServiceRepos().getAuthenticationDomain();
		return WRS_AUTHDOMAIN;
	}

	private static Boolean getShouldLogoffAfterRender()
	{
		if (SHOULD_LOGOFF == null)
			SHOULD_LOGOFF = Factory.getWebServiceRepos().getShouldLogoffAfterRender();
		return SHOULD_LOGOFF;
	}

	public float getVersion()
	{
		return VERSION;
	};

	/**
	 * Builds a credential from the arguments and logs it on against metadataRepositoryPath. A
	 * failed logon throws the status exception, so callers only receive a credential whose logon
	 * succeeded.
	 */
	private UserCredential getCredentialAndLogon(final String userName, final String password,
			final String authenticationDomain, final String metadataRepositoryPath) throws Exception
	{
		UserCredential userCredential = new UserCredential();
		userCredential.setUserAuthenticationDomain(authenticationDomain);
		userCredential.setUserName(userName);
		userCredential.setUserPw(password);

		final Status logonStatus = Factory.getWebServiceRepos().logon(userCredential, metadataRepositoryPath);
		if (!logonStatus.isOk())
			throw logonStatus.getException();

		return userCredential;
	}

	/**
	 * Returns the key URL stored under "shared"; on failure the exception message is printed to
	 * standard error and the exception is rethrown.
	 */
	public String getPublicReportSBIP() throws Exception
	{
		String publicReportSBIP = "";
		HolderUrlsStatus urlsStatus = Factory.getWebServiceRepos().getKeyUrls("");
		if (urlsStatus.getStatus().isOk())
			return urlsStatus.getUrls().getUrl("shared");
		else
		{
			System.err.println("Exception = " + urlsStatus.getStatus().getException().getMessage());
			throw urlsStatus.getStatus().getException();
		}
	}

	/**
	 * Logs on and registers the user with SessionManager, returning the session id that the
	 * session-based methods take. A null or empty domain falls back to the cached domain.
	 */
	public String getLogonSession(final String userName, final String password, final String authDomain,
			final String url) throws Exception
	{
		String authenticationDomain = authDomain;
		if ((authenticationDomain == null) || (authenticationDomain.equals("")))
			authenticationDomain = getWRSAuthDomain();

		// Cuts the service endpoint suffix off so logon gets the application base, e.g.
		// .../app/services/ReportRepositoryWebService?wsdl becomes .../app/; a URL ending in ?wsdl
		// fails the first test and is handled by the second.
		String metadataUrl = url.toString();
		if (metadataUrl.endsWith("services/ReportRepositoryWebService"))
			metadataUrl = metadataUrl.substring(0, metadataUrl.length() - "services/ReportRepositoryWebService".length());
		if (metadataUrl.endsWith("services/ReportRepositoryWebService?wsdl"))
			metadataUrl = metadataUrl.substring(0, metadataUrl.length() - "services/ReportRepositoryWebService?wsdl".length());

		WebServiceUser webServiceUser = new WebServiceUser(getCredentialAndLogon(userName, password, authenticationDomain,
				metadataUrl));
		final String sessionId = SessionManager.instance().addWebServiceUser(webServiceUser);
		return sessionId;
	}

	/**
	 * The created folder's URL is discarded. As in the other session methods, a failure is stored
	 * on the session user for getErrorCode and getErrorMessage before it is thrown.
	 */
	public void createFolder(final String sessionId, final String folderName) throws Exception
	{
		final WebServiceUser webServiceUser = SessionManager.instance().getWebServiceUser(sessionId);

		final HolderUrlStatus urlStatus = Factory.getWebServiceRepos().createFolder(webServiceUser.getUserCredential(),
				folderName);

		if (!urlStatus.getStatus().isOk())
		{
			webServiceUser.setException(urlStatus.getStatus().getException());
			throw urlStatus.getStatus().getException();
		}
	}

	/**
	 * Creates the report file and records its URL and association name on the session user;
	 * uploadFile and commitSave read both, so this call must come first.
	 */
	public void uploadReport(final String sessionId, final String associationName, final String folderName,
			final String reportPath, final byte[] data) throws Exception
	{
		final WebServiceUser webServiceUser = SessionManager.instance().getWebServiceUser(sessionId);

		final HolderUrlStatus urlStatus = Factory.getWebServiceRepos().createFile(webServiceUser.getUserCredential(),
				folderName, reportPath, 1, new Attachment(data));

		if (!urlStatus.getStatus().isOk())
		{
			webServiceUser.setException(urlStatus.getStatus().getException());
			throw urlStatus.getStatus().getException();
		}
		webServiceUser.setUrl(urlStatus.getUrl());
		webServiceUser.setAssociationName(associationName);
	}

	/**
	 * Does in one call what uploadReport, uploadFile and commitSave do across a session: logon,
	 * file creation, each companion file under the standard prefix, commit of the associations,
	 * then the metadata.
	 */
	public PublishReportInfo publishReport(final String userName, final String password, final String authDomain,
			final String folderName, final String reportPath, final String description, final String keywords,
			final boolean readonly, final byte[] data, final CompanionFile[] companionFiles, final String url) throws Exception
	{
		String authenticationDomain = authDomain;
		if ((authenticationDomain == null) || (authenticationDomain.equals("")))
			authenticationDomain = Factory.getWebServiceRepos().getAuthenticationDomain();

		String metadataUrl;
		if (url != null)
		{
			metadataUrl = url.toString();
			if (metadataUrl.endsWith("services/ReportRepositoryWebService"))
				metadataUrl = metadataUrl.substring(0, metadataUrl.length() - "services/ReportRepositoryWebService".length());
			if (metadataUrl.endsWith("services/ReportRepositoryWebService?wsdl"))
				metadataUrl = metadataUrl.substring(0, metadataUrl.length() - "services/ReportRepositoryWebService?wsdl".length());
		}
		else
		{
			// no url was passed in, so log on with an empty url
			metadataUrl = "";
		}
		final UserCredential userCredential = getCredentialAndLogon(userName, password, authenticationDomain, metadataUrl);

		HolderUrlStatus urlStatus = Factory.getWebServiceRepos().createFile(userCredential, folderName, reportPath,
				1, new Attachment(data));
		// Once logon succeeds, failures are returned inside PublishReportInfo rather than thrown.
		// Logoff happens before every return once logon succeeds.
		if (!urlStatus.getStatus().isOk())
			return logoffAndReturn(userCredential, new PublishReportInfo(urlStatus.getStatus().getException()));
		CitationUrl citationUrl = urlStatus.getUrl();

		CompanionFile companionFile = null;
		// The null test sits in the loop condition, so a null array skips straight to the commit.
		for (int i = 0; companionFiles != null && i < companionFiles.length; i++)
		{
			companionFile = companionFiles[i];
			String filename = companionFile.getFilename();
			byte[] fileData = companionFile.getData();
			// A companion is skipped only when CommonUtils.isEmpty reports the name empty and the
			// data is null or zero length; a named file with no data is still sent.
			if (!CommonUtils.isEmpty(filename) || (fileData != null && fileData.length != 0))
			{
				Status status = Factory.getWebServiceRepos().addAssociatedFile(
						userCredential,
						citationUrl.toUrlStr(),
						getStandardAssociationPrefix(),
						filename,
						new Attachment(fileData));
				if (!status.isOk())
					return logoffAndReturn(userCredential, new PublishReportInfo(status.getException()));
			}
		}

		Status status = Factory.getWebServiceRepos().commitAssociatedFiles(userCredential, citationUrl.toUrlStr(),
				getStandardAssociationPrefix());
		if (!status.isOk())
			return logoffAndReturn(userCredential, new PublishReportInfo(status.getException()));

		status = Factory.getWebServiceRepos().setFileMetadata(userCredential,
				citationUrl.toUrlStr(), new FileMetadata(description, keywords, readonly));
		if (!status.isOk())
			return logoffAndReturn(userCredential, new PublishReportInfo(status.getException()));

		Factory.getWebServiceRepos().logoff(userCredential);
		return new PublishReportInfo(false);

	}

	/**
	 * Logs on, renders or fetches the report in one blocking call, and maps the outcome to a
	 * DownloadReportInfo: prompt XML when answers are needed, an exception for a failed download,
	 * or the cached flag and full bytes on success. Only exceptions thrown while downloading
	 * propagate, after being logged.
	 */
	public DownloadReportInfo downloadReportSynchronously(final String userName, final String password,
			final String authDomain, final String reportPath, final boolean disablePregenerated, final String wsdlUrl, final String parameters)
			throws Exception
	{
		DownloadReportInfo ret = null;
		
		String metadataUrl = wsdlUrl;

		String authenticationDomain = authDomain;
		if ((authenticationDomain == null) || (authenticationDomain.equals("")))
			authenticationDomain = Factory.getWebServiceRepos().getAuthenticationDomain();

		if (metadataUrl.endsWith("services/ReportRepositoryWebService"))
			metadataUrl = metadataUrl.substring(0, metadataUrl.length() - "services/ReportRepositoryWebService".length());
		if (metadataUrl.endsWith("services/ReportRepositoryWebService?wsdl"))
			metadataUrl = metadataUrl.substring(0, metadataUrl.length() - "services/ReportRepositoryWebService?wsdl".length());
		final UserCredential userCredential = getCredentialAndLogon(userName, password, authenticationDomain, metadataUrl);

		try
		{
			final WebServiceReposInterface webServiceRepos = Factory.getWebServiceRepos();
			boolean preferPregen = webServiceRepos.getPreferPregeneratedReport();
			// The caller's flag can only turn the preference off; it never asks for a pregenerated
			// report when the repository setting is false.
			if (disablePregenerated)
				preferPregen = false;

			final HolderDownloadStatus downloadStatus = webServiceRepos.downloadWithDataSynchronous(userCredential,
					reportPath, parameters, preferPregen);
			// Checks run in this order: prompt request, missing download, download failure,
			// download without a result. Only a download that passes all four is read into bytes.
			if (downloadStatus.getStatus().getStatusCode() == Status.STATUS_WARN_NEED_PROMPT_ANSWERS) // needs_data
				ret = new DownloadReportInfo(downloadStatus.getDownload().getPromptDataToEGXml());
			else if (downloadStatus.getDownload() == null ) {
				Exception ex = downloadStatus.getStatus().getException();
				if (ex == null)
					ex = new Exception("Unexpected failure, status: " + downloadStatus.getStatus());
				LogHelper.getLogWOSession(this).log(Log.WARN, ex);
				ret = new DownloadReportInfo(ex);
			}
			else if (downloadStatus.getDownload().getFailure() != null ) {
				Exception ex = downloadStatus.getDownload().getFailure();
				// Prefers the root exception when one exists, so the result carries the underlying
				// cause instead of the wrapper.
				if (downloadStatus.getDownload().getFailure().getRootException() != null )
					ex = (Exception) downloadStatus.getDownload().getFailure().getRootException();
				LogHelper.getLogWOSession(this).log(Log.WARN, "Exception downloading report to AMO: ", ex);
				ret = new DownloadReportInfo(ex);
			}
			else if (!downloadStatus.getDownload().containsResult())
			{
				Exception ex = downloadStatus.getStatus().getException();
				if (ex == null)
					ex = new Exception("Unexpected Failure, no download available, status: " + downloadStatus.getStatus());
				LogHelper.getLogWOSession(this).log(Log.WARN, ex);
				ret = new DownloadReportInfo(ex);
			}
			else {
				boolean isCached = downloadStatus.getDownload().isCached();
				byte[] bytes = convertStreamToBytes(downloadStatus.getDownload().getStream());
				ret = new DownloadReportInfo(isCached, bytes);
			}
		}
		catch (Exception e)
		{
			LogHelper.getLogWOSession(this).log(Log.WARN, e);
			throw e;
		}
		finally
		{
			// Runs on every path after logon, including thrown exceptions. A null setting counts
			// as true, so logoff is skipped only when the setting is explicitly false.
			Boolean doLogoff = getShouldLogoffAfterRender();
			if (doLogoff == null || doLogoff.booleanValue())
				Factory.getWebServiceRepos().logoff(userCredential);
		}
		return ret;
	}

	/**
	 * Returns the report bytes and loads its metadata onto the session user, so a later commitSave
	 * writes the same values back unless the set methods change them first.
	 */
	public byte[] downloadReport(final String sessionId, final String reportPath) throws Exception
	{
		final WebServiceUser webServiceUser = SessionManager.instance().getWebServiceUser(sessionId);

		final HolderAttachmentStatus attachmentStatus = Factory.getWebServiceRepos().getFile(
				webServiceUser.getUserCredential(), reportPath);
		if (!attachmentStatus.getStatus().isOk())
		{
			webServiceUser.setException(attachmentStatus.getStatus().getException());
			throw attachmentStatus.getStatus().getException();
		}

		// Must come before the metadata request, which reads the URL back from the session user.
		webServiceUser.setUrl(new CitationUrl(reportPath));

		final HolderMetadataStatus metadataStatus = Factory.getWebServiceRepos().getFileMetadata(
				webServiceUser.getUserCredential(), webServiceUser.getUrl().toUrlStr());
		if (!metadataStatus.getStatus().isOk())
		{
			webServiceUser.setException(metadataStatus.getStatus().getException());
			throw metadataStatus.getStatus().getException();
		}

		webServiceUser.setDescription(metadataStatus.getMetadata().getDescription());
		webServiceUser.setKeywords(metadataStatus.getMetadata().getKeywordsCSV());
		webServiceUser.setReadOnly(metadataStatus.getMetadata().isReadOnly());

		byte[] ret = convertStreamToBytes(attachmentStatus.getAttachment().getIn());
		return ret;
	}

	/**
	 * Starts an asynchronous render and returns the task id used by the polling and packet
	 * methods. A still-running status is accepted here; any other non-OK status is recorded and
	 * thrown.
	 */
	public String startDownloadEmbeddedReport(final String sessionId, final String reportPath, final String parameters) throws Exception
	{
		final WebServiceUser webServiceUser = SessionManager.instance().getWebServiceUser(sessionId);
		final WebServiceReposInterface webServiceRepos = Factory.getWebServiceRepos();
		final boolean preferPregeneratedReportOldAmo = webServiceRepos.getPreferPregeneratedReportOldAmo();

		final HolderDownloadStatus downloadStatus = webServiceRepos.downloadWithDataBegin(
				webServiceUser.getUserCredential(), reportPath, parameters, preferPregeneratedReportOldAmo);
		if (!downloadStatus.getStatus().isOk() && downloadStatus.getStatus().getStatusCode() != Status.STATUS_WARN_TASK_NOT_COMPLETE) // pending
		{
			webServiceUser.setException(downloadStatus.getStatus().getException());
			throw downloadStatus.getStatus().getException();
		}

		return downloadStatus.getTaskId();
	}

	/**
	 * Returns false while the task is still running. Returns true once it has finished or stopped
	 * for prompt answers, and in both cases stores the download under taskId for the prompt and
	 * packet methods.
	 */
	public boolean checkEmbeddedReportStatus(final String sessionId, final String taskId) throws Exception
	{
		final WebServiceUser webServiceUser = SessionManager.instance().getWebServiceUser(sessionId);

		// polling interval of 10 seconds
		final HolderDownloadStatus downloadStatus = Factory.getWebServiceRepos().downloadWithDataPickup(
				webServiceUser.getUserCredential(), taskId, 10);
		if (downloadStatus.getStatus().getStatusCode() == Status.STATUS_WARN_TASK_NOT_COMPLETE) { // pending
			return false; // pending
		}
		
		if (downloadStatus.getStatus().getStatusCode() == Status.STATUS_WARN_NEED_PROMPT_ANSWERS) { // needs_data
			webServiceUser.addDownload(taskId, downloadStatus.getDownload());
			return true;
		}
		
		if (downloadStatus.getStatus().isOk()) {
			webServiceUser.addDownload(taskId, downloadStatus.getDownload());
			return true;
		}

		// When neither the status nor the download carries an exception, a generic one is recorded
		// and thrown so getErrorCode still has something to classify.
		if (downloadStatus.getStatus().getException() == null && downloadStatus.getDownload().getFailure() == null )
		{
			Exception e = new Exception("An error occurred, but the real exception is unknown.");
			webServiceUser.setException(e);
			throw e;
		}

		// The root cause is stored for getErrorCode and getErrorMessage, but the status exception,
		// or the download failure when there is none, is what gets thrown.
		Exception ex = downloadStatus.getStatus().getException();
		if (ex == null)
			ex = downloadStatus.getDownload().getFailure();
		if (downloadStatus.getDownload() != null && downloadStatus.getDownload().getFailure() != null && downloadStatus.getDownload().getFailure().getRootException() != null ) {
			webServiceUser.setException( downloadStatus.getDownload().getFailure().getRootException() );
			throw ex;
		}
		
		webServiceUser.setException(ex);
		throw ex;
	}

	/**
	 * Reads the download stored by checkEmbeddedReportStatus; true only when its prompt XML is
	 * non-null and non-empty.
	 */
	public boolean doesReportContainPrompts(final String sessionId, final String taskId)
	{
		final WebServiceUser user = SessionManager.instance().getWebServiceUser(sessionId);
		return (user.getDownload(taskId).getPromptDataToEGXml() != null && user.getDownload(taskId).getPromptDataToEGXml().length() > 0);
	}

	/**
	 * Returns the stored prompt XML unchanged, which can be null.
	 */
	public String getPromptXml(final String sessionId, final String taskId)
	{
		final WebServiceUser user = SessionManager.instance().getWebServiceUser(sessionId);
		return user.getDownload(taskId).getPromptDataToEGXml();
	}

	/**
	 * Also places the result stream on the session user, so it must run before
	 * getEmbeddedReportPackage. The count rounds up: 2,621,440 bytes gives ceil(2.5) = 3 packets
	 * of 1 MB, 1 MB and 0.5 MB. A download without a result gives 0.
	 */
	public int getNumberOfPacketsForEmbeddedReportPackage(final String sessionId, final String taskId) throws Exception
	{
		final WebServiceUser webServiceUser = SessionManager.instance().getWebServiceUser(sessionId);
		final Download download = webServiceUser.getDownload(taskId);
		if (download == null)
			throw new Exception("unable to find download");
		if (! download.containsResult())
			return 0;
		webServiceUser.setStream(download.getStream());
		return (int) Math.ceil((download.getSize() * 1.0) / PACKET_SIZE);
	}

	public byte[] getEmbeddedReportPackage(final String sessionId, final String taskId, final int packetNumber)
			throws Exception
	{
		final WebServiceUser webServiceUser = SessionManager.instance().getWebServiceUser(sessionId);
		final Download download = webServiceUser.getDownload(taskId);
		if (download == null)
			throw new Exception("unable to find download");
		if (! download.containsResult())
			return new byte[0];
		// Computed the same way as in getNumberOfPacketsForEmbeddedReportPackage, so both methods
		// agree on which packet is last.
		int numPackages = (int) Math.ceil((download.getSize() * 1.0) / PACKET_SIZE);

		byte[] package1;
		// Every packet before the last is a full PACKET_SIZE.
		if ((packetNumber + 1) < numPackages)
			package1 = new byte[PACKET_SIZE];
		else
		{
			// the last packet holds the remainder, or a full packet if the size divides evenly
			int lastSize = (int) (download.getSize() % PACKET_SIZE);
			// Example: exactly 2,097,152 bytes gives 2 packets and a remainder of 0, so the last
			// packet is sized to a full 1 MB instead of being empty.
			if (lastSize == 0 && download.getSize() > 0)
				lastSize = PACKET_SIZE;
			package1 = new byte[lastSize];
		}

		// Packets come off one stream in call order. packetNumber only sets the buffer size, so
		// packets must be requested as 0, 1, ... n-1. The stream must fill the whole buffer, or
		// the call throws.
		int numRead = 0;
		while (numRead < package1.length)
		{
			int n = webServiceUser.getStream().read(package1, numRead, package1.length - numRead);
			if (n < 0)
				break;
			numRead += n;
		}
		if (numRead != package1.length)
			throw new Exception("Read package problem");

		// Only the call whose packetNumber equals numPackages - 1 runs cleanupDownloads for this
		// task.
		if ((packetNumber + 1) == numPackages)
			webServiceUser.cleanupDownloads(taskId);

		return package1;

	}

	/**
	 * Any non-OK status from the cancel request is recorded on the session user and thrown.
	 */
	public void cancelEmbeddedReportDownload(final String sessionId, final String taskId) throws Exception
	{
		final WebServiceUser webServiceUser = SessionManager.instance().getWebServiceUser(sessionId);

		// seconds, 0 means don't wait for the results, -1 means cancel
		final HolderDownloadStatus downloadStatus = Factory.getWebServiceRepos().downloadWithDataPickup(
				webServiceUser.getUserCredential(), taskId, -1);
		if (!downloadStatus.getStatus().isOk())
		{
			webServiceUser.setException(downloadStatus.getStatus().getException());
			throw downloadStatus.getStatus().getException();
		}

	}

	/**
	 * Adds one associated file to the report recorded by uploadReport, under the association name
	 * given there; commitSave commits these files later.
	 */
	public void uploadFile(final String sessionId, final String filePath, final byte[] data) throws Exception
	{
		final WebServiceUser webServiceUser = SessionManager.instance().getWebServiceUser(sessionId);

		final Status status = Factory.getWebServiceRepos().addAssociatedFile(webServiceUser.getUserCredential(),
				webServiceUser.getUrl().toUrlStr(), webServiceUser.getAssociationName(), filePath, new Attachment(data));

		if (!status.isOk())
		{
			webServiceUser.setException(status.getException());
			throw status.getException();
		}
	}

	public byte[] getFile(final String sessionId, final String reportPath, final String filePath) throws Exception
	{
		final WebServiceUser webServiceUser = SessionManager.instance().getWebServiceUser(sessionId);
		
		InputStream is = null;
		
		if ( filePath.startsWith("SBIP://./") ) {
			Matcher m = sbipFilename.matcher(filePath);
			String filename = "";
			if ( m.find() )
				filename = m.group(1);
			
			final HolderAttachmentStatus attachmentStatus = Factory.getWebServiceRepos().getAssociatedFile(
					webServiceUser.getUserCredential(), reportPath, 
					Factory.getWebServiceRepos().getStandardAssociationPrefix(), filename );
			
			if (!attachmentStatus.getStatus().isOk()) {
				webServiceUser.setException(attachmentStatus.getStatus().getException());
				throw attachmentStatus.getStatus().getException();
			}
			
			is = attachmentStatus.getAttachment().getIn();
		}
		else 
		{
			final HolderAttachmentStatus attachmentStatus = Factory.getWebServiceRepos().getFile(
					webServiceUser.getUserCredential(), filePath);

			if (!attachmentStatus.getStatus().isOk()) {
				webServiceUser.setException(attachmentStatus.getStatus().getException());
				throw attachmentStatus.getStatus().getException();
			}
			is = attachmentStatus.getAttachment().getIn();
		}
		
		return convertStreamToBytes(is);
	}

	/**
	 * Changes only the value held on the session user; commitSave writes it to the repository.
	 */
	public void setDescription(final String sessionId, final String description) throws Exception
	{
		final WebServiceUser webServiceUser = SessionManager.instance().getWebServiceUser(sessionId);

		webServiceUser.setDescription(description);
	}

	/**
	 * Here and in the metadata accessors below, the argument is passed to SessionManager as the
	 * session id. Values come from the session user, as loaded by downloadReport or changed by the
	 * set methods, and are not reread from the repository.
	 */
	public String getDescription(final String filePath) throws Exception
	{
		final WebServiceUser webServiceUser = SessionManager.instance().getWebServiceUser(filePath);
		return webServiceUser.getDescription();
	}

	public void setKeywords(final String filePath, final String keywords) throws Exception
	{
		final WebServiceUser webServiceUser = SessionManager.instance().getWebServiceUser(filePath);

		webServiceUser.setKeywords(keywords);
	}

	public String getKeywords(final String filePath) throws Exception
	{
		final WebServiceUser webServiceUser = SessionManager.instance().getWebServiceUser(filePath);
		return webServiceUser.getKeywords();
	}

	public void setReadOnly(final String filePath, final boolean readOnly) throws Exception
	{
		final WebServiceUser webServiceUser = SessionManager.instance().getWebServiceUser(filePath);
		webServiceUser.setReadOnly(readOnly);
	}

	public boolean isReadOnly(final String filePath) throws Exception
	{
		final WebServiceUser webServiceUser = SessionManager.instance().getWebServiceUser(filePath);
		return webServiceUser.isReadOnly();
	}

	/**
	 * Commits the files added by uploadFile, then writes the session's description, keywords and
	 * read-only flag. The second step is not attempted if the first fails. Needs the URL set by
	 * uploadReport or downloadReport.
	 */
	public void commitSave(final String sessionId) throws Exception
	{
		final WebServiceUser webServiceUser = SessionManager.instance().getWebServiceUser(sessionId);

		// commit the associations
		Status status = Factory.getWebServiceRepos().commitAssociatedFiles(webServiceUser.getUserCredential(),
				webServiceUser.getUrl().toUrlStr(), webServiceUser.getAssociationName());
		if (!status.isOk())
		{
			webServiceUser.setException(status.getException());
			throw status.getException();
		}

		// commit the description, keywords, and readonly flag
		status = Factory.getWebServiceRepos().setFileMetadata(webServiceUser.getUserCredential(),
				webServiceUser.getUrl().toUrlStr(),
				new FileMetadata(webServiceUser.getDescription(), webServiceUser.getKeywords(), webServiceUser.isReadOnly()));
		if (!status.isOk())
		{
			webServiceUser.setException(status.getException());
			throw status.getException();
		}
	}

	/**
	 * Logs the credential off, then removes the user from SessionManager using the session id
	 * stored on the user.
	 */
	public void logoff(final String sessionId)
	{
		final WebServiceUser webServiceUser = SessionManager.instance().getWebServiceUser(sessionId);

		Factory.getWebServiceRepos().logoff(webServiceUser.getUserCredential());

		SessionManager.instance().removeWebServiceUser(webServiceUser.getSessionId());
	}

	/**
	 * Maps the last recorded exception to a code: 0 none, 1 oversize embedded data, 2 flattened
	 * by-group not supported, 3 unsupported hybrid by-group, -1 anything else.
	 * checkEmbeddedReportStatus records the root cause when it has one, so the class tested is
	 * then the root exception's.
	 */
	public int getErrorCode(final String sessionId)
	{
		final WebServiceUser webServiceUser = SessionManager.instance().getWebServiceUser(sessionId);

		if (webServiceUser.getException() == null)
			return 0;
		else if (webServiceUser.getException() instanceof EmbeddedDataReportOverSizeException)
			return 1;
		else if ( webServiceUser.getException() instanceof FlattenedByGroupNotSupportedException )
			return 2;
		else if ( webServiceUser.getException() instanceof EmbeddedViewTransformer.UnsupportedHybridBygroup)
			return 3;
		else
			return -1;
	}

	/**
	 * Reads the message of the recorded exception, so a non-zero getErrorCode should come first; a
	 * code of 0 means none is recorded.
	 */
	public String getErrorMessage(final String sessionId)
	{
		final WebServiceUser webServiceUser = SessionManager.instance().getWebServiceUser(sessionId);
		return webServiceUser.getException().getMessage();
	}

	/**
	 * Used by every publishReport failure after logon, so the credential is logged off before the
	 * failure is returned.
	 */
	private static PublishReportInfo logoffAndReturn(final UserCredential userCredential, final PublishReportInfo info)
	{
		Factory.getWebServiceRepos().logoff(userCredential);
		return info;
	}

	// reads the whole stream into an array; a null stream gives an empty array
	private static byte[] convertStreamToBytes(InputStream is ) throws IOException
	{
		if ( is == null )
			return new byte[0];
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		CommonUtils.copyAndCloseOutput( is, baos );
		return baos.toByteArray();
	}
}
