package com.ralnoro.apps.citation.facade.webservices;

import com.ralnoro.apps.citation.model.report.ReportHolderForEG;
import com.ralnoro.apps.citation.model.report.WRSEmbeddedDataDownloader;
import com.ralnoro.apps.citation.model.repository.adapter.CitationRepositoryException;
import com.ralnoro.apps.citation.model.repository.adapter.CitationUrl;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.apps.citation.util.PropertyHelper;

import java.io.IOException;

/**
 * This class provides download management within a session for Web Services <p/>
 *
 * Downloads are started by {@link #beginDownload} and their results are claimed by {@link #waitForResult},
 * so the download itself may run asynchronously.
 * <p>NOTE: The code herein is therefore coded defensively from a multithreading standpoint.
 */
class DownloadMgr {
	
	private static boolean _debugUsePrototypeMode = PropertyHelper.getPropertyAsBool("wrs.webservices.downloadMgr.usePrototypeMode", false);
	
	private SessionScopeManager _session;
	private DownloadTask _currentTask;
	private DownloadMgrAssistantInterface __assistant;
	
	/**
	 * Changes execution method for download in a debug mode
	 * @param prototypeExecMode - TRUE for prototype/debug mode test mode
	 * @param downloadFileName (can set to NULL to use property)
	 * @param numInstanceToTimeOutEach
	 * @param sessionMgr
	 */
	static void debug_setPrototypeExecution( boolean prototypeExecMode, String downloadFileName, int numInstanceToTimeOutEach, SessionScopeManager sessionMgr ) {
		
		// Must kill previous DownloadMgrAssistant
		sessionMgr.setWebServicesDownloadMgr(null);

		// Static, so this switches the mode for every session's manager created afterwards.
		_debugUsePrototypeMode = prototypeExecMode;
		if (_debugUsePrototypeMode) {
			DownloadMgrAssistantTest.updateProps( downloadFileName, numInstanceToTimeOutEach );
		}
	}

	DownloadMgr( SessionScopeManager session ) {
		_session = session;
	}
	
	/**
	 * Never throws: any exception becomes an unexpected-error status with no download. A new call
	 * replaces the current task even while one is running, and only a warning is logged.
	 */
	public HolderDownloadStatus beginDownload( DownloadWithDataParams downloadParms ) {
		
		Log log = getLog();
		log.log(Log.INFO, "Entered beginDownload(", downloadParms, ")");

		HolderDownloadStatus holderStatus;
		UserCredential user = downloadParms.getCredential();
		String reportUrl = downloadParms.getFileUrl();
		
		try {
			
			if (getCurrentTask() != null) {
				log.log(Log.WARN, "WARN - NEW DOWNLOAD while current download is underway. OLD (", getCurrentTask(), "), NEW URL (",
						reportUrl, ")");
			}
			
			CitationUrl citationUrl = new CitationUrl( _session, reportUrl);
			DownloadTask downloadTask = new DownloadTask(citationUrl, reportUrl);
			ReportHolderForEG reportHolder = downloadTask.getReportHolderForEG();
			
			// Supply data from EG to report holder for transfer to ConfService
			reportHolder.setAnswersFromEG( downloadParms.getPromptData() );
			
			if (downloadParms.isPreferPregenerated()) {
				reportHolder.setCacheAllowed(true);
			} else {
				reportHolder.setCacheAllowed(false);
			}
			
			reportHolder.setDownloadClientType(downloadParms.getDownloadClientType());
			
			switch (downloadParms.getExecutionType()) {
			case NORMAL:
				reportHolder.setPromptsExecutionOnly(false);
				break;
			case PROMPTS_ONLY:
				reportHolder.setPromptsExecutionOnly(true);
				break;
			default:
				break;
			}

			// The task must be current before the assistant starts, because the assistant reaches
			// the task only through getCurrentTask().
			setCurrentTask(downloadTask);
			getAssistant().beginDownload( reportUrl );

			// The task may already be complete here: the assistant's worker thread may have
			// finished, or the assistant filled in the result synchronously, as prototype mode
			// does. Its status then comes from the assistant, as a pickup gets it (18 when the
			// report needs prompt answers).
			if (downloadTask.isComplete()) {
				holderStatus = getAssistant().waitForResult( user, downloadTask.getTaskId(), 0 );
			} else {
				Status status = new Status( user.getSessionId(), Status.STATUS_WARN_TASK_NOT_COMPLETE , null );
				holderStatus = new HolderDownloadStatus( status , null );
			}
			holderStatus.setTaskId( downloadTask.getTaskId() );

		} catch (Exception t) {
			Status status = WebServiceRepos.instance().toStatusUnexpected(user, "", t);
			holderStatus = new HolderDownloadStatus(status, null);
		}
		
		return holderStatus;
	}

