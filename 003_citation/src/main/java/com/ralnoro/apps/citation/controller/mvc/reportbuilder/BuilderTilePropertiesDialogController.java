/*
 * Runs the dialog for editing the properties of a tile in the current report section. The REST
 * handler looks up the "/builderTileProperties" mapping and passes the session's form bean to the
 * inherited processRest. The openDialog and closeDialog overrides of CitationDialogController
 * share one piece of state: a BuilderTilePropertiesDialogFormBean stored in the session under the
 * mapping name. openDialog finds the tile, builds a fresh bean from it and stores it. closeDialog
 * validates and commits that bean, and removes it only on success, recording a success or failure
 * result code in the request.
 */
package com.ralnoro.apps.citation.controller.mvc.reportbuilder;

import com.ralnoro.apps.citation.controller.mvc.CitationDialogController;
import com.ralnoro.apps.citation.model.rom2.tile.CitationTile;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.apps.citation.util.mvc.ActionErrorObjects;
import com.ralnoro.apps.citation.util.mvc.ActionMappingEntity;
import com.ralnoro.apps.citation.util.mvc.ActionMessageObject;
import com.ralnoro.apps.citation.util.mvc.MvcConfig;
import com.ralnoro.apps.citation.view.beans.ActionFormObject;
import com.ralnoro.apps.citation.view.beans.reportbuilder.BuilderTilePropertiesDialogFormBean;
import com.ralnoro.apps.citation.view.beans.reportmanagement.OpenReportManager;
import com.ralnoro.apps.citation.view.tbeans.html.adapters.ReportElementActionManager;
import com.ralnoro.report.render.view.html.adapters.VisualAdapterInterface;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import java.io.IOException;

import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.SessionAttribute;
import org.springframework.web.servlet.ModelAndView;

/**
 * This class contains actions for the dialog
 * that allows the user to edit tile properties.
 */
@Controller
public class BuilderTilePropertiesDialogController extends CitationDialogController {

    /**
     * The form bean is optional here, so when no dialog form is in the session it arrives as null
     * and is handed to processRest unchanged.
     */
    @RequestMapping(value = { "/builderTileProperties.rest"})
    public ModelAndView builderTileProperties(
            @SessionAttribute(required = false, name = "builderTilePropertiesDialogForm")
            BuilderTilePropertiesDialogFormBean builderTilePropertiesDialogFormBean,
            HttpServletRequest request, HttpServletResponse response)
            throws IOException, ServletException {
        var mapping = MvcConfig.getActionMappingEntity("/builderTileProperties");
        return super.processRest(mapping, builderTilePropertiesDialogFormBean, request, response);
    }

    @RequestMapping(value = { "/openViewModeTilePropertiesDialog.rest"})
    public ModelAndView openViewModeTilePropertiesDialog(
						HttpServletRequest request, HttpServletResponse response)
			throws IOException, ServletException {
    	var mapping = MvcConfig.getActionMappingEntity("/openViewModeTilePropertiesDialog");
    	// No form or session work happens on this path; the response is simply the mapping's
    	// forward obtained with a null name.
    	return new ModelAndView(mapping.forward(null));
    } 

    /**
     * @see CitationDialogController#openDialog
     */
    @Override
    public ModelAndView openDialog(
        ActionMappingEntity mapping,
        ActionFormObject form,
        ActionErrorObjects errors,
        Log logger,
        HttpServletRequest request,
        HttpServletResponse response,
        int index)
        throws IOException, ServletException
    {
        // Any bean left from an earlier open is dropped first, so if the lookup below fails, no
        // stale form remains under this mapping name.
        request.getSession().removeAttribute(mapping.getName());
        
        var smgr = SessionScopeManager.getSessionScopeManager(request);
        var openReport = OpenReportManager.getCurrentOpenReport(smgr);
        
        CitationTile citationTile = null;
        
        try
        {
        	// Mode 1 finds the tile through the adapter of the element the request acted on; any
        	// other mode takes the element at index in the section's visual elements.
        	int reportSessionMode = OpenReportManager.getReportSessionMode(smgr);
            // session mode 1 is view mode
            boolean isViewReportMode =  (1 == reportSessionMode);

            var currentSection = openReport.getCurrentCitationSection();
            
            if (isViewReportMode) {
            	VisualAdapterInterface viewElementAdapter = ReportElementActionManager.findReportElementAdapterInCurrentReport(request);
                // If the element found is not a CitationTile, the cast throws and the catch below
                // sends the user to the error page.
                citationTile = (CitationTile)currentSection.lookupReportElement(viewElementAdapter.getViewElement());
            } else {
                citationTile = (CitationTile)currentSection.getVisualElement(index);
            }
           
            // A missing tile yields a localized "not found" error page instead of an empty dialog.
            if (citationTile == null)
            {
                return sendToErrorPage(
                    new ActionMessageObject("error.report.element.not.found.txt"),
                    request.getSession().getServletContext(),
                    mapping,
                    request);
            }
        
            var propertiesForm = new BuilderTilePropertiesDialogFormBean();
            propertiesForm.initialize(citationTile, request);
            logger.log(Log.INFO, propertiesForm);
            // closeDialog later receives this bean as its form and removes it from the session
            // only after a successful commit.
            request.getSession().setAttribute(mapping.getName(), propertiesForm);
            return new ModelAndView(mapping.getInputForward());   
        }
        catch (Exception accessExc)
        {
            // This covers failures in the mode lookup, element lookup, cast or bean
            // initialization; because of the removal above, no form is left in the session.
            return sendToErrorPage(accessExc,
                request.getSession().getServletContext(),
                mapping,
                request);
        }
     
    }
    
	/**
	 * invoked upon dialog closure
	 * @see CitationDialogController#closeDialog
	 */
	@Override
	public ModelAndView closeDialog(
		ActionMappingEntity mapping,
		ActionFormObject form,
		ActionErrorObjects errors,
		Log logger, 
		HttpServletRequest request, 
		HttpServletResponse response,
        int index)
		throws IOException, ServletException 
	{
		boolean status = true;

		var builderTilePropertiesDialogFormBean = (BuilderTilePropertiesDialogFormBean)form;		   
		logger.log(Log.INFO,builderTilePropertiesDialogFormBean);
		
		// Size is checked before anything is written, so an invalid size never reaches commit and
		// its error is added under the "notValidSize" key.
		if (!builderTilePropertiesDialogFormBean.isSizeValid())
		{
			errors.add("notValidSize", 
				new ActionMessageObject("error.tile.props.size.txt"));
			status = false;
		}
		else 
		{
		    try {
		    	builderTilePropertiesDialogFormBean.commit(request);
		    }
		    catch (Exception e) 
		    {
		    	// A commit failure is logged and sets status to false, so the form is kept
		    	// and RC_FAILURE is returned.
		    	logger.log(Log.ERROR, e);
		    	status = false;
		    }
		}
		
		// Both branches return the same input forward and differ only in the result code; on
		// failure the bean stays in the session with the user's entered values.
		if (status) {
            request.getSession().removeAttribute(mapping.getName());
            request.setAttribute("com.ralnoro.apps.citation.controller.action.CitationAction.RESULT_CODE_KEY", RC_SUCCESS);
		}else {
			request.setAttribute("com.ralnoro.apps.citation.controller.action.CitationAction.RESULT_CODE_KEY", RC_FAILURE);
		}
		return new ModelAndView(mapping.getInputForward());
	}
       
}
