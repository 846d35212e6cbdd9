/*
 * Adds the helper-driven rendering path to the ROLAP table adapter. write() asks the helper to
 * choose: a script shell that registers the adapter and calls
 * wrsViewGetInitialReportElementContent, or an inline draw that calls writeCoreContent while the
 * page tracker marks the adapter running and then done. Nothing here disables generation, so the
 * choice rests on the system AJAX setting and on whether a SAS process ancestor exists.
 */
package com.ralnoro.apps.citation.view.tbeans.html.adapters;

import com.ralnoro.report.render.ReportRenderException;
import com.ralnoro.report.render.view.RenderingContextInterface;

/**
 * An AJAX-enabled version of the WRS (non-page) CitationROLAPTableAdapter.
 * 
 * NOTE: This class is deliberately designed with great symmetry to the rest of
 * the WRSAjax adapters.
 * 
 *
 */
//==========================================================================        
public class WRSAjaxROLAPTableAdapter extends CitationROLAPTableAdapter 
                                      implements AjaxAdapterInterface {

    /**
     * The helper keeps a reference back to this adapter and calls its writeCoreContent and
     * getViewElement; writeCoreContent therefore uses super.write to avoid recursing through
     * write.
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
