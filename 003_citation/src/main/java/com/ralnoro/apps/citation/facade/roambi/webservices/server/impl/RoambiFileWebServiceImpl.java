package com.ralnoro.apps.citation.facade.roambi.webservices.server.impl;

import com.ralnoro.apps.citation.config.BuildDataFactory;
import com.ralnoro.apps.citation.config.PropertyManager;
import com.ralnoro.apps.citation.facade.roambi.webservices.objects.BytesHolder;
import com.ralnoro.apps.citation.facade.roambi.webservices.objects.Credential;
import com.ralnoro.apps.citation.facade.roambi.webservices.objects.DeleteFileOptions;
import com.ralnoro.apps.citation.facade.roambi.webservices.objects.DirResponse;
import com.ralnoro.apps.citation.facade.roambi.webservices.objects.FileContentResponse;
import com.ralnoro.apps.citation.facade.roambi.webservices.objects.GetDirOptions;
import com.ralnoro.apps.citation.facade.roambi.webservices.objects.GetFileOptions;
import com.ralnoro.apps.citation.facade.roambi.webservices.objects.GetSASReportRomResponse;
import com.ralnoro.apps.citation.facade.roambi.webservices.objects.LocationInfo;
import com.ralnoro.apps.citation.facade.roambi.webservices.objects.PhoneInfo;
import com.ralnoro.apps.citation.facade.roambi.webservices.objects.RBIDownloadContent;
import com.ralnoro.apps.citation.facade.roambi.webservices.objects.RBIUploadContent;
import com.ralnoro.apps.citation.facade.roambi.webservices.objects.ReposDir;
import com.ralnoro.apps.citation.facade.roambi.webservices.objects.ReposDirInfo;
import com.ralnoro.apps.citation.facade.roambi.webservices.objects.ReposEntry;
import com.ralnoro.apps.citation.facade.roambi.webservices.objects.ReposFile;
import com.ralnoro.apps.citation.facade.roambi.webservices.objects.ReposFileWContent;
import com.ralnoro.apps.citation.facade.roambi.webservices.objects.Response;
import com.ralnoro.apps.citation.facade.roambi.webservices.objects.SaveRBIFileResponse;
import com.ralnoro.apps.citation.facade.roambi.webservices.objects.UserInfo;
import com.ralnoro.apps.citation.facade.roambi.webservices.objects.UserInfoResponse;
import com.ralnoro.apps.citation.facade.roambi.webservices.server.RoambiFileWebServiceInterface;
import com.ralnoro.apps.citation.model.repository.adapter.AdapterFactory;
import com.ralnoro.apps.citation.model.repository.adapter.CitationDirectoryInterface;
import com.ralnoro.apps.citation.model.repository.adapter.CitationFileInterface;
import com.ralnoro.apps.citation.model.repository.adapter.CitationRepositoryException;
import com.ralnoro.apps.citation.model.repository.adapter.CitationUrl;
import com.ralnoro.apps.citation.model.repository.adapter.Server;
import com.ralnoro.apps.citation.model.repository.browsemetadata.BrowseMetadataHelper;
import com.ralnoro.apps.citation.model.repository.browsemetadata.BrowseMetadataTreeNode;
import com.ralnoro.apps.citation.model.repository.browsemetadata.Filters;
import com.ralnoro.apps.citation.model.repository.browsemetadata.NameAndInfo;
import com.ralnoro.apps.citation.model.user.CitationLogonException;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.CommonUtils;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.services.ServiceException;
import com.ralnoro.services.information.metadata.LocationInterface;
import com.ralnoro.services.information.metadata.PersonInterface;
import com.ralnoro.services.information.metadata.PhoneNumberInterface;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Used as one shared instance created lazily by instance(). Its only fields are the listing flag
 * and a logger, so every call builds its own session manager and response object.
 */
public class RoambiFileWebServiceImpl implements RoambiFileWebServiceInterface
{
	// Turn this off to see ALL files instead of only the
	// files that are useful for the RBI viewer.
	private boolean LIMIT_FILES_SEEN_BY_VIEWERS = PropertyManager.getPropertyAsBool("wrs.debug.roambi.limitFilesSeenByViewers", true);

	private static final int INTERFACE_VERSION = 6;
	
	private static RoambiFileWebServiceImpl _instance;
	/**
	 * Synchronized so that concurrent first calls create exactly one instance. It waits for
	 * PropertyManager first because the field initializer of the new instance reads a property.
	 */
	public static synchronized RoambiFileWebServiceImpl instance()
	{
		if (_instance == null)
		{
			PropertyManager.waitUntilInitialized();
			_instance = new RoambiFileWebServiceImpl();
		}
		return _instance;
	}