	/**
	 * A claim is accepted only for the current task's id. An id from a task since replaced by a
	 * newer beginDownload is rejected with status 15.
	 */
	public HolderDownloadStatus waitForResult( UserCredential user, String taskId, int timeoutSec ) 
			throws IOException, CitationRepositoryException {
		
		Log log = getLog();
		log.log(Log.INFO, "Entered waitForResult(", user, ", ", taskId, ", ", log.toString(timeoutSec), ")");
		
		HolderDownloadStatus status;
		
		if (getCurrentTask() == null) {
			status = new HolderDownloadStatus(
					new Status( user.getSessionId(), Status.STATUS_ERROR_MISSING, "No download currently running") ,
					null);
		} else if (!taskId.equals(getCurrentTask().getTaskId())) {
			status = new HolderDownloadStatus( 
					new Status( user.getSessionId(), Status.STATUS_ERROR_MISSING, "Invalid download claim ID") ,
					null);
		} else {
			status = getAssistant().waitForResult( user, taskId, timeoutSec );
		}
		
		return status;
	}

	/**
	 * Created once per manager on first use, so the prototype-mode flag is read only then. Later
	 * changes to the flag affect only managers that have not yet created an assistant.
	 */
	private DownloadMgrAssistantInterface getAssistant() {
		if (__assistant == null) {
			if (_debugUsePrototypeMode) {
				__assistant = new DownloadMgrAssistantTest(_session, this);
			} else {
				__assistant = new DownloadMgrAssistantImpl(_session, this);
			}
		}
		return __assistant;
	}
	
	private Log getLog() {
		return this._session.getLog(this);
	}

	/**
	 * isComplete and setComplete synchronize on the task itself, which is also the monitor that
	 * waiters block on.
	 */
	class DownloadTask {
		private String _taskId;
		private Download _downloadResult;
		private boolean _isComplete;
		private CitationUrl _reportUrl;
		private WRSEmbeddedDataDownloader _embeddedDataDownloader;
		private ReportHolderForEG _reportHolderForEG;
		
		public DownloadTask( CitationUrl url, String reportUrl ) {
			_reportUrl = url;
			computeTaskId( reportUrl );
			
			_reportHolderForEG = new ReportHolderForEG();
			_reportHolderForEG.setReportUrl(url);
		}

		/**
		 * For example, user "u1", session 3 and URL "/f/r.srx" give "u1_3_/f/r.srx". The same
		 * user, session and URL always yield the same id. The +10 is only an initial capacity, and
		 * the buffer grows past it if needed.
		 */
		private void computeTaskId( String reportUrl ) {
			String userId = _session.getEffectiveName();
			int sessionId = _session.getSessionNum();
			int expectedStrLen = userId.length() + reportUrl.length() + 10;
			StringBuffer sb = new StringBuffer(expectedStrLen);
			sb.append(userId).append('_').append(sessionId).append('_').append(reportUrl);
			_taskId = sb.toString();
		}
		public CitationUrl getReportUrl() {
			return _reportUrl;
		}
		public String getTaskId() {
			return _taskId;
		}
		synchronized void setResult( Download downloadResult ) {
			_downloadResult = downloadResult;
		}
		/**
		 * Never returns null: before a result is set, an empty Download is created whose
		 * containsResult() is false.
		 */
		public synchronized Download getResult() {
			if (_downloadResult == null) {
				_downloadResult = new Download();
			}
			return _downloadResult;
		}
		public synchronized boolean isComplete() {
			return _isComplete;
		}
		/**
		 * Waiters are woken only on completion; setting false wakes no one.
		 */
		public synchronized void setComplete( boolean isComplete ) {
			_isComplete = isComplete;
			if (isComplete) {
				notifyAll();
			}
		}
		
		public void setWRSEmbeddedDataDownloader( WRSEmbeddedDataDownloader renderer ) {
			_embeddedDataDownloader = renderer;
		}
		public void disposeTempResources() {
			if (_embeddedDataDownloader != null) {
				_embeddedDataDownloader.close();
			}
		}
		public ReportHolderForEG getReportHolderForEG() {
			return _reportHolderForEG;
		}
		public void setReportHolderForEG( ReportHolderForEG holder ) {
			_reportHolderForEG = holder;
		}
	}

	void setCurrentTask( DownloadTask currentTask ) {
		_currentTask = currentTask;
	}
	DownloadTask getCurrentTask() {
		return _currentTask;
	}

}
