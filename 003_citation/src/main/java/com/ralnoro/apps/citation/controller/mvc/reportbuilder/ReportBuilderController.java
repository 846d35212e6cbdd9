package com.ralnoro.apps.citation.controller.mvc.reportbuilder;

import com.ralnoro.apps.citation.controller.mvc.CitationController;
import com.ralnoro.apps.citation.controller.mvc.report.OpenReportTransactionAssembler;
import com.ralnoro.apps.citation.model.rom2.CitationReportException;
import com.ralnoro.apps.citation.model.rom2.CitationSection;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.CommonUtils;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.apps.citation.util.mvc.ActionErrorObjects;
import com.ralnoro.apps.citation.util.mvc.ActionMappingEntity;
import com.ralnoro.apps.citation.util.mvc.ActionMessageObject;
import com.ralnoro.apps.citation.util.mvc.MvcConfig;
import com.ralnoro.apps.citation.util.servlet.ServletUtils;
import com.ralnoro.apps.citation.view.beans.ActionFormObject;
import com.ralnoro.apps.citation.view.beans.BeanValidator;
import com.ralnoro.apps.citation.view.beans.PagePropertyBean;
import com.ralnoro.apps.citation.view.beans.reportbuilder.ReportBuilderFormBean;
import com.ralnoro.apps.citation.view.beans.reportmanagement.OpenReport;
import com.ralnoro.apps.citation.view.beans.reportmanagement.OpenReportManager;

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
 * Spring controller for the report builder. Each endpoint resolves its own mapping and hands off
 * to processRest; doPerform then dispatches on the command held in the BUILD_REPORT_CMD parameter.
 */
@Controller
public final class ReportBuilderController extends CitationController
{
    /**
     * Name of the request parameter that carries the command. The other *_KEY and BUILDER_*
     * constants are the values compared against it.
     */
    public static final String BUILD_REPORT_CMD = "BUILD_REPORT_CMD";
    public static final String COLLAPSE_DATA = "COLLAPSE_DATA_FLAG";

    public static final String BLANK_REPORT_KEY = "BLANK_REPORT_KEY";
    public static final String CURRENTLY_VIEWED_REPORT_KEY = "CURRENTLY_VIEWED_REPORT_KEY";
    public static final String RENAME_CURRENT_SECTION_KEY = "RENAME_CURRENT_SECTION_KEY";
    public static final String DELETE_CURRENT_SECTION_KEY = "DELETE_CURRENT_SECTION_KEY";

    /**
     * The value sent on the wire is "CHANGE_REPORT_KEY", not the constant's name. Clients and
     * getChangeSectionUrl must use this string.
     */
    public static final String SWITCH_SECTION_KEY = "CHANGE_REPORT_KEY";

    public static final String BUILDER_CALLBACK = "BUILDER_CALLBACK";
    
    public static final String BUILDER_GET_LAYOUT_GRID = "BUILDER_GET_LAYOUT_GRID";
    public static final String BUILDER_GET_LAYOUT_HEADER = "BUILDER_GET_LAYOUT_HEADER";
    public static final String BUILDER_GET_LAYOUT_FOOTER = "BUILDER_GET_LAYOUT_FOOTER";
    
    public static final String SYNCHRONIZE_CURRENT_SECTION_KEY = "SYNCHRONIZE_CURRENT_SECTION_KEY";
    public static final String UNSYNCHRONIZE_CURRENT_SECTION_KEY = "UNSYNCHRONIZE_CURRENT_SECTION_KEY";
    public static final String BUILDER_TO_VIEWER_KEY = "BUILDER_TO_VIEWER_KEY";
    
    public static final String BUILDER_CAN_SECTION_MODE_CHANGE_KEY = "BUILDER_CAN_SECTION_MODE_CHANGE_KEY";
    
    public static final String URL_BASED_REPORT_EDIT = "URL_BASED_REPORT_EDIT";
    
    public static final String RMV_STD_PROCESS_CURRENT_SECTION_KEY = "RMV_STD_PROCESS_CURRENT_SECTION_KEY";

    public static final String SECTION_NAME = "SECTION_NAME";

    public static final String REPORT_ID = "REPORT_ID";