	/**
	 * Drops the cached instance so the next instance() call constructs a fresh one and re-reads
	 * the property.
	 */
	static synchronized void unitTestResetInstance()
	{
		_instance = null;
	}
	
	private RoambiFileWebServiceImpl() {}
	/**
	 * Logger that belongs to no session, used through getLog for service-level messages; logUpload
	 * logs through the caller's session instead.
	 */
	private Log _log = SessionScopeManager.getLogWOSession(this);
	

	public Response testLogon(String username, String pw)
	{
		Response rval = new Response();
		// Stays null if building the session manager throws, and is still passed to complete in
		// finally.
		RoambiSessionMgr rsm = null;
		try
		{
			// Ensure the user was authenticated
			Credential cred = RoambiUtil.toCred(username, pw);
			RoambiUtil.validateInput(cred);
			
			// Ensure we can get at the internal APIs
			rsm = new RoambiSessionMgr(cred);
			SessionScopeManager ssm = rsm.getSSM();
			
			// Now make a simple call on the internal APIs to ensure permissions are OK
			String userInfo = toUserInfo(ssm).toString();
			getLog().log(Log.WARN, "testLogon success: ", ssm, "\ngetUserInfo() results...\n", userInfo);
			rval.setMessage(userInfo);
			rval.setResult(0);
		}
		catch (Exception e)
		{
			handleException(e, rval, "test logon failed");
		}
		finally
		{
			RoambiSessionMgr.complete(rsm);
		}

		return rval;
	}
	

	/**
	 * TESTING: logs details of an upload and returns the byte count,
	 * or a negative code if the optional upload content does not match.
	 */
	public int testBytesUpload(String msg, byte[] bytes, RBIUploadContent optionalUploadContent)
	{
		// Starts as the byte count, or -1 for a null array. The checks below overwrite it with -2,
		// -3 or -4. Example: 10 bytes with optional content holding 8 bytes gives -4; null bytes
		// with optional content holding 5 bytes also gives -4, because -1 differs from 5.
		int rval = bytes == null ? -1 : bytes.length;
		
		// Examine parms ...
		StringBuilder sb = new StringBuilder();
		sb.append("\n\n  DEBUG: testBytesUpload:  msg: ").append(msg);
		sb.append("\n\t\tbytes len: ").append(rval);
		if (rval > 0)
		{
			sb.append("\n").append(bytes);
		}
		sb.append("\nrval: ").append(rval);

		// Test other upload parm as well ...
		if (optionalUploadContent == null)
		{
			sb.append("\n\toptionalUploadContent is NULL!");
		}
		else
		{
			sb.append("\n\toptionalUploadContent is PRESENT: ").append(optionalUploadContent);
			// getBytes turns a missing holder into a zero-length array, so a missing holder
			// reports -3; -2 arises only when the holder itself returns null.
			byte[] optionalUploadBytes = getBytes(optionalUploadContent);
			if (optionalUploadBytes == null)
			{
				rval = -2;
				sb.append("\n\toptional upload bytes NULL!");
			}
			else if (optionalUploadBytes.length == 0)
			{
				rval = -3;
				sb.append("\n\toptional upload bytes ZERO length!");
			}
			else if (rval != optionalUploadBytes.length)
			{
				sb.append("\n\toptional upload bytes length differs! ... bytes.len: ").append(rval)
				  .append(", optionalbytes: ").append(optionalUploadBytes.length);
				rval = -4;
			}
		}
		sb.append("\nrval now: ").append(rval);

		// Log results on server
		getLog().log(Log.WARN, sb);

		return rval;
	}
	

	public int getInterfaceVersion()
	{
		return INTERFACE_VERSION;
	}

	
	public String getApplicationVersion()
	{
		return BuildDataFactory.getBuildDataProvider().getReleaseVersion();
	}
	

