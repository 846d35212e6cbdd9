/*
 * Drives the report builder's aggregation detail dialog through the inherited dialog lifecycle:
 * open, apply and close. Opening fills the dialog form from the current section of the report
 * builder form held in the session. Applying either answers the POT-deletion confirmation command
 * with a fixed plain-text reply written straight to the response, or forwards to the deletion
 * warning view. Closing commits the dialog form and, when the commit fails or the resulting query
 * is invalid, adds global error messages before forwarding back to the dialog.
 */
package com.ralnoro.apps.citation.controller.mvc.reportbuilder;

import com.ralnoro.apps.citation.controller.mvc.CitationDialogController;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.apps.citation.util.mvc.ActionErrorObjects;
import com.ralnoro.apps.citation.util.mvc.ActionMappingEntity;
import com.ralnoro.apps.citation.util.mvc.ActionMessageObject;
import com.ralnoro.apps.citation.util.mvc.MvcConfig;
import com.ralnoro.apps.citation.util.servlet.ServletUtils;
import com.ralnoro.apps.citation.view.beans.ActionFormObject;
import com.ralnoro.apps.citation.view.beans.reportbuilder.BuilderAggregationDetailDialogFormBean;
import com.ralnoro.apps.citation.view.beans.reportbuilder.ReportBuilderFormBean;
import com.ralnoro.apps.citation.view.util.ViewUtils;
import com.ralnoro.iquery.metadata.business.Reason;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import java.io.IOException;
import java.io.Writer;
import java.util.Iterator;

import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.SessionAttribute;
import org.springframework.web.servlet.ModelAndView;

/**
 * Controller for the Report Builder aggregation detail dialog box. It works
 * with model a {@link BuilderAggregationDetailDialogFormBean} class as its
 * state management mechanism.
 */
@Controller
public class BuilderAggregationDetailDialogController extends CitationDialogController
{
    /** The confirm POT deletion value. */
    public static final String CONFIRM_POT_DELETION = "wrs_confirm_POT_deletion"; //$NON-NLS-1$
    /** The apply command type value. */
    public static final String APPLY_CMD_TYPE = "APPLY_CMD_TYPE"; //$NON-NLS-1$

    /**
     * Default no-argument constructor.
     */
    public BuilderAggregationDetailDialogController()
    {
        super();
    }

    /**
     * The dialog form is read from the session and may be null, since the attribute is not
     * required.
     */
    @RequestMapping(value = "/builderAggregationDetail.rest")
    public ModelAndView builderAggregationDetail(
            @SessionAttribute(required = false, name = "builderAggregationDetailDialogForm") BuilderAggregationDetailDialogFormBean form,
                    final HttpServletRequest request,
                    final HttpServletResponse response) throws IOException, ServletException
    {
        ActionMappingEntity mapping = MvcConfig.getActionMappingEntity("/builderAggregationDetail");
        return super.processRest(mapping, form, request, response);
    }

    @Override
    public ModelAndView openDialog(
            final ActionMappingEntity mapping,
            final ActionFormObject form,
            final ActionErrorObjects errors,
            final Log logger,
            final HttpServletRequest request,
            final HttpServletResponse response,
            final int index)
            throws IOException, ServletException
            {

        // getSession creates a session if the request has none.
        HttpSession session = request.getSession();

        BuilderAggregationDetailDialogFormBean advancedForm = (BuilderAggregationDetailDialogFormBean) form;

        // Get the form bean for the Report Builder
        ReportBuilderFormBean reportBuilderForm = (ReportBuilderFormBean) session.getAttribute("reportBuilderForm"); //$NON-NLS-1$

        // Pull in the aggregation detail form bean.
        advancedForm.initialize(reportBuilderForm.getCurrentSection());
        logger.log(Log.INFO, advancedForm);

        return ServletUtils.makeRestForward(mapping);
    }

