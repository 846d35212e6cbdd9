package com.ralnoro.apps.citation.controller.action.reportbuilder;

import com.ralnoro.apps.citation.controller.action.CitationAction;
import com.ralnoro.apps.citation.controller.action.report.OpenReportTransactionAssembler;
import com.ralnoro.apps.citation.model.rom2.CitationReportException;
import com.ralnoro.apps.citation.model.rom2.CitationSection;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.CommonUtils;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.apps.citation.util.servlet.ServletUtils;
import com.ralnoro.apps.citation.view.beans.PagePropertyBean;
import com.ralnoro.apps.citation.view.beans.reportbuilder.ReportBuilderFormBean;
import com.ralnoro.apps.citation.view.beans.reportmanagement.OpenReport;
import com.ralnoro.apps.citation.view.beans.reportmanagement.OpenReportManager;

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
 * This action handles report builder custom JSP tag commands.
 *
 */
public final class ReportBuilderAction extends CitationAction
{
   /**
    * Constant - Key to store information about one of the buttons in the
    * report creator page was pressed in the request scope.
    */
   public static final String BUILD_REPORT_CMD = "BUILD_REPORT_CMD";

   /**
    * Constant - Key to store information about a toggle between edit/view
    * pages.
    */
   public static final String COLLAPSE_DATA = "COLLAPSE_DATA_FLAG";

   /**
    * Constant - The command used to open an allocate blank report.
    */
   public static final String BLANK_REPORT_KEY = "BLANK_REPORT_KEY";

   /**
    * Constant - The command used to open the currently viewed report.
    */
   public static final String CURRENTLY_VIEWED_REPORT_KEY =
      "CURRENTLY_VIEWED_REPORT_KEY";
   
   /**
    * Constant - The command used to rename a report section.
    */
   public static final String RENAME_CURRENT_SECTION_KEY =
      "RENAME_CURRENT_SECTION_KEY";
   
   /**
    * Constant - The command used to delete a report section.
    */
   public static final String DELETE_CURRENT_SECTION_KEY =
      "DELETE_CURRENT_SECTION_KEY";

   /**
    * Constant - The command used to switch report selection.
    */
   public static final String SWITCH_SECTION_KEY =
      "CHANGE_REPORT_KEY";

   /**
    * Constant - Command issued when a callback is requested.
    */
   public static final String BUILDER_CALLBACK =
      "BUILDER_CALLBACK";

   /**
    * Constant - Provided for clients of JWS Web Report Studio API for calling
    * a new layout instance.
    */
   public static final String BUILDER_GET_LAYOUT_GRID =
      "BUILDER_GET_LAYOUT_GRID";
   
   /**
    * Constant - Provided for clients of JWS Web Report Studio API for calling
    * a new layout catalog instance.
    */
   public static final String BUILDER_GET_LAYOUT_HEADER =
      "BUILDER_GET_LAYOUT_HEADER";
   
   /**
    * Constant - Provided for clients of JWS Web Report Studio API for calling
    * a new layout style instance.
    */
   public static final String BUILDER_GET_LAYOUT_FOOTER =
      "BUILDER_GET_LAYOUT_FOOTER";
   
   /**
    * Constant - Command issued when a synchronize section operation is
    * requested.
    */
   public static final String SYNCHRONIZE_CURRENT_SECTION_KEY =
      "SYNCHRONIZE_CURRENT_SECTION_KEY";
   /**
    * Constant - Command issued when a section unsynchronize operation is
    * requested.
    */
   public static final String UNSYNCHRONIZE_CURRENT_SECTION_KEY =
      "UNSYNCHRONIZE_CURRENT_SECTION_KEY";

   /**
    * Constant - Command issued when switching directly to the report viewer.
    */
   public static final String BUILDER_TO_VIEWER_KEY =
      "BUILDER_TO_VIEWER_KEY";