	/**
	 * Lists one folder. The options are adjusted for the user's role, the folder tree is fetched
	 * (the server root when no URL is given), and its children are split into subfolders and
	 * files, each passed through its include check. The unchecked warning comes from casting the
	 * raw child list.
	 */
	@SuppressWarnings("unchecked")
	public DirResponse getReposDir(Credential credential, GetDirOptions options)
	{
		DirResponse rval = new DirResponse();
		// The caller's own options are echoed, even on failure, rather than the role-adjusted
		// copy.
		rval.setOptions(options);
		RoambiSessionMgr rsm = null;
		try
		{
			RoambiUtil.validateInput(credential);
			validateInput(options);
			// The adjusted copy drives both the folder URL and file filtering below.
			GetDirOptions newOptions = updateOptionsForUserRole(options, credential);
			rsm = new RoambiSessionMgr(credential);
			SessionScopeManager ssm = rsm.getSSM();

			// Build lists of *included* contents based on user role
			List<ReposFile> files = new ArrayList<ReposFile>();
			List<ReposDirInfo> subdirs = new ArrayList<ReposDirInfo>();
			BrowseMetadataTreeNode dirNode = getFolderAndChildren(newOptions.getUrl(), ssm);
			ReposDir reposDir = toReposDir(dirNode);
			for (BrowseMetadataTreeNode child : (List<BrowseMetadataTreeNode>) dirNode.getChildren())
			{
				if (child.getInfo().isFolder())
				{
					if (shouldIncludeDirForGetDir(child, newOptions))
					{
						subdirs.add(toReposDirInfo(child));
					}
				}
				else
				{
					if (shouldIncludeFileForGetDir(child, newOptions))
					{
						files.add(toReposFile(child));
					}
				}
			}
			// Zero-length arrays, never null, are set when nothing passes the filters.
			reposDir.setFiles(files.toArray(new ReposFile[files.size()]));
			reposDir.setSubdirs(subdirs.toArray(new ReposDirInfo[subdirs.size()]));
			
			rval.setDir(reposDir);
			rval.setResult(0);
			rval.setMessage(null);
		}
		catch (Exception e)
		{
			handleException(e, rval, "getReposDir()");
		}
		finally
		{
			RoambiSessionMgr.complete(rsm);
		}
	
		// Logged at INFO on success and on failure, after the session has been completed.
		getLog().log(Log.INFO, "getReposDir returns...:\n", rval);
		return rval;
	}

	
	/**
	 * Reader users should only see reports with RBI files in the file list.
	 * Publisher users see all files.
	 */
	private GetDirOptions updateOptionsForUserRole(GetDirOptions options, Credential cred)
	{
		GetDirOptions newOptions = options;
		if ((cred.getUserRole() == 1) && (options.isOnlyReportsWithRBI() == false))
		{
			newOptions = new GetDirOptions(options);
			newOptions.setOnlyReportsWithRBI(true);
		}
		return newOptions;
	}
	
	/**
	 * Resolves one file by URL and returns its details, with RBI names and content as the options
	 * request. No role check is made here beyond validating the credential.
	 */
	public FileContentResponse getFileContent(Credential credential, GetFileOptions options)
	{
		FileContentResponse rval = new FileContentResponse();
		rval.setOptions(options);
		RoambiSessionMgr rsm = null;
		try
		{
			RoambiUtil.validateInput(credential);
			validateGetFileOptions(options);

			rsm = new RoambiSessionMgr(credential);
			CitationFileInterface cfi = getCitationFile(rsm, options.getFileUrl());
			rval.setFile(toFileWContent(cfi, options));

			rval.setResult(0);
			rval.setMessage(null);
		}
		catch (Exception e)
		{
			handleException(e, rval, "getFileContent()");
		}
		finally
		{
			RoambiSessionMgr.complete(rsm);
		}
	
		getLog().log(Log.INFO, "getFileContent returns...:\n", rval);
		return rval;
	}
	

	/**
	 * Publisher-only upload. The credential is checked before a session is opened, and the upload
	 * is logged before its content is validated, so rejected uploads are logged too. Validation
	 * guarantees a non-empty byte array by the time addRBI runs.
	 */
	public SaveRBIFileResponse saveRBIFile(Credential credential, RBIUploadContent content)
	{
		SaveRBIFileResponse rval = new SaveRBIFileResponse();
		RoambiSessionMgr rsm = null;
		try
		{
			// Check inbound params
			validateInputAsPublisher(credential);  // rejects non-publisher users!
			rsm = new RoambiSessionMgr(credential);
			logUpload(rsm, content);
			validateRBIUploadContent(content);

			// If publish target file does not yet exist, create it. 
			CitationFileInterface target = getOrCreatePublishTarget(rsm, content);
			// Set before the RBI is added, so the URL is already in the response if addRBI throws.
			rval.setRbiFileUrl(target.getUrl());
			
			// Add RBI into target file ...
			RBIHandler rbiHandler = new RBIHandler(target);
			byte[] rbiBytes = getBytes(content);
			// The handler stores the bytes with their metadata, source report URL and archive
			// limit, and returns the info placed in the response.
			rval.setRbiInfo(rbiHandler.addRBI(rbiBytes, content.getRbiMetadata(), content.getSasReportUrl(), content.getMaxArchive()));
			rval.setBytesUploaded(rbiBytes.length);
			
			rval.setResult(0);
			rval.setMessage(null);
		}
		catch (Exception e)
		{
			handleException(e, rval, "saveRBIFile()");
		}
		finally
		{
			RoambiSessionMgr.complete(rsm);
		}
	
		return rval;
	}
	

