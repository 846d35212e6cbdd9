/*
 * Serves the report builder's header and footer dialogs through the shared abstract header/footer
 * form. Opening fills the form from the current section, the builder form in the session and the
 * user's session scope manager. Closing commits the form, removes it from the session and reports
 * success. Applying turns the form's banner image reference into a thumbnail URL for the browser,
 * stores it on the form and writes it back as plain text instead of rendering a page.
 */
package com.ralnoro.apps.citation.controller.action.reportbuilder;

import com.ralnoro.apps.citation.controller.action.CitationDialogAction;
import com.ralnoro.apps.citation.model.repository.adapter.CitationUrl;
import com.ralnoro.apps.citation.model.repository.adapter.image.ImageHelper;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.CommonUtils;
import com.ralnoro.apps.citation.util.L10N;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.apps.citation.util.servlet.ServletUtils;
import com.ralnoro.apps.citation.view.beans.PagePropertyBean;
import com.ralnoro.apps.citation.view.beans.reportbuilder.AbstractBuilderHeaderFooterDialogFormBean;
import com.ralnoro.apps.citation.view.beans.reportbuilder.ReportBuilderFormBean;

import java.io.IOException;
import java.io.PrintWriter;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.ActionMessage;

/**
 * Base action class for the Header and Footer Dialogs.
 * 
 */
public class BuilderHeaderFooterDialogAction extends CitationDialogAction {

    public ActionForward openDialog(ActionMapping actionMapping, ActionForm actionForm, ActionErrors actionErrors, Log logObj,
                    HttpServletRequest servletRequest, HttpServletResponse servletResponse, int elementId) throws IOException, ServletException {
        AbstractBuilderHeaderFooterDialogFormBean headerFooterDialogFormBean = 
        	(AbstractBuilderHeaderFooterDialogFormBean) actionForm;
        ReportBuilderFormBean reportBuilderFormBean = (ReportBuilderFormBean) servletRequest.getSession().getAttribute("reportBuilderForm");
        SessionScopeManager userManager = SessionScopeManager.getSessionScopeManager(servletRequest);
        // The form is set up for the section currently being edited, not for the whole report.
        headerFooterDialogFormBean.initialize(reportBuilderFormBean.getCurrentSection(), reportBuilderFormBean, userManager);
        logObj.log(Log.INFO, headerFooterDialogFormBean);
        return ServletUtils.makeActionForward(actionMapping);
    } // openDialog()

    public ActionForward closeDialog(ActionMapping actionMapping, ActionForm actionForm, ActionErrors actionErrors, Log logObj,
                    HttpServletRequest servletRequest, HttpServletResponse servletResponse, int elementId) throws IOException, ServletException {
        AbstractBuilderHeaderFooterDialogFormBean headerFooterDialogFormBean = (AbstractBuilderHeaderFooterDialogFormBean) actionForm;
        // No outcome of commit is checked here, so this close path always ends with the success
        // code below.
        headerFooterDialogFormBean.commit();
        // The form is stored in the session under the mapping's name; removing it makes the next
        // open start from fresh report values.
        servletRequest.getSession().removeAttribute(actionMapping.getName());
        servletRequest.setAttribute("com.ralnoro.apps.citation.controller.action.CitationAction.RESULT_CODE_KEY", RC_SUCCESS);
        logObj.log(Log.INFO, headerFooterDialogFormBean);
        return ServletUtils.makeActionForward(actionMapping);
    } // closeDialog()

    /**
     * This request is answered with a bare text body that the browser uses directly, not with a
     * rendered page.
     */
    public ActionForward applyDialog(ActionMapping actionMapping, ActionForm actionForm, ActionErrors actionErrors, Log logObj,
                    HttpServletRequest servletRequest, HttpServletResponse servletResponse) throws IOException, ServletException {
    	// Obtain the user's session scope manager.
    	//
        SessionScopeManager userManager = SessionScopeManager.getSessionScopeManager(servletRequest);
        
    	// Define our destination "entity" (in this case just a string that
    	// will be returned back to the browser as the output of this action).
    	//
    	String destEntity = "";
    	
    	// Obtain the action forward.
    	//
        ActionForward actionForward = actionMapping.findForward("loadThumbnailResponseProcessor");

        // Process the requested operation.
        //
        AbstractBuilderHeaderFooterDialogFormBean headerFooterDialogFormBean = 
        	(AbstractBuilderHeaderFooterDialogFormBean) actionForm;
        // A blank or whitespace-only banner reference skips the lookup, so the body written below
        // stays empty.
        String bannerImage = headerFooterDialogFormBean.getBannerImage();
        if (!CommonUtils.isEmptyOrWhiteSpace(bannerImage)) {
            // Any exception while parsing the reference or finding the thumbnail adds a generic
            // global error instead of propagating. The text written afterwards is whatever
            // destEntity held at that point.
            try {
            	CitationUrl citationUrl = new CitationUrl(bannerImage);
            	if (citationUrl != null) {
            		ImageHelper imageHelper = new ImageHelper(userManager);
            		destEntity = imageHelper.getThumbnailUrlForBrowser(citationUrl);
            		
	            	// When no thumbnail URL comes back, both the form and the response get an
	            	// empty string, so the browser receives an empty body rather than the text
	            	// "null".
	            	if (destEntity != null) {
	                    // Quotes are escaped before the URL is stored on the form and sent back,
	                    // so the same escaped value is used in both places.
	                    destEntity = PagePropertyBean.escapeQuotes(destEntity);
	                    headerFooterDialogFormBean.setBrowserUrlForSelectedImageThumbnail(destEntity);
	                } else {
	                    headerFooterDialogFormBean.setBrowserUrlForSelectedImageThumbnail("");
	                    destEntity = "";
	                }
            	}
            } catch (Exception ex) {
                actionErrors.add(org.apache.struts.action.ActionErrors.GLOBAL_MESSAGE, new ActionMessage("error.image.thumbnail.retrieval.generic.txt"));
            }
        } else {
            // A missing image is logged only as a warning; no error is added, so the caller just
            // sees an empty reply.
            logObj.log(Log.WARN, L10N.getL10N(userManager).getString("error.image.thumbnail.retrieval.no.image.url.specified.warning.txt"));
        }

        logObj.log(Log.INFO, headerFooterDialogFormBean);
        
        // Create and output our (new) text to the end-user's browser.
        //
        servletResponse.setContentType("text/plain;charset=UTF-8");
        PrintWriter msgWriter = servletResponse.getWriter();
        msgWriter.flush();
        // The whole body is destEntity, which is either the escaped thumbnail URL or an empty
        // string.
        msgWriter.write(destEntity);

        // The forward looked up at the start is returned in every case, whether or not an error
        // was added.
        return actionForward;
   } // applyDialog()

}
