package com.ralnoro.apps.citation.model.repository.adapter;

import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.CommonUtils;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.report.repository.CacheInterface;
import com.ralnoro.report.repository.CacheItemInterface;
import com.ralnoro.report.repository.CacheSetInterface;
import com.ralnoro.report.repository.RepositoryException;

import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * 
 * Support for archiving PDF files to a repository cache.
 *
 */
public final class ArchivingAssistant
{
	/**
	 * Name of the cache, within the report's cache set, that holds the archived PDF files.
	 */
	public static final String ARCHIVE_CACHE_NAME = "OldReports";
	
	/**
	 * Report file for which files are to be archived
	 */
	private CitationFileInterface _report;
	
	/**
	 * Session
	 */
	private SessionScopeManager _session;
	
	/**
	 * Cache used to hold archived files
	 */
	private CacheInterface _cache;

	/**
	 * Constructs a new assistant with the specified session manager and
	 * the specified repository report file object.
	 * @param	sessionManager	the current session manager
	 * @param	report	The citation file interface for the report to get files for
	 */
	public ArchivingAssistant(SessionScopeManager sessionManager, CitationFileInterface report)
	{
		_session = sessionManager;
		setReport(report);
	}

	/**
	 * Constructs a new assistant with the specified session manager and
	 * the specified repository report name.
	 * @param	sessionManager	the current session manager
	 * @param	reportName	The name of the report to get files for
	 */
	public ArchivingAssistant(SessionScopeManager sessionManager, String reportName) throws CitationRepositoryException
	{
		// The report is resolved by name through the session's repository; lookup failures surface
		// as CitationRepositoryException.
		this(sessionManager, AdapterFactory.getRepository(sessionManager).getFile(reportName));
	}

	/**
	 * Specifies the report file which will be used for inspecting or managing 
	 * a collection of PDF versions of the report.
	 * @param	report not null.
	 */
	public void setReport(CitationFileInterface report)
	{
		// The report must never be null, because getCache reads its cache set without checking.
		if (report == null)
			throw new IllegalArgumentException();
		
		_report = report;
	}

	/**
	 * @return the report file which will be used for inspecting or managing 
	 * a collection of PDF versions of the report.
	 */
	public CitationFileInterface getReport()
	{
		return _report;
	}
	
	/**
	 * @return Returns a List of the names of all of the archive files associated with the report.
	 * @throws CitationRepositoryException if anything goes wrong.
	 */
	public List /* String */ getFileNameList()	throws CitationRepositoryException
	{
		List fileNameList = null;
		try
		{
			CacheInterface cache = getCache(false);
			if (cache != null)
			{
				// A null filter lists every item in the cache.
				List cacheContent = cache.list(null);  // list all archives
				// Put the fileNames into a java.util.List
				fileNameList = new ArrayList(cacheContent.size());
				Iterator it = cacheContent.iterator();
				while (it.hasNext())
				{
					CacheItemInterface cii = (CacheItemInterface)it.next();
					fileNameList.add(cii.getName());
				}
			}
			else
			{
				// With no archive cache yet the result is an empty list, not null. This list
				// cannot be modified.
				fileNameList = Collections.EMPTY_LIST;
			}
		}
		catch(Exception e)
		{
			handleException(e, "getFileNameList()", CitationRepositoryException.OPERATION_FAILED);
		}
		return fileNameList;
	}
	
	/**
	 * Finds the archive with the given name, gets its input stream and returns it.
	 * @param fileName The name of the archive.
	 * @return The input stream of the specified bytestream.
	 * @throws CitationRepositoryException
	 */
	public InputStream getFileInputStream(String fileName) throws CitationRepositoryException
	{
		InputStream inputStream = null;
		try
		{
			CacheItemInterface archiveFile = getFile(fileName); // gets cache and file
			// If getFile returns null, the resulting NullPointerException is caught below and
			// rethrown as NOT_FOUND.
			inputStream = archiveFile.getInputStream();
		}
		catch(Exception e)
		{
			handleException(e, "getFileInputStream", CitationRepositoryException.NOT_FOUND);
		}
		return inputStream;
	}
	