	/**
	 * Publisher-only removal. deleteEntireFile takes precedence over rbiToDelete. Validation
	 * guarantees that at least one of the two is set before the file is resolved.
	 */
	public Response deleteRBIFile(Credential credential, DeleteFileOptions options)
	{
		Response rval = new Response();
		RoambiSessionMgr rsm = null;
		try
		{
			validateInputAsPublisher(credential);  // rejects non-publisher users!
			rsm = new RoambiSessionMgr(credential);
			validateDeleteFileOptions(options);
			CitationFileInterface target = getCitationFile(rsm, options.getFileUrl());
			// When true, the whole repository file goes, including every RBI stored in it;
			// otherwise only the named RBI is removed.
			if (options.isDeleteEntireFile())
			{
				target.delete();
			}
			else
			{
				RBIHandler rbiHandler = new RBIHandler(target);
				rbiHandler.deleteRBI(options.getRbiToDelete());
			}

			rval.setResult(0);
			rval.setMessage(null);
		}
		catch (Exception e)
		{
			handleException(e, rval, "deleteRBIFile()");
		}
		finally
		{
			RoambiSessionMgr.complete(rsm);
		}
	
		return rval;
	}
	
	/**
	 * Logs through the caller's session log, unlike getLog, so the entry carries that session's
	 * context.
	 */
	private void logUpload(RoambiSessionMgr rsm, RBIUploadContent content)
	{
		SessionScopeManager ssm = rsm.getSSM();
		Object owner = this;
		Log log = ssm.getLog(owner);
		log.log(Log.INFO, "file UPLOAD in process:\n", content);
	}

	/**
	 * Publisher-only. It reads the whole file at the given URL into memory, registers the bytes
	 * for HTTP pickup with the caller's session, and returns them with the requested URL echoed
	 * back.
	 */
	public GetSASReportRomResponse getSASReportRom(Credential credential, String sasReportUrl)
	{
		GetSASReportRomResponse rval = new GetSASReportRomResponse();
		rval.setSasReportUrl(sasReportUrl);
		RoambiSessionMgr rsm = null;
		try
		{
			validateInputAsPublisher(credential);  // rejects non-publisher users!
			rsm = new RoambiSessionMgr(credential);
			CitationFileInterface cfi = getCitationFile(rsm, sasReportUrl);
			BytesHolder rom = toRomBytes(cfi);
			processForHttpPickup(rsm.getSSM(), rom);
			rval.setRomBytes(rom);
			rval.setResult(0);
			rval.setMessage(null);
		}
		catch (Exception e)
		{
			handleException(e, rval, "getSASReportRom()");
		}
		finally
		{
			RoambiSessionMgr.complete(rsm);
		}
	
		return rval;
	}

	/**
	 * Opens a session from the credential and converts the session's person into a UserInfo.
	 */
	public UserInfoResponse getUserInfo(Credential credential)
	{
		UserInfoResponse rval = new UserInfoResponse();
		RoambiSessionMgr rsm = null;
		try
		{
			rsm = new RoambiSessionMgr(credential);
			rval.setUserInfo(toUserInfo(rsm.getSSM()));
			rval.setResult(0);
			rval.setMessage(null);
		}
		catch (Exception e)
		{
			handleException(e, rval, "getUserInfo()");
		}
		finally
		{
			RoambiSessionMgr.complete(rsm);
		}
	
		return rval;
	}
	
	/**
	 * Text fields pass through nonNull, so null values become empty strings. Phone and location
	 * lists may be null and then give zero-length arrays. The unchecked warning comes from the raw
	 * lists returned by the person.
	 */
	@SuppressWarnings("unchecked")
	private UserInfo toUserInfo(SessionScopeManager ssm) throws RemoteException, ServiceException
	{
		UserInfo rval = new UserInfo();
		PersonInterface person = (PersonInterface)ssm.getUserContext().getPerson();
		rval.setName(nonNull(person.getName()));
		rval.setDisplayName(nonNull(person.getEffectiveDisplayName()));
		rval.setTitle(nonNull(person.getTitle()));
		rval.setDescription(nonNull(person.getDescription()));
		
		List<String> candidateEmailStrs = person.getEmailAddresses();
		// toArray with the shared zero-length array returns that same constant for an empty list
		// and allocates a correctly sized array otherwise.
		String[] strs = candidateEmailStrs.toArray(EMPTY_STRS);
		rval.setEmailAddrs(strs);

		// Process phone info if available
		List<PhoneNumberInterface> phones = person.getPhoneNumbers();
		List<PhoneInfo> phoneInfos = new ArrayList<PhoneInfo>();
		if (phones != null)
		{
			for (PhoneNumberInterface phone : phones)
			{
				phoneInfos.add(new PhoneInfo(phone.getPhoneType(), phone.getNumber()));
			}
		}
		rval.setPhoneNums(phoneInfos.toArray(EMPTY_PHONES));
		
		// Process location info if available
		List<LocationInterface> locations = person.getLocations();
		List<LocationInfo> locInfos = new ArrayList<LocationInfo>();
		if (locations != null)
		{
			for (LocationInterface location : locations)
			{
				locInfos.add(new LocationInfo(location.getLocationType(), 
							 location.getAddress(),
							 location.getCity(),
							 location.getArea(),
							 location.getPostalCode(),
							 location.getCountry())
							);
			}
		}
		rval.setLocations(locInfos.toArray(EMPTY_LOCATIONS));

		return rval;
	}
	
