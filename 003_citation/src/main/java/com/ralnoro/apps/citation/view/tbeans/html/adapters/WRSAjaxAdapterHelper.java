package com.ralnoro.apps.citation.view.tbeans.html.adapters;

import com.ralnoro.apps.citation.model.report.MultiRequestPageTracker;
import com.ralnoro.apps.citation.model.report.ReportUtil;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.CommonUtils;
import com.ralnoro.apps.citation.util.L10N;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.apps.citation.view.util.ViewUtils;
import com.ralnoro.apps.citation.webreport.RendererException;
import com.ralnoro.report.models.ReportElement;
import com.ralnoro.report.models.SASProcessContainer;
import com.ralnoro.report.models.SASProcessSection;
import com.ralnoro.report.models.ViewElement;
import com.ralnoro.report.models.graph.Graph;
import com.ralnoro.report.render.ReportRenderException;
import com.ralnoro.report.render.view.RenderingContextInterface;
import com.ralnoro.report.render.view.html.adapters.VisualAdapterInterface;

import java.io.Writer;

/**
 * Delegate for AJAX-capable adapters. On each render it decides whether content is written inline
 * or as a script stub that the client calls back for. It also brackets the real write with
 * MultiRequestPageTracker running and done marks. Each adapter owns one helper, and the helper
 * holds the adapter back.
 */
public class WRSAjaxAdapterHelper {
    
    /** the adapter to which this helper delegates for business that relates to AJAX. */
    private AjaxAdapterInterface _adapter;
    /** Indicates whether the report element represented by the adapter should
     *  broadly attempt to use AJAX to render itself at runtime.  Set false
     *  when javascript generation is disabled.
     */
    private boolean _ajaxEnabled = true;
    
    /** flag indicating whether javascript generation setting should be locked */
    private boolean _isJavascriptGenerationSettingLocked = false;
    
    /**
     * Flag indicating whether style updates are needed on every render.
     */
    private boolean _styleUpdatesNeededOnRender = false;

    /**
     * Construct with adapter who may need some AJAX help pretty soon.
     * 
     * @param adapter
     */
    public WRSAjaxAdapterHelper(AjaxAdapterInterface adapter) {
        // Defaults to plain inner-HTML callbacks, without style updates.
        this(adapter, false);
    }
    
    /**
     * Construct with adapter who may need some AJAX help pretty soon, and 
     * defines if styles updates are needed on every render.
     * @param adapter
     * @param styleUpdatesNeededOnRender if styles updates are needed on every render
     */
    public WRSAjaxAdapterHelper(AjaxAdapterInterface adapter, boolean styleUpdatesNeededOnRender) {
        // Only stores the reference. Adapters create their helper in a field initializer passing
        // this, so the adapter is still under construction here and must not be called back.
        _adapter = adapter;
        _styleUpdatesNeededOnRender = styleUpdatesNeededOnRender;
    }
    
    /** Sets types that should not be rendered via AJAX. */
    //==========================================================================
    private static Class[] _STORED_PROCESS_TYPES = 
    //==========================================================================
        new Class[] { 
              SASProcessSection.class
            , SASProcessContainer.class
        };

    /** Work method to determine if an adapter is inside a stored process. */
    //==========================================================================    
    protected final boolean isContainedByStoredProcess() {
    //==========================================================================        
        return isContainedWithinTypedElement(getAdapter().getViewElement()
                                            ,_STORED_PROCESS_TYPES);
    }
    
    /** Work method */
    //==========================================================================    
    static boolean isContainedWithinTypedElement(ViewElement ve, Class[] types) {
    //==========================================================================    
        //starting with the parent, traverse parentage tree upwards until we reach
        // the root report, and on the way detect any types as indicated.
        for ( ReportElement re = ve.getParent(); re != null; re = re.getParent() ) {
            //see if this report element is one of the specified types which we
            // use as criteria
            for ( int i = 0; i < types.length; i++ ) {
                // isInstance also matches subclasses of the listed types. The walk starts at the
                // parent, so an element that is itself a stored-process section or container does
                // not count as contained.
                if ( types[i].isInstance( re ) ) {
                    //if so, we are contained within the specified type
                    return true;
                }
            }
        }
        
        //if we got here, we walked all the way up the tree and didn't find a viewElement
        // that represents any of the specified element types
        return false;
    }    
    