    /**
     * Action handler for converting builder to viewer links.
     * 
     */
    @RequestMapping(value="/builderToView.rest")
    public ModelAndView builderToView(@SessionAttribute(required=false, name="reportBuilderForm") ReportBuilderFormBean reportBuilderFormBean, HttpServletRequest request, HttpServletResponse response) throws IOException, ServletException
    {
        // The mapping key is the request path without the ".rest" suffix. The same pattern holds
        // for every endpoint below.
        ActionMappingEntity mapping = MvcConfig.getActionMappingEntity("/builderToView");
        return super.processRest(mapping, reportBuilderFormBean, request, response, true);
    }

    /**
     * Action handler for reports builder.
     * 
     */
    @RequestMapping(value="/reportBuilder.rest")
    public ModelAndView reportBuilder(@SessionAttribute(required=false, name="reportBuilderForm") ReportBuilderFormBean reportBuilderFormBean, HttpServletRequest request, HttpServletResponse response) throws IOException, ServletException
    {
        ActionMappingEntity mapping = MvcConfig.getActionMappingEntity("/reportBuilder");
        return super.processRest(mapping,reportBuilderFormBean,request,response);
    }

    /**
     * Action handler for reports builder.
     * 
     */
    @RequestMapping(value="/sendEditorState.rest")
    public ModelAndView sendEditorState(@SessionAttribute(required=false, name="reportBuilderForm") ReportBuilderFormBean reportBuilderFormBean, HttpServletRequest request, HttpServletResponse response) throws IOException, ServletException
    {
        ActionMappingEntity mapping = MvcConfig.getActionMappingEntity("/sendEditorState");
        return super.processRest(mapping, reportBuilderFormBean, request, response, true);
    }

    /**
     * Action handler for reports builder.
     * 
     */
    @RequestMapping(value="/getEditorLayoutHeader.rest")
    public ModelAndView getEditorLayoutHeader(@SessionAttribute(required=false, name="reportBuilderForm") ReportBuilderFormBean reportBuilderFormBean, HttpServletRequest request, HttpServletResponse response) throws IOException, ServletException
    {
        ActionMappingEntity mapping = MvcConfig.getActionMappingEntity("/getEditorLayoutHeader");
        return super.processRest(mapping, reportBuilderFormBean, request, response, true);
    }

    /**
     * Action handler for reports builder.
     * 
     */
    @RequestMapping(value="/getEditorLayoutFooter.rest")
    public ModelAndView getEditorLayoutFooter(@SessionAttribute(required=false, name="reportBuilderForm") ReportBuilderFormBean reportBuilderFormBean, HttpServletRequest request, HttpServletResponse response) throws IOException, ServletException
    {
        ActionMappingEntity mapping = MvcConfig.getActionMappingEntity("/getEditorLayoutFooter");
        return super.processRest(mapping, reportBuilderFormBean, request, response, true);
    }

    /**
     * Action handler for reports builder.
     * 
     */
    @RequestMapping(value="/getEditorLayoutGrid.rest")
    public ModelAndView getEditorLayoutGrid(@SessionAttribute(required=false, name="reportBuilderForm") ReportBuilderFormBean reportBuilderFormBean, HttpServletRequest request, HttpServletResponse response) throws IOException, ServletException
    {
        ActionMappingEntity mapping = MvcConfig.getActionMappingEntity("/getEditorLayoutGrid");
        return super.processRest(mapping, reportBuilderFormBean, request, response, true);
    }

    /**
     * Action handler for reports builder.
     * 
     */
    @RequestMapping(value="/builderCanSectionModeChange.rest")
    public ModelAndView builderCanSectionModeChange(@SessionAttribute(required=false, name="reportBuilderForm") ReportBuilderFormBean reportBuilderFormBean, HttpServletRequest request, HttpServletResponse response) throws IOException, ServletException
    {
        ActionMappingEntity mapping = MvcConfig.getActionMappingEntity("/builderCanSectionModeChange");
        return super.processRest(mapping, reportBuilderFormBean, request, response, true);
    }