	/**
	 * Example: null gives "", and "Ann" stays "Ann".
	 */
	private static String nonNull(String candidate)
	{
		return (candidate == null) ? "" : candidate;
	}
	
	/**
	 * These can be shared across calls because a zero-length array holds no elements to change.
	 */
	private static final byte[] EMPTY_BYTES = new byte[0];
	private static final String[] EMPTY_STRS = new String[0];
	private static final PhoneInfo[] EMPTY_PHONES = new PhoneInfo[0];
	private static final LocationInfo[] EMPTY_LOCATIONS = new LocationInfo[0];

	/**
	 * Returns EMPTY_BYTES when the content or its holder is missing; otherwise it returns whatever
	 * the holder returns, which may still be null.
	 */
	private byte[] getBytes(RBIUploadContent content)
	{
		return ((content == null) || (content.getBytesHolder() == null)) ? EMPTY_BYTES : content.getBytesHolder().getBytes();
	}
	
	/**
	 * Every file passes unless the options ask for RBI-only reports and the instance flag is on.
	 * In that case a file is kept only when getFileNameExtensionOnly returns exactly "rbi",
	 * compared case-sensitively.
	 */
	private boolean shouldIncludeFileForGetDir(BrowseMetadataTreeNode child, GetDirOptions newOptions)
	{
		boolean rval = true;
		if (newOptions.isOnlyReportsWithRBI() && LIMIT_FILES_SEEN_BY_VIEWERS)
		{
			rval = "rbi".equals(child.getInfo().getUrl().getFileNameExtensionOnly());
		}
		return rval;
	}
	
	
	/**
	 * Returns true for every folder; the options are not consulted.
	 */
	private boolean shouldIncludeDirForGetDir(BrowseMetadataTreeNode child, GetDirOptions newOptions)
	{
		return true;
	}
	
	// =============================================================
	// Helpers to create response objects from API-internal objects
	// =============================================================

	private ReposFile toReposFile(BrowseMetadataTreeNode info)
	{
		// Listing entries come from tree nodes; the file-adapter variant of fillFile serves
		// getFileContent.
		ReposFile rval = new ReposFile();
		fillFile(info, rval);
		return rval;
	}
	
	/**
	 * Builds the file response; the RBI content is only included when
	 * the options ask for it.
	 */
	private ReposFileWContent toFileWContent(CitationFileInterface citationFile, GetFileOptions options) throws CitationRepositoryException
	{
		ReposFileWContent rval = new ReposFileWContent();
		RBIHandler rbiHandler = new RBIHandler(citationFile);
		fillFile(rbiHandler, citationFile, rval);
		rval.setReportUrl(rbiHandler.getSASReportUrl());
		
		if (options.isListRBINames()) rval.setRbiInfo(rbiHandler.getNamesAndMetadata());
		
		String fileName = options.getRbiToGet();
		// Example: rbiToGet "q1" fetches q1 whatever the latest flag says; an empty rbiToGet with
		// getLatestRBI true calls getContent with that empty or null name; an empty name with the
		// flag false fetches nothing.
		boolean getRbiContent = CommonUtils.isNotEmpty(fileName) || options.isGetLatestRBI();
		if (getRbiContent)
		{
			RBIDownloadContent content = rbiHandler.getContent(fileName);
			if (content != null)
			{
				BytesHolder rbiBytes = content.getRbiBytes();
				if (rbiBytes != null)
				{
					// Registered with a null session, unlike getSASReportRom, which passes the
					// caller's session.
					processForHttpPickup(null, rbiBytes);
				}
			}
			// Runs whenever content was requested, so the response holds null content when
			// getContent found none.
			rval.setContent(content);
		}
		return rval;
	}
	