    @Override
    public ModelAndView applyDialog(
            final ActionMappingEntity mapping,
            final ActionFormObject form,
            final ActionErrorObjects errors,
            final Log logger,
            final HttpServletRequest request,
            final HttpServletResponse response) throws IOException, ServletException
            {

        logger.log(Log.DEBUG, "ENTERING applyDialog()...."); //$NON-NLS-1$
        // Caching is switched off so each apply request reaches the server and gets a fresh reply.
        ViewUtils.deactivateHttpCacheForThisPage(request, response);

        BuilderAggregationDetailDialogFormBean advancedForm = (BuilderAggregationDetailDialogFormBean) form;

        logger.log(Log.INFO, advancedForm);

        // The command parameter must be present, since equals is called on it directly.
        String command = request.getParameter(APPLY_CMD_TYPE);

        // The confirmation reply is always the literal text [false], whatever the form holds.
        if (command.equals(CONFIRM_POT_DELETION)) {
            Writer out = null;
            // A failure while writing is logged rather than thrown. The writer is closed in every
            // case, and no forward follows the text reply.
            try {
                response.setContentType("text/plain;charset=UTF-8");
                out = response.getWriter();

                // Just send the output as is.
                out.write("[" + "false" + "]");
                out.flush();
            } catch (Exception reportAccessExc) {
                logger.log(Log.ERROR, "Unable to obtain POT warning information.");
            } finally {
                try {
                    if (out != null) out.close();
                } catch (IOException ioe) {
                    logger.log(Log.ERROR, "Unable to close writer");
                }
            }
            logger.log(Log.DEBUG, "EXITING applyDialog()...."); //$NON-NLS-1$
            return null;
        }

        logger.log(Log.DEBUG, "EXITING applyDialog()...."); //$NON-NLS-1$

        // Any other command forwards to the warnPOTDeletion view.
        return new ModelAndView(mapping.forward("warnPOTDeletion"));
    }

    @Override
    public ModelAndView closeDialog(
            final ActionMappingEntity mapping,
            final ActionFormObject form,
            final ActionErrorObjects errors,
            final Log logger,
            final HttpServletRequest request,
            final HttpServletResponse response,
            final int index)
            throws IOException, ServletException
            {

        // The session manager supplies the locale used to render the invalid-query reasons below.
        SessionScopeManager smgr = SessionScopeManager.getSessionScopeManager(request);

        // Update the form with the values here.
        BuilderAggregationDetailDialogFormBean advancedForm = (BuilderAggregationDetailDialogFormBean) form;

        try {
            // A failed commit is logged and reported as an error, and the dialog is shown again.
            advancedForm.commit();
        } catch (Exception ex) {
            logger.log(Log.WARN, ex);
            errors.add("action.GLOBAL_MESSAGE", new ActionMessageObject("error.page.problem.txt"));
            return ServletUtils.makeRestForward(mapping);
        }

        // An invalid query yields one generic page-problem message followed by one message per
        // reason, in the order the form returns them.
        if (!advancedForm.isQueryValid()) {
            errors.add("action.GLOBAL_MESSAGE", new ActionMessageObject("error.page.problem.txt"));

            Iterator reasonsInvalid = advancedForm.getReasonsQueryNotValid().iterator();
            int itCount = 0;
            while (reasonsInvalid.hasNext()) {
                Reason reason = (Reason) reasonsInvalid.next();
                String reasonAsStr = reason.getReasonString(smgr.getLocale());
                // Only the first reason gets a literal backslash-n prefix, so reason text X
                // becomes \nX as two characters, not a line break.
                if (itCount == 0) {
                    reasonAsStr = "\\n" + reasonAsStr;
                }
                errors.add("action.GLOBAL_MESSAGE", new ActionMessageObject(reasonAsStr));
                itCount++;
            }
        }

        // The dialog is forwarded back to in every case, so any errors added above are shown with
        // it.
        logger.log(Log.INFO, advancedForm);

        return ServletUtils.makeRestForward(mapping);
            }
}
