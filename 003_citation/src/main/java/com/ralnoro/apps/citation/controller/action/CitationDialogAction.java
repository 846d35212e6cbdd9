package com.ralnoro.apps.citation.controller.action;

import com.ralnoro.apps.citation.util.CommonUtils;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.apps.citation.util.servlet.ServletUtils;
import com.ralnoro.util.UncheckedException;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
 * A base class that controls the dialog actions of Web Report Studio.
 *
 */
public abstract class CitationDialogAction extends CitationAction
{
	/**
	 * Detect if the action is being invoked to open the dialog,
	 * to apply the dialog, or to close it. Delegate to the relevant
	 * handling of the dialog pattern.
	 *
	 * @param mapping The ActionMapping used to select this instance
	 * @param form The ActionForm to populate.
	 * @param errors Action errors to be processed to find the failure message path in completing the action
	 * @param log The log instance
	 * @param request The servlet request we are processing
	 * @param response The servlet response we are creating
	 * @return An ActionForward instance describing where and how control
	 *      should be forwarded, or null if the response has already been completed.
	 *
	 * @exception IOException if an input/output error occurs
	 * @exception ServletException if a servlet exception occurs
	 */
	public final ActionForward doPerform(ActionMapping mapping, ActionForm form, ActionErrors errors, Log log,
			HttpServletRequest request,HttpServletResponse response) throws IOException, ServletException
	{
		// Check if a command is specified on the request, otherwise use the default from the mapping.
		String dialogCommand = request.getParameter(DIALOG_CMD_KEY);

		// An empty or blank request command falls back to the mapping parameter, so each mapping
		// can set its own default command.
		if (CommonUtils.isEmptyOrWhiteSpace(dialogCommand)) {
			dialogCommand = mapping.getParameter();
		}

		//get the selected index if available on the request
		int selectedIndex = 0;

		try {
			// A missing or non-numeric index leaves it at 0.
			selectedIndex = Integer.parseInt(request.getParameter(SELECTED_INDEX_KEY));
		} catch (NumberFormatException nfe) {
			//ignore this exception
		}

		if (CMD_OPEN_DIALOG_KEY.equals(dialogCommand)) {

			// Happens only for subclasses that override resetFormInSessionOnOpen to return true.
			if (resetFormInSessionOnOpen()) { // have to bring in a fresh empty form
				ActionForm newForm = resetFormBeanInSession(mapping, form, request);

				// If no new form could be made, the form Struts supplied is kept.
				if (newForm != null) {
					form = newForm;
				}
			}
			return openDialog(mapping,form,errors,log,request,response,selectedIndex);

		} else if (CMD_APPLY_DIALOG_KEY.equals(dialogCommand)) {
			// Apply takes no selected index.
			ActionForward forward = applyDialog(mapping, form, errors, log, request, response);

			// Mark the request as an apply of the dialog only if there are no
			// confirmation messages and no web errors.
			if (request.getAttribute(CitationAction.CONFIRMATION_MESSAGES_KEY) == null
				&& request.getAttribute("sas_wrs_web_errors") == null ) {
				// The command is stored as a request attribute only when neither confirmation
				// messages nor web errors are present.
				request.setAttribute(DIALOG_CMD_KEY, CMD_APPLY_DIALOG_KEY);
			}

			return forward;

		} else if (CMD_OK_DIALOG_KEY.equals(dialogCommand)) {
			ActionForward forward = closeDialog(mapping, form, errors, log, request, response, selectedIndex);

			// See above.
			if (request.getAttribute(CitationAction.CONFIRMATION_MESSAGES_KEY) == null
				&& request.getAttribute("sas_wrs_web_errors") == null) {
				// Same rule as for apply: set only when no confirmation messages or web errors are
				// present.
				request.setAttribute(DIALOG_CMD_KEY, CMD_OK_DIALOG_KEY);
			}

			return forward;
		} else {
			// Any other command, including a null mapping parameter, fails the request; execute
			// logs it on the way out.
			throw new UncheckedException("Dialog action command " + dialogCommand + " not supported");
		}
	}

