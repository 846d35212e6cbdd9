package com.ralnoro.apps.citation.view.beans.report.controller;

import com.ralnoro.actionprovider.HttpActionProvider;
import com.ralnoro.apps.citation.model.prompts.PromptException;
import com.ralnoro.apps.citation.model.report.RenderingInterface;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.model.user.ThreadRegisteringLock;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.apps.citation.view.beans.DisplayPageFormBean;
import com.ralnoro.apps.citation.view.beans.report.TableOfContentsInterface;
import com.ralnoro.apps.citation.view.beans.reportmanagement.PromptProcessor;
import com.ralnoro.apps.citation.view.beans.reportmanagement.PromptProcessorFactory;
import com.ralnoro.apps.citation.view.beans.reportmanagement.WRSReportHintsInterface;
import com.ralnoro.apps.citation.view.contentgeneration.report.PageContentsInterface;
import com.ralnoro.apps.citation.view.contentgeneration.report.PageRendererInterface;
import com.ralnoro.apps.citation.view.contentgeneration.report.ReportRendererConfig;
import com.ralnoro.apps.citation.webreport.RendererException;
import com.ralnoro.commands.DynamicAttributeCommandInterface;
import com.ralnoro.commands.relational.BaseScrollCommand;
import com.ralnoro.report.render.view.html.HtmlRenderingContext;

import java.io.StringWriter;
import java.io.Writer;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Defines the interface and basic methods implemented by classes that control and manage a 
 * report's rendering and user interaction.
 */
public abstract class ReportController implements ReportControlInterface, ReportControllerInterface
{
    private boolean _isInitialized = false;

    // The rendering hints, initially null.
    private WRSReportHintsInterface _renderingHints = null;

    /**
     * Reference to the hidden, internal report renderer.
     */
    private transient RenderingInterface _internalRenderer = null;

    private PageContentsInterface _pageContents = null;

    private ReportRendererConfig _rendererConfig = null;

    private SessionScopeManager _smgr = null;
    
    private PromptProcessor _promptProcessor = null;
    
    private TableOfContentsInterface _tocForm = null; 

    /**
     * Resolved lazily from the session scope manager's locks, so controllers sharing that
     * manager's lock serialize rendering on one object. It is null until first use and again after
     * close().
     */
    private ThreadRegisteringLock _reportRenderingLock;
    
    /**
     * Our conversation with the currently renderred report is held with the internal renderer.
     * 
     * @param reportRenderer
     *        a renderer to use for the active report
     */
    protected ReportController( RenderingInterface reportRenderer )
    {
        // The renderer is mandatory here. Only close() clears it.
        if ( null == reportRenderer )
        {
            throw new IllegalArgumentException( "ERROR: reportRenderer parameter must be non-null." );
        }

        _internalRenderer = reportRenderer;  
        // The lock cannot be fetched yet because no session scope manager is set.
        // getReportRenderingLock() fills it on the first call.
        _reportRenderingLock = null;
    }

    /**
     * Get the {@link WRSReportHintsInterface} used by this controller.
     * @return WRSReportHintsInterface the report rendering hints object used by this controller
     */
    protected WRSReportHintsInterface getRenderingHints()
    {
        return _renderingHints;
    }

    /**
     * Set the renderer hints object being used by this controller.
     * @param renderingHints
     *  the report hints object to set
     */
    protected void setRenderingHints( WRSReportHintsInterface renderingHints )
    {
        // The field is stored before the renderer call. It keeps the new hints even if handing
        // them to the renderer fails, and that failure is only logged at level 30000.
        _renderingHints = renderingHints;
        try
        {
            getReportRenderer().setReportHints( renderingHints );
        }
        catch (Exception ex)
        {
            getLog().log( Log.WARN, ex );
        }
    }

    /**
     * Get the log object associated with the current user's session or a non-session related 
     * log if the user session is no longer active.
     * @return Log the Log object used for logging and other items
     */
    protected Log getLog()
    {
        // Falls back to a session-less log when no manager is set, including after close() has
        // cleared it.
        return ((( getSessionScopeManager() == null ) ? SessionScopeManager.getLogWOSession( this ) : 
            getSessionScopeManager().getLog( this )));
    }

    /**
     * Indicates whether this {@link ReportController} has been initialized yet.
     * 
     * @return If true, {@link #initialize()} has been called and
     *          the object is ready for service
     */
    protected boolean isInitialized()
    {
        return _isInitialized;
    }

    /**
     * Flag this object as being initialized.
     * 
     * @param initialized
     *        whether this object should be flagged as having completed initialize
     */
    protected void setInitialized( boolean initialized )
    {
        _isInitialized = initialized;
    }

