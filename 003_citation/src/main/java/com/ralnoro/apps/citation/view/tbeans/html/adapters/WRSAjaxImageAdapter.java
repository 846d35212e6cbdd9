/*
 * Renders an image element by routing write() through a WRSAjaxAdapterHelper whose JavaScript
 * generation is turned off and then locked in the constructor. With AJAX writing off, the helper's
 * writeViaContainer takes the inline path. That path registers the adapter in the session's
 * MultiRequestPageTracker and marks it running. It then calls back writeCoreContent, which draws
 * the image through the parent's write, and marks the adapter done in a finally block, even when
 * drawing throws.
 */
package com.ralnoro.apps.citation.view.tbeans.html.adapters;

import com.ralnoro.report.render.ReportRenderException;
import com.ralnoro.report.render.view.RenderingContextInterface;

//==========================================================================    
public class WRSAjaxImageAdapter extends CitationImageAdapter
                                 implements AjaxAdapterInterface {
//==========================================================================    
    
    private WRSAjaxAdapterHelper _ajaxHelper = new WRSAjaxAdapterHelper( this );

    //--------------------------------------------------------------------------
    public WRSAjaxImageAdapter() {
    //--------------------------------------------------------------------------
        // disable javascript generation, and lock the setting so no subclass can
        // reenable generation.
        _ajaxHelper.disableJavascriptGeneration();
        // Locking must come after the disable call, because disableJavascriptGeneration returns
        // without changing anything once the setting is locked; while it stays locked,
        // enableJavascriptGeneration is ignored as well.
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
     * Render this image adapter.
     */
    //--------------------------------------------------------------------------
    @Override
    public void write( RenderingContextInterface ctx ) 
        throws ReportRenderException {
    //--------------------------------------------------------------------------
        getAJAXHelper().writeViaContainer( ctx );
    }


}
