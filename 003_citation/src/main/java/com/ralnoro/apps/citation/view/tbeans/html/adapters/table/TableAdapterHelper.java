package com.ralnoro.apps.citation.view.tbeans.html.adapters.table;

import com.ralnoro.apps.citation.model.rom2.CitationVisualElement;
import com.ralnoro.apps.citation.model.rom2.table.CitationTable;
import com.ralnoro.apps.citation.model.user.Capabilities;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.apps.citation.util.PropertyHelper;
import com.ralnoro.apps.citation.view.beans.reportmanagement.WRSReportHintsInterface;
import com.ralnoro.apps.citation.view.tbeans.html.adapters.CitationAdapterUtils;
import com.ralnoro.report.models.table.Table;
import com.ralnoro.report.render.view.html.adapters.table.AbstractTableAdapter;

import javax.servlet.http.HttpServletRequest;

/**
 * TBeans specific logic shared by the table adapters.
 */
class TableAdapterHelper
{

    /**
     * The adapter that this delegate is responsible for.
     */
    private AbstractTableAdapter _adapter;  
    
    /**
     * Lazily initialized log.
     */
    private Log _log = null; 
    
    /**
     * Read once when the class loads, and it defaults to true. Later changes to the property have
     * no effect on it.
     */
    private static final boolean _TABLE_COLUMN_RESIZING_PROPERTY_ENABLED = PropertyHelper
            .getPropertyAsBool("wrs.table.column.resizing", true);

    /**
     * Constructor
     * @param tableAdapter
     */
    TableAdapterHelper(
            final AbstractTableAdapter tableAdapter)
    {
        _adapter = tableAdapter;
    }

    protected AbstractTableAdapter getAdapter()
    {
        return _adapter;
    }
    
    protected Table getROMTable()
    {
        // The adapter's view element must be a Table.
        return (Table)getAdapter().getViewElement();
    }

    /**
     * Get the Citation object that corresponds to this object.
     * 
     * @return The Citation object that corresponds to this object, or null if
     *         none is found.
     */
    public CitationTable getCitationTable()
    {
        // Get the Citation object, if there is one
        CitationVisualElement rom2Object = CitationAdapterUtils
                .getROM2Object(getAdapter());
        // Returns null when the adapter has no ROM2 object or the object is not a CitationTable.
        if(!(rom2Object instanceof CitationTable))
        {
            return null;
        }

        return (CitationTable)rom2Object;
    }

    /**
     * Return the log associated with this object. If there is an active session,
     * a session specific log is obtained. Otherwise a fallback log is returned instead.
     * 
     * @return the Log object associated with this object.
     */
    protected Log getLog()
    {
        // The log is resolved on first use and cached, so later calls reuse it even if the request
        // changes. Without a request, a log not bound to a session is used.
        if (_log==null){
            AbstractTableAdapter adapter=getAdapter();
            // The report hints must implement WRSReportHintsInterface.
            HttpServletRequest request = ((WRSReportHintsInterface)adapter.getReportSession().getReportHints()).getRequest();
            _log =  (request==null?SessionScopeManager.getLogWOSession(this):SessionScopeManager.getSessionScopeManager(request).getLog(this));
        }
        return _log;
    }

    /**
     * Returns the capabilities of the current user.
     * 
     * @return the Capabilities object for the current user, if it exists,
     *         otherwise null.
     */
    protected Capabilities getCapabilities()
    {
        return getCapabilities(getAdapter());        
    }

    private static Capabilities getCapabilities(AbstractTableAdapter adapter)
    {
        // Get the Capabilities for the session
        SessionScopeManager scopeManager = CitationAdapterUtils
                .getSessionScopeManager(adapter);
        // Returns null when no session scope manager is found.
        return (scopeManager != null ? scopeManager.getCapabilities() : null);
    }

    /*
     * Table column resizing is a feature that is on by default unless
     * explicitly turned off via a system property
     */
    public static boolean isResizingAllowed(AbstractTableAdapter adapter)
    {
        // Resizing of columns is only allowed if specified via system property 
        // and organization's capabilities 
        if(_TABLE_COLUMN_RESIZING_PROPERTY_ENABLED)
        {
            // Here the ROM2 object must be a CitationTable or null. Any other type fails the cast.
            CitationTable citationTable = (CitationTable)CitationAdapterUtils
                    .getROM2Object(adapter);            
    
            if(citationTable != null){
                Table romTable =(Table)adapter.getViewElement();
                
                Capabilities capabilities = getCapabilities(adapter);
                // Missing capabilities count as permission. Either way, the table must also be
                // renderable.
                return (capabilities == null || capabilities.isTableAndGraphBasicEditAllowed()) &&
                        romTable.isRenderable();
            }
        }
                
        return false;
    }

}
