/*
 * Stands in for the real assistant: instead of fetching, it points the task's result at a local
 * file, and it can report a set number of pickups as not complete before delivering that file. The
 * file name and the timeout count live in static fields that updateProps changes at run time.
 * beginDownload copies the count into the instance, so each download starts a fresh countdown. A
 * successful pickup clears the manager's current task.
 */
package com.ralnoro.apps.citation.facade.webservices;

import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.CitationException;
import com.ralnoro.apps.citation.util.CommonUtils;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.apps.citation.util.PropertyHelper;

import java.io.File;
import java.io.IOException;

/**
 * A Debug/prototype assistant that substitutes a local file for the requested download and can
 * simulate a number of timeouts before the result becomes available.
 */
class DownloadMgrAssistantTest implements DownloadMgrAssistantInterface {

	public static String DEBUG_PROTOTYPE_DOWNLOAD_FILENAME = PropertyHelper.getProperty("wrs.webservices.downloadMgr.prototypeDownloadFileName");
	/**
	 * Read at each beginDownload, so updateProps also affects instances that already exist.
	 */
	private static int _debugDefaultNumNextPrototypeDownloadsTimingOut = PropertyHelper.getPropertyAsInt("wrs.webservices.downloadMgr.numTimeouts", 0);
	private static String _debugFNameToUse = DEBUG_PROTOTYPE_DOWNLOAD_FILENAME;

	private int _debugNumNextPrototypeDownloadsTimingOut = _debugDefaultNumNextPrototypeDownloadsTimingOut;
	private SessionScopeManager _session;
	private DownloadMgr _downloadMgr;
	
	/**
	 * Allows changing properties at run time.
	 * @param downloadFileName
	 * @param numTimeouts
	 */
	static void updateProps( String downloadFileName, int numTimeouts ) {
		// An empty name falls back to the property value.
		_debugFNameToUse = CommonUtils.isEmpty(downloadFileName) ? DEBUG_PROTOTYPE_DOWNLOAD_FILENAME : downloadFileName;
		_debugDefaultNumNextPrototypeDownloadsTimingOut = numTimeouts;
	}

	public DownloadMgrAssistantTest( SessionScopeManager session, DownloadMgr downloadMgr) {
		_session = session;
		_downloadMgr = downloadMgr;
	}
	
	public void beginDownload(String fileUrl) throws CitationException {
		_debugNumNextPrototypeDownloadsTimingOut = _debugDefaultNumNextPrototypeDownloadsTimingOut;
		try {
			getLog().log(Log.WARN, "DEBUG: DownloadMgr requested URL (", fileUrl, ") ** BUT ** substituting LOCAL FILE: (", _debugFNameToUse, ") for 'download'");
			// With timeouts pending, the task is left incomplete after a two-second pause;
			// otherwise the result is filled in at once, so the manager's completion check finds
			// the task done.
			if (_debugNumNextPrototypeDownloadsTimingOut > 0) {
				getLog().log(Log.WARN, "** SETTING SPECIFIED TO SIMULATE TIMEOUT **");
				sleep(2);
			} else {
				// Simulate instant download
				doPrototypeFillInResultNow();
			}
		} catch (Exception e) {
			throw new CitationException( e,"download could not begin");
		}
	}

	public HolderDownloadStatus waitForResult( UserCredential user, String taskId, int timeoutSec ) throws IOException {
		HolderDownloadStatus holderDownloadStatus;
		// With a count of 2, the first and second pickups lower it to 1 and then 0 and report not
		// complete; the third fills in the file and returns STATUS_OK.
		if (_debugNumNextPrototypeDownloadsTimingOut > 0) {
			_debugNumNextPrototypeDownloadsTimingOut--;
 		} else {
 			doPrototypeFillInResultNow();
 		}
		
		if (getCurrentTask().isComplete()) {
			Status status = new Status( user.getSessionId(), Status.STATUS_OK , "download complete" );
			holderDownloadStatus = new HolderDownloadStatus( status, getCurrentTask().getResult() );
			// Clearing the current task means a later waitForResult on the manager reports that no
			// download is running.
			_downloadMgr.setCurrentTask(null);
		} else {
			// The pause mimics waiting out the caller's timeout before answering not complete.
			sleep( timeoutSec );
			Status status = new Status( user.getSessionId(), Status.STATUS_WARN_TASK_NOT_COMPLETE , "Task not yet complete" );
			holderDownloadStatus = new HolderDownloadStatus( status, null );
		}
		holderDownloadStatus.setTaskId(taskId);
		return holderDownloadStatus;
	}
	
	DownloadMgr.DownloadTask getCurrentTask() {
		return _downloadMgr.getCurrentTask();
	}

	private void doPrototypeFillInResultNow() throws IOException {
		File file = new File( _debugFNameToUse );
		if (!file.canRead()) {
			throw new IOException("ERROR: Cannot read/does not exist: " + file);
		}
		Download downloadResult = new Download();
		// Not temporary, so disposeTempResources never deletes the local file.
		downloadResult.setJavaFile(file, false);
		getCurrentTask().setResult(downloadResult);
		getCurrentTask().setComplete(true);
	}
	
	/**
	 * An interrupt ends the sleep early and the interrupt flag is restored.
	 */
	private void sleep( int timeoutSec ) {
		try {
			// Multiplying by a long keeps large second counts from overflowing an int.
			Thread.sleep( timeoutSec * 1000L);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}

	private Log getLog() {
		return _session.getLog( this );
	}

}