	private ReposDir toReposDir(BrowseMetadataTreeNode info)
	{
		ReposDir rval = new ReposDir();
		fillDir(info, rval);
		return rval;
	}
	
	private ReposDirInfo toReposDirInfo(BrowseMetadataTreeNode info)
	{
		ReposDirInfo rval = new ReposDirInfo();
		fillDirInfo(info, rval);
		return rval;
	}
	
	private BytesHolder toRomBytes(CitationFileInterface cfi) throws CitationRepositoryException
	{
		BytesHolder rval = new BytesHolder();
		// Reads the entire input stream into memory before returning.
		rval.setBytes(RoambiUtil.toBytes(cfi.getInputStream()));
		return rval;
	}
	
	/**
	 * We must set certain terms on this serializable object before we return up
	 * so that a callback servlet can actually pick it up.
	 */
	private void processForHttpPickup(SessionScopeManager ssm, BytesHolder content)
	{			
		// Delegates to the shared download helper; ssm may be null here.
		BytesDownloadHelper.instance().processForHttpPickup(ssm, content);
	}
	
	private void fillEntry(BrowseMetadataTreeNode metaTree, ReposEntry toFill)
	{
		// Copies the common fields from the node's info. One fixed service name is shown under a
		// fixed replacement name, and a missing modified date becomes -1, so callers see a
		// negative timestamp.
		NameAndInfo nai = metaTree.getInfo();
		String name = nai.getName();
		if ("BIP Service".equals(name))
		{
			name = "SAS Folders";
		}
		toFill.setName(name);
		toFill.setUrl(nai.getUrl().toUrlStr());
		toFill.setDescription(nai.getDescription());
		Date modifiedTime = nai.getModifiedDate();
		toFill.setModifiedTime(modifiedTime == null ? -1 : modifiedTime.getTime());
	}
	
	private void fillDir(BrowseMetadataTreeNode info, ReposDir rval)
	{
		fillEntry(info, rval);
		// The listed folder itself gets type 1, while its child folders get type 4 in fillDirInfo.
		rval.setType(1);
	}
	
	private void fillDirInfo(BrowseMetadataTreeNode info, ReposDirInfo rval)
	{
		fillEntry(info, rval);
		rval.setType(4);
	}
	
	/**
	 * Adapter variant. Type is 2 when the handler finds RBI content and 3 otherwise, whatever the
	 * extension. The node variant below assigns 3 only to "srx" files.
	 */
	private void fillFile(RBIHandler rbiHandler, CitationFileInterface citationFile, ReposFile rval) throws CitationRepositoryException
	{
		CitationUrl url = citationFile.getCitationUrl();
		rval.setName(toNameWithoutRbiExtension(url));
		rval.setUrl(citationFile.getUrl());
		rval.setDescription(citationFile.getReportDescription().getDescription());
		rval.setModifiedTime(citationFile.getLastModifiedDate());
		rval.setType(rbiHandler.containsRBIContent() ? 2 : 3);
	}
	
	/**
	 * Example: "q1.rbi" gives "q1" and "q1.srx" stays "q1.srx". If the extension or name lookup
	 * throws, it falls back to the name without any extension.
	 */
	private String toNameWithoutRbiExtension(CitationUrl url)
	{
		String rval;
		try
		{
			rval = "rbi".equals(url.getFileNameExtensionOnly()) ? url.getFileNameWOExtension() : url.getFileName();
		}
		catch (Exception e)
		{
			rval = url.getFileNameWOExtension();
		}
		return rval;
	}
	
	/**
	 * Node variant. Only type 2 gets its name recomputed without the ".rbi" ending; if that fails,
	 * the name set by fillEntry stays.
	 */
	private void fillFile(BrowseMetadataTreeNode info, ReposFile rval)
	{
		fillEntry(info, rval);
		int type = determineType(info);
		rval.setType(type);
		if (type == 2) 
		{
			try
			{
				rval.setName(toNameWithoutRbiExtension(info.getInfo().getUrl()));
			}
			catch (Exception e)
			{
				// ignored: the name from fillEntry is kept
			}
		}
	}
	
