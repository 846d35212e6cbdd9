package com.ralnoro.apps.citation.controller.mvc.reportbuilder;

import com.ralnoro.apps.citation.controller.mvc.CitationDialogController;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.apps.citation.util.mvc.ActionErrorObjects;
import com.ralnoro.apps.citation.util.mvc.ActionMappingEntity;
import com.ralnoro.apps.citation.util.mvc.MvcConfig;
import com.ralnoro.apps.citation.util.servlet.ServletUtils;
import com.ralnoro.apps.citation.view.beans.ActionFormObject;
import com.ralnoro.apps.citation.view.beans.reportbuilder.BuilderReorderSectionsDialogFormBean;
import com.ralnoro.apps.citation.view.beans.reportbuilder.ReportBuilderFormBean;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import java.io.IOException;

import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.SessionAttribute;
import org.springframework.web.servlet.ModelAndView;

/**
 * This class does the processing for the Reorder Sections Dialog.
 */
@Controller
public class BuilderReorderSectionsDialogController extends CitationDialogController {

    /**
     * This will be called for the REST calls when opening this dialog
     *
     * @param builderReorderSectionsDialogForm
     * @param request
     * @param response
     * @return
     * @throws IOException
     * @throws ServletException
     */
    @RequestMapping(value = "/builderReorderSections.rest")
    public ModelAndView builderReorderSections(@SessionAttribute(name = "builderReorderSectionsDialogForm", required = false)
                             BuilderReorderSectionsDialogFormBean builderReorderSectionsDialogForm,
                             HttpServletRequest request, HttpServletResponse response)
            throws IOException, ServletException {

        // The mapping is looked up by the path without the ".rest" suffix. That key must match the
        // configured action mapping, or no mapping is found for the dialog.
        ActionMappingEntity mapping = MvcConfig.getActionMappingEntity("/builderReorderSections");

        // This will get forwarded to processRest
        return processRest(mapping, builderReorderSectionsDialogForm, request, response);
    }

    /**
     * Executed immediately before the reorder sections dialog is opened.
     * Just logs the dialog form.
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

        BuilderReorderSectionsDialogFormBean builderReorderSectionsDialogForm =
                (BuilderReorderSectionsDialogFormBean) form;

        // log the form bean details...
        logger.log(Log.INFO, builderReorderSectionsDialogForm);

        // allow the rest forward
        return ServletUtils.makeRestForward(mapping);
    }

    /**
     * Executed immediately after the reorder sections dialog is closed.
     * <p>
     * Reads from the dialog form the display order of the sections, and
     * reorders the sections of the session's report builder form accordingly.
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
        // getSession() creates a session if the request has none, so this call never yields a null
        // session.
        HttpSession session = request.getSession();
        BuilderReorderSectionsDialogFormBean builderReorderSectionsDialogForm =
                (BuilderReorderSectionsDialogFormBean) form;
        // The reorder is applied to the report builder form stored in the session under
        // "reportBuilderForm". The new section order therefore persists for later requests in this
        // session.
        ReportBuilderFormBean reportBuilderForm =
                (ReportBuilderFormBean) session.getAttribute("reportBuilderForm");
        // The section order comes from the dialog form and is passed through as is. Only
        // ReportBuilderFormBean interprets it.
        reportBuilderForm.reorderSections(builderReorderSectionsDialogForm.getSectionOrder());

        // Logging happens after the reorder, so the entry reflects a form whose order has already
        // been applied.
        logger.log(Log.INFO, builderReorderSectionsDialogForm);

        // allow the rest forward
        return ServletUtils.makeRestForward(mapping);
    }
}
