package com.ralnoro.apps.citation.controller.mvc.reportbuilder;

import com.ralnoro.apps.citation.controller.mvc.CitationDialogController;
import com.ralnoro.apps.citation.model.iq.data2.DataSelectionException;
import com.ralnoro.apps.citation.model.rom2.CitationReportException;
import com.ralnoro.apps.citation.model.rom2.CitationSection;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.apps.citation.util.mvc.ActionErrorObjects;
import com.ralnoro.apps.citation.util.mvc.ActionMappingEntity;
import com.ralnoro.apps.citation.util.mvc.ActionMessageObject;
import com.ralnoro.apps.citation.util.mvc.MvcConfig;
import com.ralnoro.apps.citation.view.beans.ActionFormObject;
import com.ralnoro.apps.citation.view.beans.BeanValidator;
import com.ralnoro.apps.citation.view.beans.reportbuilder.BuilderSelectDataDialogFormBean;
import com.ralnoro.apps.citation.view.beans.reportmanagement.OpenReport;
import com.ralnoro.apps.citation.view.beans.reportmanagement.OpenReportManager;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import java.io.IOException;

import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.SessionAttribute;
import org.springframework.web.servlet.ModelAndView;

/**
 * Controller for the Select Data dialog. Open builds a fresh form from the current section, apply
 * validates calculated items, and close commits the selection.
 */
@Controller
public class BuilderSelectDataDialogController extends CitationDialogController {
	
	/**
	 * Name of the request parameter whose value selects the apply command.
	 */
	public static final String APPLY_CMD_KEY = "APPLY_CMD_KEY";

    /**
     * This command and the modify command below are the only ones that trigger calculated-item
     * validation in applyDialog. Any other value is only logged.
     */
    public static final String CMD_CALCULATED_ITEM_ADD = "CMD_CALCULATED_ITEM_ADD";

    public static final String CMD_CALCULATED_ITEM_MODIFY = "CMD_CALCULATED_ITEM_MODIFY";

    /**
     * Name of the forward that applyDialog returns, whether or not validation passes.
     */
    public static final String APPLY_FORWARD = "APPLY_FORWARD";

    /**
     * This will be called for the REST calls when opening this dialog
     *
     * @param builderSelectDataDialogForm
     * @param request
     * @param response
     * @return
     * @throws IOException
     * @throws ServletException
     */
    @RequestMapping(value = "/builderSelectData.rest")
    public ModelAndView builderSelectData(@SessionAttribute(name = "builderSelectDataDialogForm", required = false) BuilderSelectDataDialogFormBean builderSelectDataDialogForm,
                             HttpServletRequest request, HttpServletResponse response)
            throws IOException, ServletException {

        ActionMappingEntity mapping = MvcConfig.getActionMappingEntity("/builderSelectData");

        // This will get forwarded to the processRest
        return super.processRest(mapping, builderSelectDataDialogForm, request, response);
    }

    /**
     * Executed immediately before opening the Select Data dialog.
     *
     * @param mapping
     * @param form
     * @param errors
     * @param logger
     * @param request
     * @param response
     * @param nodeID
     * @return
     * @throws IOException
     * @throws ServletException
     */
    @Override
    public ModelAndView
    openDialog(ActionMappingEntity mapping, ActionFormObject form,
               ActionErrorObjects errors, Log logger,
               HttpServletRequest request, HttpServletResponse response,
               int nodeID) throws IOException,
            ServletException {
        SessionScopeManager sessionScopeManager =
                SessionScopeManager.getSessionScopeManager(request);
        // A new form is built on every open, so selections left from an earlier open of the dialog
        // are not carried over.
        BuilderSelectDataDialogFormBean dataSelectionForm =
                new BuilderSelectDataDialogFormBean();
        try {

            OpenReport openReport =
                    OpenReportManager.getCurrentOpenReport(sessionScopeManager);
            CitationSection section =
                    openReport.getCurrentCitationSection();

            // initialize the data dialog from stored data
            dataSelectionForm.initialize(section, sessionScopeManager);

            // The attribute name must match the @SessionAttribute name on the REST endpoint, or
            // processRest receives no form.
            request.getSession().setAttribute("builderSelectDataDialogForm",
                                     dataSelectionForm);
        } catch (DataSelectionException dse) {
            // This catch must precede the generic catch. The form turns the exception into a
            // message before the error page is shown.
            return sendToErrorPage(dataSelectionForm.transformDataSelectionException(dse),
                                          getServletContext(request), mapping,
                                          request);
        } catch (Exception e) {
            return sendToErrorPage(e, getServletContext(request), mapping,
                                          request);
        }

        // Reached only when initialization succeeded. Both failure paths return from inside the
        // catch blocks.
        logger.log(Log.INFO, dataSelectionForm);
        return new ModelAndView(mapping.getInputForward());
    }

