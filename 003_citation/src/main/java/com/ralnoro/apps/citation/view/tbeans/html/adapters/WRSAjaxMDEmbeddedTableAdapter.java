/*
 * Wraps the embedded multidimensional table adapter so that write() goes through a
 * WRSAjaxAdapterHelper. The helper either writes a script shell calling
 * wrsViewGetInitialReportElementContent with the adapter id, or draws the table inline through
 * writeCoreContent. With no constructor, JavaScript generation stays on, so the shell is chosen
 * whenever ReportUtil reports AJAX enabled and no ancestor is a SAS process section or container.
 */
package com.ralnoro.apps.citation.view.tbeans.html.adapters;

import com.ralnoro.report.render.ReportRenderException;
import com.ralnoro.report.render.view.RenderingContextInterface;

/**
 * An AJAX-enabled version of the WRS (non-page) CitationMDEmbeddedTableAdapter.
 * 
 * NOTE: This class is deliberately designed with great symmetry to the rest of
 * the WRSAjax adapters.
 * 
 *
 */
//==========================================================================        
public class WRSAjaxMDEmbeddedTableAdapter extends CitationMDEmbeddedTableAdapter 
                                           implements AjaxAdapterInterface {

    /**
     * Created in the field initializer with this, so the helper holds its adapter once
     * construction finishes.
     */
    private WRSAjaxAdapterHelper _ajaxHelper = new WRSAjaxAdapterHelper( this );
    
    public WRSAjaxAdapterHelper getAJAXHelper() {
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
