/*
 * Wraps one repository file entry with two timed caches: the repository metadata, trusted for five
 * minutes after it is set, and an optional downloaded local copy whose expiry the caller supplies.
 * getLocalFile drops the local copy once its expiry passes. getFileName prefers the local copy's
 * name, then the URL's file name, then "unknown", so name lookups never return null. The manager
 * reads these timers to decide when to re-query the repository or download again.
 */
package com.ralnoro.apps.citation.model.repository.adapter.reporttemplate;

import com.ralnoro.apps.citation.model.repository.adapter.CitationRepositoryException;
import com.ralnoro.apps.citation.model.repository.adapter.CitationUrl;
import com.ralnoro.apps.citation.model.repository.browsemetadata.NameAndInfo;

import java.io.File;

final class FileHolder
{
   /**
    * Five minutes in milliseconds. Each setReposFileInfo call with a non-null entry moves the
    * repository-info expiry this far past the current time.
    */
   private static long REPOS_FILE_TIMEOUT = 300000L;

   private NameAndInfo _reposFileInfo;
   private long _reposFileInfoTimeout;
   private File _localFile;
   private long _localFileTimeout;

   public FileHolder(NameAndInfo reposFileInfo)
   {
      // Rejecting null here means a new holder always starts with repository info and a running
      // timer.
      if (reposFileInfo == null)
      {
         throw new IllegalArgumentException("reposFileInfo");
      }
      setReposFileInfo(reposFileInfo);
   }
   private static long now()
   {
      return System.currentTimeMillis();
   }
   public CitationUrl getUrl()
   {
      return _reposFileInfo.getUrl();
   }
   public File getLocalFile()
   {
      File f = null;
      if (_localFile != null)
      {
         // A timeout of zero or less means the local copy never expires. Once a positive timeout
         // is reached, the reference is cleared, so later calls return null without checking the
         // time again.
         if ((_localFileTimeout > 0) && (now() >= _localFileTimeout))
         {
            _localFile = null;
         }
         else
         {
            f = _localFile;
         }
      }
      return f;
   }
   final void setReposFileInfo(NameAndInfo reposFileInfo)
   {
      _reposFileInfo = reposFileInfo;
      if (reposFileInfo != null)
      {
         _reposFileInfoTimeout = (now() + REPOS_FILE_TIMEOUT);
      }
   }
   NameAndInfo getReposFileInfo()
   {
      return _reposFileInfo;
   }
   boolean isReposFileTimedOut()
   {
      // True when the info is missing or its expiry is strictly in the past; the manager trusts
      // the entry without a repository call while this is false.
      return ((_reposFileInfo == null) || (_reposFileInfoTimeout < now()));
   }
   public void setLocalFile(File f, long fileTimeout)
   {
      _localFile = f;
      _localFileTimeout = fileTimeout;
   }
   public String getFileName()
   {
      String name = null;
      File f = getLocalFile();
      if (f != null)
      {
         name = f.getName();
      }
      else if (getUrl() != null)
      {
         try
         {
            name = getUrl().getFileName();
         }
         catch (CitationRepositoryException e)
         {
            //ignore, default to "unknown" below
         }
      }
      if (name == null)
      {
         name = "unknown";
      }
      return name;
   }
   public String getFileNameWOExtension()
   {
      String name = getFileName();
      try
      {
         // Only the last period counts, so "report.v2.xml" becomes "report.v2"; a name without a
         // period, including "unknown", comes back whole.
         int lastPeriod = name.lastIndexOf('.');
         if (lastPeriod != -1)
         {
            name = name.substring(0, lastPeriod);
         }
      }
      catch (RuntimeException e)//NOPMD
      {
         //ignore, return name unchanged
      }
      return name;
   }
   public String getDescription()
   {
      return _reposFileInfo.getDescription();
   }

   public String toString()
   {
      StringBuffer sb = new StringBuffer(80);
      sb.append("FileHolder");
      sb.append(" (");
      sb.append(getFileName());
      sb.append(")");
      CitationUrl url = getUrl();
      if (url != null)
      {
         sb.append(url);
      }
      return sb.toString();
   }
}