    public void initialize() throws ReportControlException
    {
        try 
        {
            // Clear out any leftover toc form for a new report
            _clearTOCForm();
        }
        finally 
        {
            // Runs in finally, so the controller counts as initialized even if clearing the TOC
            // form throws. Calling initialize() again discards the TOC form once more.
            setInitialized( true );
        }
    }

    /**
     * Requires setRenderingHints to have been called first, because the hints stay null until
     * then.
     */
    public void setRequest( HttpServletRequest request )
    {
        // Save the request object in the rendering hints object
        getRenderingHints().setRequest( request );
    }

    /**
     * Renderer failures are reported as GENERAL. Failures of command execution use CMD_EXECUTION
     * instead.
     */
    private ReportControlException _wrappedRendererException( RendererException cause )
    {
        return new ReportControlException( ReportControlException.GENERAL, cause );
    }

    public HttpActionProvider getActionProvider() throws ReportControlException
    {
        if ( !isInitialized() )
        {
            // initialize() must have run before this method, executeReportCommand, cleanup or
            // getTOCForm.
            throw new IllegalStateException( "ReportController has not been initialized." );
        }
        try
        {
            return getInternalRenderer().getHttpActionProvider();
        }
        catch ( RendererException ex )
        {
            throw _wrappedRendererException( ex );
        }
    }

    
    /**
     * Get the internal renderer.
     * @return the internal report renderer 
     */
    protected RenderingInterface getInternalRenderer()
    {
        return _internalRenderer;
    }

    public RenderingInterface getReportRenderer()
    {
        return _internalRenderer;
    }
    
    /**
     * Execute the command referenced by the request through the action provider and
     * pass the executed command to {@link #postCommandExecution}.
     * 
     * @throws ReportControlException
     *  if an error occurs executing the command
     */
    public void executeReportCommand( HttpServletRequest request,
            HttpServletResponse response )
            throws ReportControlException
    {
        // The locks are taken in this order: the rendering lock, then the action provider. Code
        // taking both in the opposite order could deadlock with this method.
        synchronized ( getReportRenderingLock() ) 
        {
            if ( !isInitialized() )
            {
                throw new IllegalStateException( "ReportController has not been initialized." );
            }   
            
            Log log = getLog( request );
            
            // Command id from the request.
            String commandId = request.getParameter( "CMDID" );
            
            try
            {
                // commandId is used only for this message. It is null when the request has no
                // CMDID parameter.
                log.log( Log.DEBUG, "Attempting to load and execute component for CMDID -->", commandId );
    
                HttpActionProvider actionProvider = getActionProvider();
                synchronized( actionProvider )
                {
                    DynamicAttributeCommandInterface command = actionProvider
                        .executeCommand( request, response, response );
                    
                    // postCommandExecution runs while both locks are held. An implementation that
                    // waits on another thread needing these locks will block indefinitely.
                    postCommandExecution( command );
                }
    
            }
            catch( ReportControlException ex )
            {
                // A ReportControlException, including one from getActionProvider or
                // postCommandExecution, is rethrown unchanged to keep its reason code. Anything
                // else, runtime exceptions included, becomes CMD_EXECUTION.
                throw ex;
            }
            catch ( Exception ex )
            {
                // Create and throw new exception with a reason code and nested exception
                throw new ReportControlException( ReportControlException.CMD_EXECUTION, ex, "Error encountered during command execution!" );
            }
        }
    }

    // Get and Set Renderer Config 
    
    /**
     * Get the Renderer configuration object.
     * 
     * @return The Renderer Config object.
     */
    public ReportRendererConfig getRendererConfig()
    {
        return _rendererConfig;
    }
    
    /**
     * Set the Renderer configuration object.
     * 
     * @param reportRendererConfig
     * A valid Renderer configuration object
     */
    public void setRendererConfig( ReportRendererConfig reportRendererConfig )
    {
        _rendererConfig = reportRendererConfig;
    }

    public void generatePageContents( HttpServletRequest request ) throws Exception
    {
        synchronized ( getReportRenderingLock() ) 
        {
            // The rendering hints, renderer config and session scope manager must all be set
            // before this call.
            WRSReportHintsInterface rptHints = getRenderingHints();
    
            rptHints.setRequest( request );
            rptHints.getRenderingContextManager().reset();
            
            // Capture and provide the necessary content generation configuration to the pageRenderer
            ReportRendererConfig rrc = getRendererConfig();
            PageRendererInterface pageRenderer = getPageRenderer();
            pageRenderer.setPageFormName( rrc.getPageFormName() );
            pageRenderer.setReportControllerPath( rrc.getReportControllerPath() );        
            try
            {
                _pageContents = pageRenderer.generatePageContents( request );
            }
            finally
            {
                // Runs even if page generation throws, so the request is detached from the hints
                // and the prompt processor is closed.
                rptHints.setRequest( null );
                
                // close and null the promptProcessor.
                closePromptProcessor();
            }
        }
    }
    
