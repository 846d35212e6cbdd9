package com.ralnoro.apps.citation.view.tbeans.html.adapters;

import com.ralnoro.report.render.ReportRenderException;
import com.ralnoro.report.render.view.RenderingContextInterface;

/**
 * AJAX-enabled version of the WRS CitationTableAdapter.
 * 
 * NOTE:  This class is deliberately designed with great symmetry to the rest of 
 * the WRSAjax adapters.  
 * 
 *
 */
//==========================================================================    
public class WRSAjaxTableAdapter extends CitationTableAdapter 
                                 implements AjaxAdapterInterface {
//==========================================================================           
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
     * Render table adapter through the AJAX helper.
     */
    //--------------------------------------------------------------------------
    @Override
    public void write( RenderingContextInterface ctx ) 
        throws ReportRenderException {
    //--------------------------------------------------------------------------
        getAJAXHelper().writeViaContainer( ctx );
    }
}