	/**
	 * Starts at 0 and remains 0 for report URLs with another extension and for anything unmatched.
	 * Folders give 1, "srx" reports 3, "rbi" reports 2, information maps 5, and cubes or tables 6.
	 * maybeIsReport is tested first, so a URL matching several checks is classified as a report. A
	 * RuntimeException is logged and leaves 0, because each assignment comes last in its branch.
	 */
	private int determineType(BrowseMetadataTreeNode info)
	{
		int rval = 0;
		NameAndInfo nai = info.getInfo();
		try
		{
			if (nai.isFolder())
			{
				rval = 1;
			}
			else
			{
				CitationUrl url = nai.getUrl();
				if (url.maybeIsReport())
				{
					String extension = url.getFileNameExtensionOnly();
					if ("srx".equals(extension))
					{
						rval = 3;
					}
					else if ("rbi".equals(extension))
					{
						rval = 2;
					}
				}
				else if (url.isInformationMap())
				{
					rval = 5;
				}
				else if (url.isCube() || url.isTable())
				{
					rval = 6;
				}
			}
		}
		catch (RuntimeException e)
		{
			// Some unexpected data was encountered. Ignore and mark as an unsupported "other" file
			getLog().log(Log.WARN, "Ignoring unexpected exception for (", nai, "): ", e);
		}
		return rval;
	}
	
	
	
	
	/**
	 * Built either from a tree node or from an already resolved file; both constructors reject
	 * nulls with NullPointerException. ensureCitationFile resolves the node once through the
	 * repository's light implementation and caches it. getCitationFile returns only the cached
	 * value, which is null for a node-built holder until ensureCitationFile has run. getFileNode
	 * is null for a file-built holder.
	 */
	static class CitationFileHolder
	{
		private SessionScopeManager _ssm;
		private BrowseMetadataTreeNode _fileNode;
		private CitationFileInterface _citationFile;
		
		public CitationFileHolder(SessionScopeManager ssm, BrowseMetadataTreeNode fileNode)
		{
			if ((ssm == null) || (fileNode == null)) throw new NullPointerException();
			_ssm = ssm;
			_fileNode = fileNode;
		}
		
		public CitationFileHolder(SessionScopeManager ssm, CitationFileInterface citationFile)
		{
			if ((ssm == null) || (citationFile == null)) throw new NullPointerException();
			_ssm = ssm;
			_citationFile = citationFile;
		}
				
		public CitationFileInterface ensureCitationFile() throws CitationRepositoryException
		{
			if (_citationFile == null)
			{
				_citationFile = AdapterFactory.getRepository(_ssm).getFileLightImpl(_fileNode.getInfo());
			}
			return _citationFile;
		}
		
		public BrowseMetadataTreeNode getFileNode()
		{
			return _fileNode;
		}
		
		public CitationFileInterface getCitationFile()
		{
			return _citationFile;
		}
	}

	
	// =========================================================
	// Input validation
	// =========================================================
	
	public static class UserNotInPublisherRoleException extends Exception
	{
		private static final long serialVersionUID = 1L;

		public UserNotInPublisherRoleException(String msg) {super(msg);}
	}
	
	/**
	 * Validates the credential first, then accepts only role 0; role 1 and any other value throw,
	 * which handleException maps to 107.
	 */
	private void validateInputAsPublisher(Credential credential) throws UserNotInPublisherRoleException
	{
		RoambiUtil.validateInput(credential);
		if (credential.getUserRole() != 0)
		{
			throw new UserNotInPublisherRoleException("This functionality is only available to the 'publisher' role");
		}
	}
	
	private void validateInput(GetDirOptions options) throws IllegalArgumentException
	{
		if (options == null) throw new IllegalArgumentException("options (GetDirOptions) must be specified");
	}
	
	private void validateRBIUploadContent(RBIUploadContent content) throws IllegalArgumentException
	{
		// The checks run in order and the first failure wins. A holder whose bytes are missing,
		// null or empty fails the last check.
		if (content == null) throw new IllegalArgumentException("null file content in RBI file upload");
		if (CommonUtils.isEmpty(content.getSasReportUrl())) throw new IllegalArgumentException("report url must be specified in RBI file upload");
		if (CommonUtils.isEmpty(content.getPublishFolderUrl())) throw new IllegalArgumentException("RBI file upload publish destination folder must be set");
		byte[] bytes = getBytes(content);
		if ((bytes == null) || (bytes.length == 0)) throw new IllegalArgumentException("RBI file upload must supply new content");
	}
	
	private void validateGetFileOptions(GetFileOptions options)
	{
		if (options == null) throw new IllegalArgumentException("options (GetFileOptions) must be specified");
		if (CommonUtils.isEmpty(options.getFileUrl())) throw new IllegalArgumentException("GetFileOptions: fileUrl missing");
	}
	
