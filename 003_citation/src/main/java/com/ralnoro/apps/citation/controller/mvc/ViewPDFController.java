/*
 * Streams a repository document, named by the TARGET_URL request parameter, straight into the HTTP
 * response as PDF bytes and then records that document in the session's report history. viewPDF
 * resolves the "/viewPDF" mapping and hands it, with the optional progressCancelForm attribute, to
 * the inherited processRest. doPerform opens the document through AdapterFactory, copies its
 * stream to the response output, closes both streams and returns no view.
 */
package com.ralnoro.apps.citation.controller.mvc;

import com.ralnoro.apps.citation.model.repository.adapter.AdapterFactory;
import com.ralnoro.apps.citation.model.repository.adapter.CitationFileInterface;
import com.ralnoro.apps.citation.model.repository.adapter.CitationRepositoryException;
import com.ralnoro.apps.citation.model.repository.adapter.CitationUrl;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.CommonUtils;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.apps.citation.util.mvc.ActionErrorObjects;
import com.ralnoro.apps.citation.util.mvc.ActionMappingEntity;
import com.ralnoro.apps.citation.util.mvc.MvcConfig;
import com.ralnoro.apps.citation.view.beans.ActionFormObject;
import com.ralnoro.apps.citation.view.beans.ProgressQueryFormBean;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestAttribute;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.servlet.ModelAndView;

@Controller
public class ViewPDFController extends CitationController {

    /**
     * Name of the request parameter that carries the repository location of the document to
     * stream.
     */
    public static final String TARGET_URL = "TARGET_URL";

    /**
     * The progressCancelForm request attribute is optional; when it is absent, null is passed on
     * as the form.
     */
    @RequestMapping("/viewPDF.rest")
    public ModelAndView viewPDF( @RequestAttribute(required = false, name = "progressCancelForm") ProgressQueryFormBean form, HttpServletRequest request, HttpServletResponse response)
    throws IOException, ServletException {
        final ActionMappingEntity mapping = MvcConfig.getActionMappingEntity("/viewPDF");
        return super.processRest(mapping, form, request, response);
    }

    @Override
	public ModelAndView doPerform(ActionMappingEntity mapping, ActionFormObject form,
    		ActionErrorObjects errors,	HttpServletRequest request, HttpServletResponse response)
        throws IOException, ServletException {
        
        InputStream is = null;
        
        // Null when the parameter is absent; the value goes to CitationUrl exactly as the request
        // gave it.
        final String targetUrl = request.getParameter(TARGET_URL);
        final SessionScopeManager smgr = SessionScopeManager.getSessionScopeManager( request );
        final Log logger = smgr.getLog( this );
        
        CitationUrl url = null;
        
        // A repository failure is logged and reported as a servlet error; nothing is copied.
        try
        {
			url = new CitationUrl( targetUrl );
	        // AdapterFactory picks the repository file object that matches the URL, in the context
	        // of the current session.
	        final CitationFileInterface file = AdapterFactory.getFile( url, smgr );
	        is = file.getInputStream();
		} catch (CitationRepositoryException e1) 
		{	logger.log( Log.WARN, e1 );
			throw new ServletException( e1 );
		}
        
        // NOTE: The content type is always PDF, whatever the target document is.
        
        // Copy data from the doc to output
        response.setContentType("application/pdf");
        OutputStream out = null;
        try 
        {
            out = response.getOutputStream();
            // Copies every byte of the document into the response; an IOException part way through
            // is only logged, so the client may receive a partial document.
            CommonUtils.copy(is, out);
        } 
        catch (IOException e) 
        {    logger.log( Log.WARN, e );
        } 
        finally 
        {   // Close the output stream.
            // The output is flushed and closed before the input, and each close has its own try,
            // so a failure on one still lets the other close.
            try { out.flush(); out.close(); } catch (IOException e) { /* nothing;  must be closed */ }
            try { is.close(); } catch (IOException e) { /* nothing;  must be closed */ }
        }
        
        // History is updated whenever the file was opened, whether or not the copy succeeded.
        if ( url != null )
        {   smgr.getReportHistory().updateHistory( 100, url );
        }
        // Returning null tells Spring MVC that the response has already been written, so no view
        // is rendered.
        return null;
    }
}
