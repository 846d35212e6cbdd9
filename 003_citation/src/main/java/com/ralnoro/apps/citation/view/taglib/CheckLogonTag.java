package com.ralnoro.apps.citation.view.taglib;

import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.Formatter;
import com.ralnoro.apps.citation.util.L10N;
import com.ralnoro.apps.citation.util.Log;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.TagSupport;

/**
 * Checks if the user is logged in and if not forwards to a page of the given name (default 
 * is to forward to the logonFailure.jsp page).
 */
public final class CheckLogonTag extends TagSupport
{
   /**
    * Holds value of property name.
    */
   private String _name = null;

   /**
    * The path to the page that should be forwarded to if the user isn't logged in.
    */
   private String _page = "/logonFailure.jsp";

   /**
    * Get the name for the tag.
    * 
    * @return The name for the tag.
    */
   public String getName()
   {
      return _name;
   }

   /**
    * Set the name for the tag.
    * 
    * @param name The name for the tag.
    */
   public void setName(String name)
   {
      this._name = name;
   }

   /**
    * Get the page that the user is routed to if not logged on.
    *
    * @return The path to the logon failure page.
    */
   public String getPage()
   {
      return _page;
   }

   /**
    * Set the path to the page to route the user to when not logged on.
    *
    * @param page The path to the logon failure page.
    */
   public void setPage(String page)
   {
      _page = page;
   }

   /**
    * Starts the tag processing.
    * 
    * @return The value of SKIP_BODY (which is expected to signify that nothing should be output).
    * @exception JspException If anything goes horribly wrong.
    */
   public int doStartTag() throws JspException
   {
      return SKIP_BODY;
   }   

   /**
    * <p>Ends the tag processing.</p>
    * <p>If the user is logged on then return EVAL_PAGE, meaning that the rest of the page should just
    * continue to be displayed.  If the user is not logged on then forward to the error page, specified
    * by the page variable, and return SKIP_PAGE.</p>
    *
    * @return The value of EVAL_PAGE or SKIP_PAGE depending on logon status.
    * @exception JspException If anything goes horribly wrong.
    */
   public int doEndTag() throws JspException
   {
      // The check runs here rather than in doStartTag, which always skips the body. Content
      // between the tags is therefore never rendered.
      boolean isLoggedOn = SessionScopeManager.isLoggedOn(pageContext.getRequest());
      Log log = SessionScopeManager.getLogWOSession(this);
      // Tracing is gated at level 20000. The full request dump is built only when level 10000 is
      // also enabled, since formatting the request is costly.
      if(log.willLog(Log.INFO))
      {
         log.log(Log.INFO, "<-- doEndTag(), name(", _name, "), isLoggedOn(" + isLoggedOn + ")");         
         if(log.willLog(Log.DEBUG))
         {
            log.log(Log.DEBUG, "END: Complete info about request:\n", 
               Formatter.toString(pageContext.getRequest()));
         }         
      }
      if(isLoggedOn)
      {
         return EVAL_PAGE;
      }
      else
      {
         try
         {
            // Not logged on - forward to failure page.
            pageContext.forward(_page);
            // SKIP_PAGE stops the rest of this JSP after the forward, so nothing more from the
            // page is written for a user who is not logged on.
            return SKIP_PAGE;
         }
         catch(Exception e)
         {
            // Localization and the log are obtained without a session manager, since this branch
            // serves a request that is not logged on.
            L10N l10n = L10N.getL10N((SessionScopeManager)null);
            log = SessionScopeManager.getLogWOSession(this);
            log.log(Log.WARN, l10n.getString("wrs.view.taglib.unexpected.txt"), e);
            // A JspException is rethrown unchanged. Any other exception is wrapped with its cause
            // kept, so the container still sees the original failure.
            if(e instanceof JspException)
            {
               throw (JspException)e;
            }
            else
            {
               JspException result = new JspException(e.toString());
               result.initCause(e);
               throw result;
            }
         }
      }
   }

   /**
    * Clear the state.
    * 
    * @see javax.servlet.jsp.tagext.Tag#release()
    */
   public void release()
   {
      super.release();
      _name = null;
      // Restore the same default failure page as the field initializer.
      _page = "/logonFailure.jsp";
   }   
}
