package com.ralnoro.apps.citation.model.report;

import com.ralnoro.apps.citation.model.repository.adapter.ReportDescription;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.CommonUtils;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Base implementation to be extended for common operations.
 *
 */
abstract class BaseImageServer implements ImageServerInterface {

   // URL templates for image name and type
   private static final String NAME_TMPLT        = "{$imagename}";
   /**
    * Placeholders passed to makeUrl, so the cached template holds them where the image name and
    * type go.
    */
   private static final String TYPE_TMPLT        = "{$imagetype}";

   // manager of the session the images belong to
   private SessionScopeManager _sessionScopeManager;
   private String _template = null;

   /**
    * Constructor.
    *
    * @param sessionScopeManager
    *            Reference to the session scope manager
    */
   BaseImageServer(SessionScopeManager sessionScopeManager)
   {
      setSessionScopeManager(sessionScopeManager);
   }

   /**
    * Get the session scope manager.
    *
    * @return SessionScopeManager
    */
   final SessionScopeManager getSessionScopeManager()
   {
      return _sessionScopeManager;
   }

   /**
    * Reset the image URL template to get composed in the next use.
    */
   final void invalidateTemplate()
   {
      _template = null;
   }

   /**
    * Set the session scope manager.
    *
    * @param sessionScopeManager
    *            The manager to set
    */
   final void setSessionScopeManager(SessionScopeManager sessionScopeManager)
   {
      _sessionScopeManager = sessionScopeManager;
   }

   /** Verify whether image part tag is legal. */
   private static boolean isLegal(String tag)
   {
      // Null, empty or whitespace-only tags are rejected before the report-name rules are applied.
      if(CommonUtils.isEmptyOrWhiteSpace(tag))
         return false;

      try {
         ReportDescription.validateReportName(tag);
      } catch(IllegalArgumentException e) {
         return false;
      }

      return true;
   }

   // --------
   // INTERFACE
   // --------

   public final OutputStream openOutputStream(String name, String ext)
         throws IOException
   {
      // Exact capacity for name + '.' + ext, e.g. "chart" and "png" give 9 chars, "chart.png". A
      // null name or ext throws NullPointerException.
      StringBuffer nameExt = new StringBuffer(name.length() + 1 + ext.length());
      nameExt.append(name).append('.').append(ext);
      return openOutputStream(nameExt.toString());
   }

   public final OutputStream openOutputStream(String name)
         throws IOException
   {
      return doOpenOutputStream(name);
   }

   /**
    * Built on first use and reused until invalidateTemplate. This is unsynchronized, so concurrent
    * first calls may each build it.
    */
   public final String getURLTemplate() throws IOException {
      if (null == _template) {
         _template = makeUrl(NAME_TMPLT, TYPE_TMPLT);
      }
      return _template;
   }

   /**
    * Names and types follow the same rule.
    */
   public final boolean isLegalName(String name)
   {
      return isLegal(name);
   }

   public final boolean isLegalType(String type)
   {
      return isLegal(type);
   }

   /**
    * Subclass must provide the method opening an output stream for the named image.
    *
    * @throws IOException
    *            if the stream cannot be opened
    */
   protected abstract OutputStream doOpenOutputStream(String name)
         throws IOException;

}
