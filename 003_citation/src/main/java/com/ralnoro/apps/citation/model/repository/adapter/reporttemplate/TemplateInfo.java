/*
 * Describes one report template as callers see it: its source file name, optional preview image,
 * description and derived key. All file access is delegated to the SimpleStorageInterface it was
 * built with. The image URL, display name and key are computed lazily and cached on the instance;
 * setting a new image name resets only the image URL. When the template's own image is absent, a
 * shared placeholder URL, held in static fields, is looked up through the shared general template
 * manager.
 */
package com.ralnoro.apps.citation.model.repository.adapter.reporttemplate;

import com.ralnoro.apps.citation.model.repository.adapter.CitationRepositoryException;
import com.ralnoro.apps.citation.model.repository.adapter.ReportDescription;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.CommonUtils;

import java.io.InputStream;

public class TemplateInfo implements Comparable
{
   /**
    * These static fields are shared by every instance; the placeholder URL stays null until a
    * lookup finds the file.
    */
   private static String _missingImageFileName;
   private static String _missingImageHttpUrl;

   private static final char KEY_DELIMITER = '|';
   private SimpleStorageInterface _storage;
   private String _sourceFileName;
   private String _imageFileName;
   private String _description;
   private String _imageHttpUrl = null;
   private String _displayName = null;
   private String _key = null;

   TemplateInfo(SimpleStorageInterface storage, String source, String imageFileName, String description)
   {
      _storage = storage;
      _sourceFileName = source;
      _imageFileName = imageFileName;
      _description = description;
   }
   public InputStream getSource(SessionScopeManager scope) throws CitationRepositoryException
   {
      return getSimpleStorage().getInputStream(scope, this, _sourceFileName);
   }
   boolean verifyFileExists(SessionScopeManager scope)
   {
      return getSimpleStorage().exists(scope, this, _sourceFileName);
   }
   private SimpleStorageInterface getSimpleStorage()
   {
      return _storage;
   }
   /**
    * An empty string from the storage is cached like any URL. A null result, when even the
    * placeholder is missing, leaves the field null, so the lookup repeats on the next call.
    */
   public String getImageHttpRelativeUrl(SessionScopeManager scope)
   {
      if (_imageHttpUrl == null)
      {
         boolean findImage = false;
         findImage = getSimpleStorage().exists(scope, this, _imageFileName);
         if (findImage)
         {
            _imageHttpUrl = getSimpleStorage().getHttpRelativeUrl(scope, this, _imageFileName);
         }
         else
         {
            _imageHttpUrl = getMissingImageHttpRelativeUrl(scope);
         }
      }
      return _imageHttpUrl;
   }
   void setImageFileName(String imageFileName)
   {
      _imageFileName = imageFileName;
      _imageHttpUrl = null;//clear to force derivation on next request.
   }
   public String getDisplayableFileName()
   {
      if (_displayName == null)
      {
         _displayName = ReportDescription.determineChooseReportDisplayName(_sourceFileName);
      }
      return _displayName;
   }
   /**
    * For example, storage code C and source "My Report.xml" give "C|MyReportxml". Sources that
    * differ only in punctuation get the same key, and the later one wins in the manager's map.
    */
   public String getKey()
   {
      if (CommonUtils.isEmpty(_key))
      {
         String storageCode = getSimpleStorage().getStorageCode();
         String formattedSource = toFormatForKey(_sourceFileName);
         int requiredCapacity = storageCode.length() + formattedSource.length() + 1;
         StringBuffer key = new StringBuffer(requiredCapacity);
         key.append(storageCode)
            .append(KEY_DELIMITER)
            .append(formattedSource);
         _key = key.toString();
      }
      return _key;
   }
   /**
    * Returns the original string instance when nothing was removed; Character.isLetterOrDigit also
    * keeps non-ASCII letters and digits.
    */
   private static String toFormatForKey(String source)
   {
      boolean modifiedSource = false;
      char[] array = source.toCharArray();
      StringBuffer retSource = new StringBuffer(source.length());
      for (int i=0; i<array.length; i++)
      {
         if (Character.isLetterOrDigit(array[i]))
         {
            retSource.append(array[i]);
         }
         else
         {
            modifiedSource = true;
         }
      }
      return (modifiedSource) ? retSource.toString() : source;
   }
   public String getDescriptionOrDisplayableFileName()
   {
      String ret = getDescription();
      if (CommonUtils.isEmpty(ret))
      {
         ret = getDisplayableFileName();
      }
      return ret;
   }
   public String getDescription()
   {
      return _description;
   }
   /**
    * Casts the argument, so comparing with another type throws ClassCastException; the ordering
    * ignores case.
    */
   public int compareTo(Object o)
   {
      String compareSource = ((TemplateInfo)o).getTemplateFileName();
      return getTemplateFileName().compareToIgnoreCase(compareSource);
   }
   public void delete(SessionScopeManager scope) throws CitationRepositoryException
   {
      getSimpleStorage().delete(scope, this);
   }
   public String toString()
   {
      StringBuffer sb = new StringBuffer(200);
      sb.append("TemplateInfo: ")
        .append("Source file name(")
        .append(_sourceFileName)
        .append("), displable file name(")
        .append(getDisplayableFileName())
        .append("), image file name(")
        .append(_imageFileName)
        .append("), image URL(")
        .append(_imageHttpUrl)
        .append("), description(")
        .append(_description)
        .append(")");
      return sb.toString();
   }
   static void setMissingImage(String imageFileName)
   {
      _missingImageFileName = imageFileName;
   }
   /**
    * If the placeholder is not found, the URL stays null, and later calls reload the shared
    * templates and try again.
    */
   private String getMissingImageHttpRelativeUrl(SessionScopeManager scope)
   {
      if (_missingImageHttpUrl == null)
      {
         //the shared general templates must be loaded first, otherwise the missing image isn't initialized
         SharedGeneralTemplateManager.instance().getTemplates(scope, TemplateManager.GENERAL_STR);

         SimpleStorageInterface storage = SharedGeneralTemplateManager.instance();
         if (storage.exists(scope, this, _missingImageFileName))
         {
            _missingImageHttpUrl = storage.getHttpRelativeUrl(scope, this, _missingImageFileName);
         }
      }
      return _missingImageHttpUrl;
   }
   /**
    * Splits at the first '|'. For example, "C|MyReportxml" gives "C", and a key without the
    * delimiter throws.
    */
   static String keyToManagerCode(String key)
   {
      int index = key.indexOf(KEY_DELIMITER);
      if (index == -1)
      {
         throw new IllegalArgumentException("key ("+key+")"+
                                            " does not contain required delimiter '"+KEY_DELIMITER+"'");
      }
      return key.substring(0, index);
   }
   String getTemplateFileName()
   {
      return _sourceFileName;
   }
   String getImageFileName()
   {
      return _imageFileName;
   }
}
