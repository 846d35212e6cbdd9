/*
 * Presents one repository entry as a report file, so that callers can read and write its content,
 * its report metadata, its permissions and its named caches. Every constructor except the session
 * one calls validateExistsAsFile, which finds the underlying entry or creates it, and refuses
 * directories. After that, most operations take getLock() and delegate to the real entry. Reads of
 * metadata go through the repository's ReportDescription cache, while getReportDescriptionInternal
 * rebuilds one straight from entry attributes. Operations that write call verifyWritePermission
 * first, which relies on canWrite. Each instance also caches its ownership answer and its content
 * size.
 */
package com.ralnoro.apps.citation.model.repository.adapter;

import com.ralnoro.apps.citation.model.pfs.LogL10N;
import com.ralnoro.apps.citation.model.repository.reportinfo.ReportHints;
import com.ralnoro.apps.citation.model.user.KeyUserActionLog;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.CommonUtils;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.apps.citation.util.PropertyHelper;
import com.ralnoro.report.render.data.ApplicationDataEncoder;
import com.ralnoro.report.repository.CacheFilter;
import com.ralnoro.report.repository.CacheInterface;
import com.ralnoro.report.repository.CacheItemInterface;
import com.ralnoro.report.repository.CacheSetInterface;
import com.ralnoro.report.repository.DirectoryInterface;
import com.ralnoro.report.repository.EntryInterface;
import com.ralnoro.report.repository.RepositoryException;
import com.ralnoro.report.repository.UrlChangeCode;
import com.ralnoro.services.information.metadata.IdentityInterface;
import com.ralnoro.services.information.metadata.MetadataInterface;
import com.ralnoro.services.information.publicobject.Responsibility;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

