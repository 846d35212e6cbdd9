package com.ralnoro.apps.citation.view.tbeans.html.adapters;

import com.ralnoro.report.render.ReportRenderException;
import com.ralnoro.report.render.view.RenderingContextInterface;

//==========================================================================    
public class WRSAjaxMDLinkedContainerAdapter extends WRSMDLinkedContainerAdapter 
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
     * Render the linked container adapter.
     */
    //--------------------------------------------------------------------------
    @Override
    public void write( RenderingContextInterface ctx ) 
        throws ReportRenderException {
    //--------------------------------------------------------------------------
        getAJAXHelper().writeViaContainer( ctx );
    }

    
}
