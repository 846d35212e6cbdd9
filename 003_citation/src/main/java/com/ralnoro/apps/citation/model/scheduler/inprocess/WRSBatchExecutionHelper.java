/*
 * Runs one scheduled batch generation, either for a single report or for every report in a folder.
 * The scheduled item key in the options is resolved to a repository url. If that url names a
 * directory, the work goes to a folder helper; otherwise the code builds a render context and a
 * batch directive and passes them to the output management driver. A query connector client is
 * checked out into a field for each report run and checked back in by a finally block. An optional
 * embedded data cache step may follow a successful run. Exceptions reach the caller as
 * WRSSchedulerException with a localized message.
 */
package com.ralnoro.apps.citation.model.scheduler.inprocess;

import com.ralnoro.apps.citation.model.prompts.rom.PromptResponses;
import com.ralnoro.apps.citation.model.report.QueryConnectorClientInterface;
import com.ralnoro.apps.citation.model.report.QueryConnectorManager;
import com.ralnoro.apps.citation.model.report.ReportHolderForEG;
import com.ralnoro.apps.citation.model.report.WRSEmbeddedDataDownloader;
import com.ralnoro.apps.citation.model.repository.Factory;
import com.ralnoro.apps.citation.model.repository.adapter.AdapterFactory;
import com.ralnoro.apps.citation.model.repository.adapter.CitationDirectoryInterface;
import com.ralnoro.apps.citation.model.repository.adapter.CitationEntryInterface;
import com.ralnoro.apps.citation.model.repository.adapter.CitationFileInterface;
import com.ralnoro.apps.citation.model.repository.adapter.CitationRepositoryException;
import com.ralnoro.apps.citation.model.repository.adapter.CitationUrl;
import com.ralnoro.apps.citation.model.repository.adapter.SBIPImageLoader;
import com.ralnoro.apps.citation.model.repository.adapter.UrlEntityKeyCache;
import com.ralnoro.apps.citation.model.scheduler.WRSSchedulerException;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.CommonUtils;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.apps.citation.util.PropertyHelper;
import com.ralnoro.apps.citation.util.progress.CancellationAgent;
import com.ralnoro.apps.citation.view.report.publish.ChannelCache;
import com.ralnoro.iquery.dataretrieval.QueryConnectorInterface;
import com.ralnoro.iquery.metadata.IntelligentQueryMetadataServiceInterface;
import com.ralnoro.iquery.metadata.MetadataException;
import com.ralnoro.report.output.management.OutputManagementException;
import com.ralnoro.report.output.management.OutputManagementFacade;
import com.ralnoro.report.output.management.batch.BatchDirective;
import com.ralnoro.report.output.management.metadata.MetadataEntityInterface;
import com.ralnoro.report.output.management.metadata.omr.OmrMetadataEntity;
import com.ralnoro.report.render.RenderContextFactory;
import com.ralnoro.report.render.RenderContextInterface;
import com.ralnoro.report.render.ReportCancelledException;
import com.ralnoro.report.services.WRSCommandOptions;
import com.ralnoro.services.information.metadata.ChannelInterface;
import com.ralnoro.services.session.SessionContextInterface;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Generate Batch executions for a Report, or Folder of Reports supporting WRS Scheduling.
 */
public class WRSBatchExecutionHelper {
	
    // Whether the AMO embedded data cache is generated after each report
    private static final boolean GENERATE_AMO_EMBEDDED_DATA_CACHE =
    	PropertyHelper.getPropertyAsBool(
    			"wrs.ipschedule.generatedAMOEmbeddedDataCache",
    			WRSEmbeddedDataDownloader.ALLOW_AMO_CACHE_IN_REPOS);

	/**
	 * Session and options are set once in the constructor and can never be null, because the
	 * constructor rejects null.
	 */
	private SessionScopeManager _session;
	private WRSCommandOptions _options;
	private CancellationAgent _cancellationAgent;

    /**
     * The client is non-null only between the checkout in getQueryConnector and the check-in in
     * startBatchGenerationForReport's finally block. The manager is kept so the client goes back
     * to the same manager it came from.
     */
    private QueryConnectorClientInterface _queryConnectorClient;
    private QueryConnectorManager _queryConnectorManager;