    @Override
    public ModelAndView doPerform(ActionMappingEntity mapping, ActionFormObject form, ActionErrorObjects errors, HttpServletRequest request, HttpServletResponse response) throws IOException, ServletException
    {
        // Prefer the form stored in the session; fall back to the one
        // passed in.
        Object reportBuilderFormObject = request.getSession().getAttribute("reportBuilderForm");
        ReportBuilderFormBean reportBuilderForm = null;

        // A session attribute of any other type is ignored, and the passed-in form is used
        // instead.
        if (reportBuilderFormObject != null && reportBuilderFormObject instanceof ReportBuilderFormBean)
        {
            reportBuilderForm = (ReportBuilderFormBean) reportBuilderFormObject;
        }
        else
        {
            // This cast throws ClassCastException if the framework passes a form of another type.
            // A null passes through to the null check below.
            reportBuilderForm = (ReportBuilderFormBean) form;
        }

        SessionScopeManager sessionScopeManager = SessionScopeManager.getSessionScopeManager(request);
        Log logger = sessionScopeManager.getLog(this);

        // The capability check runs before the null-form check, so a user without authoring rights
        // gets the error message even when no form exists.
        if (!sessionScopeManager.getCapabilities().isCreateReportAllowed())
        {
            errors.add("action.GLOBAL_MESSAGE", new ActionMessageObject("error.editor.user.is.not.author.txt"));
            return new ModelAndView(mapping.forward("welcome"));
        }

        if (reportBuilderForm == null)
        {
            logger.log(Log.WARN, "Invalid entry point into builder detected. Redirecting to \"WELCOME\" page.");
            return new ModelAndView(mapping.forward("welcome"));
        }

        // validate and process user request
        ModelAndView outForward;

        // synchronize on the form and its lock to ensure that there are not
        // multiple page accesses causing concurrent modifications

        synchronized (reportBuilderForm)
        {
            // Both monitors are held for the whole command. Any other code that takes both must
            // take the form first and then its lock, or two requests can deadlock.
            synchronized (reportBuilderForm.getLock())
            {
                // process the user request and return back to the action forward
                outForward = _doPerformMain(reportBuilderForm, mapping, errors, request, response);
            }
        }

        return outForward;
    }

