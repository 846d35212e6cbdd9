/*
 * Renders a text element through a WRSAjaxAdapterHelper with JavaScript generation disabled and
 * locked at construction, so isRuntimeAJAXWritingEnabled reports false and writeViaContainer draws
 * inline. Inline drawing goes through the helper's tracked write. That step registers the
 * adapter's id, element name and class name with the MultiRequestPageTracker and marks the id
 * running. It then calls writeCoreContent, which reaches the parent's write, and marks the id done
 * in a finally block.
 */
package com.ralnoro.apps.citation.view.tbeans.html.adapters;

import com.ralnoro.report.render.ReportRenderException;
import com.ralnoro.report.render.view.RenderingContextInterface;

/**
 * CitationTextAdapter with Ajax behavior.
 *
 *
 */
//==========================================================================    
public class WRSAjaxTextAdapter extends CitationTextAdapter  
                                implements AjaxAdapterInterface {
//==========================================================================    
    
    private WRSAjaxAdapterHelper _ajaxHelper = new WRSAjaxAdapterHelper( this );

    //--------------------------------------------------------------------------
    public WRSAjaxTextAdapter() {
    //--------------------------------------------------------------------------
        // disable javascript generation, and lock the setting so no subclass can
        // reenable generation.
        _ajaxHelper.disableJavascriptGeneration();
        // The lock must follow the disable call; once set, both enableJavascriptGeneration and
        // disableJavascriptGeneration return without touching the flag until the lock is cleared.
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
     * Render text adapter.
     */
    //--------------------------------------------------------------------------    
    @Override
    public void write( RenderingContextInterface ctx ) 
        throws ReportRenderException {
    //--------------------------------------------------------------------------
        getAJAXHelper().writeViaContainer( ctx );
    }

}