    /**
     * Filled lazily by getCitationUrl. If the key lookup returns null the field stays null, so the
     * lookup is repeated on the next call.
     */
    private CitationUrl __url;

    /**
     * Construct.
     * @param model <tt>SessionScopeManager</tt> contextual model.
     * @param options <tt>WRSCommandOptions</tt> options.
     */
    public WRSBatchExecutionHelper(SessionScopeManager model, WRSCommandOptions options){
        if(model==null || options==null){ throw new IllegalArgumentException("Session or options improperly null"); }
        _session = model;
        _options = options;
    }

    /**
     * Start Batch generation.
     * @throws WRSSchedulerException the generation failed.
     */
    public void startBatchGeneration() throws WRSSchedulerException{
        try{
            Log log = getLog();
            log.log(Log.INFO, "startBatchGeneration() begins: ", this);

            // A null url means the scheduled item key did not resolve to any repository entry, so
            // the localized message below is built from the options.
            CitationUrl fqUri = getCitationUrl();
            if(fqUri == null){
                // issue a localized message, it's more helpful.
                String msg = _session.getL10N().processFormat("wrs.batchexecutionhelper.reportNotFound.fmt.txt", _options);
                throw new WRSSchedulerException(msg);
            }


            // Result:
            // scheduledItemEntityKey --> reportFQUri
            //
            // use this key to generate content.
            CitationEntryInterface contentEntry = AdapterFactory.getEntry(fqUri, getSession());
            
            IntelligentQueryMetadataServiceInterface iqService = getIQService();

            // For a directory, a separate folder helper generates each file in turn. A
            // WRSSchedulerException raised there is rethrown unchanged by the first catch block.
            if(contentEntry.isDirectory()){
                WRSBatchFolderExecutionHelper folderGenerator =
                    new WRSBatchFolderExecutionHelper(getSession(), _options);
                
                CitationDirectoryInterface directory = (CitationDirectoryInterface)contentEntry;
                folderGenerator.processFolder(directory, iqService);
            }else{
            	// For a single report, the metadata entity is built from the scheduled item key
            	// rather than from the url.
            	MetadataEntityInterface metadataEntity = getReportMetadataEntity();
                startBatchGenerationForReport(metadataEntity, iqService);
            }

            log.log(Log.INFO, "startBatchGeneration() ENDS: ", this);
        }catch(WRSSchedulerException wrsE){
            // this is the localized and expected version of the exception
            throw wrsE;
        }catch(OutputManagementException ex){
            // Output management failures get the same generic localized message as any other
            // failure, with the original exception kept as the cause.
            String msg = _session.getL10N().getString("wrs.batchexecutionhelper.unexpectedException.txt");
            throw new WRSSchedulerException(ex, msg);
        }catch(Exception ex){
            // This catches every remaining exception, including runtime ones, so a caller only
            // ever sees WRSSchedulerException.
            String msg = _session.getL10N().getString("wrs.batchexecutionhelper.unexpectedException.txt");
            throw new WRSSchedulerException(ex, msg);
        }
    }
    