    /**
     * Return a value indicating whether style updates or standard, inner html updates should be performed on render. This
     * defines whether a callback to this adapter, with a dijit-style callback string or just a guid would be performed.
     * Does not pertain to lab style rendering.
     * 
     * @return true=dijit style rendering with html and styles updated, false = standard, inner html.
     *  
     */
    protected boolean isStyleUpdatesNeededOnRender() {
        return _styleUpdatesNeededOnRender;
    }

    /** Return the ajax-capable adapter this helper proxies for. 
     */
    protected final AjaxAdapterInterface getAdapter() {
        return _adapter;
    }
    
    /**
     * Disables javascript generation for this report element, unless the
     *  setting is locked.
     */
    //======================================================
    public final void disableJavascriptGeneration() {
    //======================================================
        // if the javascript generation setting for this
        // element is locked, return now, and leave the value
        // unset.
        if (this.isJavascriptGenerationSettingLocked()) {
            // Once locked, disable is a no-op. A caller that wants AJAX off for good must disable
            // first and lock second.
            return;
        }
        this._ajaxEnabled  = false;
    }
    
    //======================================================
    public final void enableJavascriptGeneration() {
    //======================================================
        // if the javascript generation setting for this
        // element is locked, return now, and leave the value
        // unset.
        if (this.isJavascriptGenerationSettingLocked()) {
            // Same rule: once locked, enabling is ignored too, whatever the current value is.
            return;
        }
        this._ajaxEnabled  = true;
    }    
        
    /**
     * An element may choose to disable javascript generation on its own,
     *  lock this setting so it cannot be enabled again.
     */
    //======================================================
    public final boolean isJavascriptGenerationSettingLocked() {
    //======================================================
        return this._isJavascriptGenerationSettingLocked;
    }
    
    /**
     * No guard. Passing false unlocks, and enable and disable take effect again.
     */
    public final void setJavascriptGenerationSettingLocked(boolean set) {
        this._isJavascriptGenerationSettingLocked = set;
    }
    
    //==========================================================================    
    // void render support

    /**
     * Write adapter content as referred to by Javascript callback, possibly wrapped in appropriate HTML.
     *  
     */
    //==========================================================================
    public final void writeCoreContent(RenderingContextInterface ctx) throws ReportRenderException {
    //==========================================================================
        doTrackedWrite(this, ctx);
    }

    // Box up writeCoreContent request with HTML as appropriate for this report
    // element.
    //==========================================================================    
    public final void writeViaContainer( RenderingContextInterface ctx )
        throws ReportRenderException {
    //==========================================================================
        if ( isRuntimeAJAXWritingEnabled() ) {
            //use callback-based rendering for page
            writeRenderCallback( ctx );
        } else {
            //use traditional in-line content rendering
            writeInlineContent( ctx );
        }
    }    
    
    //--------------------------------------------------------------------------
    // render support

    /**
     * Write adapter content inline
     *  
     */
    //--------------------------------------------------------------------------
    protected void writeInlineContent( RenderingContextInterface ctx )
        throws ReportRenderException {
    //--------------------------------------------------------------------------
        writeCoreContent( ctx );
    }    

    //--------------------------------------------------------------------------    
    protected void writeRenderCallback( RenderingContextInterface ctx )
        throws ReportRenderException {
    //--------------------------------------------------------------------------
        //register the renderable object *before* writing the client side
        // initialization script.
        try {
            // Registering first means the tracker already knows this adapter id by the time the
            // browser's callback asks for its content. A failed registration aborts the render
            // before any script is emitted.
            registerPendingWrite( getAdapter());
        } catch ( RendererException ex ) {
            // RendererException is not a ReportRenderException, so it is wrapped to fit this
            // method's signature.
            throw new ReportRenderException( ex, null );
        }
        
        //graphs get their own initialization script.
        if ( getAdapter().getViewElement() instanceof Graph ) {
            //special version              
            writeStandardGraphCallback( getAdapter(), ctx );
        } else {
            //typical version
            writeReportElementCallback( getAdapter(), ctx
                                        ,isStyleUpdatesNeededOnRender());
        }
    }
    