	/**
	 * Open the dialog
	 *
	 * @param mapping The ActionMapping used to select this instance
	 * @param form The ActionForm we are processing
	 * @param errors The action errors to be returned
	 * @param log The Log instance
	 * @param request The servlet request we are processing
	 * @param response The servlet response we are processing
	 * @param selectedIndex The element that was selected (if applicable - only some use this)
	 * @return An ActionForward instance describing where and how
	 * control should be forwarded, or null if the response
	 * has already been completed.
	 * @exception IOException if an input/output error occurs
	 * @exception ServletException if a servlet error occurs
	 */
    abstract public ActionForward openDialog(ActionMapping mapping, ActionForm form,
			ActionErrors errors, Log log, HttpServletRequest request,
			HttpServletResponse response, int selectedIndex) throws IOException, ServletException;

    /**
	 * Allow the application of the dialog without closing it
	 *
	 * @param mapping The ActionMapping used to select this instance
	 * @param form The ActionForm we are processing
	 * @param errors The action errors to be returned
	 * @param log The Log instance
	 * @param request The servlet request we are processing
	 * @param response The servlet response we are processing
	 * @return An ActionForward instance describing where and how
	 * control should be forwarded, or null if the response
	 * has already been completed.
	 * @exception IOException if an input/output error occurs
	 * @exception ServletException if a servlet error occurs
	 */
	public ActionForward applyDialog(ActionMapping mapping, ActionForm form,
			ActionErrors errors, Log log, HttpServletRequest request,
			HttpServletResponse response) throws IOException, ServletException
		{
		// The default only returns a forward built from the mapping.
		return (ServletUtils.makeActionForward(mapping));
		}

	/**
	 * Close the dialog
	 *
	 * @param mapping The ActionMapping used to select this instance
	 * @param form The ActionForm we are processing
	 * @param errors The action errors to be returned
	 * @param log The Log instance
	 * @param request The servlet request we are processing
	 * @param response The servlet response we are processing
	 * @param selectedIndex The element that was selected (if applicable - only some use this)
	 * @return An ActionForward instance describing where and how
	 * control should be forwarded, or null if the response
	 * has already been completed.
	 * @exception IOException if an input/output error occurs
	 * @exception ServletException if a servlet error occurs
	 */
    public abstract ActionForward closeDialog(ActionMapping mapping, ActionForm form,
			ActionErrors errors, Log log, HttpServletRequest request,
			HttpServletResponse response, int selectedIndex) throws IOException, ServletException;

    /**
     * Reflectively executes the default constructor of the class of the form
     * that came in. Once created, that object is substituted into the session
     * scope with the relevant form name key.
     *
     * @param mapping The ActionMapping used to select this instance
	 * @param form The ActionForm we are processing
	 * @param request The servlet request we are processing
	 * @return The new form, or null if none was created
     */
    private final ActionForm resetFormBeanInSession(ActionMapping mapping, ActionForm form,
			HttpServletRequest request ) {

		ActionForm newForm = null;

		// Only session scope forms are replaced; Struts creates request scope forms anew for each
		// request.
		if ("session".equals(mapping.getScope())) { // only for session scope
			try {
				Class cls = form.getClass();
				// Needs a public no-argument constructor; any failure leaves newForm null and the
				// current form in use.
				newForm = (ActionForm)cls.newInstance();
                // Stored under the mapping name, replacing the form Struts placed there for this
                // request.
                request.getSession().setAttribute(mapping.getName(), newForm);
            }
			catch(Exception any) {
			}
		}

		return (newForm);
    }

    /**
	 * Returns a flag indicating that the type of dialog requires the
	 * form bean to be reset at the time of dialog open.
	 * <p>
	 * False by default.
	 */
    protected boolean resetFormInSessionOnOpen() { return (false); }

	/**
	 * Request parameter that identifies the dialog command.
	 */
	public static final String DIALOG_CMD_KEY = "dialogCommand";
	/**
	 * Compared against the dialogCommand parameter, or the mapping parameter when that is blank.
	 */
	public static final String CMD_OPEN_DIALOG_KEY = "openDialog";
	public static final String CMD_OK_DIALOG_KEY = "okDialog";
	public static final String CMD_APPLY_DIALOG_KEY = "applyDialog";

	/**
	 * Request parameter under which the selected index is found.
	 */
	public static final String SELECTED_INDEX_KEY = "index";

	public static final String DIALOG_CONFIRM_KEY = "dialogConfirm";
	public static final String OK_CONFIRM_KEY = "okConfirm";
	public static final String CANCEL_CONFIRM_KEY = "cancelConfirm";
}
