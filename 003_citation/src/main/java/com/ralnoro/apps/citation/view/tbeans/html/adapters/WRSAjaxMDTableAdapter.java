/*
 * Gives the multidimensional table adapter an AJAX rendering path: write() hands control to the
 * helper, which picks between a deferred script shell and inline drawing. The inline path calls
 * back writeCoreContent to reach the parent's write. JavaScript generation is left on here, so the
 * shell is written when ReportUtil reports AJAX enabled and the table sits outside any SAS process
 * section or container.
 */
package com.ralnoro.apps.citation.view.tbeans.html.adapters;

import com.ralnoro.report.render.ReportRenderException;
import com.ralnoro.report.render.view.RenderingContextInterface;

/**
 * An AJAX-enabled version of the WRS (non-page) CitationMDTableAdapter.
 * 
 * NOTE: This class is deliberately designed with great symmetry to the rest of
 * the WRSAjax adapters.
 * 
 *
 */
//==========================================================================        
public class WRSAjaxMDTableAdapter extends CitationMDTableAdapter 
                                   implements AjaxAdapterInterface {

    /**
     * One helper per adapter, so its enable, disable and lock flags affect only this instance;
     * writeCoreContent must call super.write rather than write, or the helper would loop back into
     * itself.
     */
    private WRSAjaxAdapterHelper _ajaxHelper = new WRSAjaxAdapterHelper( this );
    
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
     * Render table adapter.
     */
    //--------------------------------------------------------------------------
    @Override
    public void write( RenderingContextInterface ctx ) 
        throws ReportRenderException {
    //--------------------------------------------------------------------------
        getAJAXHelper().writeViaContainer( ctx );
    }

}