    /**
     * The folder subclass calls this once per report and overrides getCitationUrl and
     * getReportMetadataEntity. That way the image loader and the embedded data cache follow the
     * report currently being processed.
     */
    protected void startBatchGenerationForReport(MetadataEntityInterface metadataEntity, 
			IntelligentQueryMetadataServiceInterface iqService) 
    throws OutputManagementException, ReportCancelledException
    {
    	try{
			SessionContextInterface sessionContext = getSessionContext();
			// The checkout happens inside the try, so the finally block returns the client even if
			// a later step throws.
			QueryConnectorInterface qc = getQueryConnector();
			Map imageLoaders = getImageLoaders();
	        Object repositoryLock = getRepositoryLock();
	        
	        // A fresh cancellation agent is made for each report run and is shared with the
	        // directive built below.
	        _cancellationAgent = new CancellationAgent(_session);

			RenderContextInterface renderContext =
					RenderContextFactory.getContext
						(sessionContext, iqService, qc, imageLoaders);
			
			BatchDirective directive =
				new BatchDirective(renderContext, _cancellationAgent, repositoryLock);
			
			// Adds the channel, HTML and PDF instructions and the prompt set to the directive
			// before generation starts.
			addOptions( directive );
			
			// Generation itself happens here. ReportCancelledException and
			// OutputManagementException propagate to the caller after the finally block has run.
			new OutputManagementFacade().getDriver(metadataEntity).generateOutput(directive);
			
    	} finally {
			/*
			 * Check in our query connector once we're done with it.
			 */
			if (_queryConnectorClient != null) {
				// After check-in the field is set back to null. Otherwise a later call, such as
				// the next report in a folder loop, could check the same client in twice.
				_queryConnectorManager.checkInNewQueryConnectorClient(_queryConnectorClient);
				_queryConnectorClient = null;	
			}
		}
	
        // This step is reached only when generation did not throw, because an exception leaves the
        // method from the finally block.
        if( GENERATE_AMO_EMBEDDED_DATA_CACHE )
        	generateAMOEmbeddedDataCacheForReport();
    }

    /**
     * Any exception in this step is logged as a warning and swallowed, so a cache failure never
     * fails the scheduled generation.
     */
    private void generateAMOEmbeddedDataCacheForReport() {
        try {
            SessionScopeManager model = getSession();
            CitationFileInterface reportFile = getReportFile();
            CitationUrl url = reportFile.getCitationUrl();
            getLog().log(Log.INFO, 
                    "--> generateAMOEmbeddedDataCacheForReport() begin: ", url);
    
            ReportHolderForEG holder = new ReportHolderForEG();
            holder.setReportUrl(url);
            
            // set the prompt answers in the holder
            // we're responsible for the answers
            // but not for the prompts
            String answerSetName = _options.getPromptSetName(); 
            // With no prompt set name, the holder is marked unprompted and carries no answers.
            if( CommonUtils.isEmpty( answerSetName ) ) {
                holder.setPrompted( Boolean.FALSE );
                holder.setAnswersFromEG( null );
            }else {
                // retrieve the memento from the repository
                PromptResponses answers = new PromptResponses( model );
                // The answers are loaded from the memento stored with the report under the set
                // name, then serialized back into memento form for the holder.
                answers.fillFromMementoInRepository( reportFile, answerSetName );
                String m = answers.toMemento();
    
                holder.setPrompted( Boolean.TRUE );
                holder.setAnswersFromEG( m );
            }

            WRSEmbeddedDataDownloader wRSEmbeddedDataDownloader = 
                new WRSEmbeddedDataDownloader(model, reportFile);
            wRSEmbeddedDataDownloader.setReportHolderForEG(holder);
            
            wRSEmbeddedDataDownloader.generateEmbeddedDataAndCache();
            getLog().log(Log.INFO, 
                    "<-- generateAMOEmbeddedDataCacheForReport() completes: ", url);
            
        }catch(Exception e) {
            getLog().log(Log.WARN, e);
        }
    }
	
	protected CitationFileInterface getReportFile() throws CitationRepositoryException {
		return AdapterFactory.getFile(getCitationUrl(), getSession());
	}
    
    private void addOptions(BatchDirective directive){
        
        // channel
        //
        String channelFQUri = _options.getChannel();
        // A channel is used only when the option is non-empty. The channel name is found from its
        // fully qualified id, and the directive receives a one-element list holding that channel.
        if(CommonUtils.isNotEmpty(channelFQUri)){
            ChannelCache cache = _session.getChannelCache();
            
            String name = cache.findChannelNameForFQID(channelFQUri);
            ChannelInterface channel = cache.getChannelInterface(name);
            
            List list = new ArrayList(1);
            list.add(channel);
            directive.setChannels(list);
            
            int daysOld = _options.getChannelAgeInDays();
            // Only a positive age is passed on, so an age of zero or below leaves the directive's
            // own setting untouched.
            if(daysOld > 0){
                directive.setChannelAge(daysOld);
            }
        }

        // HTML output is always requested. PDF output is requested only when the options ask for
        // it.
        BatchDirective.Value on = BatchDirective.VALUE_INSTRUCTION_ON;
        BatchDirective.Value off = BatchDirective.VALUE_INSTRUCTION_OFF;

        // HTML
        //
        directive.setRequestedOperation(BatchDirective.KEY_INSTRUCTION_HTML, on);

        // PDF
        //
        directive.setRequestedOperation(BatchDirective.KEY_INSTRUCTION_PDF,
                _options.isGeneratePDF() ? on : off);

        // Prompts
        //
        String promptSetName = _options.getPromptSetName();
        // A null or empty prompt set name becomes an empty string, so the directive never receives
        // null here.
        promptSetName = CommonUtils.isNotEmpty(promptSetName) ? promptSetName : "";
        directive.setPromptSet(promptSetName);
    }
	
