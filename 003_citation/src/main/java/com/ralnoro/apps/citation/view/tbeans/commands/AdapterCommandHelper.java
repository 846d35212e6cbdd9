/*
 * Wraps a report element adapter so command code can reach the adapter's citation model object,
 * and offers static helpers that pull the servlet request, response and a log out of a command's
 * dynamic attributes. The instance methods resolve the model object again on each call. The static
 * methods read the "request" and "response" attributes, and the log helper uses a session-bound
 * log when a request is present and a sessionless one otherwise.
 */
package com.ralnoro.apps.citation.view.tbeans.commands;

import com.ralnoro.apps.citation.model.rom2.CitationReportElement;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.apps.citation.view.tbeans.html.adapters.CitationAdapterUtils;
import com.ralnoro.commands.DynamicAttributeCommandInterface;
import com.ralnoro.report.render.view.html.adapters.AbstractDynamicTransformationBeanAdapter;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class AdapterCommandHelper
{
	/**
	 * Set only by the constructor, which does not check it for null.
	 */
	private AbstractDynamicTransformationBeanAdapter _reportElementAdapter = null;
	
    private Log _log = null;
	
	public AdapterCommandHelper (AbstractDynamicTransformationBeanAdapter reportElementAdaptere)
	{
		_reportElementAdapter = reportElementAdaptere;
	}
	
	public AbstractDynamicTransformationBeanAdapter getReportElementAdapter ()
	{
		return _reportElementAdapter;
	}

	/**
	 * True when the adapter resolves to a non-null model object; it does the same lookup and cast
	 * as getCitationReportElement, so an object of another type throws ClassCastException instead
	 * of returning false.
	 */
	public boolean isCitationReportElementAccessible ()
	{
		CitationReportElement citationReportElement = getCitationReportElement();
		return citationReportElement != null;
	}
	
	public CitationReportElement getCitationReportElement ()
	{
		return (CitationReportElement) CitationAdapterUtils.getROM2Object(
    			getReportElementAdapter());
	}
	
    protected Log getLog()
    {        
        // Created on first use and reused for this helper's lifetime; it is obtained without a
        // session because the helper keeps no request.
        if (_log == null) 
        {
            _log = SessionScopeManager.getLogWOSession(this);
        }
        
        return _log;
    }

    /**
     * @param _dac
     * @return  HttpServletRequest from _dac
     */
    public static HttpServletRequest  getHttpRequest(DynamicAttributeCommandInterface _dac){
        // Casts whatever is stored under "request"; a null attribute yields null, which
        // getLog(dac) uses to choose the sessionless log.
        return  (HttpServletRequest) _dac.getAttribute("request");     
    }
    
    /**
     * @param _dac
     * @return HttpServletResponse from _dac
     */
    public static HttpServletResponse  getHttpResponse(DynamicAttributeCommandInterface _dac){
        return  (HttpServletResponse)_dac.getAttribute("response");       
    }
    
    /**
     * @param _dac
     * @return Log
     */
    public static Log getLog(DynamicAttributeCommandInterface _dac){
        Log log = null;
        HttpServletRequest request = getHttpRequest(_dac);  
        if (request == null) {
            // no request available, so log without a session
            log = SessionScopeManager.getLogWOSession(_dac); 
        }               
        else { 
            // log through the session of the request
            log = SessionScopeManager.getLog(request, _dac);
        }                   
         return log;       
    }
}
