/*
 * Answers a REST request with a plain-text window-features string for a named client-side dialog.
 * dialogFeatures passes the request to the inherited processRest with no mapping or form, and
 * doPerform hands it to the private handler. The handler checks the dialogName parameter, builds a
 * resource key from it, looks the key up in the session's localized resources, and writes either
 * the found string or the default straight into the response body. Because the body is written
 * directly, every path returns null instead of a view.
 */
package com.ralnoro.apps.citation.controller.mvc;

import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.CommonUtils;
import com.ralnoro.apps.citation.util.L10N;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.apps.citation.util.mvc.ActionErrorObjects;
import com.ralnoro.apps.citation.util.mvc.ActionMappingEntity;
import com.ralnoro.apps.citation.view.beans.ActionFormObject;
import com.ralnoro.apps.citation.view.beans.BeanValidator;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import java.io.IOException;
import java.io.PrintWriter;

import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.servlet.ModelAndView;

/**
 * Loads dialog features for control over the way client-side dialogs behave
 */
@Controller
public class DialogFeaturesController extends CitationController
{
    /**
     * Sent whenever dialogName is empty or blank, or when no resource entry exists for it.
     */
    public static final String DEFAULT_DIALOG_FEATURES = "width=640px,height=480px,resizable=yes,scrollbars=no";
    /**
     * The lookup key is prefix + dialogName + suffix; for dialogName "print" the key is
     * "dialog.features.print.lcz".
     */
    public static final String RESOURCE_KEY_PREFX = "dialog.features.";
    public static final String RESOURCE_KEY_SUFFIX = ".lcz";
    /**
     * Loads dialog features for the DialogFeaturesController reference.
     */
     
    @RequestMapping("/dialogFeatures.rest")
    public ModelAndView dialogFeatures(
            HttpServletRequest request, HttpServletResponse response)
            throws java.io.IOException, ServletException {
            // No mapping or form is passed because the handler reads only the dialogName request
            // parameter.
            return super.processRest(null, null, request, response);      
    }

    @Override
    public ModelAndView doPerform(ActionMappingEntity mapping,
            ActionFormObject form,            
            ActionErrorObjects errors,
            HttpServletRequest request,
            HttpServletResponse response)
            throws java.io.IOException,
            ServletException
    {
        return _processLoadDialogFeaturesRequest(request, response);
    }

    /**
     * load the dialog features for the passed dialogName.
     * <p>
     *
     * @return unused.
     * @throws IOException thrown if the output stream cannot be written to.
     */
    private ModelAndView _processLoadDialogFeaturesRequest(
        HttpServletRequest request,
        HttpServletResponse response)
        throws IOException
    {
        SessionScopeManager smgr = SessionScopeManager.getSessionScopeManager(request);
        Log logger = smgr.getLog(this);
        L10N resourceBundle = L10N.getL10N(smgr);

        String dialogNameKey = request.getParameter("dialogName");
        
        try {
	        // A suspected script payload is turned into an IOException, so the request fails
	        // before the name is used in a key or written to a log.
	        BeanValidator.validateGeneralStringContent(dialogNameKey);
		} catch (BeanValidator.BeanValidatorXSSException e1) {
			throw new IOException("SECURITY VIOLATION: potential cross-site scripting detected");
		}
        
        String dlgFeatures = DEFAULT_DIALOG_FEATURES;
        if (!CommonUtils.isEmptyOrWhiteSpace(dialogNameKey)) {
            String resourceKey = RESOURCE_KEY_PREFX + dialogNameKey + RESOURCE_KEY_SUFFIX;
            String localizedDlgFeatures = resourceBundle.getDimensionString(resourceKey);
            // The code treats a lookup result equal to the key itself as a missing entry and keeps
            // the default.
            if (0 != localizedDlgFeatures.compareTo(resourceKey)) {
                dlgFeatures = localizedDlgFeatures;
            }
            else {
                logger.log(Log.ERROR, "DialogFeaturesController: found no resourceBundle entry for dialogNameKey=" + dialogNameKey);
            }
        }
        else {
            logger.log(Log.WARN, "DialogFeaturesController: Empty dialogNameKey");
        }

        PrintWriter out = null;
        try {
            // The content type is set before getWriter so the writer uses UTF-8.
            response.setContentType("text/plain;charset=UTF-8");
            out = response.getWriter();
            out.write(dlgFeatures);
            out.flush();
        }
        catch (Exception e) {
            logger.log(Log.WARN, "DialogFeaturesController: Error writing response");
            // A write failure is only logged; the null return matches the success path, so the
            // caller cannot tell the two apart.
            return null;
        }
        finally {
            if (out != null) {
                out.close();
            }
        }

        return null;
    }
}