    public PageContentsInterface getPageContents()
    {
        return _pageContents;
    }
    
    /**
     * Get the page renderer interface object.
     */
    protected abstract PageRendererInterface getPageRenderer();

    /**
     * Executed after a command has been executed successfully.
     * 
     * @param command
     *  The Command that was executed.
     *  
     * @throws ReportControlException
     *  If an error occured during the execution of this method.
     */
    protected abstract void postCommandExecution( DynamicAttributeCommandInterface command )
        throws ReportControlException;
    
    /**
     * Is this a command that alters or edits report data.
     * 
     * @param command
     *   An object implementing {@link DynamicAttributeCommandInterface}.
     * @return boolean
     *   Returns true if the command passed is an edit report data command.        
     */
    protected boolean isEditReportCommand( DynamicAttributeCommandInterface command )
    {
        // null counts as not an edit. Every other command counts as an edit unless it is a
        // BaseScrollCommand or a subclass of it.
        return (( null == command ) ? false : !( command instanceof BaseScrollCommand ));
    }
    
    /**
     * Get the log object associated with the current user's session or a non-session related 
     * log if the user session is no longer active.
     * @param request
     *  the {@link HttpServletRequest} used to get the log from
     * @return Log the Log object used for logging and other items
     */
    protected Log getLog ( HttpServletRequest request )
    {
        // Resolves the log from the request, so unlike getLog() it does not depend on the stored
        // session scope manager.
        return SessionScopeManager.getLog ( request , this );
    }

    public void cleanup( HttpServletRequest request )
        throws ReportControlException
    {
        if ( !isInitialized() )
        {
            throw new IllegalStateException( "ReportController has not been initialized." );
        }
        
        Log log = getLog( request );
        
        // Releases nothing itself; it only checks initialization and logs. close() is what drops
        // the references.
        log.log( Log.DEBUG, "Cleaning up report controller..." );
        
        log.log( Log.DEBUG, "Cleaning up report controller - completed" );
    }

    public ReportControllerInterface getReportController()
    {
        return this;
    }
    
    /**
     * <b>
     * Returns a new instance of a {@link ReportControlException}.  
     * </b>
     * 
     * @param reasonCode
     *  identifies the reason for the exception
     * @param cause
     *  an exception that caused this exception to be thrown
     * @param msgTxt
     *  a message text to associate with this exception
     * 
     * @return the new {@link ReportControlException}
     */
    static protected ReportControlException newReportControlException(int reasonCode,
            Throwable cause, String msgTxt)
    {
        return new ReportControlException(reasonCode, cause, msgTxt);
    }

    public String getStyleForCurrentPage() throws ReportControlException
    {
        // Collects the style text in memory. Renderer failures surface as GENERAL with no message
        // text.
        StringWriter buffer = new StringWriter();
        writeStyleForCurrentPage(buffer);
        return buffer.toString();
    }

    public void writeStyleForCurrentPage(Writer writer) throws ReportControlException
    {
        try 
        {
            HtmlRenderingContext context = new HtmlRenderingContext();
            context.setOutputType(1);
            context.setWriter(writer);
            RenderingInterface renderer = getReportRenderer();
            renderer.renderUpdatedStyle(context);
        }
        catch (RendererException e)
        {
            throw newReportControlException(ReportControlException.GENERAL, e, null);
        }
    }
    
    /**
     * Get the {@link PromptProcessor} used to process report prompts on this report page,
     * creating one if none exists yet.
     * 
     * @return
     *  the {@link PromptProcessor}
     */
    public PromptProcessor getPromptProcessor()
    {
        if ( _promptProcessor == null )
        {
            // Creates a plain PromptProcessor, not one from the factory. endorsePrompts and
            // cleanUnboundPromptEndorsements call resetPromptProcessor first when none exists, so
            // they always use a factory-built one.
            _promptProcessor = new PromptProcessor();
        }
        
        return _promptProcessor;
    }