    private ModelAndView _doPerformMain(ReportBuilderFormBean reportBuilderForm, ActionMappingEntity mapping, ActionErrorObjects errors, HttpServletRequest request, HttpServletResponse response)
    {
        SessionScopeManager sessionScopeManager = SessionScopeManager.getSessionScopeManager(request);
        Log logger = sessionScopeManager.getLog(this);

        // This is the default result. Commands that only change the model fall through to it and
        // redisplay the input page.
        ModelAndView outForward = new ModelAndView(mapping.getInputForward());

        // A form found in the session but never initialized is treated like a missing form.
        if (!reportBuilderForm.isInitialized())
        {
            logger.log(Log.WARN, "Invalid entry point into builder detected. Redirecting to \"WELCOME\" page.");
            return new ModelAndView(mapping.forward("welcome"));
        }

        // Build report
        String command = request.getParameter(BUILD_REPORT_CMD);

        try
        {
            // The raw parameter is validated before the empty check. A rejected value aborts the
            // whole request with an exception, not an error message.
            BeanValidator.validateGeneralStringContent(command);
        }
        catch (BeanValidator.BeanValidatorXSSException e)
        {
            throw new IllegalArgumentException("SECURITY VIOLATION: potential cross-site scripting detected");
        }

        if (command == null || command.length() == 0)
        {
            // A command in the request overrides the mapping's fixed parameter. This lets an
            // endpoint such as /builderCanSectionModeChange select its command without sending
            // one.
            command = mapping.getParameter();
        }

        // Also keeps track whether or not to collapse the data area
        String collapseDataArea = request.getParameter(COLLAPSE_DATA);

        try
        {
            BeanValidator.validateGeneralStringContent(collapseDataArea);
        }
        catch (BeanValidator.BeanValidatorXSSException e)
        {
            throw new IllegalArgumentException("SECURITY VIOLATION: potential cross-site scripting detected");
        }

        if (collapseDataArea != null)
        {
            // Any value other than "true" (in any case) stores FALSE. An absent parameter leaves
            // the session setting unchanged.
            sessionScopeManager.setEditPageCollapseData(collapseDataArea.equalsIgnoreCase("true") ? Boolean.TRUE : Boolean.FALSE);
        }

        logger.log(Log.INFO, "Processing command type=", command);

        // A whitespace-only command returns the input forward without dispatching anything.
        if (CommonUtils.isEmptyOrWhiteSpace(command))
        {
            return outForward;
        }

        // Callback and layout requests return before any model change, so they never touch the
        // sections.
        if (BUILDER_CALLBACK.equals(command))
        {
            // don't do anything return back to the lower layer so that layer
            // has a chance to handle callback
            return new ModelAndView(mapping.forward("callback"));
        }
        if (BUILDER_GET_LAYOUT_GRID.equals(command)
            || BUILDER_GET_LAYOUT_HEADER.equals(command)
            || BUILDER_GET_LAYOUT_FOOTER.equals(command))
        {
            return new ModelAndView(mapping.forward("replace"));
        }

        // Only the viewer-link and mode-query branches replace outForward. The rename, delete,
        // synchronize and switch branches all end on the input forward.
        if (BUILDER_TO_VIEWER_KEY.equals(command))
        {
            outForward = _processBuilderToViewerRequest(reportBuilderForm, request, mapping);
        }
        else if (BUILDER_CAN_SECTION_MODE_CHANGE_KEY.equals(command))
        {
            outForward = _processCanCurrentSectionModeChangeRequest(reportBuilderForm, request, response, mapping);
        }
        else if (RMV_STD_PROCESS_CURRENT_SECTION_KEY.equals(command))
        {
            //this branch will return an appropriate "success" or "failure" redirect
            return _processRemoveStoredProcessFromCurrentSectionRequest(reportBuilderForm, request, mapping);
        }
        else if (RENAME_CURRENT_SECTION_KEY.equals(command))
        {
            String name = request.getParameter(SECTION_NAME);
            try
            {
                BeanValidator.validateGeneralStringContent(name);
            }
            catch (BeanValidator.BeanValidatorXSSException e)
            {
                throw new IllegalArgumentException("SECURITY VIOLATION: potential cross-site scripting detected");
            }

            logger.log(Log.INFO, "Renaming existing section name=", name);

            // A blank or missing name is ignored silently, and the section keeps its name.
            if (!CommonUtils.isEmptyOrWhiteSpace(name))
            {
                reportBuilderForm.renameSection(name);
            }
        }
        else if (DELETE_CURRENT_SECTION_KEY.equals(command))
        {
            logger.log(Log.INFO, "Deleting existing section");
            reportBuilderForm.deleteSection();
        }
        else if (SYNCHRONIZE_CURRENT_SECTION_KEY.equals(command))
        {
            _processSynchronizeSectionRequest(reportBuilderForm, request, errors);
        }
        else if (UNSYNCHRONIZE_CURRENT_SECTION_KEY.equals(command))
        {
            _processUnsynchronizeSectionRequest(reportBuilderForm, request, errors);
        }
        else if (SWITCH_SECTION_KEY.equals(command))
        {
            _processSwitchSectionRequest(reportBuilderForm, request, errors);
        }
        else
        {
            logger.log(Log.INFO, "Unrecognized command detected. COMMAND=", command);
        }

        return outForward;
    }


    /**
     * The form and request are not read. The link always targets the report currently open in the
     * session.
     */
    private ModelAndView _processBuilderToViewerRequest(ReportBuilderFormBean reportBuilderForm, HttpServletRequest request, ActionMappingEntity mapping)
    {
        //build a special link that is suitable for passing to the viewer
        String link = OpenReportTransactionAssembler.createLinkToOpenCurrentReportInViewer();
        //mark that the redirect must happen
        return ServletUtils.makeRestForward(link);
    }