	/**
	 * @param fileName name of archive file to retrieve
	 * @return the file within the cache (may be null)
	 * @throws CitationRepositoryException
	 */
	public CacheItemInterface getFile(String fileName) throws CitationRepositoryException
	{
		CacheItemInterface cii = null;
		try
		{
			// Passing false keeps a read from creating the archive cache as a side effect.
			CacheInterface cache = getCache(false); // will return null if the cache does not exist.
			if (cache == null)
				throw new CitationRepositoryException(CitationRepositoryException.NOT_FOUND, fileName);
			cii = cache.get(fileName);
		}
		catch(Exception e)
		{
			handleException(e, "getFile", CitationRepositoryException.NOT_FOUND);
		}
		return cii;
	}
	
	
	/**
	 * Finds the archive cache item with fileName and deletes it.  
	 * If that was the last file in the cache, the archive cache is deleted.
	 * @param fileName The name of the file to delete.
	 * @return List of the files that are left.
	 * @throws CitationRepositoryException
	 */
	public List deleteFile(String fileName) throws CitationRepositoryException
	{
		List remainingFiles = null;
		try
		{
			getFile(fileName).delete(); // file
			remainingFiles = getFileNameList();
			// Once the last archive is gone the cache itself is removed. _cache is cleared so that
			// later calls read the cache set again instead of holding a deleted cache.
			if (remainingFiles.isEmpty())
			{   // No more files left, the archive cache is empty
				CacheInterface cache = getCache(false);
				if (cache != null)
				{	cache.delete();
					_cache = null;
				}
			}
		}
		catch(Exception e)
		{
			handleException(e, "deleteFile", CitationRepositoryException.OPERATION_FAILED);
		}
		return remainingFiles;
	}
	

	/**
	 * Debugging tool: the pdf files of the given local directory are uploaded
	 * to the archive cache of the current report, with their existing names.
	 * @return a File[] containing the local pdf files which were copied in the "upload".
	 * @throws IOException
	 * @throws CitationRepositoryException
	 * @param pdfDir  local directory holding the pdf files
	 */
	public File[] debugUploadPDFs(File pdfDir) throws IOException, CitationRepositoryException
	{
		File[] pdfFiles = pdfDir.listFiles(new FileFilter()
			{
				public boolean accept(File file)
				{
					// The match is case-sensitive, so names ending in ".PDF" are skipped.
					return file.getName().endsWith(".pdf");
				}
			}
		);

		// Passing true makes an upload work even when no archive has existed before.
		CacheInterface cache = getCache(true); // Ensure existence of "OldReports" archive cache.
		
		getLog().log(Log.WARN, "DEBUG UPLOAD to: ", _report, pdfFiles);
		try
		{	
			for (int i = 0; i < pdfFiles.length; i++)
			{
				String fileName = pdfFiles[i].getName();
				
				// Create or replace the contents of the archive.
				CacheItemInterface cii = cache.exists(fileName) ? 
					cache.get(fileName) : cache.create(fileName);

				OutputStream os = cii.getOutputStream();
				
				// Send the contents of the pdf file to the archive.
				CommonUtils.copyAndCloseOutput(new FileInputStream(pdfFiles[i]), os);
			}
		}
		catch(Exception e)
		{
			handleException(e, "debugUploadPDFs", CitationRepositoryException.OPERATION_FAILED);
		}
		return pdfFiles;
	}
	
	
	/**
	 * A CitationRepositoryException is rethrown unchanged so that its reason code, such as
	 * NOT_FOUND from getFile, is kept. Any other exception is wrapped with the given reason code
	 * and method name.
	 */
	private void handleException(Exception e, String methodName, int reasonCode) throws CitationRepositoryException
	{
		if (e instanceof CitationRepositoryException)
			throw (CitationRepositoryException)e;
		else
			throw new CitationRepositoryException(reasonCode, e, methodName);
	}
	
	/**
	 * Returns a reference to the cache named ARCHIVE_CACHE_NAME. The cache
	 * is not created if it does not exist and the create param flag
	 * is false.
	 * @param create value to control whether the cache is created or not.
	 */
	private CacheInterface getCache(boolean create) throws CitationRepositoryException
	{
		// Only a found or created cache is remembered. A null result is not kept, so a later call
		// with create set to true can still create the cache.
		if (_cache == null)
		{
			try
			{   // And get the cache from the cache set 
				CacheSetInterface cacheSet = _report.getImpl().getCacheSetInterface();
				if (cacheSet.exists(ARCHIVE_CACHE_NAME))
				{   // name exists 
					_cache = cacheSet.get(ARCHIVE_CACHE_NAME);
				}
				else
				{   // no cache yet: create one or return null 
					if (create )
					{   // create the cache.
						// The second argument to create is false here, where
						// CitationRepositoryCacheHelper.createCache(name) passes true by default.
						_cache = cacheSet.create(ARCHIVE_CACHE_NAME, false); 
					}
					else
					{	// Don't create the cache - return null.
						_cache = null;
					}
				}
			}
			catch(RepositoryException re)
			{
				throw new CitationRepositoryException(CitationRepositoryException.OPERATION_FAILED, re, "");
			}
		}
		return _cache;
	}

	private Log getLog()
	{
		return _session.getLog(this);
	}
}