	private void validateDeleteFileOptions(DeleteFileOptions options)
	{
		if (options == null) throw new IllegalArgumentException("options (DeleteFileOptions) must be specified");
		if (CommonUtils.isEmpty(options.getFileUrl())) throw new IllegalArgumentException("DeleteFileOptions: fileUrl missing");
		// Example: an empty rbiToDelete with deleteEntireFile false is rejected; an empty
		// rbiToDelete with deleteEntireFile true is accepted.
		if (CommonUtils.isEmpty(options.getRbiToDelete()) && (options.isDeleteEntireFile() == false))
		{
			throw new IllegalArgumentException("DeleteFileOptions: rbiToDelete or deleteEntireFile must be specified");
		}
	}

	
	
	// =========================================================
	// Repository search helpers
	// =========================================================
	
	private CitationFileInterface getCitationFile(RoambiSessionMgr rsm, String citationUrlStr) throws CitationRepositoryException
	{
		// Repository failures such as a missing file propagate as CitationRepositoryException and
		// reach handleException.
		return AdapterFactory.getFile(new CitationUrl(citationUrlStr), rsm.getSSM());
	}
	
	private CitationFileInterface getOrCreatePublishTarget(RoambiSessionMgr rsm, RBIUploadContent content) throws CitationRepositoryException
	{
		SessionScopeManager ssm = rsm.getSSM();
		String rbiName = content.getRbiName();
		// Without an explicit name, the report file name without its extension is used. Example: a
		// report URL ending in "Sales.srx" and no rbiName give target "Sales.rbi".
		if (CommonUtils.isEmpty(rbiName))
		{
			rbiName = new CitationUrl(content.getSasReportUrl()).getFileNameWOExtension();
		}
		String targetFileName = new StringBuilder().append(rbiName).append(".").append("rbi").toString();
		CitationUrl dirUrl = new CitationUrl(content.getPublishFolderUrl());
		CitationDirectoryInterface cdi;
		try
		{
			cdi = AdapterFactory.getDirectory(dirUrl, ssm);
		}
		catch (CitationRepositoryException e)
		{
			// Create it if it doesn't exist.
			cdi = AdapterFactory.createDirectory(dirUrl, ssm);
		}
		
		CitationFileInterface rval;
		try
		{
			rval = cdi.getFile(targetFileName);
		}
		catch (CitationRepositoryException e)
		{
			rval = cdi.createFile(targetFileName);
		}
		return rval;
	}
	
	private BrowseMetadataTreeNode getFolderAndChildren(String folderUrlStr, SessionScopeManager ssm) throws CitationRepositoryException
	{
		CitationUrl url;
		// An empty URL selects the server's root folder. Children come back with the accept-any
		// filter, so all filtering happens in getReposDir.
		if (CommonUtils.isEmpty(folderUrlStr))
		{
			Server server = Server.getServer(ssm);
			url = server.getRootFolderUrl();
		}
		else
		{
			url = new CitationUrl(folderUrlStr);
		}
		
		return BrowseMetadataHelper.getFilesAsTree(url, ssm, Filters.ACCEPT_ANY_FILTER, false);
	}

	// =========================================================
	// Error handling
	// =========================================================
	
	private void handleException(Exception e, Response rval, String context)
	{
		// The message is the context plus the exception's toString. Logon exceptions map to 102,
		// repository exceptions map by reason code, the publisher-role exception maps to 107, and
		// every other exception, including IllegalArgumentException from the validators, maps to
		// 105.
		rval.setMessage(context + ": " + e);
		if (e instanceof CitationLogonException)
		{
			rval.setResult(toErrorCode((CitationLogonException)e));
		}
		else if (e instanceof CitationRepositoryException)
		{
			rval.setResult(toErrorCode((CitationRepositoryException)e));
		}
		else if (e instanceof UserNotInPublisherRoleException)
		{
			rval.setResult(107);
		}
		else
		{
			rval.setResult(105);
		}
		
		Throwable problemCause = e;
		
		getLog().log(Log.INFO, rval.getMessage(), problemCause);
	}
	
	/**
	 * NOT_FOUND gives 103, the three permission reasons give 104, and any other reason gives 106.
	 */
	static int toErrorCode(CitationRepositoryException e)
	{
		int rval;
		switch (e.getReasonCode())
		{
		case CitationRepositoryException.NOT_FOUND:
			rval = 103;
			break;
		case CitationRepositoryException.NO_PERMISSION:
		case CitationRepositoryException.NO_PERMISSION_DIR:
		case CitationRepositoryException.NO_PERMISSION_ROOT_DIR:
			rval = 104;
			break;
		default:
			rval = 106;
		}
		return rval;
	}
	
	private int toErrorCode(CitationLogonException e)
	{
		// Every logon exception maps to 102, whatever its details.
		return 102;
	}

	private Log getLog()
	{
		// Returns the session-less logger fixed at construction.
		return _log;
	}

}
