/*
 * Gives static access to one replaceable backend that checks, lists and opens web-application
 * resources by path. Until setFileBasedResourceManager installs a file-system backend rooted at a
 * folder that contains WEB-INF, the default backend finds nothing: exists is false, folder
 * listings are empty and openStream returns null. The file-system backend resolves every path
 * beneath its root. Neither backend supplies a ServletContext.
 */
package com.ralnoro.apps.citationmigration.common;

import javax.servlet.ServletContext;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public class SDWResourceManager
{
   /**
    * Shared by all callers; created as the empty backend on first use unless
    * setFileBasedResourceManager has already set it.
    */
   private static SDWResourceManagementInterface _manager = null;
   
   /*
    * Lazily created manager; defaults to a resource manager that finds nothing
    */
   private static SDWResourceManagementInterface getManager()
   {
      if(null == _manager) _manager = new SDWNullResourceManager();
      return _manager;
   }
   
   // Prevent instantiation
   private SDWResourceManager() {}

   public static boolean exists(final String resourcePath)
   {
      return getManager().exists(resourcePath);
   }
   
   public static ServletContext getServletContext()
   {
      return getManager().getServletContext();
   }

   /*
    * Get the resources within a resource folder
    * 
    * @param resourcePath
    * 
    * @return Set<String>.  The empty set is returned if the folder is not found or is empty.
    */
   public static Set<String> getResources(final String resourcePath)
   {
      return getManager().getResources(resourcePath);
   }
   
   public static String getRootForDisplay()
   {
      return getManager().getRootForDisplay();
   }
   
   public static boolean isFolder(final String resourcePath)
   {
      // Purely a string test: "/WEB-INF/" counts as a folder, while "/WEB-INF" and null do not,
      // and nothing is checked on disk.
      return (null != resourcePath && resourcePath.endsWith("/"));
   }
   
   public static InputStream openStream(final String resourcePath)
   {
      return getManager().openStream(resourcePath);
   }
   
   /**
    * A null root leaves the current backend in place. A root without a WEB-INF directory is
    * rejected with IllegalArgumentException before anything changes.
    */
   public static void setFileBasedResourceManager(final File root)
   {
      if(null != root)
      {
         File test = new File(root, "WEB-INF");
         if(!test.isDirectory()) throw new IllegalArgumentException("cannot construct FileBasedResourceManager from " + root.getAbsolutePath());
         _manager = new SDWFileBasedResourceManager(root);
      }
   }
   
   private interface SDWResourceManagementInterface
   {
      boolean exists(final String resourcePath);
      ServletContext getServletContext();
      Set<String> getResources(final String resourcePath);
      String getRootForDisplay();
      InputStream openStream(final String resourcePath);
   }
   
   private static class SDWNullResourceManager implements SDWResourceManagementInterface
   {
      @Override
      public boolean exists(final String resourcePath) { return false; }
      @Override
      public ServletContext getServletContext() { return null; }
      @Override
      public Set<String> getResources(final String resourcePath) { return Collections.emptySet(); }
      @Override
      public String getRootForDisplay() { return ""; }
      @Override
      public InputStream openStream(final String resourcePath) { return null; }
   }
   
   private static class SDWFileBasedResourceManager implements SDWResourceManagementInterface 
   {
      /**
       * java.io.File(parent, child) treats a leading separator in child as relative, so
       * "/WEB-INF/x.xml" resolves beneath this root.
       */
      private final File _root;
      
      protected SDWFileBasedResourceManager(final File root) { this(root, "FileBasedResourceManager"); }
      
      protected SDWFileBasedResourceManager(final File root, final String managerName) 
      {
         _root = root;
         SDWLogger.log(SDWLogger.WARN, managerName + ": " + root.getAbsolutePath());
      }

      @Override
      public boolean exists(final String resourcePath)
      {
         return new File(_root, resourcePath).exists();
      }
      
      @Override
      public ServletContext getServletContext()
      {
         return null;
      }

      @Override
      public Set<String> getResources(final String resourcePath)
      {
         File folder =  new File(_root, resourcePath);
         
         //if there is a SecurityException, report no resources
         try
         {
            // A missing path, a plain file and a SecurityException all yield the empty set.
            if(!folder.isDirectory()) return Collections.emptySet();
         }
         catch(SecurityException e)
         {
            return Collections.emptySet();
         }
         
         String[] contents = folder.list();
         // list() returns null when the folder cannot be read, and that case is treated like an
         // empty folder.
         if((null == contents) || (0 == contents.length)) return Collections.emptySet();
         Set<String> rval = new HashSet<String>();
         
         //get a local copy of resourcePath with "normalization" to one initial separator and one trailing separator
         String base = resourcePath;
         // Example: "WEB-INF" holding a.xml and a folder lib yields "/WEB-INF/a.xml" and
         // "/WEB-INF/lib/" where File.separator is "/". An existing leading or trailing "/" or "\"
         // is kept as given.
         if(!base.startsWith("/") && !base.startsWith("\\")) base = File.separator + base;
         if(!base.endsWith("/") && !base.endsWith("\\")) base = base + File.separator;
         
         for(String content : contents) 
         {
            String name = content;
            File f = new File(folder, name);
            try
            {
               // Subfolders get a trailing separator, which matches isFolder's test only where
               // that separator is "/". A SecurityException leaves the name unmarked.
               if(f.isDirectory()) name = name + File.separator;
            }
            catch(SecurityException e) {}
            rval.add(base + name);
         }
         return rval;
      }

      @Override
      public String getRootForDisplay()
      {
         String rfd = "WEB-INF";
         try
         {
            // If resolving the absolute path throws SecurityException, the bare "WEB-INF" text is
            // returned instead.
            rfd = new File(_root, "WEB-INF").getAbsolutePath();
         }
         catch(SecurityException e) {}
         return rfd;
      }

      @Override
      public InputStream openStream(final String resourcePath)
      {
         InputStream rval = null;
         File resource = new File(_root, resourcePath);
         // Returns null for a missing file or any failure to open it; a stream that is returned
         // belongs to the caller, who must close it.
         if(resource.exists())
         {
            try
            {
               rval = new FileInputStream(resource);
            }
            catch(Exception e) { } // Do nothing   
         }
         return rval;
      }
   }
}
