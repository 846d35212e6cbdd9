package com.ralnoro.apps.citation.controller.action;

import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.CommonUtils;
import com.ralnoro.apps.citation.util.L10N;
import com.ralnoro.apps.citation.util.Log;

import java.io.IOException;
import java.io.PrintWriter;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
 * Action used to return the dialog features for a given dialog.
 *
 * In particular the response is a comma separated string suitable for passing as the features
 * argument of the window.open() method. The lookup key is dialog's name. The returned dialog
 * features is a function of this lookup key.
 */
public class DialogFeaturesAction extends CitationAction {

    /**
     * Default dialog features string. This is used when the dialogName argument is empty or when a
     * corresponding entry is not found in the resource bundle.
     */
    public static final String DEFAULT_DIALOG_FEATURES =
        "width=640px,height=480px,resizable=yes,scrollbars=no";

    /**
     * The resource bundle key prefix for dialog features. The full key is this prefix followed by
     * the dialog name and the resource key suffix.
     */
    public static final String RESOURCE_KEY_PREFX = "dialog.features.";

    /**
     * The resource bundle key suffix for dialog features.
     */
    public static final String RESOURCE_KEY_SUFFIX = ".lcz";

    /**
     * Writes the features string straight into the response, so no forward is returned.
     */
    public ActionForward doPerform(ActionMapping mapping, ActionForm form, ActionErrors errors,
        Log log, HttpServletRequest request, HttpServletResponse response) throws IOException,
        ServletException {

        return _processLoadDialogFeaturesRequest(request, response);
    }

    private ActionForward _processLoadDialogFeaturesRequest(HttpServletRequest request,
        HttpServletResponse response) {
        SessionScopeManager mgr = SessionScopeManager.getSessionScopeManager(request);
        Log log = mgr.getLog(this);
        L10N l10n = L10N.getL10N(mgr);

        String dialogName = request.getParameter("dialogName");
        String dialogFeatures = DEFAULT_DIALOG_FEATURES;

        // A null, empty or whitespace-only name skips the lookup and keeps the default.
        if (!CommonUtils.isEmptyOrWhiteSpace(dialogName)) {
            // get the dialog features string from the language resource bundle
            StringBuffer key =
                new StringBuffer(RESOURCE_KEY_PREFX).append(dialogName).append(RESOURCE_KEY_SUFFIX);
            String keyName = key.toString();

            String dimensionString = l10n.getDimensionString(keyName);
            // A result equal to the key itself is treated as a missing entry, and the default is
            // kept.
            if (0 != dimensionString.compareTo(keyName)) {
                // a translation for the key was found use it
                dialogFeatures = dimensionString;
            } else {
                // no resource bundle translation was found, use the default
                log.log(Log.ERROR,
                    "DialogFeaturesAction: found no resourceBundle entry for dialogNameKey="
                        + dialogName);
            }
        } else {
            // dialogName is empty, use default
            log.log(Log.WARN, "DialogFeaturesAction: Empty dialogNameKey");
        }

        // create the response and send dialogFeatures to client
        PrintWriter writer = null;
        try {
            // The charset must be set before getWriter is called, or the writer will not encode in
            // UTF-8.
            response.setContentType("text/plain;charset=UTF-8");
            writer = response.getWriter();
            writer.write(dialogFeatures);
            writer.flush();
        } catch (Exception e) {
            // Write failures are only logged; the client may get an empty or partial body.
            log.log(Log.WARN, "DialogFeaturesAction: Error writing response");
        } finally {
            if (writer != null) {
                writer.close();
            }
        }

        // Null tells Struts the response is already complete.
        return null;
    }
}
