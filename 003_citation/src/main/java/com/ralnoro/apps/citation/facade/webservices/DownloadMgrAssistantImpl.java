/*
 * Runs downloads for the manager's current task. For an srx repository file, beginDownload starts
 * a ThreadedDownloader on the thread pool; it generates embedded data under one JVM-wide throttle,
 * stores a Download on the task and marks it complete. Any other file is copied to a temporary
 * file later, inside waitForResult. waitForResult either does that copy, or waits on the task's
 * monitor until completion or timeout and then maps the task state to a status. The mode flag set
 * by beginDownload picks the path, so beginDownload must run first.
 */
package com.ralnoro.apps.citation.facade.webservices;

import com.ralnoro.apps.citation.model.report.RenderingFactory;
import com.ralnoro.apps.citation.model.report.WRSEmbeddedDataDownloader;
import com.ralnoro.apps.citation.model.repository.adapter.AdapterFactory;
import com.ralnoro.apps.citation.model.repository.adapter.CitationFileInterface;
import com.ralnoro.apps.citation.model.repository.adapter.CitationRepositoryException;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.CitationException;
import com.ralnoro.apps.citation.util.CommonUtils;
import com.ralnoro.apps.citation.util.FileCleanup;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.apps.citation.util.PropertyHelper;
import com.ralnoro.apps.citation.util.thread.ThreadPool;
import com.ralnoro.apps.citation.util.thread.Throttle;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Helper class for {@link DownloadMgr}
 */
class DownloadMgrAssistantImpl implements DownloadMgrAssistantInterface {

	// One EG/AMO throttle per server.
	private static final int THROTTLE_MAX_SIZE = PropertyHelper.getPropertyAsInt("wrs.egamo.support.maxSimultaneous", 8);
	/**
	 * Defaults to 300 seconds and is handed to the throttle along with the concurrency cap.
	 */
	private static final int THROTTLE_TIMEOUT_SEC = PropertyHelper.getPropertyAsInt("wrs.egamo.support.throttleTimeoutSec", 5 * 60);
	/**
	 * Caps a single wait in waitUntilCompleteOrTimeout; defaults to 3600 seconds.
	 */
	private static final int MAX_WAIT_SEC_PER_ATTEMPT = PropertyHelper.getPropertyAsInt("wrs.egamo.support.maxWaitPerAttempSec", 60 * 60);
	/**
	 * Static, so downloads from every session share one throttle, built lazily by getThrottle.
	 */
	private static Throttle _throttle;
	
	private SessionScopeManager _session;
	private DownloadMgr _downloadMgr;
	/**
	 * Set by each beginDownload and read by waitForResult; true means the file is copied on pickup
	 * rather than rendered in the background.
	 */
	private boolean _useCaseIsSimpleDownload;

	public DownloadMgrAssistantImpl( SessionScopeManager session, DownloadMgr downloadMgr ) {
		_session = session;
		_downloadMgr = downloadMgr;
	}

	/**
	 * Kicks off a download.  If the Repository file is an SR (srx), its downloading is driven asynchronously
	 * in a separate thread; otherwise the file is simply copied when the result is awaited.
	 */
	public void beginDownload(String fileUrl) throws CitationException {
		CitationFileInterface reposFile = getReport( getCurrentTask() );
		String fileExt = reposFile.getCitationUrl().getFileNameExtensionOnly();
		if (fileExt != null && fileExt.equals("srx")) {
			_useCaseIsSimpleDownload = false;
			// The downloader captures the manager's current task now, so its result lands on this
			// task even if the manager switches tasks later.
			ThreadedDownloader downloader = new ThreadedDownloader(reposFile);
			ThreadPool.instance().executeAsynchronously(downloader);
		} else {
			_useCaseIsSimpleDownload = true;
		}
	}

	private WRSEmbeddedDataDownloader downloadNow( CitationFileInterface reposFile, DownloadMgr.DownloadTask task ) throws CitationException  {
		WRSEmbeddedDataDownloader downloader;
		downloader = RenderingFactory.getWRSEmbeddedDataDownloader( this._session, reposFile );
		downloader.setReportHolderForEG( task.getReportHolderForEG() );
		try {
			downloader.generateEmbeddedData();
			return downloader;
		} catch (Exception e) {
			// Only failures from generateEmbeddedData are wrapped here; the factory call sits
			// outside the try.
			throw new CitationException( e, "Error downloading report");
		}
	}