   /**
    * Constant - Checks whether the clients of JWS Web Report Studio can execute
    * a switch report mode command successfully.
    */
   public static final String BUILDER_CAN_SECTION_MODE_CHANGE_KEY =
      "BUILDER_CAN_SECTION_MODE_CHANGE_KEY";
   
   /**
    * Constant - Provided for clients of JWS Web Report Studio API for calling
    * a new URL access feature.
    */
   public static final String URL_BASED_REPORT_EDIT =
      "URL_BASED_REPORT_EDIT";
   
   /**
    * Constant - Command issued when removing stored process from a section.
    */
   public static final String RMV_STD_PROCESS_CURRENT_SECTION_KEY =
      "RMV_STD_PROCESS_CURRENT_SECTION_KEY";

   /**
    * Constant - Command issued when a section name is supplied by JWS Web Report Studio API
    * clients.
    */
   public static final String SECTION_NAME =
      "SECTION_NAME";
   
   /**
    * Constant - Command issued when a report ID is supplied by JWS Web Report Studio API
    * clients.
    */
   public static final String REPORT_ID =
      "REPORT_ID";
   
   /**
    * Process the specified HTTP request -- Dispatch based on the
    * BUILD_REPORT_CMD request parameter (or the mapping parameter).
    * Forward to the specified destination by returning
    * the specified ActionForward instance.
    *
    * @param mapping The ActionMapping used to select this instance
    * @param form The optional ActionForm bean for this request (if any)
    * @param errors Collection of Action Errors
    * @param log A logger instance for tracing
    * @param request The HTTP request we are processing
    * @param response The HTTP response we are creating
    *
    * @exception java.io.IOException if an input/output error occurs
    * @exception javax.servlet.ServletException if a servlet exception occurs
    */
   public ActionForward doPerform(ActionMapping mapping, ActionForm form,
                                  ActionErrors errors, Log log,
                                  HttpServletRequest request,
                                  HttpServletResponse response)
      throws IOException,
             ServletException
   {
      // Check if the user is allowed to open the Report Builder
      SessionScopeManager ssManager = 
                  SessionScopeManager.getSessionScopeManager(request);
      // The capability check runs before the form is examined, so a user without create rights is
      // sent to the welcome page even with no form.
      if (!ssManager.getCapabilities().isCreateReportAllowed())
      {
         errors.add(ActionErrors.GLOBAL_MESSAGE,
                    new ActionMessage("error.editor.user.is.not.author.txt"));
         return mapping.findForward("welcome");
      }

      ReportBuilderFormBean fb = (ReportBuilderFormBean)form;

      if (fb == null)
      {
         log.log(Log.WARN, "Invalid entry point into builder detected. "
                            + "Redirecting to \"WELCOME\" page.");
         return mapping.findForward("welcome");
      }

      //
      // The entire remainder of the processing
      // must be synchronized on both the action form
      // bean and that beans private lock.
      //

      synchronized(fb)
      {
         // Locks are always taken in this order, the form bean first and then its private lock.
         // Any other code that holds both must take them in the same order, or two requests can
         // deadlock.
         synchronized (fb.getLock())
         {
            return _doPerformMain(fb, mapping, errors, request, response);
         }
      }
   }

