/*
 * Serves two plain-text REST endpoints that either add a pending-email marker to a session-held
 * list of pending items or remove the last entry and return it. Each endpoint looks up its action
 * mapping and hands it, with the session form, to the inherited processRest. doPerform overrides
 * the base hook and does the work, using the mapping's parameter to choose the command. Only a
 * logged-on session changes the list. The body is written straight to the response writer, and the
 * returned view forwards to the mapping's "processed" target.
 */
package com.ralnoro.apps.citation.controller.mvc.report;

import com.ralnoro.apps.citation.controller.mvc.CitationController;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.apps.citation.util.mvc.ActionErrorObjects;
import com.ralnoro.apps.citation.util.mvc.ActionMappingEntity;
import com.ralnoro.apps.citation.util.mvc.MvcConfig;
import com.ralnoro.apps.citation.view.beans.ActionFormObject;
import com.ralnoro.apps.citation.view.beans.PendingItemsFormBean;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import java.io.IOException;
import java.io.Writer;

import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.SessionAttribute;
import org.springframework.web.servlet.ModelAndView;

@Controller
public class PendingItemsController
  extends CitationController
{
  /**
   * doPerform compares these strings with the mapping's parameter to choose between adding an item
   * and removing one.
   */
  public static final String COMMAND_PUSH_EMAIL  = "COMMAND_PUSH_EMAIL";
  public static final String COMMAND_POP         = "COMMAND_POP";
  /**
   * Written when a pop finds nothing, when the user is not logged on, or when a runtime error is
   * caught; RESULT_PENDING_EMAIL is the only value this class ever adds.
   */
  public static final String RESULT_NOOP         = "noop";
  public static final String RESULT_PENDING_EMAIL = "pendingEmail";
  
  
  /**
   * The form is read from the session attribute "pendingItemsForm" and is null when the session
   * holds none, because required=false.
   */
  @RequestMapping("/popPendingItem.rest")
  public ModelAndView popPendingItem(@SessionAttribute(required=false, name="pendingItemsForm")PendingItemsFormBean form,
                                     HttpServletRequest request,
                                     HttpServletResponse response)
    throws IOException, 
           ServletException
  {
    ActionMappingEntity mapping = MvcConfig.getActionMappingEntity("/popPendingItem");
    return super.processRest(mapping, form, request, response);
  }
  
  
  /**
   * Uses the same session form as popPendingItem, so an item pushed here is what a later pop
   * returns.
   */
  @RequestMapping("/pushPendingEmail.rest")
  public ModelAndView pushPendingEmail(@SessionAttribute(required=false, name="pendingItemsForm")PendingItemsFormBean form,
                                       HttpServletRequest request,
                                       HttpServletResponse response)
    throws IOException,
           ServletException
  {
    ActionMappingEntity mapping = MvcConfig.getActionMappingEntity("/pushPendingEmail");
    return super.processRest(mapping, form, request, response);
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
    PendingItemsFormBean pendingItemsForm = (PendingItemsFormBean) form;
    SessionScopeManager  smgr             = SessionScopeManager.getSessionScopeManager(request); 
    Log                  logger           = smgr.getLog(this);
    // The command comes from the mapping's parameter, not from the request; an unrecognized value
    // changes nothing and leaves the body empty.
    String               command          = mapping.getParameter();
    
    Writer out = null;
    
    try
    {
      // The content type is set before getWriter, because a charset given afterwards does not
      // change the writer's encoding.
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
        if (COMMAND_PUSH_EMAIL.equals(command))
        {
          // A push writes nothing, so the caller gets an empty plain-text body.
          pendingItemsForm.addItem(RESULT_PENDING_EMAIL);
        }
        else if (COMMAND_POP.equals(command))
        {
          // The last item added is the first removed; a null return is answered with RESULT_NOOP.
          String result = pendingItemsForm.removeLastItem();
          if (null != result)
          {
            out.write(result);
          }
          else
          {
            out.write(RESULT_NOOP);
          }
        }
      }
      else
      {
        logger.log(Log.INFO, "Not logged on, nothing done.");
        out.write(RESULT_NOOP);
      }
      
      // Flushed here on every normal path, before the writer is closed in the finally block.
      out.flush();
    }
    catch (RuntimeException rex)
    {
      logger.log(Log.ERROR, "Report status unclear, exception caught while checking.");
      out.write(RESULT_NOOP);
    }
    finally
    {
      try
      {
        // A close failure is logged rather than thrown, so it cannot replace the exception or
        // result already produced.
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
    
    // The body is complete at this point; the view only names the mapping's "processed" forward.
    return new ModelAndView(mapping.forward("processed"));
  }

  

}