	/**
	 * Copies a Repository file that needs no rendering into a temporary file on the file system
	 */
	private HolderDownloadStatus simpleDownloadOfReposFile( UserCredential user ) throws IOException, CitationRepositoryException {
		HolderDownloadStatus holderDownloadStatus;
		// Repository file is simply downloadable stream
		CitationFileInterface reposFile = getReport( getCurrentTask() );
		File jFile = FileCleanup.getInstance().newTemporaryFile( 1 );
		FileOutputStream fos = new FileOutputStream(jFile);
		try {
			// The finally close releases the file handle even when the copy throws.
			CommonUtils.copyAndCloseOutput(reposFile.getInputStream(), fos);
		} finally {
			fos.close();
		}
		Download downloadResult = new Download();
		
		// Marked temporary, so Download.disposeTempResources deletes this copy; each call to this
		// method makes a fresh copy.
		downloadResult.setJavaFile( jFile, true );
		getCurrentTask().setResult( downloadResult );
		getCurrentTask().setComplete( true );
		Status status = new Status( user.getSessionId(), Status.STATUS_OK, "Complete" );
		holderDownloadStatus = new HolderDownloadStatus( status, downloadResult );
		return holderDownloadStatus;
	}

	private CitationFileInterface getReport( DownloadMgr.DownloadTask currentTask) throws CitationRepositoryException {
		CitationFileInterface reportFile = AdapterFactory.getFile(currentTask.getReportUrl(), _session);
		return reportFile;
	}


	public HolderDownloadStatus waitForResult( UserCredential user, String taskId, int timeoutSec ) throws IOException, CitationRepositoryException {
		
		HolderDownloadStatus holder;
		
		if (_useCaseIsSimpleDownload) {
			
			holder = simpleDownloadOfReposFile(user);
			
		} else {
			// Returns on completion or on timeout; createStatus reads the task state to tell which
			// one happened.
			waitUntilCompleteOrTimeout( getCurrentTask(), timeoutSec );
			holder = createStatus( user );
			
		}

		return holder;
	}

	/**
	 * Maps task state to a code. A complete task with a failure gives STATUS_ERROR_UNEXPECTED, one
	 * still needing prompt answers gives STATUS_WARN_NEED_PROMPT_ANSWERS, and any other complete
	 * task gives STATUS_OK. An incomplete prompts-only task gives
	 * STATUS_WARN_PROMPTS_REQUESTED_BUT_MISSING, and any other incomplete task gives
	 * STATUS_WARN_TASK_NOT_COMPLETE.
	 */
	private HolderDownloadStatus createStatus( UserCredential user ) {
		int statusCode;
		HolderDownloadStatus holderDownloadStatus;
		DownloadMgr.DownloadTask task = getCurrentTask();
		if (task.getReportHolderForEG().isPromptsExecutionOnly()) {
			getLog().log(Log.INFO, "DEBUG - prompts case only");
		}
		if (task.isComplete()) {
			if (task.getResult().getFailure() != null) {
				statusCode = Status.STATUS_ERROR_UNEXPECTED;
			} else {
				if (task.getReportHolderForEG().needPromptAnswers()) {
					statusCode = Status.STATUS_WARN_NEED_PROMPT_ANSWERS;
				} else {
					statusCode = Status.STATUS_OK;
				}
			}
		} else {
			if (task.getReportHolderForEG().isPromptsExecutionOnly()) {
				statusCode = Status.STATUS_WARN_PROMPTS_REQUESTED_BUT_MISSING;
			} else {
				statusCode = Status.STATUS_WARN_TASK_NOT_COMPLETE;
			}
		}
		
		Status status = new Status( user.getSessionId(), statusCode , null );
		// getResult creates an empty Download when none is set yet, so an incomplete task still
		// returns a holder, with no file but with the outbound prompt string.
		Download downloadResult = task.getResult();
		downloadResult.setPromptDataToEGXml( task.getReportHolderForEG().getOutboundPromptString() );
		holderDownloadStatus = new HolderDownloadStatus( status, downloadResult );
		holderDownloadStatus.setTaskId( task.getTaskId() );
		return holderDownloadStatus;
	}

