/*
 * Saves an email copy of the session's current open report, builds a mailto link from the saved
 * file's URL, and returns that link as plain text. The endpoint passes no form to the inherited
 * processRest, and doPerform does the work. Control runs from doPerform to performSaveEmail, which
 * yields the saved file's URL or null, and then to performGenerateMailTo, which turns that URL
 * into the link or yields null. Every failure along the way, whether a null result, an unknown
 * command, no logon or a runtime exception, is answered with "FAIL", so the caller sees either a
 * link or that word.
 */
package com.ralnoro.apps.citation.controller.mvc.report;

import com.ralnoro.apps.citation.controller.mvc.CitationController;
import com.ralnoro.apps.citation.model.repository.adapter.CitationFileInterface;
import com.ralnoro.apps.citation.model.repository.adapter.CitationRepositoryException;
import com.ralnoro.apps.citation.model.repository.adapter.CitationUrl;
import com.ralnoro.apps.citation.model.repository.adapter.ReportCacheHelper;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.apps.citation.util.mvc.ActionErrorObjects;
import com.ralnoro.apps.citation.util.mvc.ActionMappingEntity;
import com.ralnoro.apps.citation.util.mvc.MvcConfig;
import com.ralnoro.apps.citation.view.beans.ActionFormObject;
import com.ralnoro.apps.citation.view.beans.reportmanagement.OpenReport;
import com.ralnoro.apps.citation.view.beans.reportmanagement.OpenReportManager;
import com.ralnoro.apps.citation.view.beans.reportmanagement.openrequest.ReportParameters;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import java.io.IOException;
import java.io.Writer;

import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.servlet.ModelAndView;

@Controller
public class PrivateCopyEmailController 
  extends CitationController
{
  /**
   * COMMAND_SAVE_EMAIL is the only command handled; any other mapping parameter is answered with
   * RESULT_FAIL.
   */
  public static final String  COMMAND_SAVE_EMAIL        = "COMMAND_SAVE_EMAIL";
  public static final String RESULT_FAIL = "FAIL";
  
  
  @RequestMapping("/privateCopyEmail.rest")
  public ModelAndView privateCopyEmail(HttpServletRequest request,
                                       HttpServletResponse response) 
    throws IOException,
           ServletException
  {
    ActionMappingEntity mapping = MvcConfig.getActionMappingEntity("/privateCopyEmail");
    // No form bean is bound; the extra Boolean argument selects a processRest overload in the base
    // class, which decides what it means.
    return super.processRest(mapping, null, request, response, Boolean.valueOf(true));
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
    SessionScopeManager  smgr             = SessionScopeManager.getSessionScopeManager(request);
    Log                  logger           = smgr.getLog(this);
    // The current open report is fetched before the logon check and is used only by the save-email
    // path.
    OpenReportManager    openReportMgr    = OpenReportManager.getOpenReportManager(smgr);
    OpenReport           currentReport    = openReportMgr.getCurrentOpenReport();
    String               command          = mapping.getParameter();
    
    Writer out = null;
    
    try
    {
      // The charset has to be set before getWriter so that the writer encodes as UTF-8.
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
        if (COMMAND_SAVE_EMAIL.equals(command))
        {
          // mailToUrl stays null unless both steps succeed. For example, if the save returns null,
          // the link step is skipped and "FAIL" is written.
          String mailToUrl = null;
          String reportUrl = performSaveEmail(smgr, currentReport, logger);
          
          if (null != reportUrl)
          {
            // Runs only when the save produced a URL, because the link is built from that saved
            // file's address.
            mailToUrl = performGenerateMailTo(reportUrl, request, response, currentReport);
          }
        
          if (null == mailToUrl)
          {
            mailToUrl = RESULT_FAIL;
          }
          
          // On success the whole response body is the mailto text.
          out.write(mailToUrl);
        }
        else
        {
          logger.log(Log.INFO, "Unrecognized command param.");
          out.write(RESULT_FAIL);
        }
      }
      else
      {
        logger.log(Log.INFO, "Not logged on, nothing done.");
        out.write(RESULT_FAIL);
      }
      
      out.flush();
    }
    catch (RuntimeException rex)
    {
      logger.log(Log.ERROR, "Report status unclear, exception caught while checking.");
      out.write(RESULT_FAIL);
    }
    finally
    {
      try
      {
        // Closing in the finally block runs on every path, and a close failure is logged rather
        // than rethrown.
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
    
    // The response body is already written and closed; the view only names the "processed"
    // forward.
    return new ModelAndView(mapping.forward("processed"));
  }

  
  /**
   * Returns the saved file's citation URL as text, or null when doEmailSave returns null or throws
   * CitationRepositoryException. The exception is logged and swallowed, so doPerform only ever
   * sees null.
   */
  private String performSaveEmail(SessionScopeManager smgr,
                                  OpenReport          currentReport,
                                  Log                 logger)
  {
    String urlString = null;
    
    try
    {
      CitationFileInterface citationFileInterface = ReportCacheHelper.doEmailSave(smgr, currentReport);
      if (null != citationFileInterface)
      {
        urlString = citationFileInterface.getCitationUrl().toString();
      }
    }
    catch (CitationRepositoryException cre)
    {
      logger.log(Log.ERROR, "Exception saving email via ReportCacheHelper");
    }
    
    return urlString;
  }
  
  
  /**
   * Parses the URL back into a CitationUrl and asks EmailHelper for the link, with no section
   * identifier and no report parameters but with resolved prompts requested. A
   * CitationRepositoryException from either step gives null.
   */
  private String performGenerateMailTo(String          reportUrl,
                                        HttpServletRequest  request,
                                        HttpServletResponse response,
                                        OpenReport          currentReport)
  {
    String           mailToUrl = null;
    CitationUrl      citationUrl;
    String           sectionIdentifier = null;
    ReportParameters reportParameters = null;
    
    try
    {
      citationUrl               = new CitationUrl(reportUrl);
      
      // This is passed as true on every call, so EmailHelper is always asked to specify sections
      // with resolved prompts.
      boolean specifySectionsWithResolvedPrompts = true;
      mailToUrl = EmailHelper.constructMailToURL(response,
                                                 citationUrl,
                                                 sectionIdentifier,
                                                 reportParameters,
                                                 specifySectionsWithResolvedPrompts,
                                                 currentReport);
    }
    catch (CitationRepositoryException cre)
    {
      // The null is turned into RESULT_FAIL by doPerform.
      mailToUrl = null;
    }
    
    return mailToUrl;
  }
  
}
