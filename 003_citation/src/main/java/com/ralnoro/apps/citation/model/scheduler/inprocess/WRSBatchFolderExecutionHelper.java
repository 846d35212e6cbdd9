package com.ralnoro.apps.citation.model.scheduler.inprocess;

import com.ralnoro.apps.citation.model.repository.adapter.CitationDirectoryInterface;
import com.ralnoro.apps.citation.model.repository.adapter.CitationFileInterface;
import com.ralnoro.apps.citation.model.repository.adapter.CitationRepositoryException;
import com.ralnoro.apps.citation.model.repository.adapter.CitationUrl;
import com.ralnoro.apps.citation.model.scheduler.WRSSchedulerException;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.iquery.metadata.IntelligentQueryMetadataServiceInterface;
import com.ralnoro.report.output.management.metadata.MetadataEntityInterface;
import com.ralnoro.report.output.management.metadata.omr.OmrMetadataEntity;
import com.ralnoro.report.services.WRSCommandOptions;

/**
 * Based on a folder WRS scheduling target, this performs processing on a per-Report basis.
 * The Report object is fetched on the fly in the <tt>getReportMetadataEntity()</tt>.
 */
class WRSBatchFolderExecutionHelper
	extends WRSBatchExecutionHelper {
	
	/**
	 * Set on each loop iteration of processFolder. getCitationUrl and getReportMetadataEntity
	 * dereference it, so calling them before the first file is set throws NullPointerException.
	 */
	CitationFileInterface _currentReport;
	
	WRSBatchFolderExecutionHelper(SessionScopeManager model, WRSCommandOptions options) {
		super(model, options);
	}
	
	void processFolder(CitationDirectoryInterface directory, 
			IntelligentQueryMetadataServiceInterface iqService)
		throws WRSSchedulerException, CitationRepositoryException
	{
        Log log = getLog();
        
		CitationFileInterface[] files = directory.getFiles();
		int errorCount = 0;
		// results is parallel to files by index, so every report gets an entry, failed or not.
		Result[] results = new Result[files.length];
		log.log(Log.INFO, "Batch execution for folder begins, preparing to generate for reports:\n",
				files);
		for( int i = 0; i < files.length; i++ ) {
			_currentReport = files[i];
			results[i] = new Result(_currentReport);
			// A failing report is recorded and counted, and the loop continues with the next file.
			try{
	            MetadataEntityInterface metadataEntity = getReportMetadataEntity();
	            startBatchGenerationForReport(metadataEntity, iqService);
				// success
				results[i].noteCompletion();
			} catch (Exception e) {
				errorCount++;
				// failure
				results[i].noteFailure(e);
				// log the failed report and move on.
				log.log(Log.WARN, "failure batch processing folder, report (", _currentReport, "), continuing.",
						e);
			}
		}
		// Any failure throws with the full result set, including successes. An empty folder has
		// zero errors and counts as success.
		if( errorCount == 0 )
			log.log(Log.INFO, "Success\n", results);
		else
			throw new WRSSchedulerPartialException( directory.getUrl(), results ); 
	}
	
	@Override
	protected CitationUrl getCitationUrl(){
	    // Bypasses the inherited key lookup and its cache, so each iteration uses the current
	    // file's URL.
	    return _currentReport.getCitationUrl();
	}
	
	@Override
    protected MetadataEntityInterface getReportMetadataEntity() throws IllegalStateException{
        // Reports in a folder are identified by path, not by the scheduled item entity key.
        return new OmrMetadataEntity(
        		getSessionContext(), getCitationUrl().toPathUrl());
    }
	
	/**
	 * Encapsulate information about the state of execution of a given Report from a Folder.
	 * This is used in the <tt>WRSSchedulerPartialException</tt> in order that the complete set of
	 * results can be returned in the case of partial failure.
	 * 
	 * @see WRSSchedulerPartialException
	 * @see WRSBatchFolderExecutionHelper
	 */
	static class Result {
		private CitationUrl _url;
		private long _startMsec;
		private long _elapsed;
		private Exception _failure;
		
		Result(CitationFileInterface reportFile) {
			_url = reportFile.getCitationUrl();
			_startMsec = System.currentTimeMillis();
		}
		
		void noteCompletion() {
			_elapsed = System.currentTimeMillis() - _startMsec;
		}
		
		void noteFailure(Exception failure) {
			_failure = failure;
			_elapsed = System.currentTimeMillis() - _startMsec;
		}
		
		Exception getFailure() {
			return _failure;
		}
		
		@Override
		/**
		 * @return String describing result of Report generation
		 */
		public String toString() {
			StringBuilder sb = new StringBuilder();
			sb.append( getStatus() ).append(": ").append(_url);
			// Integer division truncates, so 1999 ms shows as 1 second.
			sb.append(" (").append(_elapsed/1000).append(" seconds)");
			if( _failure != null )
				sb.append( _failure );
			return sb.toString();
		}
		
		private String getStatus() {
			if( _failure != null )
				return "FAILED" ;
			else if( _elapsed != 0 )
				return "Complete";
			return "Running";
		}
		
		/**
		 * @return (boolean) true if the generation of this report failed
		 */
		public boolean isFailure() {
			return _failure != null;
		}
	}
}
