package com.ralnoro.apps.citation.controller.action.export;

import com.ralnoro.apps.citation.controller.action.CitationDialogAction;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.servlet.tbeans.dataselectors.export.html.ExportSelector;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
 * Subclasses' openDialog stores an ExportSelector in the session under EXPORT_SELECTOR_KEY, and
 * closeDialog here runs it. openDialog must run first in the same session.
 */
public abstract  class ExportDataBaseAction extends CitationDialogAction
    {
   /**
    * this is the key under which we place the ExportSelector that was chosen by the user, in the session
    * it is used in all derived handler classes, and by the base class, so define it here and reference it accordingly
    */
    public static final String EXPORT_SELECTOR_KEY = "com.ralnoro.apps.citation.controller.action.ExportDataBaseAction.EXPORT_SELECTOR_KEY";

    // this is the open dialog method, that must be overriden by each handler class
    public abstract ActionForward  openDialog(
    			ActionMapping mapping ,
    			ActionForm form ,
    			ActionErrors errors ,
    			Log log ,
    			HttpServletRequest req ,
    			HttpServletResponse resp ,
    			int quietInput )
                        throws IOException, ServletException;

    /**
     * this method, closeDialog(...), is the same for all derived handler classes. The ExportSelector
     * placed in the session during openDialog(...) executes its command, and is then removed from the session.
     */
    public ActionForward  closeDialog(
    			ActionMapping mapping ,
    			ActionForm form ,
    			ActionErrors errors ,
    			Log log ,
    			HttpServletRequest req ,
    			HttpServletResponse resp ,
    			int quietInput )
                        throws IOException, ServletException
        {
        try
        	{
        	// since we have registered a variety of handlers, to fulfill the requirement for the different
        	// grids that may be open, we must obtain the selected handler from the session, and execute its command
        	// also, then remove it from the session
        	ExportSelector  selector = (ExportSelector) req.getSession().getAttribute ( EXPORT_SELECTOR_KEY );
        	
        	// If no selector is stored, the cast value is null and this throws, and the catch
        	// below logs it. The attribute is removed only when executeCommand returns normally,
        	// so after a failure the selector stays in the session.
        	selector.getActionProvider().executeCommand( req , resp , null );
        	
        	// remove the ExportSelector from the session, not used after this
        	req.getSession().removeAttribute( EXPORT_SELECTOR_KEY );
        	
        	// Null forward: the export command has written the response itself.
        	return null;
        	}
        catch ( Exception eae )
        	{
        	// Every failure, including a missing selector, is only logged at 40000 and gives a
        	// null forward, with no error page.
        	log.log( Log.ERROR , eae );
        	return null;
        	}
        }    	
    }