class RRBasedCitationFile extends RRBasedCitationEntry implements
	CitationFileInterface
{
	/**
	 * Read once when the class loads, default true. When true, canWrite uses only the inherited
	 * permission check and ignores both the RS_ReadOnly attribute and ownership.
	 */
	private static final boolean WRITE_DEPENDS_ONLY_ON_METADATA_PERMISSION = 
		PropertyHelper.getPropertyAsBool(
			"wrs.file.writeDependsOnlyOnMetadataPermission", true);	

	/**
	 * Default false. When true, updateMetadata replaces Author whenever the repository user name
	 * differs from the stored one, ignoring case. When false, Author is written only if it is
	 * absent and the session user is not public.
	 */
	private static final boolean EDITOR_BECOMES_AUTHOR = 
		PropertyHelper.getPropertyAsBool(
			"wrs.file.editorBecomesAuthor", false);			


	/**
	 * Not final, so code in the package can change it at runtime. When true, getInputStream
	 * buffers the whole content in memory so it can reject zero-byte files.
	 */
	static boolean EXCEPTION_IF_EMPTY_INPUT_STREAM =
		PropertyHelper.getPropertyAsBool("wrs.file.detectEmptyReports", false);
	

	/**
	 * Application-data key under which the XML form of ReportHints is kept on the entry.
	 * getReportDescriptionInternal reads it and updateMetadataReportHints writes it.
	 */
	private static final String REPORT_HINTS_KEY = "WRS_Hints";

	/**
	 * Null until iAmTheOwner first runs, then it holds that answer for the life of this instance.
	 * refreshMetadata does not clear it.
	 */
	private transient Boolean _iAmTheOwner;

	/**
	 * A value of 0 or less means unknown. getSizeOfContent fills it, and getOutputStream and
	 * refreshMetadata reset it to 0. A file that really is empty is therefore fetched from the
	 * repository on every call.
	 */
	private transient long _cachedFileSize;

	/**
	 * With mustCreate true, the entry must not exist yet and is created. With false, it must
	 * already exist.
	 */
	RRBasedCitationFile(RRBasedCitationDirectory dirAboveMe, String relativeName,
		boolean mustCreate)
		throws CitationRepositoryException
	{
		super(dirAboveMe, relativeName);
		getLog().log(Log.DEBUG, "Constructor(1) ", this, " (dirAboveMe[",
			dirAboveMe, "], relativeName[", relativeName, "])");

		// This runs after super because the lookup inside depends on the parent and name stored by
		// the superclass constructor.
		validateExistsAsFile(mustCreate);

	}

	RRBasedCitationFile(RRBasedCitationDirectory dirAboveMe,
		EntryInterface myRealEntry)
		throws CitationRepositoryException
	{
		super(dirAboveMe, myRealEntry);
		getLog().log(Log.DEBUG, "Constructor() ", this);
		// Passing false means an entry that was handed in is only checked, never created.
		validateExistsAsFile(false);
	}

	/**
	 * This path skips validateExistsAsFile and rejects only entries that are DirectoryInterface
	 * instances.
	 */
	RRBasedCitationFile(SessionScopeManager session,
		EntryInterface realEntry)
		throws CitationRepositoryException
	{
		super(session, realEntry);
		
		if (realEntry instanceof DirectoryInterface)
		{
			// a directory cannot be wrapped as a file
			String msg = new LogL10N("wrs.model.repository.adapter.excEntryWrongTypeExpectedFile.txt").toString();
			throw new CitationRepositoryException(CitationRepositoryException.ENTRY_WRONG_TYPE, msg);
		}
	}

	RRBasedCitationFile(CitationRepositoryInterface repos,
		CitationUrl url, boolean mustCreate)
		throws CitationRepositoryException
	{
		super(repos, url);
		getLog().log(Log.DEBUG, "Constructor(2) ", this, ", url [", url, "]");
		// Same creation rules as the parent-and-name constructor, but the location comes from a
		// URL.
		validateExistsAsFile(mustCreate);
	}


	/**
	 * A successful getRealEntry means the entry exists, and that is an error when create is true.
	 * A failed lookup leads to creation when create is true and NOT_FOUND otherwise. Any failure
	 * while creating is turned into NOT_FOUND, with a message chosen by whether the session user
	 * is public. Whichever path runs, an entry that turns out to be a directory is rejected.
	 */
	private void validateExistsAsFile(boolean create) throws CitationRepositoryException
	{
		throwIfCancelled("getFile");
		EntryInterface realEntry;
		try
		{
			realEntry = getRealEntry();
			
			if (create)
			{
				String msg = new LogL10N("wrs.model.repository.adapter.refuseOverwrite.fmt.txt", getUrl()).toString();
				throw new CitationRepositoryException(CitationRepositoryException.ALREADY_EXISTS, msg);				
			}
		} 
		catch (CitationRepositoryException e1)
		{
			// The ALREADY_EXISTS thrown just above lands in this same catch. This check passes it
			// on unchanged so it is not mistaken for a failed lookup and does not trigger
			// creation.
			if (e1.getReasonCode() == CitationRepositoryException.ALREADY_EXISTS)
			{
				throw e1;
			}
			else
			if (create)
			{
				try
				{
					// look up (or create) the parent directory, then create the file in it
					String parentUrlStr = getParentUrl();
					CitationUrl parentUrl = new CitationUrl(parentUrlStr);
					ensure92Url(parentUrl);
					RRBasedCitationDirectory parent =
						(RRBasedCitationDirectory) getRepos().getDirectory(parentUrl, create);
					DirectoryInterface parentImpl = (DirectoryInterface) parent.getRealEntry();
					realEntry = parentImpl.createEntry(getName());
					// Storing the new entry lets later getRealEntry calls, and the directory check
					// below, see it.
					setRealEntry(realEntry);
					
					noteCreation();
					getLog().log(Log.INFO, "Just created file [", getUrl());
					
				}
				catch (Exception e2)
				{
					String msg;
					if (getSessionManager().isPublicUser())
					{
						msg = new LogL10N("wrs.model.repository.adapter.cannotFindNorCreateForPublicUser.fmt.txt",
							getUrl()).toString();
					}
					else
					{
						msg = new LogL10N("wrs.model.repository.adapter.cannotFindNorCreate.fmt.txt",
							getUrl()).toString();
					}
					throw new CitationRepositoryException(CitationRepositoryException.NOT_FOUND,
						e2, msg);
				}
			}
			else // not allowed to create file at this time
			{
				String msg = new LogL10N("wrs.model.repository.adapter.cannotFind.fmt.txt",
					getUrl()).toString();
				throw new CitationRepositoryException(CitationRepositoryException.NOT_FOUND,
					msg);
			}
		}
		if (realEntry.isDirectory())
		{
			throw new CitationRepositoryException(CitationRepositoryException.ENTRY_WRONG_TYPE,
				realEntryToUrl(realEntry) + " exists but is a directory");
		}
	}


	public String toString()
	{
		return "File: " + super.toString();
	}

	public boolean isDirectory()
	{
		return false;
	}

	/**
	 * Any failure, including the zero-byte check, is wrapped as OPERATION_FAILED with the
	 * could-not-read message. A zero-byte file therefore reaches the caller as that exception,
	 * with the zero-byte one as its cause.
	 */
	public InputStream getInputStream()
		throws CitationRepositoryException
	{
		throwIfCancelled("getFile (getInputStream)");
		synchronized (getLock())
		{
			InputStream rval;
			try
			{
				rval = getRealEntry().getInputStream();
				if (EXCEPTION_IF_EMPTY_INPUT_STREAM)
				{
					rval = wrapInputDetectingEmpty(rval);
				}
			} 
			catch (Exception e)
			{
				String msg = new LogL10N("wrs.model.repository.adapter.couldNotRead.fmt.txt",
					getUrl()).toString();
				throw new CitationRepositoryException(CitationRepositoryException.OPERATION_FAILED,
					e, msg);
			}
			return rval;
		}
	}

	
	/**
	Reads the given stream eagerly; throws if it turned out to be empty,
	otherwise returns the content as a ByteArrayInputStream.
	*/
	private InputStream wrapInputDetectingEmpty(final InputStream in) 
		throws IOException, CitationRepositoryException
	{
		// The whole content is copied into memory before the size test, so memory use equals the
		// file size. On success the caller gets an in-memory copy, not the repository stream.
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		CommonUtils.copyAndCloseOutput(in, out);
		if (out.size() == 0)
		{
			String msg = new LogL10N("wrs.model.repository.zeroByteFile.fmt.txt",
					getUrl()).toString();
			throw new CitationRepositoryException(CitationRepositoryException.OPERATION_FAILED, msg);
		}
		InputStream rval = new ByteArrayInputStream(out.toByteArray());
		return rval;
	}
	

	/**
	 * The order is: check cancellation, check permission, then clear the cached size because the
	 * content is about to change. Under the lock, the caches are told of the change before the
	 * stream is handed back. The caller owns the returned stream.
	 */
	public OutputStream getOutputStream() throws CitationRepositoryException
	{
		throwIfCancelled("saveFile (getOutputStream)");
		verifyWritePermission();
		_cachedFileSize = 0L;
		getCreateDeleteLog().log(Log.INFO,	"CREATE: ", getUrl());
		KeyUserActionLog.instance().logReportOperation(getSessionManager(), getCitationUrl(), 3);
		OutputStream rval;
		synchronized (getLock())
		{
			try
			{
				EntryInterface realEntry = getRealEntry();
				logMaybeWStackTrace(Log.INFO, "Preparing to WRITE file: ");
				// Caches are notified before any new bytes are written, not after the caller
				// closes the stream.
				getRepos().updateCaches(getCitationUrl(),
					true,
					RepositoryChangeData.C_CHANGE);
				rval = realEntry.getOutputStream();
			}
			catch (CitationRepositoryException e)
			{
				// Rethrown as it is so the generic handler below does not wrap it a second time.
				throw e;
			}
			catch (Exception e)
			{
				String msg = new LogL10N("wrs.model.repository.adapter.couldNotWrite.fmt.txt",
						getUrl()).toString();
				CitationRepositoryException cre = new CitationRepositoryException(CitationRepositoryException.OPERATION_FAILED, e, msg);
				getLog().log(Log.ERROR, "getOutputStream() unexpected: ", cre);
				throw cre;
			}
		}
		return rval;
	}

	/**
	 * Answered from the repository-wide cache keyed by this file's URL, not read from the entry
	 * here.
	 */
	public ReportDescription getReportDescription()
		throws CitationRepositoryException
		
	{
		ReportDescription reportDescription;
		synchronized (getLock())
		{
			reportDescription = getRepos().getReportDescriptionCache().getReportDescription(
				getCitationUrl());
		}
		return reportDescription;
	}

	/**
	 * Builds a new ReportDescription from the entry's attributes every time, bypassing the cache.
	 * As a side effect it copies the description into this file's CitationUrl. Failures other than
	 * CitationRepositoryException become OPERATION_FAILED.
	 */
	ReportDescription getReportDescriptionInternal()
		throws CitationRepositoryException
	{
		ReportDescription rval;
		synchronized (getLock())
		{
			rval = new ReportDescription();
			EntryInterface realEntry = getRealEntry();
			try
			{
				rval.setType(getAttribute(realEntry, "type"));

				rval.setUrl(getUrl(), true);
				// A non-String Author attribute fails this cast, and the outer catch turns that
				// into OPERATION_FAILED.
				rval.setAuthor(safeTrim((String) getAttribute(realEntry, "Author")));
				rval.setDescription((String) getAttribute(realEntry, "description"));

				// set the calculated description into the URL
				getCitationUrl().setDescription(rval.getDescription());

				rval.setKeywords(realEntry.getKeywords());

				int maxVersions = realEntry.getCacheSetInterface().getMaxNumberOfVersions();
				rval.setArchiveMaxVersions(maxVersions);

				try
				{
					// A stored process is never reported as read-only, whatever RS_ReadOnly holds.
					// An IllegalArgumentException while deciding this also yields false.
					if (getCitationUrl().isStoredProcess())
					{
						rval.setReadOnly(false);
					}
					else
					{
						rval.setReadOnly(CommonUtils.asBool(
							(String) getAttribute(realEntry, "RS_ReadOnly"),
								false));
					}
				}
				catch (IllegalArgumentException e)
				{
					rval.setReadOnly(false);
				}

				// Hints are parsed only when the stored text is non-empty. A null result from
				// createFromXml is still set but is not logged.
				String currentHints = realEntry.getApplicationData(REPORT_HINTS_KEY);
				if (CommonUtils.isNotEmpty(currentHints))
				{
					ReportHints hints = ReportHints.createFromXml(getSessionManager(), currentHints);
					rval.setReportHints(hints);
					Log log = getLog();
					if (hints != null && log.willLog(Log.INFO))
					{						
						log.log(Log.INFO, "Loading report hints for (", rval.getReportName(),
							"), hasPromptsWODefault (", hints.getHasPromptsWithoutDefaults(
								getSessionManager()), ").");
						log.log(Log.DEBUG, "...full hints object is (", hints, ").");
					}
				}			
			}
			catch (CitationRepositoryException e)
			{
				throw e;
			}
			catch (Exception e)
			{
				String msg = new LogL10N("wrs.model.repository.adapter.failedReadingFromRepository.txt").toString();
				throw new CitationRepositoryException(CitationRepositoryException.OPERATION_FAILED,
					e, msg);
			}
		}
		return rval;
	}

	private static String safeTrim(String s)
	{
		return s == null ? null : s.trim();
	}

	/**
	 * Collects only the attributes whose values differ into one map and writes them with a single
	 * setAttributes call. The archive version limit is set directly on the cache set. A changed
	 * read-only flag triggers a security update once the attributes are written. Afterwards the
	 * cached description is replaced by one rebuilt from the entry, and PDF archiving, if needed,
	 * runs last.
	 */
	public void updateMetadata(ReportDescription reportDescription)
		throws CitationRepositoryException
	{
		synchronized (getLock())
		{
			verifyWritePermission();
			
			boolean needManualArchivePDF = false;
			EntryInterface realEntry = getRealEntry();
			try
			{
				Map attributesToSet = new HashMap();

				if (EDITOR_BECOMES_AUTHOR)
				{
					// For example, a repository user "user1" against a stored Author "USER1" needs
					// no change, but against "user2" the current-user token is queued for Author.
					String me = ((BaseRepository) getRepos()).getUserNameInRepos();
					if (CommonUtils.isNotEmpty(me))
					{
						if (!me.equalsIgnoreCase((String) getAttribute(realEntry, "Author")))
						{
							attributesToSet.put("Author", "##CURRENT USER##");
						}
					}
				}
				else  // orig behavior...
				{
					// set author only if not set previously.
					String origAuthor = (String) getAttribute(realEntry, "Author");
					if (origAuthor == null && !getSessionManager().isPublicUser())
					{
						attributesToSet.put("Author", "##CURRENT USER##");
					}
				}

				// overwrite description if it changed.
				String newDescription = reportDescription.getDescription();
				// A null new description leaves the stored one untouched, although the URL
				// description is still set to null below.
				if (newDescription != null &&
					!newDescription.equals(getAttribute(realEntry, "description")))
				{
					attributesToSet.put("description", newDescription);
				}

				// set the calculated description into the URL
				getCitationUrl().setDescription(newDescription);

				// overwrite keywords if they changed.
				List newKeywords = new ArrayList(reportDescription.getKeywords());
				List oldKeywords = toList(realEntry.getKeywords());
				if (!newKeywords.equals(oldKeywords))
				{
					attributesToSet.put("keywords", newKeywords);
				}
				
				// Examples: 0 to 5 sets the limit and asks for manual PDF archiving; 3 to 5 only
				// sets the limit; 5 to 0 sets it with no archiving.
				int currentNumVersions = realEntry.getCacheSetInterface().getMaxNumberOfVersions();
				if (currentNumVersions != reportDescription.getArchiveMaxVersions())
				{
					realEntry.getCacheSetInterface().setMaxNumberOfVersions(
						reportDescription.getArchiveMaxVersions());

					// if archiving goes from off to on, archive the PDF manually
					needManualArchivePDF = (currentNumVersions == 0 && reportDescription.getArchiveMaxVersions() > 0);
				}

				String newType = reportDescription.getType();
				String oldType = (String) getAttribute(realEntry, "type");

								
				// An empty type leaves the stored type alone and only logs a short stack trace.
				if (newType.equals(""))
				{
					getLog().logShortStackTrace(Log.INFO, 
						"Updating metadata to repository file w/ no type... probably an error");
				}
				else if (!newType.equals(oldType))
				{
					attributesToSet.put("type", newType);
				}

				// Handle the "read only" flag
				String newReadOnly = reportDescription.isReadOnly() &&
					getSessionManager().getCapabilities(
					).isReadOnlyCheckboxAllowed() ? "true" : "false";

				boolean needPermissionChange = false;
				String oldReadOnly = null;
				try
				{
					oldReadOnly = (String) getAttribute(realEntry, "RS_ReadOnly");
				}
				catch (RuntimeException e)
				{
					// ignore if attribute does not exist.
				}
				// A missing attribute compares as "", which never equals "true" or "false". The
				// first save therefore always writes RS_ReadOnly and changes permissions.
				if (!newReadOnly.equalsIgnoreCase(nonNull(oldReadOnly)))
				{
					attributesToSet.put("RS_ReadOnly", newReadOnly);
					needPermissionChange = true;
				}

				if (attributesToSet.isEmpty())
				{
					getLog().log(Log.DEBUG, this, "Updating metadata: NO CHANGES needed.");
				}
				else
				{
					getLog().log(Log.DEBUG, this, "Updating metadata: ", attributesToSet);
					realEntry.setAttributes(attributesToSet);
				}

				if (needPermissionChange)
				{
					// This runs after the attributes are written. Errors in it become
					// OPERATION_FAILED through the catch below.
					updateMetadataSecurity(reportDescription);
				}
			}
			catch (Exception e)
			{
				String msg = new LogL10N("wrs.model.repository.adapter.failedWritingToRepository.txt").toString();
				throw new CitationRepositoryException(CitationRepositoryException.OPERATION_FAILED,
					e, msg);
			}
			// The cache is filled by re-reading the entry, not with the caller's object, so it
			// reflects what was actually stored. This happens after the try, so its own errors are
			// not rewrapped.
			getRepos().getReportDescriptionCache().putReportDescription(getCitationUrl(),
				getReportDescriptionInternal());
			getLog().log(Log.INFO, "Just updated report metadata: ", reportDescription);

			if (needManualArchivePDF)
			{
				// This runs last, once metadata and cache are updated; its own failures are only
				// logged.
				maybeManuallyArchivePDF(realEntry);
			}

		}
	}
	
	
	/**
	 * Archives the PDFs of the Batch cache, dated with the file's last-modified time. That time is
	 * -1 when it could not be read. If there is no Batch cache, nothing happens. All errors are
	 * logged as warnings so that an update which has already finished does not fail.
	 */
	private void maybeManuallyArchivePDF(EntryInterface realEntry)
	{
		try
		{
			CacheSetInterface cacheSet = realEntry.getCacheSetInterface();			
			if (!cacheSet.exists(BATCH))
			{
				return;
			}
			long assumedDate = getLastModifiedDate();
			cacheSet.archivePDFs(BATCH, new Date(assumedDate));
		}
		catch (Exception e)
		{
			getLog().log(Log.WARN, "Ignoring...", e);
		}
	}

	
	/**
	 * Null hints remove any stored hints. Otherwise the new XML is compared as text with the
	 * stored one and written only if it differs. A RepositoryException is logged and ignored, but
	 * any change already flagged still clears the cache entry.
	 */
	public void updateMetadataReportHints(ReportDescription reportDescription)
	throws CitationRepositoryException
	{
		Log log = getLog();
		synchronized (getLock())
		{
			verifyWritePermission();
			EntryInterface realEntry = getRealEntry();

			boolean changeMade = false;
			
			ReportHints reportHints = reportDescription.getReportHints();
			try
			{
				String currentHints = realEntry.getApplicationData(REPORT_HINTS_KEY);
				if (reportHints == null)
				{
					if (CommonUtils.isNotEmpty(currentHints))
					{
						changeMade = true;
						realEntry.setApplicationData(REPORT_HINTS_KEY, null);
					}
				}
				else
				{
					String newHintsStr = reportHints.toXmlForm(getSessionManager());
					if (!newHintsStr.equals(currentHints))
					{
						changeMade = true;	

						realEntry.setApplicationData(REPORT_HINTS_KEY, newHintsStr, true, false);
					}					
				}
			}
			catch (RepositoryException e)
			{
				log.log(Log.WARN, new LogL10N("wrs.generalException.ignoringUnexpectedException.txt"), e);
			}

			// if something changed, clear any cached description in the report cache
			// EVEN THOUGH we happen to already have updated object in hand.
			if (changeMade)
			{
				getRepos().getReportDescriptionCache().remove(getCitationUrl());
			}
		}
	}	

	/**
	 * Called only from updateMetadata when RS_ReadOnly changed. The level follows the
	 * description's own read-only flag, not the capability-adjusted string written to the
	 * attribute, so the two can differ when the checkbox capability is off.
	 */
	private void updateMetadataSecurity(ReportDescription reportDescription)
		throws CitationRepositoryException
	{
		if (reportDescription.isReadOnly())
		{	 // set read-only status for this file
			setSecurity(2);
		}
		else
		{    // set normal write-ability for this file
			setSecurity(3);
		}
	}


	/**
	 * A cached answer is returned without taking the lock. Otherwise the inherited check is
	 * applied first. Only if the flag is false do read-only metadata and ownership matter.
	 * Example: inherited check true, flag false, RS_ReadOnly "true", not the owner, gives false,
	 * and that false is cached.
	 */
	public boolean canWrite() throws CitationRepositoryException
	{
		if (getCachedCanWrite() != null)
		{
			return getCachedCanWrite();
		}
		
		synchronized (getLock())
		{			
			boolean rval = super.canWrite();
			if (rval)
			{				
				if (!WRITE_DEPENDS_ONLY_ON_METADATA_PERMISSION)
				{
					// This reads the read-only attribute straight from the entry, bypassing the
					// description cache. A stored process is never treated as read-only.
					rval = !getReportDescriptionInternal().isReadOnly();
					if (!rval)
					{
						// read-only: only the owner may still write
						rval = iAmTheOwner();
					}
				}
			}
			setCachedCanWrite(rval);
			return rval;
		}
	}

	public boolean canWriteOrFolderCanWrite() throws CitationRepositoryException 
	{
		// The parent directory's permission is consulted only when this file itself is not
		// writable.
		boolean rval = canWrite() || getParent().canWrite();
		return rval;
	}


	public void delete() throws CitationRepositoryException
	{
		// Permission is checked here, before the superclass deletes anything.
		verifyWritePermission();
		super.delete();
	}


	public boolean isPackage() throws CitationRepositoryException
	{
		return ReportDescription.isPackage(getCitationUrl());
	}

	/**
	 * The steps run in order: drop the stale URL from the entry cache, refresh the real
	 * repository's path with a DELETE code, refresh the metadata object, wrap its new service
	 * object as the real entry, then register this object again under the URL. Any exception makes
	 * it return false, even if earlier steps already ran.
	 */
	public boolean recalculateUrlPath()
	{
		boolean rval = false; 
		try
		{
			// refresh this file's url, e.g. after its parent directory moved.

			CitationUrl url = getCitationUrl();
			getEntryCache().remove(url);										
			getRepos().getRealReportRepository(url).refreshPathUrl(url.toPathUrl(),
				UrlChangeCode.DELETE);
			
			MetadataInterface mi = getMetadataObject();
			mi.refresh();		
			setRealEntry((EntryInterface) mi.newServiceObject());	
			getEntryCache().setEntry(url, this);				
			rval = true;
		}
		catch (Exception e)
		{
		}
		return rval;
	}

	public void refreshMetadata()
	{
		super.refreshMetadata();
		// Only the size cache is cleared here; the ownership answer is kept.
		_cachedFileSize = 0L; 	// clear cache
	}

	/**
	 * Computed once per instance. With no person identity the answer is false. With no owner or
	 * author parties it is true, so anyone counts as owner. Otherwise it is true only if some
	 * party's repository id equals the user's. Any exception means false. A false answer is logged
	 * at INFO and a true one at DEBUG.
	 */
	public boolean iAmTheOwner()
	{
		if (_iAmTheOwner == null)
		{
			boolean rval = false;
			try
			{
				IdentityInterface myIdent = getSessionManager().getUserContext(
					).getPerson();
				if (myIdent != null)
				{
					String myIdentReposId = myIdent.getReposId();
					Responsibility[] authors = getAuthors();
					if (CommonUtils.isEmpty(authors))
					{
						// no limits imposed by "author" attribute, so anyone can write
						rval = true;
					}
					else
					{
						for (Responsibility responsibility : authors)
						{
							String authorReposId = responsibility.getPerson().getReposId();
							if (myIdentReposId.equals(authorReposId))
							{
								rval = true;
								break;
							}
						}
					}
				}
			}
			catch (Exception e)
			{
				getLog().log(Log.INFO, 
					"Unexpected runtime, ignoring and assuming I am NOT the owner of this file", 
					e);
				rval = false;
			}
			_iAmTheOwner = rval ? Boolean.TRUE : Boolean.FALSE;
		}
		boolean rval = _iAmTheOwner.booleanValue();
		getLog().log(rval ? Log.DEBUG : Log.INFO, this, ": iAmTheOwner-> ", _iAmTheOwner);
		return rval;
	}

	/**
	 * Keeps the responsible parties whose role is "owner" or "author", ignoring case. It returns
	 * an empty array when there are none, and wraps any failure other than
	 * CitationRepositoryException as OPERATION_FAILED.
	 */
	private Responsibility[] getAuthors() throws CitationRepositoryException
	{
		try
		{
			MetadataInterface metadata = getMetadataObject();
			List parties = metadata.getResponsibleParties();
			List authors = new ArrayList();						
			for (Iterator iter = parties.iterator(); iter.hasNext();)
			{
				Responsibility responsibility = (Responsibility) iter.next();
				String role = responsibility.getRole();
				if (OWNER_ROLE.equalsIgnoreCase(role) ||
					AUTHOR_ROLE.equalsIgnoreCase(role))
					{
						authors.add(responsibility);
					}						
			}
			Responsibility[] rval = new Responsibility[authors.size()];
			rval = (Responsibility[]) authors.toArray(rval);
			return rval;
		}
		catch (CitationRepositoryException e)
		{
			throw e;
		}
		catch (Exception e)
		{
			throw new CitationRepositoryException(CitationRepositoryException.OPERATION_FAILED,
				e, "getAuthors()");
		}
	}

	private static final String OWNER_ROLE = "owner";
	private static final String AUTHOR_ROLE = "author";

	/**
	 * Both failures use NO_PERMISSION. The message says whether the session lacks the save
	 * capability entirely or only lacks permission on this file.
	 */
	void verifyWritePermission()
		throws CitationRepositoryException
	{
		if (!canWrite())
		{
			if (!getSessionManager().getCapabilities().isSaveAllowed())
			{
				throw new CitationRepositoryException(CitationRepositoryException.NO_PERMISSION,
					new LogL10N("wrs.model.repository.adapter.excNoPermissionCapability.fmt.txt",
					getUrl()).toString());
			}
			else
			{
				throw new CitationRepositoryException(CitationRepositoryException.NO_PERMISSION,
					new LogL10N("wrs.model.repository.adapter.excNoPermission.fmt.txt", getUrl()).toString());
			}
		}
	}
	
	private Object getAttribute(EntryInterface realEntry, String key)
	{
		Object rval = null;
		try
		{
			rval = realEntry.getAttribute(key);
		} 
		catch (Exception e)
		{
			// a missing or unreadable attribute is treated as null.
		}
		return rval;
	}

	private String nonNull(String s)
	{
		return s == null ? "" : s;
	}

	/**
	 * Consumes the iterator, which is left exhausted.
	 */
	private List toList(Iterator iter)
	{
		List rval = new ArrayList();
		for (; iter.hasNext(); )
		{
			rval.add(iter.next());
		}
		return rval;
	}

	public boolean isBatchReport()
		throws CitationRepositoryException
	{
		// A file counts as a batch report exactly when its cache set holds a cache named Batch.
		final String reposCacheToCheck = BATCH;
		return reposCacheExists(reposCacheToCheck);
	}

	public boolean isBatchExcelReport()
		throws CitationRepositoryException
	{
		final String reposCacheToCheck = "Batchxls";
		return reposCacheExists(reposCacheToCheck);
	}

	/**
	 * This takes the lock. Java monitors are re-entrant, so callers that already hold getLock()
	 * can call it safely.
	 */
	private boolean reposCacheExists(final String reposCacheToCheck) throws CitationRepositoryException
	{
		boolean rval;
		synchronized (getLock())
		{
			try
			{
				CacheSetInterface cacheSet = getImpl().getCacheSetInterface();
				rval = cacheSet.exists(reposCacheToCheck);
			} catch (CitationRepositoryException e)
			{
				throw e;
			} catch (Exception e)
			{
				throw new CitationRepositoryException(CitationRepositoryException.OPERATION_FAILED,
					e, "isBatchReport()");
			}
		}
		return rval;
	}

	/**
	 * Returns null when there is no Batch cache. The existence check and the fetch run under one
	 * lock hold.
	 */
	public CacheInterface getBatchReportImpl()
		throws CitationRepositoryException
	{
		synchronized (getLock())
		{
			CacheInterface rval = null;
			if (isBatchReport())
			{
				try
				{
					rval = getImpl().getCacheSetInterface().get(BATCH);
				} 
				catch (CitationRepositoryException e)
				{
					throw e;
				}
				catch (Exception e)
				{
					throw new CitationRepositoryException(CitationRepositoryException.OPERATION_FAILED,
						e, "getBatchReportImpl()");
				}
			}
			return rval;
		}
	}
	
	public CacheInterface getExcelBatchReportImpl()
		throws CitationRepositoryException
	{
		synchronized (getLock())
		{
			CacheInterface rval = null;
			if (isBatchExcelReport())
			{
				try
				{
					rval = getImpl().getCacheSetInterface().get("Batchxls");
				} 
				catch (CitationRepositoryException e)
				{
					throw e;
				}
				catch (Exception e)
				{
					throw new CitationRepositoryException(CitationRepositoryException.OPERATION_FAILED,
						e, "getExcelBatchReportImpl()");
				}
			}
			return rval;
		}
	}

	public boolean deleteBatchReport()
		throws CitationRepositoryException
	{
		// The conflict check runs before the lock is taken. The result is true only when a Batch
		// cache existed and deleteTransient returned normally.
		Util.verifyNoBatchSaveConflicts(getCitationUrl());
		synchronized (getLock())
		{
			boolean rval = false;
			if (isBatchReport())
			{
				try
				{
					CacheSetInterface cacheSet = getImpl().getCacheSetInterface();
					cacheSet.deleteTransient();
					rval = true;
				} 
				catch (CitationRepositoryException e)
				{
					throw e;
				}
				catch (Exception e)
				{
					throw new CitationRepositoryException(CitationRepositoryException.OPERATION_FAILED, 
						e, "deleteBatchReport()");
				}
			}
			return rval;
		}
	}

	/**
	 * If ThumbNail exists, Thumb1 is fetched, or created when create is true. If it is missing and
	 * create is true, both are created only when the file is writable, and null is returned
	 * otherwise. With create false, any missing piece gives null.
	 */
	public CacheItemInterface getThumnailImpl(boolean create)
		throws CitationRepositoryException
	{
		synchronized (getLock())
		{
			CacheItemInterface rval = null;
			try
			{
				CacheSetInterface cacheSet = getImpl().getCacheSetInterface();
				CacheInterface cache;
				if (cacheSet.exists(THUMBNAIL))
				{
					cache = cacheSet.get(THUMBNAIL);
				} 
				else if (create)
				{
					if (canWrite())
					{
						cache = cacheSet.create(THUMBNAIL);
						// Setting rval here makes the block below skip its lookup of Thumb1.
						rval = cache.create(THUMB1);
					}
					else
					{
						return null; // cannot create without write permission.
					}
				}
				else
				{
					cache = null;
				}
				if (cache != null && rval == null)
				{
					if (cache.exists(THUMB1))
					{
						rval = cache.get(THUMB1);
					} 
					else if (create)
					{
						rval = cache.create(THUMB1);
					}
				}
			} catch (CitationRepositoryException e)
			{
				throw e;
			} catch (Exception e)
			{
				throw new CitationRepositoryException(CitationRepositoryException.OPERATION_FAILED,
					e, "getBatchReportImpl()");
			}
			return rval;
		}
	}

	/**
	 * Uses the cached size when it is positive; otherwise it asks the entry and stores the answer.
	 * Failures are reported as ENTRY_WRONG_TYPE.
	 */
	public long getSizeOfContent() throws CitationRepositoryException
	{
		long rval = _cachedFileSize;
		if (rval <= 0)
		{
			try
			{
				rval = getImpl().getSizeOfContent();
			} catch (Exception e)
			{
				throw new CitationRepositoryException(CitationRepositoryException.ENTRY_WRONG_TYPE,
					e, "getSizeOfContent()");
			}
			_cachedFileSize = rval;
		}
		return rval;
	}

	static final String BATCH = "Batch";
	static final String THUMBNAIL = "ThumbNail";
	static final String THUMB1 = "Thumb1";


	public static final String K_DATA_TYPE = "EmbeddedDataType";
	public static final String K_READ_ONLY = "RS_ReadOnly";

	/**
	obtain the file's creation date, as a raw long.
	*/	
	public long getCreationDate()
	{
		long rval;
		try
		{
			Date date = (Date) getImpl().getAttribute("Creation Date");
			rval = date.getTime();
		}
		catch (Exception e)
		{
			getLog().log(Log.WARN, new LogL10N("wrs.model.repository.adapter.excGettingCreateDate.fmt.txt", e));
			// -1 marks a failed read. A missing attribute gives a null Date, whose getTime throws
			// and lands here.
			rval = -1L;
		}
		return rval;
	}
	
	public long getLastModifiedDate()
	{
		long rval;
		try
		{
			Date date = (Date) getImpl().getAttribute("Modified Date");
			rval = date.getTime();				
			
		}
		catch (Exception e)
		{
			getLog().log(Log.WARN, new LogL10N("wrs.model.repository.adapter.excGettingModDate.fmt.txt", e));
			// -1 marks a failed read. maybeManuallyArchivePDF passes this value on as the archive
			// date.
			rval = -1L;
		}
		return rval;
	}
	
	/**
	 * Non-empty values are encoded with ApplicationDataEncoder; null or empty values are stored as
	 * they are. getApplicationData decodes to match. The report hints are written and read
	 * directly on the entry, not through this pair.
	 */
	public void setApplicationData(String key, String value, boolean isTransient)
		throws CitationRepositoryException
	{
		synchronized (getLock())
		{
			try
			{
				if (CommonUtils.isNotEmpty(value))
				{
					value = ApplicationDataEncoder.encode(value);
				}
				getImpl().setApplicationData(key, value, isTransient, false);
			} 
			catch (RepositoryException e)
			{
				throw new CitationRepositoryException(CitationRepositoryException.OPERATION_FAILED,
					e, "setApplicationData");
			}
			
		}
	}	

	public String getApplicationData(String key) 
	throws CitationRepositoryException
	{		
		synchronized (getLock())
		{
			String rval;
			try
			{
				rval = getImpl().getApplicationData(key);	
				if (CommonUtils.isNotEmpty(rval))
				{
					rval = ApplicationDataEncoder.decode(rval);
				}
			} 
			catch (RepositoryException e)
			{
				throw new CitationRepositoryException(CitationRepositoryException.OPERATION_FAILED,
					e, "setApplicationData");
			}
			return rval;
		}
	}
	
	/**
	 * Needs a relative URL with at least three components: index 1 names the cache and index 2 the
	 * item. Component 0 is not used here. Missing caches are created as transient. A missing item
	 * gives NOT_FOUND unless create is true.
	 */
	public CacheItemInterface getCacheItem(CitationUrl relativeUrl,
		boolean create)
		throws CitationRepositoryException
	{
		if (!relativeUrl.isRelativeForm())
		{
			String msg = "URL is not 'relative' (" + relativeUrl + ")";
			throw new CitationRepositoryException(CitationRepositoryException.BAD_PARAMETER, msg);
		}
		String urlComponents[] = relativeUrl.getComponents();
		if (urlComponents.length < 3)
		{
			throw new CitationRepositoryException(CitationRepositoryException.BAD_PARAMETER, 
			"URL Expects to have both cacheName and cacheItemName");
		}
		CacheItemInterface rval;
		synchronized (getLock())
		{
			try
			{
				String cacheName = urlComponents[1];
				String cacheItemName = urlComponents[2];
				CacheInterface cache = getCache(cacheName, create, true);
				if (!cache.exists(cacheItemName))
				{
					if (!create)
					{
						throw new CitationRepositoryException(CitationRepositoryException.NOT_FOUND, cacheItemName + " not found");
					}
					cache.create(cacheItemName); 
				}				
				rval = cache.get(cacheItemName);
			} 
			catch (RepositoryException e)
			{
				throw new CitationRepositoryException(CitationRepositoryException.OPERATION_FAILED, e, "getCacheItem");
			}
		}	
		return rval;	
	}
	
	/**
	 * A missing cache gives NOT_FOUND unless create is true, in which case it is made with the
	 * given transient setting. The existence check and the creation share one lock hold.
	 */
	public CacheInterface getCache(String cacheName, boolean create,
		boolean createAsTransient)
		throws CitationRepositoryException
	{
		CacheInterface cache;
		synchronized (getLock())
		{
			try
			{
				CacheSetInterface cacheSet = getImpl().getCacheSetInterface();
				if (!cacheSet.exists(cacheName))
				{
					if (!create)
					{
						throw new CitationRepositoryException(CitationRepositoryException.NOT_FOUND, cacheName + " not found");
					}
					cacheSet.create(cacheName, createAsTransient);
				}
				cache = cacheSet.get(cacheName);	
			} 
			catch (RepositoryException e)
			{
				throw new CitationRepositoryException(CitationRepositoryException.OPERATION_FAILED,
					e, "getCache");
			}
		}
		return cache;	
	}
		


	/**
	read all the caches currently in CacheSet,
	and delete only those caches 
	whose cache name starts with the 
	prefix name passed in.
	*/
	public int removeCachesByPrefix(final String cacheNamePrefix)
		throws CitationRepositoryException
	{
		// Counts the caches deleted. If one delete fails, the exception is thrown and the count of
		// earlier deletions is lost.
		int rval = 0;

		verifyWritePermission();
		synchronized (getLock())
		{
			try
			{
				CacheSetInterface cacheSet = getImpl().getCacheSetInterface();
				List cachesToRemove = cacheSet.list(new EGCacheNameFilter(cacheNamePrefix)); 
				
				if (cachesToRemove != null && !cachesToRemove.isEmpty())
				{
					for (Iterator iter = cachesToRemove.iterator(); iter.hasNext();)
					{
						CacheInterface cache = (CacheInterface) iter.next();
						cache.delete();
						++rval;						
					}
				}				
			} 
			catch (RepositoryException e)
			{
				throw new CitationRepositoryException(
					CitationRepositoryException.OPERATION_FAILED,
					e, "removeCachesByPrefix");
			}		
		}
		return rval;
	}

	/**
	accepts caches whose name starts with the given prefix;
	never accepts cache items.
	*/
	private static class EGCacheNameFilter
	implements CacheFilter
	{
		private String _cacheNamePrefix;
		
		private EGCacheNameFilter(String cacheNamePrefix)
		{
			_cacheNamePrefix = cacheNamePrefix;
		}

		/**
		 * Rejecting every item means only caches can match this filter.
		 */
		public boolean accept(CacheItemInterface cacheItem)
		{
			return false;
		}

		public boolean accept(CacheInterface cache)
		{
			try
			{
				return cache.getName().startsWith(_cacheNamePrefix);
			}
			catch (RepositoryException e)
			{				
				// A cache whose name cannot be read is left out.
				return false;
			}
		}		
	}

	/**
	Replicate all the caches in the CacheSet of that 
	source repository object whose names start
	with the prefix "EG_Cache".
	*/

	public int replicateEGCaches(CitationUrl srcReport)
		throws CitationRepositoryException
	{
		// Finds the source file through the repository, then lists its caches named with the
		// prefix EG_Cache. Each one is created here, not transient, under the same name. Its items
		// are copied between createTransactionStart and createTransactionEnd. The result is the
		// number of caches copied.
		int rval = 0;

		verifyWritePermission();
		synchronized (getLock())
		{
			try
			{
				CitationFileInterface src = getRepos().getFile(srcReport);
				CacheSetInterface cacheSetSrc = src.getImpl().getCacheSetInterface();
				List cachesToCopy = cacheSetSrc.list(new EGCacheNameFilter("EG_Cache"));
				
				if (cachesToCopy != null && !cachesToCopy.isEmpty())
				{
					CacheSetInterface cacheSetDest = getImpl().getCacheSetInterface();
					for (Iterator iter = cachesToCopy.iterator(); iter.hasNext();)
					{
						CacheInterface cacheSrc = (CacheInterface) iter.next();

						CacheInterface cacheDest = cacheSetDest.create(cacheSrc.getName(), false);
						List CacheItemsSrc = cacheSrc.list(null); // all the items

						cacheDest.createTransactionStart();
						for (Iterator iterCacheItems = CacheItemsSrc.iterator();
							iterCacheItems.hasNext();)
						{
							CacheItemInterface itemSrc = (CacheItemInterface) iterCacheItems.next();
							CacheItemInterface itemDest = cacheDest.create(itemSrc.getName());
							InputStream itemIn = itemSrc.getInputStream();
							try
							{
								// copyAndCloseOutput closes the destination stream, and the
								// finally closes the source stream even if the copy fails.
								CommonUtils.copyAndCloseOutput(itemIn, itemDest.getOutputStream());
							}
							finally
							{
								itemIn.close();
							}
						}
						cacheDest.createTransactionEnd();

						++rval;						
					}
				}
			} 
			catch (Exception e)
			{
				// CitationRepositoryException is passed through unchanged; every other exception
				// is wrapped as OPERATION_FAILED.
				if (e instanceof CitationRepositoryException)
				{
					throw (CitationRepositoryException) e;
				}
				throw new CitationRepositoryException(
					CitationRepositoryException.OPERATION_FAILED,
					e, "replicateEGCaches");
			}
		}
		return rval;
	}
}
