/*
 * Serves the report builder's header and footer dialogs. Each REST entry point looks up its action
 * mapping and hands the session-held form bean to the inherited processRest, and the open, apply
 * and close overrides below supply this dialog's behaviour for those steps. Opening initializes
 * the form from the "reportBuilderForm" session bean and its current section. Applying resolves
 * the form's banner image to a browser thumbnail URL and writes it as the plain-text response
 * body. Closing commits the form and drops it from the session. Both dialogs share these overrides
 * because each form is handled through AbstractBuilderHeaderFooterDialogFormBean.
 */
package com.ralnoro.apps.citation.controller.mvc.reportbuilder;

import com.ralnoro.apps.citation.controller.mvc.CitationDialogController;
import com.ralnoro.apps.citation.model.pfs.LogL10N;
import com.ralnoro.apps.citation.model.repository.adapter.CitationUrl;
import com.ralnoro.apps.citation.model.repository.adapter.image.ImageHelper;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.CommonUtils;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.apps.citation.util.mvc.ActionErrorObjects;
import com.ralnoro.apps.citation.util.mvc.ActionMappingEntity;
import com.ralnoro.apps.citation.util.mvc.ActionMessageObject;
import com.ralnoro.apps.citation.util.mvc.MvcConfig;
import com.ralnoro.apps.citation.util.servlet.ServletUtils;
import com.ralnoro.apps.citation.view.beans.ActionFormObject;
import com.ralnoro.apps.citation.view.beans.PagePropertyBean;
import com.ralnoro.apps.citation.view.beans.reportbuilder.AbstractBuilderHeaderFooterDialogFormBean;
import com.ralnoro.apps.citation.view.beans.reportbuilder.BuilderFooterDialogFormBean;
import com.ralnoro.apps.citation.view.beans.reportbuilder.BuilderHeaderDialogFormBean;
import com.ralnoro.apps.citation.view.beans.reportbuilder.ReportBuilderFormBean;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import java.io.IOException;
import java.io.PrintWriter;

import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.SessionAttribute;
import org.springframework.web.servlet.ModelAndView;

/**
 * Handles requests for the builder header and footer dialogs.
 */
@Controller
public class BuilderHeaderFooterDialogController extends CitationDialogController {

    /**
     * Maps the header dialog URL to the "/builderHeader" action mapping; with required set to
     * false, formBean is null when the session holds no "builderHeaderDialogForm" attribute.
     */
    @RequestMapping("/builderHeader.rest")
    public ModelAndView builderHeader(@SessionAttribute(required = false, name = "builderHeaderDialogForm") BuilderHeaderDialogFormBean formBean,
    HttpServletRequest request, HttpServletResponse response)
    throws IOException, ServletException {
        ActionMappingEntity mapping = MvcConfig.getActionMappingEntity("/builderHeader");
        return super.processRest(mapping, formBean, request, response);
    }

    /**
     * Same as the header entry point but for the footer; the footer form runs through the same
     * open, apply and close overrides, since each one casts to the shared abstract form type.
     */
    @RequestMapping("/builderFooter.rest")
    public ModelAndView builderFooter(@SessionAttribute(required = false, name = "builderFooterDialogForm") BuilderFooterDialogFormBean formBean,
    HttpServletRequest request, HttpServletResponse response)
    throws IOException, ServletException {
        ActionMappingEntity mapping = MvcConfig.getActionMappingEntity("/builderFooter");
        return super.processRest(mapping, formBean, request, response);
    }
    