	/**
	 * Builds the entity from the scheduled item key; the folder subclass overrides this to use the
	 * current report's path url instead.
	 */
	protected MetadataEntityInterface getReportMetadataEntity() throws IllegalStateException {
		String scheduledItemEntityKey = _options.getScheduledItemEntityKey();
		return new OmrMetadataEntity(getSessionContext(), scheduledItemEntityKey);
	}
    
    private IntelligentQueryMetadataServiceInterface getIQService() throws MetadataException, IllegalStateException{
        IntelligentQueryMetadataServiceInterface iq = Factory.getIQHelper(getSession()).getNewIQService();
        return iq;
    }
    
    /*
	 * Get a query connector for this run
	 */
	private QueryConnectorInterface getQueryConnector() {
		// The manager is fetched from the session on each call and remembered in a field, so the
		// finally block can return this checkout to it.
		_queryConnectorManager = getSession().getQueryConnectorManager();
		_queryConnectorClient = _queryConnectorManager
				.checkOutNewQueryConnectorClient();

		return _queryConnectorClient.getQueryConnector();
	}
    
    private Map getImageLoaders(){
    	Map imageLoaders = new HashMap();

        // The loader resolves images relative to the report's url and suppresses http urls. The
        // map is keyed by the protocol the loader supports.
        SBIPImageLoader loader = SBIPImageLoader.createRelativeImageLoader(getSession(), getCitationUrl());
        loader.suppressHttpUrl();

        // create a map with this loader for the known protocol
        //
        imageLoaders.put(SBIPImageLoader.getSupportedProtocol(), loader);
        
        return imageLoaders;
    }

    /**
     * Get the Report <tt>CitationUrl</tt> for generation, looked up from the scheduled item key.
     * @return <tt>CitationUrl</tt> to the report.
     */
    protected CitationUrl getCitationUrl(){
        // The lookup runs only while no url is cached; once found, the url is reused for logging,
        // image loaders and the report file.
        if(__url == null){
            String scheduledItemEntityKey = _options.getScheduledItemEntityKey();
            __url = UrlEntityKeyCache.instance().getUrlFromKey(getSession(), scheduledItemEntityKey);
        }
        return __url;
    }
    
    /**
     * Get the lock used for the repository.
     * @return lock used for the repository.
     */
    private Object getRepositoryLock(){
    	return getSession().getLocks().getRepositoryLock();
    }

    /**
     * Access the Session scope manager. 
     * @return <tt>SessionScopeManager</tt>.
     */
    protected SessionScopeManager getSession(){
        return _session;
    }
    
    /**
     * Access the SessionContext maintaining the user context.
     * @return <tt>SessionContextInterface</tt> user context.
     */
    protected SessionContextInterface getSessionContext(){
    	return getSession().getSessionContext();
    }
    
    /**
     * Access a <tt>Log</tt> for logging details of execution.
     * @return <tt>Log</tt> for logging.
     */
    protected Log getLog(){
    	return getSession().getLog(this);
    }
    
    /**
     * Identify myself.
     * @return <tt>String</tt> identify myself.
     */
    public String toString(){
        // This calls getCitationUrl, so logging the helper can itself trigger the key lookup.
        return this.getClass() + " for (" + getCitationUrl() + ") options (" + _options + ").";
    }
}