	private boolean waitUntilCompleteOrTimeout(DownloadMgr.DownloadTask downloadTask, int timeoutSec) {
		boolean complete;
		// wait releases this monitor, which lets the downloader thread enter the synchronized
		// setComplete, whose notifyAll wakes this thread.
		synchronized (downloadTask) {
			complete = downloadTask.isComplete();
			if (!complete) {
				// Guard against overly large waits
				timeoutSec = Math.min( Math.max(1, timeoutSec), MAX_WAIT_SEC_PER_ATTEMPT);

				long now = CommonUtils.now();
				long end = now + (timeoutSec * 1000L);
				while (true) {
					try {
						// Defensive spin loop in case object awakens early
						if (!complete && now < end) {
							long waitTime = end - now;
							if (waitTime > 0) {
								// After any wakeup, early or not, completion and the clock are
								// checked again; the loop ends once the task is complete or the
								// deadline has passed.
								downloadTask.wait( waitTime );
								complete = downloadTask.isComplete();
								now = CommonUtils.now();
								continue;
							}
						}
					} catch (InterruptedException e) {
						// An interrupt restores the flag and ends the wait through the break
						// below.
						Thread.currentThread().interrupt();
					}
					break;
				}
			}
		}
		return complete;
	}

	private class ThreadedDownloader implements Runnable {
		private CitationFileInterface _report;
		private DownloadMgr.DownloadTask _task;
		public ThreadedDownloader( CitationFileInterface report ) {
			_report = report;
			_task = getCurrentTask();
		}

		public void run() {
			CitationException ce = null;
			WRSEmbeddedDataDownloader downloader = null;
			Throttle throttle = DownloadMgrAssistantImpl.getThrottle();
			try {
				// The finally block deregisters and reports to the task on every exit path,
				// failures included.
				throttle.register();
				downloader = downloadNow(_report, _task);
			} catch (CitationException e) {
				getLog().log(Log.WARN, e);
				ce = e;
			} catch (RuntimeException e) {
				// Unchecked exceptions are wrapped as well, so the failure is recorded on the
				// Download for createStatus to report.
				ce = new CitationException( e, "Error downloading report");
				getLog().log(Log.WARN, ce);
			} finally {
				throttle.deregister();
				rendezvousResultsWithManager(downloader, ce, _task);
			}
		}
	}
	
	private void rendezvousResultsWithManager( WRSEmbeddedDataDownloader downloader, CitationException failure, DownloadMgr.DownloadTask task ) {
		try {
			task.setWRSEmbeddedDataDownloader( downloader );
			Download downloadResult = new Download();
			downloadResult.setTask(task);
			if (downloader != null) {
				// The file belongs to the embedded data downloader, so it is not marked temporary;
				// the task linked above lets Download.disposeTempResources close that downloader.
				downloadResult.setJavaFile(downloader.getEmbeddedDataSPK(), false);
				downloadResult.setCached(downloader.isEmbeddedDataSPKCached());
			}
			if (failure != null) {
				downloadResult.setFailure( failure );
			}
			
			getLog().log(Log.DEBUG, "AMO download (", downloadResult, ")");
			
			task.setResult(downloadResult);
		} finally {
			// Completion is signalled in finally, so waiters wake even if building the Download
			// throws; the result is then the empty one that getResult creates.
			task.setComplete(true);
		}
	}

	DownloadMgr.DownloadTask getCurrentTask() {
		return _downloadMgr.getCurrentTask();
	}

	private Log getLog() {
		return _session.getLog( this );
	}

	/**
	 * Synchronized so that concurrent downloader threads create only one throttle.
	 */
	private static synchronized Throttle getThrottle() {
		if (_throttle == null) {
			_throttle = new Throttle(THROTTLE_MAX_SIZE, "EG/AMO Throttle", THROTTLE_TIMEOUT_SEC);
		}
		return _throttle;
	}

}