   /**
    * This runs while holding both form locks. It returns the welcome page, a command-specific
    * forward, or the input forward.
    */
   private ActionForward _doPerformMain(ReportBuilderFormBean fb,
                                        ActionMapping mapping,
                                        ActionErrors errors,
                                        HttpServletRequest request,
                                        HttpServletResponse response)
   {
      SessionScopeManager ssm =
          SessionScopeManager.getSessionScopeManager(request);

      final Log log = ssm.getLog(this);
      ActionForward ret = mapping.getInputForward();
      if (!fb.isInitialized())
      {
         //
         // The reportbuilderformbean is not initialized
         // which means that the report builder object
         // was not expected to be running.
         // This means that we didnt come here via
         // the standard route so redirect
         //
         log.log(Log.WARN, "Invalid entry point into builder detected. "
                           + "Redirecting to \"WELCOME\" page.");
         return mapping.findForward("welcome");
      }

      // The request parameter wins, and the mapping parameter is used only when that parameter is
      // absent or empty.
      String cmd = request.getParameter(BUILD_REPORT_CMD);
      if (cmd == null || cmd.length() == 0)
      {
         cmd = mapping.getParameter();
      }

      //
      // did user 'collapse' into the ROM when proceeding to 'view report'?
      // if so show collapse report data always on entering the edit page.
      //
      String collapseFlag = request.getParameter(COLLAPSE_DATA);
      // An absent parameter leaves the stored setting as it was. Any value other than "true",
      // compared case-insensitively, stores FALSE.
      if (collapseFlag != null)
      {
         ssm.setEditPageCollapseData(
            (collapseFlag.equalsIgnoreCase("true")) ? Boolean.TRUE : Boolean.FALSE);
      }

      log.log(Log.INFO, "Processing command type=", cmd);

      // A whitespace-only command can still arrive from the request, and it returns the input
      // forward without doing anything.
      if (CommonUtils.isEmptyOrWhiteSpace(cmd))
      {
         return ret;
      }
      else if (BUILDER_CALLBACK.equals(cmd))
      {
         return mapping.findForward("callback");
      }
      else if (BUILDER_GET_LAYOUT_GRID.equals(cmd) || BUILDER_GET_LAYOUT_HEADER.equals(cmd)
              || BUILDER_GET_LAYOUT_FOOTER.equals(cmd))
      {
         return mapping.findForward("replace");
      }
      else if (BUILDER_TO_VIEWER_KEY.equals(cmd) )
      {
         ret = _processBuilderToViewerRequest(fb, request, mapping);
      }
      else if (BUILDER_CAN_SECTION_MODE_CHANGE_KEY.equals(cmd) )
      {
         ret = _processCanCurrentSectionModeChangeRequest(
                                                        fb, request, response, mapping);
      }
      else if (RMV_STD_PROCESS_CURRENT_SECTION_KEY.equals(cmd) )
      {
         // This command returns its own success or failure forward. The other section commands
         // fall through to the input forward and report problems only through errors.
         return _processRemoveStoredProcessFromCurrentSectionRequest(fb, request, mapping); 
      }
      else if (RENAME_CURRENT_SECTION_KEY.equals(cmd))
      {
         String newSectionName = request.getParameter (SECTION_NAME);
         log.log(Log.INFO, "Renaming existing section name=", newSectionName);
         // A blank or missing name is ignored without adding an error.
         if (!CommonUtils.isEmptyOrWhiteSpace (newSectionName))
         {
            fb.renameSection (newSectionName);
         }
      }
      else if (DELETE_CURRENT_SECTION_KEY.equals(cmd))
      {
         log.log(Log.INFO, "Deleting existing section");
         fb.deleteSection();

      }
      else if (SYNCHRONIZE_CURRENT_SECTION_KEY.equals(cmd))
      {
          _processSynchronizeSectionRequest(fb, request, errors);
      }
      else if (UNSYNCHRONIZE_CURRENT_SECTION_KEY.equals(cmd))
      {
          _processUnsynchronizeSectionRequest(fb, request, errors);
      }
      else if (SWITCH_SECTION_KEY.equals(cmd))
      {
         _processSwitchSectionRequest(fb, request, errors);
      }
      else
      {
         // Unknown commands are only logged, and the input forward is returned.
         log.log(Log.INFO, "Unrecognized command detected. COMMAND=", cmd);
      }
      return ret;
   }

   private ActionForward _processBuilderToViewerRequest(
                    ReportBuilderFormBean fb, HttpServletRequest request,
                    ActionMapping mapping)
   {
      // fb, request and mapping are not used, and the link is built for the current open report.
      return ServletUtils.makeActionForward(OpenReportTransactionAssembler.
                                      createLinkToOpenCurrentReportInViewer());
   }

