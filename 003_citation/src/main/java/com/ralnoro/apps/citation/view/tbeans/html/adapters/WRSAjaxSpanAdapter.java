/*
 * Renders a span element through a WRSAjaxAdapterHelper whose JavaScript generation is switched
 * off and locked in the constructor, so writeViaContainer draws inline instead of writing a script
 * shell. The inline path first registers the adapter with the session's MultiRequestPageTracker
 * and marks its id running. It then calls writeCoreContent, which reaches the parent's write, and
 * marks the id done afterwards. A RendererException from registration surfaces as a
 * ReportRenderException.
 */
package com.ralnoro.apps.citation.view.tbeans.html.adapters;

import com.ralnoro.report.render.ReportRenderException;
import com.ralnoro.report.render.view.RenderingContextInterface;

/**
 * CitationSpanAdapter with Ajax behavior.
 *
 *
 */
//==========================================================================    
public class WRSAjaxSpanAdapter extends CitationSpanAdapter 
                                implements AjaxAdapterInterface {
//==========================================================================    
    
    private WRSAjaxAdapterHelper _ajaxHelper = new WRSAjaxAdapterHelper( this );
    

    //--------------------------------------------------------------------------
    public WRSAjaxSpanAdapter() {
    //--------------------------------------------------------------------------
        // disable javascript generation, and lock the setting so no subclass can
        // reenable generation.
        _ajaxHelper.disableJavascriptGeneration();
        // Order matters: disabling first and locking second leaves generation off, while locking
        // first would make disableJavascriptGeneration return early and keep the default of
        // enabled.
        _ajaxHelper.setJavascriptGenerationSettingLocked(true);
    }
    
    //--- AjaxAdapterInterface implementation ------------------------------------    
    //--------------------------------------------------------------------------
    public WRSAjaxAdapterHelper getAJAXHelper() {
    //--------------------------------------------------------------------------
        return _ajaxHelper;
    }
    
    //--------------------------------------------------------------------------
    @Override
    public void writeCoreContent( RenderingContextInterface ctx ) 
        throws ReportRenderException {
    //--------------------------------------------------------------------------
        super.write( ctx );
    }    
    
    /**
     * Render span adapter.
     */
    //--------------------------------------------------------------------------
    @Override
    public void write( RenderingContextInterface ctx ) 
        throws ReportRenderException {
    //--------------------------------------------------------------------------
        getAJAXHelper().writeViaContainer( ctx );
    }

}
