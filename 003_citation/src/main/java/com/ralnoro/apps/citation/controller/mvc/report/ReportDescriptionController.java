/*
 * Tells the client whether the session's current open report can be saved in place, answering
 * "saveInPlaceAllowedTrue" or "saveInPlaceAllowedFalse" as plain text. The endpoint calls the
 * inherited processRest with no form, and doPerform checks the logon and the command before
 * calling canWriteFile. canWriteFile asks the repository whether creating the report's file with
 * overwrite turned on would succeed, and restores the report description's overwrite flag
 * afterwards. When the user is not logged on, the command is unknown or a runtime error occurs,
 * nothing is written and the body stays empty.
 */
package com.ralnoro.apps.citation.controller.mvc.report;

import com.ralnoro.apps.citation.controller.mvc.CitationController;
import com.ralnoro.apps.citation.model.repository.adapter.AdapterFactory;
import com.ralnoro.apps.citation.model.repository.adapter.CitationRepositoryException;
import com.ralnoro.apps.citation.model.repository.adapter.CitationRepositoryInterface;
import com.ralnoro.apps.citation.model.repository.adapter.ReportDescription;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.apps.citation.util.mvc.ActionErrorObjects;
import com.ralnoro.apps.citation.util.mvc.ActionMappingEntity;
import com.ralnoro.apps.citation.util.mvc.MvcConfig;
import com.ralnoro.apps.citation.view.beans.ActionFormObject;
import com.ralnoro.apps.citation.view.beans.reportmanagement.OpenReport;
import com.ralnoro.apps.citation.view.beans.reportmanagement.OpenReportManager;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import java.io.IOException;
import java.io.Writer;

import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.servlet.ModelAndView;

@Controller
public final class ReportDescriptionController 
  extends CitationController
{
  /**
   * This is the only command handled, and it is matched against the mapping's parameter; the other
   * two constants are the possible answers.
   */
  public static final String COMMAND_IS_SAVE_IN_PLACE_ALLOWED = "COMMAND_IS_SAVE_IN_PLACE_ALLOWED";
  public static final String SAVE_IN_PLACE_ALLOWED_TRUE  = "saveInPlaceAllowedTrue";
  public static final String SAVE_IN_PLACE_ALLOWED_FALSE = "saveInPlaceAllowedFalse";
  
  
  /**
   * No form bean is bound; the command comes from the mapping for "/isSaveInPlaceAllowed".
   */
  @RequestMapping("/isSaveInPlaceAllowed.rest")
  public ModelAndView isSaveInPlaceAllowed(HttpServletRequest request,
                                           HttpServletResponse response) 
    throws IOException,
           ServletException
  {
    ActionMappingEntity mapping = MvcConfig.getActionMappingEntity("/isSaveInPlaceAllowed");
    return super.processRest(mapping, null, request, response);
  }
  
  
  @Override
  public ModelAndView doPerform(ActionMappingEntity mapping, 
                                ActionFormObject form,
                                ActionErrorObjects errors,
                                HttpServletRequest request, 
                                HttpServletResponse response)
    throws IOException,
           ServletException
  {
    SessionScopeManager  smgr              = SessionScopeManager.getSessionScopeManager(request);
    Log                  logger            = smgr.getLog(this);
    OpenReportManager    openReportMgr     = OpenReportManager.getOpenReportManager(smgr);
    OpenReport           currentReport     = openReportMgr.getCurrentOpenReport();    
    // The report description is read before the logon check; it is the object that canWriteFile
    // probes and then restores.
    ReportDescription    reportDescription = currentReport.getReportDescription();
    String               command           = mapping.getParameter();
    String               result            = null;
    
    Writer out = null;
    
    try
    {
      // The content type has to be set before getWriter for the UTF-8 charset to apply to the
      // writer.
      response.setContentType("text/plain;charset=UTF-8");
      out = response.getWriter();
    }
    catch (IOException e)
    {
      smgr.getLog(this).log(Log.ERROR, "Cannot obtain a writer from response.");
    }
    
    try
    {
      if (smgr.isLoggedOn())
      {
        if (COMMAND_IS_SAVE_IN_PLACE_ALLOWED.equals(command))
        {
          // For example, if the repository probe throws, canWriteFile returns false and
          // "saveInPlaceAllowedFalse" is written.
          result = canWriteFile(smgr, reportDescription) ? SAVE_IN_PLACE_ALLOWED_TRUE 
                                                         : SAVE_IN_PLACE_ALLOWED_FALSE;
          out.write(result);
        }
        else {
          // Unlike the other report controllers, this path writes no failure word, so the client
          // receives an empty body.
          logger.log(Log.INFO, "Unrecognized command param.");
        }
      }
      else {
        logger.log(Log.INFO, "Not logged on, nothing done.");
      }
        
      out.flush();
    }
    catch (RuntimeException rex)
    {
      // Only runtime exceptions are caught; the error is logged and nothing more is written.
      logger.log(Log.ERROR, "Exception caught while processing command param.");
    }
    finally
    {
      try
      {
        // The writer is closed on every path; a close failure is logged rather than thrown.
        if (out != null)
        {
          out.close();
        }
      }
      catch (IOException ioe)
      {
        smgr.getLog(this).log(Log.ERROR, "Unable to close writer");
      }
    }
    
    
    // The answer is already in the closed response body; the view only names the "processed"
    // forward.
    return new ModelAndView(mapping.forward("processed"));
  }
  
  
  /**
   * Package-private. The result starts as true and becomes false only when a
   * CitationRepositoryException is thrown, either while getting the repository or by the probe; a
   * probe that returns normally counts as allowed.
   */
  boolean canWriteFile(SessionScopeManager smgr, ReportDescription rd)
  {
    boolean canWriteFile = true;
    
    try
    {
      CitationRepositoryInterface repository = AdapterFactory.getRepository(smgr);
      // The caller's overwrite setting is kept so that the probe does not leave the shared
      // description changed.
      boolean wasOverwriteAllowed = rd.isOverwriteAllowed();
      
      // probe with overwrite enabled, then restore the caller's setting
      rd.setOverwriteAllowed(true);
      try
      {
        // The probe runs with overwrite enabled, so an existing file at the report's location does
        // not by itself count as a refusal.
        repository.createFileWouldSucceed(rd);
      }
      catch (CitationRepositoryException e)
      {
        canWriteFile = false;
      }
      finally
      {
        // Runs whether or not the probe throws. For example, a flag that was false is set to true
        // for the probe and then returned to false.
        rd.setOverwriteAllowed(wasOverwriteAllowed);
      }
    }
    catch (CitationRepositoryException e)
    {
      // Reached when getting the repository fails; this happens before the flag is touched, so
      // nothing needs restoring.
      canWriteFile = false;
    }
    
    return canWriteFile;
  }


  
}
