/*
 * Exposes an expandable report viewer as a JSP body tag. doStartTag picks the default viewer
 * class, applyAttributes copies the file name, Excel-export flag and authenticate setting onto the
 * wrapped viewer, and doEndTag either renders the viewer or lets it process a request command. The
 * viewer is cached in expandableRpt and fetched from getWrappedObject whenever that field is null.
 * initialize clears the cached viewer after each use.
 */
package com.ralnoro.apps.tfm.fdbreporting.taglib.tbeans.expandablereport;

import com.ralnoro.apps.tfm.fdbreporting.tbeans.expandablereport.ExpandableReportViewer;
import com.ralnoro.taglib.BaseTransformationBodyTag;

import java.io.IOException;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.BodyTag;
import javax.servlet.jsp.tagext.Tag;

public class ExpandableReportViewerTag extends BaseTransformationBodyTag
{
   private String                  fileName;
   private Boolean                 exportToExcelEnabled;
   private String                  authenticate;
   private ExpandableReportViewer  expandableRpt;



   /**
    * The plain setFileName is tried first. Only if it throws IOException is the overload taking
    * the page context tried, and a second failure becomes a JspException with that exception's
    * message.
    */
   protected void applyAttributes() throws JspException
   {
      super.applyAttributes();

      if ( expandableRpt == null )
      {
         expandableRpt = (ExpandableReportViewer)getWrappedObject();
      }

      if ( fileName != null )
      {
         try
         {
            expandableRpt.setFileName( fileName );
         }
         catch ( IOException e )
         {
            try
            {
               expandableRpt.setFileName( fileName, this.getPageContext() );
            }
            catch ( IOException ioe )
            {
               throw( new JspException( ioe.getMessage() ) );
            }
         }
      }
      if (exportToExcelEnabled != null)
      {
         expandableRpt.setExportToExcelEnabled(exportToExcelEnabled.booleanValue());
      }
      // An unset authenticate attribute defaults to "NO", so the viewer always receives a non-null
      // value.
      if ( authenticate == null )
         authenticate = "NO";
      expandableRpt.setAuthenticate(authenticate);
   }



   /**
    * When rendering, an exception from write is printed to standard error and rethrown as a
    * JspException. Otherwise processCommand runs with the page context, and a return code of 3
    * ends the page with SKIP_PAGE before initialize is reached.
    */
   public int doEndTag () throws JspException
   {
      if ( getRender() )
      {
         try
         {
            if ( expandableRpt == null )
               expandableRpt = (ExpandableReportViewer)getWrappedObject();
            expandableRpt.write( pageContext.getOut() );
         }
         catch ( Exception e )
         {
            e.printStackTrace( System.err );
            throw(new JspException ( e.toString() ) );
         }
      }
      else
      {// process command
         if ( expandableRpt == null )
            expandableRpt = (ExpandableReportViewer)getWrappedObject();
         pageContext.getOut();
         try
         {
            int rc = expandableRpt.processCommand (pageContext);
            if (rc == 3)
               return (BodyTag.SKIP_PAGE);
         }
         catch ( IOException ioe )
         {
            throw( new JspException( ioe.toString() ) );
         }
      }
      initialize( false );
      return  ( Tag.EVAL_PAGE );
   }



   /**
    * The body is evaluated only when the base tag reports that attributes were applied.
    */
   public int doStartTag () throws JspException
   {
      if ( getWrappedClassName() == null )
      {
         setWrappedClassName ( "com.ralnoro.apps.tfm.fdbreporting.tbeans.expandablereport.ExpandableReportViewer" );
      }
      super.doStartTag();
      if (getApplyAttributes())
         return ( javax.servlet.jsp.tagext.BodyTag.EVAL_BODY_TAG );
      else
         return ( javax.servlet.jsp.tagext.Tag.SKIP_BODY );
   }


   public String getAuthenticate()
   {
      return authenticate;
   }



   public String getFileName()
   {
      return  ( fileName );
   }



   /**
    * Only initialize(true) drops the file name and export flag, while both forms drop the cached
    * viewer.
    */
   protected void initialize( boolean all )
   {
      super.initialize( all );

      if ( all )
      {
         fileName = null;
         exportToExcelEnabled = null;
      }
      expandableRpt = null;
   }


   public boolean isExportToExcelEnabled()
   {
      if (exportToExcelEnabled != null)
         return exportToExcelEnabled.booleanValue();
      return false;
   }

   /**
    * The value is upper-cased here, so "no" and "No" both become "NO". A null argument throws
    * NullPointerException from toUpperCase.
    */
   public void setAuthenticate(String auth)
   {
      authenticate = auth.toUpperCase();
   }


   public void setExportToExcelEnabled(boolean exportToExcelEnabled)
   {
      this.exportToExcelEnabled = exportToExcelEnabled ? Boolean.TRUE : Boolean.FALSE;
   }



   public void setFileName( String fname )
   {
      fileName = fname;
   }
}