    /**
     * Override applyDialog() to support automatic load of thumbnail via action.
     */
    @Override
    public ModelAndView applyDialog (ActionMappingEntity mapping, ActionFormObject form,
                                     ActionErrorObjects errors, Log logger,
                                     HttpServletRequest request, HttpServletResponse response) 
    throws IOException, ServletException {
        // ImageHelper needs the session scope manager to resolve the repository image into a
        // thumbnail URL.
        SessionScopeManager smgr = SessionScopeManager.getSessionScopeManager(request);
        // Starts empty so that the response body is an empty string when the banner image is blank
        // or when the thumbnail lookup yields null.
        String browserUrlForTargetImage = "";

        // always use loadThumbnailResponseProcessor, so lets explicitly forward as such
        ModelAndView outForward = new ModelAndView (mapping.forward("loadThumbnailResponseProcessor"));

        // The form must be a header or footer bean; any other form type makes this cast throw
        // ClassCastException.
        AbstractBuilderHeaderFooterDialogFormBean headerFooterForm = (AbstractBuilderHeaderFooterDialogFormBean)form;
        String imageLocation = headerFooterForm.getBannerImage ();
    
        // A blank or whitespace-only banner image skips the lookup entirely, so only a warning is
        // logged and the body written below stays empty.
        if (!CommonUtils.isEmptyOrWhiteSpace(imageLocation)) {
            CitationUrl targetImageCitUrl;
            try {
                targetImageCitUrl = new CitationUrl (imageLocation);
                ImageHelper imageHelper = new ImageHelper(smgr);
                if (targetImageCitUrl != null){
                    // Turns the repository location into a URL the browser can load for the
                    // thumbnail image.
                    browserUrlForTargetImage = imageHelper.getThumbnailUrlForBrowser(targetImageCitUrl);

                    if (browserUrlForTargetImage != null) {
                        // Quotes are escaped before the value is stored, so the form and the
                        // response body both carry the same escaped string.
                        browserUrlForTargetImage = PagePropertyBean.escapeQuotes (browserUrlForTargetImage);
                        headerFooterForm.setBrowserUrlForSelectedImageThumbnail(browserUrlForTargetImage);
                    }
                    else {
                        // A null thumbnail URL clears any earlier thumbnail on the form and keeps
                        // the response body empty.
                        headerFooterForm.setBrowserUrlForSelectedImageThumbnail("");
                        browserUrlForTargetImage="";
                    }
                }
            }
            catch (Exception urlExc) {
                // Any failure while parsing the location or fetching the thumbnail becomes one
                // generic global message; the response below is still written.
                ActionMessageObject error = 
                        new ActionMessageObject("error.image.thumbnail.retrieval.generic.txt");
                errors.add("action.GLOBAL_MESSAGE",error);
            }
        }
        else {
            // No image to resolve is treated as a warning only, not as a user-facing error.
            logger.log(Log.WARN, 
                new LogL10N("error.image.thumbnail.retrieval.no.image.url.specified.warning.txt"));
        }
        
        logger.log (Log.INFO, headerFooterForm);

        // The body carries only the thumbnail URL, or nothing, as UTF-8 plain text with no markup
        // around it.
        response.setContentType("text/plain;charset=UTF-8");
        PrintWriter out = response.getWriter();
        out.flush();
        out.write(browserUrlForTargetImage);

        // Whatever the outcome, the request goes to the "loadThumbnailResponseProcessor" forward
        // rather than the mapping's input page.
        return outForward;
    }    

    @Override
    public ModelAndView openDialog (ActionMappingEntity mapping, ActionFormObject form,
                                    ActionErrorObjects errors, Log logger,
                                    HttpServletRequest request, HttpServletResponse response,
                                    int unused) 
    throws IOException, ServletException {
            
        // TODO - need to handle potential exceptions (?)

        AbstractBuilderHeaderFooterDialogFormBean headerFooterForm = (AbstractBuilderHeaderFooterDialogFormBean)form;
        
        // Opening requires the report builder form to be in the session already, since its current
        // section and settings seed the dialog.
        ReportBuilderFormBean reportBuilderForm =
            (ReportBuilderFormBean) request.getSession().getAttribute("reportBuilderForm");

        // Passed to initialize so the dialog form can reach session-scoped services.
        SessionScopeManager sessionScopeManager =
            SessionScopeManager.getSessionScopeManager(request);

        // initialize 
        headerFooterForm.initialize(reportBuilderForm.getCurrentSection(),
                                    reportBuilderForm,
                                    sessionScopeManager);
                                    
        // Logs the initialized form state at INFO level.
        logger.log (Log.INFO, headerFooterForm);
        // The form is initialized in place, so it is not put back into the session here.
        return ServletUtils.makeRestForward(mapping);
    }

    @Override
    public ModelAndView closeDialog (ActionMappingEntity mapping, ActionFormObject form,
                                     ActionErrorObjects errors, Log logger,
                                     HttpServletRequest request, HttpServletResponse response,
                                     int unused)
    throws IOException, ServletException {

        // Same shared-base cast as in applyDialog, so this close path serves both the header and
        // the footer dialog.
        AbstractBuilderHeaderFooterDialogFormBean headerFooterForm = (AbstractBuilderHeaderFooterDialogFormBean)form;
        
        // Commits before the form is removed, so the edits are applied before the session loses
        // its reference to the form.
        headerFooterForm.commit();
        // Removing the form stored under the mapping name means the next request to this dialog
        // finds no session form.
        request.getSession().removeAttribute(mapping.getName());
        logger.log(Log.INFO, headerFooterForm);
        return ServletUtils.makeRestForward(mapping);
    }
}
