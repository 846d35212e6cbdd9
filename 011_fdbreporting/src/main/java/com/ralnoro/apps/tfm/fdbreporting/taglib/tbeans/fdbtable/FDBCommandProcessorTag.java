package com.ralnoro.apps.tfm.fdbreporting.taglib.tbeans.fdbtable;

import com.ralnoro.apps.tfm.fdbreporting.tbeans.fdbtable.FDBCommandProcessor;
import com.ralnoro.servlet.beans.mddbtable.commands.MDTableCommandInterface;
import com.ralnoro.servlet.beans.mddbtable.commands.MDStreamContentCommand;
import com.ralnoro.table.TableException;
import com.ralnoro.taglib.BaseTag;

import java.io.IOException;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.Tag;

public class FDBCommandProcessorTag extends BaseTag
{
   protected FDBCommandProcessor commandProcessor;

   /**
    * Without a CMDNAME parameter, or when processCommand returns null, nothing runs and the page
    * continues. A command whose mask equals MDStreamContentCommand.MASK gets the page context and
    * stops the page with SKIP_PAGE. Any other command writes to the page output. TableException
    * and IOException are printed to standard error rather than rethrown, so a failed command still
    * returns EVAL_PAGE.
    */
   public int doEndTag() throws JspException
   {
      try
      {
         commandProcessor = (FDBCommandProcessor) getWrappedObject();
         HttpServletRequest requestInstance = (HttpServletRequest) pageContext.getRequest();
         String command = requestInstance.getParameter( "CMDNAME" );
         if ( command != null )
         {
            MDTableCommandInterface tablecmd = (MDTableCommandInterface) commandProcessor.processCommand( requestInstance,
                                               (HttpServletResponse) pageContext.getResponse() );
            try
            {
               if ( tablecmd != null )
               {
                  long mask = tablecmd.getMask();
                  if ( mask == MDStreamContentCommand.MASK )
                  {
                     commandProcessor.executeCommand( tablecmd, pageContext );
                     return ( Tag.SKIP_PAGE );
                  }
                  else
                     commandProcessor.executeCommand( tablecmd, pageContext.getOut() );
               }
            }
            catch ( TableException e )
            {
               e.printStackTrace( System.err );
            }
         }
      }
      catch ( IOException e )
      {
         e.printStackTrace( System.err );
      }
      initialize( false );
      return  ( Tag.EVAL_PAGE );
   }

   public int doStartTag() throws JspException
   {
      if ( getWrappedClassName() == null )
      {
         setWrappedClassName( "com.ralnoro.apps.tfm.fdbreporting.tbeans.fdbtable.FDBCommandProcessor" );
      }
      super.doStartTag();
      return ( javax.servlet.jsp.tagext.Tag.SKIP_BODY );
   }

   protected void initialize( boolean all )
   {
      super.initialize( all );
      commandProcessor = null;
   }

}