   private void _processSwitchSectionRequest(ReportBuilderFormBean fb,
                                             HttpServletRequest request,
                                             ActionErrors errors)
   {
     SessionScopeManager ssm =
         SessionScopeManager.getSessionScopeManager(request);
     // The value -1 stays when the parameter is missing or not a number, so the range check below
     // rejects it.
     int tsi = -1;

     String tgtSectionIndex = request.getParameter (
                                               "TARGET_SECTION_INDEX");
     if (tgtSectionIndex != null)
     {
        try
        {
           int sectionNumber = Integer.parseInt (tgtSectionIndex);
           tsi = sectionNumber;
        }
        catch (NumberFormatException argh)
        {
           Log logger = ssm.getLog(this);
           logger.log(Log.DEBUG, "Invalid numeric index for target section was detected. " +
                             "Target section index requested was --> ", tgtSectionIndex);
         }
      }
      // Valid indexes run from 0 to getSectionCount() - 1. With 3 sections, "3" is rejected here
      // and so is a missing or non-numeric value.
      if (tsi < 0 || tsi >= fb.getSectionCount())
      {
        Log logger = ssm.getLog(this);
         logger.log(Log.DEBUG, "Invalid index for target section was detected. " +
                             "Target section index requested was --> ",
                             tgtSectionIndex);
      }
      else
      {
         // Selecting the section that is already current is a no-op and keeps the layout
         // selection.
         if (tsi != fb.getCurrentSectionIndex())
         {
            Log logger = ssm.getLog(this);
            logger.log(Log.DEBUG, "Processing request to switch sections...", 
                       "\n\ttarget section := ", tgtSectionIndex);
            fb.setCurrentSectionIndex (tsi);
            // The selection is reset whenever the section changes, so no cell or element selection
            // carries into the new section.
            fb.setLayoutSelectedCells("");
            fb.setLayoutSelectedElements("");
         }
      }
   }

   private void _processUnsynchronizeSectionRequest(ReportBuilderFormBean fb,
         HttpServletRequest request, ActionErrors errors)
   {
      SessionScopeManager ssm = SessionScopeManager
               .getSessionScopeManager(request);

      CitationSection section = fb.getCurrentSection();
      // With no current section nothing happens and no error is added.
      if (section == null)
      {
         Log log = ssm.getLog(this);
         log.log(Log.INFO,"No section exists so synchronization can be done");
      }
      else
      {
         try
         {
            section.unsynchronize();
         }
         catch (CitationReportException e)
         {
            // The failure is shown to the user and logged, and the request still ends at the input
            // forward.
            errors.add(ActionErrors.GLOBAL_MESSAGE, new ActionMessage(
                     "error.reportbuilder.unsynchronize.section.request.failed.txt"));
            Log log = ssm.getLog(this);
            log.log(Log.WARN, "Section un-synchronization failed.", e);
         }
      }
   }   
   
   private void _processSynchronizeSectionRequest(ReportBuilderFormBean fb,
                                                HttpServletRequest request,
                                                ActionErrors errors)
   {
      SessionScopeManager ssm =
         SessionScopeManager.getSessionScopeManager(request);

      CitationSection section = fb.getCurrentSection();
      if (section == null)
      {
         Log log = ssm.getLog(this);
         log.log(Log.WARN,"No section exists so synchronization can be done");
      }
      else
      {
         try
         {
            section.synchronize();
         }
         catch (CitationReportException e)
         {
            errors.add(ActionErrors.GLOBAL_MESSAGE, new ActionMessage(
                     "error.reportbuilder.synchronize.section.request.failed.txt"));
            Log log = ssm.getLog(this);
            log.log(Log.WARN, "Section synchronization failed.", e);
         }
      }
   }
   