    /** 
     * Return true if AJAX is enabled in the system settings and for this
     * helper, and the report element is not within a stored process.
     * <p>
     * Important: if you override either this method or
     * <code>isContainedByStoredProcess()</code>, remember to super.
     */
    //==========================================================================
    public boolean isRuntimeAJAXWritingEnabled() {
    //==========================================================================
        return ReportUtil.isAjaxEnabled() && _ajaxEnabled && !isContainedByStoredProcess();
    }
    
    /**
    * Return the id of this adapter, or an empty string if it has none.
    */
    //--------------------------------------------------------------------------
    private static String _getId( VisualAdapterInterface adapter ) {
    //--------------------------------------------------------------------------
        Log log = SessionScopeManager.getLogWOSession( adapter.getClass() );                     
        // The raw id may be null or empty.
        String id = adapter.getAdapterId();
        
        if ( CommonUtils.isEmpty( id ) ) {
            log.log( Log.ERROR, "empty or null adapter id: " 
                                                    + adapter.getClass() );
            // Both null and empty become "" after the level-40000 log. Callers therefore never get
            // null, and scripts are still built, with an empty id.
            id = "";
        }
        
        return id;
    }        
    
    
    /** Write the specified adapter while it is tracked as running in the
     *  MultiRequestPageTracker, wrapping any RendererException in a
     *  ReportRenderException.
     */
    //--------------------------------------------------------------------------
    static void doTrackedWrite( WRSAjaxAdapterHelper ajaxAdapterHelper
                                ,RenderingContextInterface ctx ) 
        throws ReportRenderException {
    //--------------------------------------------------------------------------
        AjaxAdapterInterface adapter = ajaxAdapterHelper.getAdapter();
        // The normalized id is used for the tracker marks and logs. Registration itself uses the
        // raw getAdapterId value.
        String id = _getId( adapter );
        Log log = SessionScopeManager.getLogWOSession( adapter.getClass() );
        
        log.log( Log.DEBUG, "\n===============================\nSTARTING Rendering adapter content for ", id, "]\n" ); 
        
        MultiRequestPageTracker rpt = null;
        try {
            // Registers again even when writeRenderCallback already did so for the callback path.
            // If this throws, rpt stays null, which the finally block relies on.
            rpt = registerPendingWrite( adapter );
            // Marked running before the write and done in finally, so an exception from
            // writeCoreContent never leaves the id marked running.
            rpt.setRunning( id );
            // Calls the adapter's own writeCoreContent, which in the WRSAjax adapters calls
            // super.write. Going through write instead would return to writeViaContainer and
            // recurse. A ReportRenderException from it passes through unwrapped.
            adapter.writeCoreContent( ctx ); 
        } catch ( RendererException ex ) {
            throw new ReportRenderException( ex, null );
        } finally {
            if ( rpt != null ) {
                rpt.setDone( id );
            }
        }
                    
        // Skipped when the write throws; only the STARTING line is logged then.
        log.log( Log.DEBUG, "\n===============================\nFINISHED Rendering adapter content for ", id, "]\n" ); 
    }    


    /** Register this visual adapter as a background rendering in 
     *  MultiRequestPageTracker.
     */
    //--------------------------------------------------------------------------    
    public static MultiRequestPageTracker registerPendingWrite(
                                                      VisualAdapterInterface va )
        throws RendererException {
    //--------------------------------------------------------------------------
        MultiRequestPageTracker rt = MultiRequestPageTracker.findMultiRequestPageTracker( CitationAdapterUtils.getSessionScopeManager( va ));
        
        //now we can perform our registration, summoning the report element
        registerAJAXRenderableObject( rt, va );
        // Returned so doTrackedWrite can mark the id running and done on the same tracker.
        return rt;
    }
    