    private void _processSwitchSectionRequest(ReportBuilderFormBean reportBuilderForm, HttpServletRequest request, ActionErrorObjects errors)
    {
        SessionScopeManager sessionScopeManager = SessionScopeManager.getSessionScopeManager(request);

        // -1 stands for "no usable index". A missing or non-numeric parameter keeps it and fails
        // the range check below.
        int targetSectionIndex = -1;
        String targetSectionIndexAsStr = request.getParameter("TARGET_SECTION_INDEX");

        try
        {
            BeanValidator.validateGeneralStringContent(targetSectionIndexAsStr);
        }
        catch (BeanValidator.BeanValidatorXSSException e)
        {
            throw new IllegalArgumentException("SECURITY VIOLATION: potential cross-site scripting detected");
        }

        if (targetSectionIndexAsStr != null)
        {
            try
            {
                targetSectionIndex = Integer.parseInt(targetSectionIndexAsStr);
            }
            catch (NumberFormatException nfExc)
            {
                sessionScopeManager.getLog(this).log(Log.DEBUG, "Invalid numeric index for target section was detected. Target section index requested was --> ", targetSectionIndexAsStr);
            }
        }

        //make sure that the passed in index makes sense: exists/is >= 0 and in range of the number of sections
        if (targetSectionIndex >= 0 && targetSectionIndex < reportBuilderForm.getSectionCount())
        {
            if (targetSectionIndex != reportBuilderForm.getCurrentSectionIndex())
            {
                sessionScopeManager.getLog(this).log(Log.DEBUG, "Processing request to switch sections...", "\n\ttarget section := ", targetSectionIndexAsStr);
                // The index is changed before the selections are cleared. If clearing fails, the
                // switch still stands and only a message is added.
                reportBuilderForm.setCurrentSectionIndex(targetSectionIndex);

                try
                {
                    // Selections are cleared only when the section actually changes.
                    reportBuilderForm.setLayoutSelectedCells("");
                    reportBuilderForm.setLayoutSelectedElements("");
                }
                catch (BeanValidator.BeanValidatorXSSException e)
                {
                    errors.add("action.GLOBAL_MESSAGE", new ActionMessageObject(e.getMessage()));
                }
            }
        }
        else
        {
            sessionScopeManager.getLog(this).log(Log.DEBUG, "Invalid index for target section was detected. Target section index requested was --> ", targetSectionIndexAsStr);
        }
    }

    private void _processUnsynchronizeSectionRequest(ReportBuilderFormBean reportBuilderForm, HttpServletRequest request, ActionErrorObjects errors)
    {
        SessionScopeManager sessionScopeManager = SessionScopeManager.getSessionScopeManager(request);
        CitationSection section = reportBuilderForm.getCurrentSection();

        // Without a current section, nothing is reported to the user; the request just redisplays
        // the page.
        if (null == section)
        {
            Log logger = sessionScopeManager.getLog(this);
            logger.log(Log.INFO, "No section exists so synchronization can be done");
        }
        else
        {
            try
            {
                //make modifications to the section model in a way that disconnects it from the main opened report
                section.unsynchronize();
            }
            catch (CitationReportException e)
            {
                errors.add("action.GLOBAL_MESSAGE", new ActionMessageObject("error.reportbuilder.unsynchronize.section.request.failed.txt"));
                Log logger = sessionScopeManager.getLog(this);
                logger.log(Log.WARN, "Section un-synchronization failed.", e);
            }
        }
    }