    /**
     * Does processing immediately before gracefully dismissing the Select Data
     * dialog. Checks whether a calculated item is currently being added or
     * modified, and if so validates the calc item before allowing the dialog to
     * be dismissed.
     *
     * @param mapping
     * @param form
     * @param errors
     * @param logger
     * @param request
     * @param response
     * @return
     * @throws IOException
     * @throws ServletException
     */
    @Override
    public ModelAndView
    applyDialog(ActionMappingEntity mapping, ActionFormObject form,
                ActionErrorObjects errors, Log logger,
                HttpServletRequest request, HttpServletResponse response) throws IOException,
            ServletException {
        logger.log(Log.DEBUG, "ENTERING applyDialog()....");
        // The forward is built up front and returned on every path. Validation failures are
        // reported only through the errors collection.
        ModelAndView actionForward =
                new ModelAndView(mapping.forward(APPLY_FORWARD));

        BuilderSelectDataDialogFormBean dataSelectionForm =
                (BuilderSelectDataDialogFormBean) form;

        String command = request.getParameter(APPLY_CMD_KEY);

        // validate the command for illegal content
        try {
            // The command is checked before it is compared or logged.
            BeanValidator.validateGeneralStringContent(command);
        }
        catch (BeanValidator.BeanValidatorXSSException vxc)
        {
        	// Rejected content aborts the request with an IOException instead of becoming a form
        	// error.
        	throw new IOException("SECURITY VIOLATION: potential cross-site scripting detected");
        }
       
        // Calling equals on the constant lets a missing parameter (null) fall through to the
        // unrecognized branch without an exception.
        if (CMD_CALCULATED_ITEM_ADD.equals(command) ||
                CMD_CALCULATED_ITEM_MODIFY.equals(command)) {
            if (logger.willLog(Log.INFO)) {
                logger.log(Log.INFO, "processing CMD -->", command);
            }
            ActionMessageObject validationError =
                    dataSelectionForm.validateCalculatedItem();
            // A null result means the calculated item passed validation.
            if (null != validationError) {
                errors.add("action.GLOBAL_MESSAGE", validationError);
            }
        } else {
            logger.log(Log.DEBUG, "unrecognized command");
        }
        logger.log(Log.DEBUG, "EXITING applyDialog()....");
        return actionForward;
    }

    /**
     * Commits the data selection form. Any errors that occur are recorded
     * and stored on the request.
     *
     * @param mapping
     * @param form
     * @param errors
     * @param logger
     * @param request
     * @param response
     * @param nodeID
     * @return
     * @throws IOException
     * @throws ServletException
     */
    @Override
    public ModelAndView
    closeDialog(ActionMappingEntity mapping, ActionFormObject form,
                ActionErrorObjects errors, Log logger,
                HttpServletRequest request, HttpServletResponse response,
                int nodeID) throws IOException,
            ServletException {
        logger.log(Log.INFO, "Entering close dialog...");
        BuilderSelectDataDialogFormBean dataSelectionForm =
                (BuilderSelectDataDialogFormBean) form;
                
        // Close always returns the input forward. Commit failures show up only through the errors
        // stored on the request.
        ModelAndView actionForward = new ModelAndView(mapping.getInputForward());
        
		try {
			// A failed commit does not propagate. Each of the two exception types is turned into a
			// global message.
			dataSelectionForm.commit();
		} catch (DataSelectionException exc) {
			errors.add("action.GLOBAL_MESSAGE", dataSelectionForm
					.transformDataSelectionException(exc));
		} catch (com.ralnoro.apps.citation.model.rom2.CitationReportException e) {
			// Only a fixed message key is recorded here, so the details of the
			// CitationReportException are not shown.
			errors.add("action.GLOBAL_MESSAGE", new ActionMessageObject(
					"error.selectData.loadSelectedItems.txt"));
		}

		// store any errors on the request
		if (!errors.isEmpty()) {
			// The errors are placed on the request only when there is at least one, under the key
			// "sas_wrs_web_errors".
			request.setAttribute("sas_wrs_web_errors",
					errors);

		}
        logger.log(Log.INFO, "Exiting close dialog...");
        return actionForward;
    }

}
