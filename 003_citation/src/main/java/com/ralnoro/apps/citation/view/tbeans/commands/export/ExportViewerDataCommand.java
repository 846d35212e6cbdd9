package com.ralnoro.apps.citation.view.tbeans.commands.export;

import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.apps.citation.view.tbeans.html.export.ExportElementSelector;
import com.ralnoro.commands.dataselectors.ExportSelectorCommand;
import com.ralnoro.entities.AttributeSetException;
import com.ralnoro.servlet.tbeans.form.html.Form;

import java.io.IOException;

import javax.servlet.http.HttpServletRequest;

/**
 * Base class for exporting a viewer's data.
 */
public class ExportViewerDataCommand extends ExportSelectorCommand 
{
    /**
     * Read by captureEmbeddedStyleInfo during commit. ExportTableCommand sets it before commit and
     * clears it afterwards.
     */
    private StyleProviderInterface _embeddedStyleProvider = null;
    
    public ExportViewerDataCommand() 
    {
        // the dual result set strategy is turned off at command level
        setCommandLevelDualResultSetStrategyUsed(false);
    }
    
    public StyleProviderInterface getEmbeddedStyleProvider() 
    {
        return _embeddedStyleProvider;
    }
    
    public void setEmbeddedStyleProvider( StyleProviderInterface provider )
    {
        _embeddedStyleProvider = provider;
    }
    
    protected HttpServletRequest getCurrentHttpRequest() 
    {
        return (HttpServletRequest)getAttribute("request");
    }
    
    protected Log getLog()
    {   
        Log log = null;
        HttpServletRequest request = getCurrentHttpRequest();
        if (request != null)
        {
            log = SessionScopeManager.getLog(request, this);
        }
        else
        {
            // no request available, so log without a session
            log = SessionScopeManager.getLogWOSession(this);
        }
        return log;
    }
    
    protected void show(Object viewerData) 
    {
        HttpServletRequest httpRequest = getCurrentHttpRequest();
        // Assumes the request attribute is present. The form posts to okExportTableGraphData.do
        // under the context path.
        SessionScopeManager sessionScopeMgr = SessionScopeManager.getSessionScopeManager(httpRequest);
        ExportElementSelector selector = (ExportElementSelector)getSelector();
        
        Form exportForm = selector.getFormObject();
        exportForm.setName( "ExportSelectorForm" );
        exportForm.setAction(
            httpRequest.getContextPath() + "/okExportTableGraphData.do");
           
        selector.setLocale(sessionScopeMgr.getLocale());
        super.show(viewerData);
    }
    
    protected void commit(Object viewerData) 
        throws IOException 
    {
        // Style attributes are captured before super.commit so they are in place when the base
        // export runs.
        captureEmbeddedStyleInfo();
        captureStyleSheetInfo();
        
        super.commit(viewerData);
    }
  
    /**
     * Captures style info to be embedded in the HTML export process. 
     */
    protected final void captureEmbeddedStyleInfo() 
    {
        try
        {
            String styleInfo = null;
            StyleProviderInterface styleProvider = getEmbeddedStyleProvider();
            if ( styleProvider != null ) 
            {
                styleInfo = styleProvider.getStyleWithTags();
            }
            // A null provider or null style still sets the attribute to null, which replaces any
            // style left from an earlier commit.
            setAttribute("styleDefinitions", styleInfo);
        }
        catch( AttributeSetException e )
        {
            // ignore invalid attribute -- just means, there is no embedded style
        }
    }
    
    /**
     * Hook for capturing style sheet info for the export; does nothing by default.
     */
    protected void captureStyleSheetInfo() 
    {
    }
    
    /**
     * Set the command to use the dual result set strategy or not.
     * 
     * @param b Use the dual result set strategy.
     */
    protected void setCommandLevelDualResultSetStrategyUsed(boolean b)
    {
        try
        {
            // A failure here is only printed, and the attribute may then be missing. A missing
            // attribute reads as false.
            setAttribute("Use_ds", b ? Boolean.TRUE : Boolean.FALSE);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }
    
    /**
     * Is the dual result set strategy used for this command.
     * 
     * @return boolean true if the dual result set strategy is used
     */
    protected boolean isCommandLevelDualResultSetStrategyUsed()
    {
        boolean         _use = false;
        
        try
        {
            Boolean _attr = (Boolean)getAttribute("Use_ds");
            
            // Anything other than Boolean.TRUE reads as false, including a missing or non-Boolean
            // value.
            _use = Boolean.TRUE.equals(_attr) ? true : false;
        }
        catch (Exception e)
        { // ignore -- just return false
        }
        return _use;
    }
}