    private void _processSynchronizeSectionRequest(ReportBuilderFormBean reportBuilderForm, HttpServletRequest request, ActionErrorObjects errors)
    {
        SessionScopeManager sessionScopeManager = SessionScopeManager.getSessionScopeManager(request);
        CitationSection section = reportBuilderForm.getCurrentSection();

        // Same handling as unsynchronize. A missing section is only logged and adds no error.
        if (null == section)
        {
            Log logger = sessionScopeManager.getLog(this);
            logger.log(Log.WARN, "No section exists so synchronization can be done");
        }
        else
        {
            try
            {
                //make modifications to the section model in a way that reconnects it with the main opened report
                section.synchronize();
            }
            catch (CitationReportException e)
            {
                errors.add("action.GLOBAL_MESSAGE", new ActionMessageObject("error.reportbuilder.synchronize.section.request.failed.txt"));
                Log logger = sessionScopeManager.getLog(this);
                logger.log(Log.WARN, "Section synchronization failed.", e);
            }
        }
    }
    private ModelAndView _processCanCurrentSectionModeChangeRequest(ReportBuilderFormBean reportBuilderForm, HttpServletRequest request, HttpServletResponse response, ActionMappingEntity mapping)
    {
        SessionScopeManager sessionScopeManager = SessionScopeManager.getSessionScopeManager(request);
        boolean canSectionModeChange = false;
        //check whether the current section can be changed either from synchronized to unsynchronized or the other way around
        CitationSection section = reportBuilderForm.getCurrentSection();
        // This stays null until the writer is obtained, so the finally block closes only a writer
        // that was opened.
        PrintWriter responseWriter = null;

        //obviously, if there is no section, we can't state that it can be changed so we don't respond
        if (section != null)
        {
            try
            {
                //obtain the output writer so we can put the data out
                response.setContentType("text/plain;charset=UTF-8");
                responseWriter = response.getWriter();
                //Create a "JSON-light" object that contains the section mode characteristics
                boolean isEditable = reportBuilderForm.isSectionEditable();
                OpenReport openReport = OpenReportManager.getCurrentOpenReport(sessionScopeManager);

                //First, make sure that the section should be editable. This prevents from doing the unneeded work against
                //the main report model if it is clear that the section is not editable anyway
                //Only if we find that the section we are considering is editable, do we have to query the main report
                //as to whether the section should be synchronized or unsynchronized
                canSectionModeChange = isEditable && openReport != null && (openReport.canSectionBeSynchronized(openReport.getCurrentSection())
                                                             || openReport.canSectionBeUnsynchronized(openReport.getCurrentSection()));

                //Put together the object
                StringBuffer buffer = new StringBuffer("wrs_SectionModeInfo = {")
                    .append("canSectionModeChange: \"").append(Boolean.toString(canSectionModeChange)).append("\"")
                        .append("}");

                //Flush the writer in case something happens with the following statement and we are not able to send out the requested data
                responseWriter.flush();
                //Put out the requested information
                responseWriter.write(buffer.toString());

            }
            catch (Exception e)
            {
                //log, but don't fail otherwise
                Log logger = sessionScopeManager.getLog(this);
                // Any failure here, including a missing writer, is only logged. The client may get
                // an empty body while the forward still reports success.
                logger.log(Log.WARN, "Cannot determine section mode information.", e);
            }
            finally
            {
                //close the output writer if it is obtained
                if (responseWriter != null)
                {
                    responseWriter.close();
                }
            }
        }

        // "success" is returned whether or not anything was written.
        return new ModelAndView(mapping.forward("success"));
    }

    private ModelAndView _processRemoveStoredProcessFromCurrentSectionRequest(ReportBuilderFormBean reportBuilder, HttpServletRequest request, ActionMappingEntity mapping)
    {
        // Only a CitationReportException selects the "failure" forward. Other exceptions propagate
        // to the caller.
        boolean success = true;

        try
        {
            reportBuilder.removeStoredProcessFromCurrentSection();
        }
        catch (CitationReportException cre)
        {
            SessionScopeManager sessionScopeManager = SessionScopeManager.getSessionScopeManager(request);
            Log logger = sessionScopeManager.getLog(this);
            logger.log(Log.WARN, cre);
            success = false;
        }

        return _getActionForward(mapping, success);
    }

    private static ModelAndView _getActionForward(ActionMappingEntity mapping, boolean actionSuccess)
    {
        ModelAndView retval = actionSuccess ? new ModelAndView(mapping.forward("success")) : new ModelAndView(mapping.forward("failure"));
        if (retval == null){
            // fall back to the default redirect
        	retval = ServletUtils.makeRestForward(mapping);
        }
        return retval;
    }

    /**
     * Gets the URL that points to a servlet that, when executed, will make it possible to change sections/pages of the report
     * that is being edited.
     * @return a URL that points to a servlet allowing the user to change sections of the report
     */
    public static String getChangeSectionUrl()
    {
        // This builds "<page link>?BUILD_REPORT_CMD=CHANGE_REPORT_KEY&TARGET_SECTION_INDEX=". A
        // caller appending "2" asks for the third section, since indexes start at 0.
        StringBuilder buffer = new StringBuilder();

        //first get the link to the report builder page that will be contacted to make the section change request
        buffer.append(PagePropertyBean.findPageLink(11)).append("?");
        //append the needed parameters to signal that we are switching sections
        buffer.append(BUILD_REPORT_CMD).append("=").append(SWITCH_SECTION_KEY)
            .append("&").append("TARGET_SECTION_INDEX").append("=");
        //since the caller will probably append the particular section index as the value of the TARGET_SECTION_INDEX param,
        //we are leaving the param's value empty so caller can fill it in as needed

        return buffer.toString();
    }
}