   private ActionForward _processCanCurrentSectionModeChangeRequest(ReportBuilderFormBean fb,
         HttpServletRequest request, HttpServletResponse response, ActionMapping mapping)
   {
      SessionScopeManager ssm = SessionScopeManager
               .getSessionScopeManager(request);

      //
      // By default, the section mode cannot change
      //
      int canModeChange = 0;
      CitationSection section = fb.getCurrentSection();

      PrintWriter writer = null;

      // With no current section nothing is written to the response, yet the success forward is
      // still returned.
      if (section != null)
      {
         try
         {

            //
            // Determine if report section mode is editable or not
            //
            response.setContentType("text/plain;charset=UTF-8");

            writer = response.getWriter();
            //
            // At this point, writer should be ready to write data..
            //
            boolean isEditable = fb.isSectionEditable();
            canModeChange = 0;

            //
            // We need to check whether the mode switch operation is allowed. Note that
            // getting access to a section mode is required.
            //
            OpenReport openReport = OpenReportManager.getCurrentOpenReport(ssm);
            if (isEditable &&
                openReport != null &&
               (openReport.canSectionBeSynchronized(openReport.getCurrentSection()) ||
                openReport.canSectionBeUnsynchronized(openReport.getCurrentSection())))

            {
               canModeChange = 1;
            }
            // For an editable, switchable section the body reads: wrs_SectionModeInfo =
            // {canSectionModeChange: "true"}.
            StringBuffer theBuffer = new StringBuffer("wrs_SectionModeInfo = {");
            theBuffer.append("canSectionModeChange: \"")
                     .append(Boolean.toString(canModeChange == 1))
                     .append("\"")
                     .append("}");
            writer.flush();
            writer.write(theBuffer.toString());
         }
         catch (Exception sectionModeInfoEx)
         {
            // The exception is only logged, so the client may receive an empty or partial body.
            ssm.getLog(this).log(Log.WARN, "Cannot determine section mode information.", sectionModeInfoEx);
         }
         finally
         {
            // The writer is closed in finally, so it is released even when computing the mode
            // fails.
            if (writer != null) writer.close();
         }
      }

      return mapping.findForward("success");
   }
   
   private ActionForward _processRemoveStoredProcessFromCurrentSectionRequest(
            ReportBuilderFormBean fb, HttpServletRequest request,
            ActionMapping mapping)
   {
      boolean result = true;
      try
      {
         fb.removeStoredProcessFromCurrentSection();
      }
      catch (CitationReportException e)
      {
         SessionScopeManager ssm = SessionScopeManager
                  .getSessionScopeManager(request);
         ssm.getLog(this).log(Log.WARN, e);
         // A failed removal is logged and mapped to the "failure" forward.
         result = false;
      }

      return _getActionForward (mapping, result);
         
   }

   private static ActionForward _getActionForward (ActionMapping mapping,
                                                   boolean succeeded)
   {
      ActionForward rv =
         succeeded ? mapping.findForward("success") : mapping.findForward("failure");
      // If the mapping defines no forward with that name, the forward is built from the mapping
      // itself.
      if (rv == null)
      {
         rv = ServletUtils.makeActionForward(mapping);
      }
      return rv;
   }
   
   /**
    * This helper method creates the link to change the current report section.
    * @return link to change the current report section
    */
   public static String getChangeSectionUrl()
   {
      // The URL ends in "TARGET_SECTION_INDEX=" with no value, so the caller appends the index.
      // For example, adding "2" gives
      // ...?BUILD_REPORT_CMD=CHANGE_REPORT_KEY&TARGET_SECTION_INDEX=2, the parameter that
      // _processSwitchSectionRequest reads.
      StringBuilder sb = new StringBuilder();
      sb.append(PagePropertyBean.findPageLink(PagePropertyBean.REPORT_BUILDER_PAGE));
      sb.append("?");
      sb.append(ReportBuilderAction.BUILD_REPORT_CMD);
      sb.append("=");
      sb.append(ReportBuilderAction.SWITCH_SECTION_KEY);
      sb.append("&");
      sb.append("TARGET_SECTION_INDEX");
      sb.append("=");
      return sb.toString();
   }   
}