    //--------------------------------------------------------------------------    
    private static void registerAJAXRenderableObject( MultiRequestPageTracker rpt
                                                      ,VisualAdapterInterface va ) {
    //--------------------------------------------------------------------------
        ReportElement re = va.getViewElement();
        // Keyed by the raw adapter id, not the "" fallback from _getId. The adapter must have a
        // non-null view element for getName.
        rpt.registerRenderableObject( va.getAdapterId(),
                                      re.getName(),
                                      va.getClass().getName());   
    }
    
    /**
     * Callback that will allow registered and duplicate-exempt pending 
     * background tasks to be rendered asynchronously.
     */
    //--------------------------------------------------------------------------
    static void writeReportElementCallback( VisualAdapterInterface adapter
                                            , RenderingContextInterface ctx
                                            , boolean styleUpdatesNeeded ) {
    //--------------------------------------------------------------------------
        String id = _getId( adapter );
        Writer w = ctx.getWriter();
        Log log = SessionScopeManager.getLogWOSession( adapter.getClass() );

        log.log( Log.INFO, "Rendering adapter shell for dojo callback: ", id, "\n" ); 
                    
        String elementType = adapter.getViewElement().getType();
        
        // With style updates the client gets a dijit-style callback; otherwise only the inner HTML
        // is replaced.
        String callback = styleUpdatesNeeded 
                            ? "wrsViewGetInitialReportElementContentWithStyleUpdate"
                            : "wrsViewGetInitialReportElementContent";
        try {
            StringBuilder sb = new StringBuilder();
            // Example: id abc and type Table give a newline, then <script
            // type="text/javascript">wrsViewGetInitialReportElementContent('abc','Table');
            // </script>.
            sb.append( "\n<script type=\"text/javascript\">" )
                .append( callback ).append( "('" )
                .append( ViewUtils.escapeForJavaScript( id ));
            
            // An empty or null type drops the second argument, giving
            // wrsViewGetInitialReportElementContent('abc');.
            if ( !CommonUtils.isEmpty( elementType )) {
                sb.append( "','" )
                    .append( ViewUtils.escapeForJavaScript( elementType ));
            }
            
            sb.append( "'); </script>" );
            
            // Nothing is written until the whole string is built, so a failure while building
            // emits no partial script.
            w.write( sb.toString());
            
        } catch ( Exception ex ) {
            // Any exception, including an IOException from the writer, is logged and not rethrown.
            // The page carries on without this element's script.
            log.log( Log.ERROR, L10N.getThreadL10N().
                                                    getString( "wrs.ajax.rendering.error.txt" ));
            log.log( Log.ERROR, ex );
        }
    }

    /**
     * Write the initialization script for a graph adapter, passing the
     * chart type along with the adapter id.
     */
    //--------------------------------------------------------------------------
    static void writeStandardGraphCallback( VisualAdapterInterface adapter
                                            , RenderingContextInterface ctx ) {
    //--------------------------------------------------------------------------
        String id = _getId( adapter );
        Writer w = ctx.getWriter();
        Log log = SessionScopeManager.getLogWOSession( adapter.getClass() );

        log.log( Log.INFO, "Rendering ", " adapter shell for dojo callback: ", id );

        try {
            String chartType = "";
            ViewElement ve = adapter.getViewElement();
            // Callers pass only Graph elements. A non-Graph element would still get a script, with
            // an empty chart type ''.
            if ( ve instanceof Graph ) {
                // getChartType is read as an int, so the result is plain digits that need no
                // JavaScript escaping. For example, id g1 and chart type 2 give
                // wrsViewGetInitialGraph('g1','2').
                chartType = "" + ((Graph) ve).getChartType();
            }
            StringBuilder sb = new StringBuilder();
            sb.append( "\n<script type=\"text/javascript\">wrsViewGetInitialGraph('" )
                .append( ViewUtils.escapeForJavaScript( id )).append( "','" )
                .append( chartType ).append( "'); </script>" );

            w.write( sb.toString());

        } catch ( Exception ex ) {
            // Logged and not rethrown, as in writeReportElementCallback.
            log.log( Log.ERROR, L10N.getThreadL10N().
                                                    getString( "wrs.ajax.rendering.error.txt" ));
            log.log( Log.ERROR, ex );
        }
    }
}
