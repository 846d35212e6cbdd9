package com.ralnoro.apps.citation.view.tbeans.html.adapters;

import com.ralnoro.apps.citation.model.report.ReportUtil;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.report.models.ViewElement;
import com.ralnoro.report.render.view.html.adapters.factory.ImageAdapterFactory;

/**
 * Adapter factory for views that can use WebReportStudio Ajax support.
 * 
 *
 */
//===========================================================================
public class WRSAjaxViewImageAdapterCreator extends ImageAdapterFactory {
//===========================================================================
    
    /**
     * Construct the proper Ajaxian image adapter for this context.
     */
    //--------------------------------------------------------------------------
    public Object createAdapter(ViewElement element) {
    //--------------------------------------------------------------------------
        WRSAjaxImageAdapter imgAdapter = new WRSAjaxImageAdapter();

        //----------------------------------------------------------------------
        // Let the session's AdapterFactoryHelper initialize the adapter.
        //Note: a few cases (for example, the ActionAppAdapterCreator), the 
        // returned adapter may be tweaked further, which we respect...
        //----------------------------------------------------------------------
         SessionScopeManager ssm = ReportUtil.getSessionScopeManager(element);
         // Without a session scope manager, or when it has no AdapterFactoryHelper, the adapter is
         // returned uninitialized.
         if (ssm != null) {
             AdapterFactoryHelper afh = (AdapterFactoryHelper)ssm.getAdapterFactoryHelper();
             if (null != afh) {
                 afh.initialize( imgAdapter );
             }
         }        
                               
        // Never null, because the element type is not checked. WRSAjaxImageAdapter locks
        // javascript generation off, so this adapter always renders inline.
        return imgAdapter;
    }

}
