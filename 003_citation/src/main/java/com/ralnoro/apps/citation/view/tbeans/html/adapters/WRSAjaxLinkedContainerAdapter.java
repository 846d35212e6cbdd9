package com.ralnoro.apps.citation.view.tbeans.html.adapters;

import com.ralnoro.report.render.ReportRenderException;
import com.ralnoro.report.render.view.RenderingContextInterface;

/**
 * An AJAX-enabled version of the WRS (non-page) WRSLinkedContainerAdapter.
 * 
 * NOTE: This class is deliberately designed with great symmetry to the rest of
 * the WRSAjax adapters.
 * 
 *
 */
//==========================================================================          
public class WRSAjaxLinkedContainerAdapter extends WRSLinkedContainerAdapter
                                           implements AjaxAdapterInterface {
//==========================================================================    

    private WRSAjaxAdapterHelper _ajaxHelper = new WRSAjaxAdapterHelper( this );
    
    //--------------------------------------------------------------------------
    public WRSAjaxLinkedContainerAdapter() {
    //--------------------------------------------------------------------------
        // disable javascript generation, and lock the setting so no subclass can
        // reenable generation.
        _ajaxHelper.disableJavascriptGeneration();
        // Disable must come before the lock, because a locked setting ignores disable as well.
        // From here on isRuntimeAJAXWritingEnabled is false, so write never emits a callback
        // script. It renders inline via writeCoreContent and super.write, wrapped in tracker
        // running and done marks. Calling enableJavascriptGeneration later has no effect unless
        // the lock is cleared first.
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
     * Render this linked container adapter.
     */
    //--------------------------------------------------------------------------
    @Override
    public void write( RenderingContextInterface ctx ) 
        throws ReportRenderException {
    //--------------------------------------------------------------------------
        getAJAXHelper().writeViaContainer( ctx );
    }

}