    /**
     * Replaces the {@link PromptProcessor} with a new one created by the
     * {@link PromptProcessorFactory}, closing the previous one.
     * 
     * @throws ReportControlException
     */
    public void resetPromptProcessor() throws ReportControlException 
    {
        try 
        {
            // The new processor is built before the old one is closed. A factory failure therefore
            // leaves the current processor open and in place.
            PromptProcessor pp = PromptProcessorFactory.newPromptProcessor(this, getSessionScopeManager());
            // Close the old prompt processor before replacing it.
            closePromptProcessor();
            _promptProcessor = pp;
        }
        catch (Exception e) {
            throw newReportControlException(ReportControlException.GENERAL, e, null);
        }
    }
    
    /**
     * Closes and frees the prompt processor resources if it has been previously used.
     */
    public void closePromptProcessor()
    {
        if ( _promptProcessor != null ) 
        {
            _promptProcessor.close();
        }
        // Nulled unconditionally, so calling this again is harmless and the next
        // getPromptProcessor creates a new one.
        _promptProcessor = null;
    }
    
    public void endorsePrompts() throws PromptException 
    {
        if (_promptProcessor == null) 
        {
            try {
                resetPromptProcessor();
            }
            catch (ReportControlException e) { 
                // A failure to create the processor is rethrown as a PromptException wrapping the
                // ReportControlException.
                throw new PromptException(PromptException.GENERAL, e); 
            }
        }
        PromptProcessor pprocessor = getPromptProcessor();
        if (pprocessor != null) {
            pprocessor.endorsePrompts(true);
        }

    }

    public void cleanUnboundPromptEndorsements() throws PromptException 
    {
        if (_promptProcessor == null) 
        {
            try {
                resetPromptProcessor();
            }
            catch (ReportControlException e) { 
                throw new PromptException(PromptException.GENERAL, e); 
            }
        }
        PromptProcessor pprocessor = getPromptProcessor();
        if (pprocessor != null) {
            pprocessor.cleanUnboundPromptEndorsements();
        }
    }
    
    /**
     * Get the {@link SessionScopeManager}.
     * 
     * @return
     *  the {@link SessionScopeManager}
     */
    public SessionScopeManager getSessionScopeManager()
    {
        return _smgr;
    }

    /**
     * Set the {@link SessionScopeManager}.
     * 
     * @param manager
     *  the {@link SessionScopeManager}
     */
    public void setSessionScopeManager(SessionScopeManager manager)
    {
        _smgr = manager;
    }
    
    /**
     * Get the {@link TableOfContentsInterface} for this report controller, creating it if needed.
     * 
     * @return the {@link TableOfContentsInterface} object that is associated with this report controller
     *  and models the report's table of contents
     */
    public TableOfContentsInterface getTOCForm()
    {
        if ( !isInitialized() )
        {
            throw new IllegalStateException( "ReportController has not been initialized." );
        }
        
        if ( _tocForm == null ) 
        {
            // Built once per initialization with a freshly initialized display page form bean.
            // initialize() drops it, so the next call builds a new one.
            _tocForm = new RCToc();
            
            DisplayPageFormBean dpfBean = new DisplayPageFormBean();
            
            dpfBean.initialize();
            
            _tocForm.setDisplayPageFormBean( dpfBean );
        }
        
        return _tocForm;
    }

    /**
     * Holds only the display page form bean. As an inner class, each instance also refers back to
     * its controller.
     */
    private class RCToc implements TableOfContentsInterface 
    {
        RCToc()
        {
        }

        private DisplayPageFormBean _displayPageForm = null;
        
        public DisplayPageFormBean getDisplayPageFormBean()
        {
            return _displayPageForm;
        }
        
        public void setDisplayPageFormBean( DisplayPageFormBean displayPageForm )
        {
            _displayPageForm = displayPageForm;
        }
    }
    
    /**
     * Clear the table of contents form assigned to this controller.
     */
    private void _clearTOCForm()
    {
        _tocForm = null;
    }

    public ThreadRegisteringLock getReportRenderingLock()
    {
        if (null == _reportRenderingLock)
        {
            // Requires a session scope manager on first call. The lock is then cached, so
            // replacing the manager does not change the lock until close() clears it.
            _reportRenderingLock = getSessionScopeManager().getLocks().getReportRenderingLock();
        }
        return _reportRenderingLock;
    }
    
    /**
     * Closes the prompt processor and releases the references held by this object.
     */
    public void close()
    {
        closePromptProcessor();
        // The initialized flag survives close(). Later calls still pass the initialization checks
        // but find no renderer, hints or manager.
        _internalRenderer = null;
        _pageContents = null;
        _rendererConfig = null;
        _renderingHints = null;
        _reportRenderingLock = null;
        _tocForm = null;
        _smgr = null;
    }
   
} // ReportController
