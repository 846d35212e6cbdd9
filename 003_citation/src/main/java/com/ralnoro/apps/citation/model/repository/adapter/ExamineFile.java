/*
 * Builds a plain-text listing of one repository entry and, for a directory, its subdirectories and
 * files down to a given depth, and times how long the walk takes. examine resolves the URL through
 * the repository from AdapterFactory. It hands a directory to examineDir, which recurses, and a
 * file to examineFile. main runs it with a unit-test session manager, takes the URL, depth and
 * URL-only flag from properties, and logs the report.
 */
package com.ralnoro.apps.citation.model.repository.adapter;

import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.CommonUtils;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.apps.citation.util.PropertyHelper;

public class ExamineFile
{
   private static final String URL = PropertyHelper.getProperty(
                                  "citation.repository.ExamineFile.url");
   private static final int DEPTH  = PropertyHelper.getPropertyAsInt(
                                  "citation.repository.ExamineFile.depth", 2);
   private static final boolean DISPLAY_URL_ONLY = PropertyHelper.getPropertyAsBool(
                                  "citation.repository.ExamineFile.displayUrlOnly", false);
   private static final String NL = "\n";
   private static final String INDENT = "    ";

   public String examine(SessionScopeManager ssm, String url, 
                         int depth, boolean displayUrlOnly)
                                                  throws CitationRepositoryException
   {
      // An empty URL fails with BAD_PARAMETER; the message names the property that main reads the
      // URL from.
      if (CommonUtils.isEmpty(url))
      {
         throw new CitationRepositoryException(CitationRepositoryException.BAD_PARAMETER, 
            "Property 'citation.repository.ExamineFile.url' must be set");
      }
      StringBuffer buf = new StringBuffer(2000);
      buf.append(NL).append("Examining [").append(url).append("]").append(NL);
      CitationUrl rootUrl = null;
      CitationRepositoryInterface cri = null;
      CitationEntryInterface cei      = null;
      long delta = System.currentTimeMillis();
      rootUrl = new CitationUrl(url);
      cri = AdapterFactory.getRepository(ssm);
      // Only the lookup is guarded. A failure is written into the report and logged, and the
      // report is still returned with its timing line. Errors from building the URL or getting the
      // repository propagate.
      try
      {
         cei = cri.getEntry(rootUrl);
      }
      catch (CitationRepositoryException cre)
      {
         buf.append("** FAILED TO LOCATE ENTRY ** [").append(cre).append("].").append(NL);
         ssm.getLog(this).log(Log.ERROR, buf, cre);
      }
      if (cei != null)
      {
         // Anything that is not a directory is treated as a file and numbered 1.
         if (cei instanceof CitationDirectoryInterface)
            examineDir(buf, depth, "", displayUrlOnly, (CitationDirectoryInterface)cei);
         else examineFile(buf, 0, "", displayUrlOnly, (CitationFileInterface)cei);
      }
      buf.append(NL).append(" This listing took: ").append(timeToSec(delta, System.currentTimeMillis()));

      return buf.toString();
   }

   private String timeToSec(long t1, long t2)
   {
      // Converts milliseconds to seconds, e.g. 1500 ms becomes "1.5 sec.".
      return "" + ((t2-t1)/1000.0) + " sec.";
   }

   private void examineFile(StringBuffer buf, int cnt, String indentIn, boolean displayUrlOnly,
                            CitationFileInterface cfi)
      throws CitationRepositoryException
   {
      buf.append(NL).append(indentIn).append(cnt+1).append(NL);
      if (displayUrlOnly) buf.append(indentIn).append(cfi.getUrl());
      else
         buf.append(cfi.getReportDescription().toString(indentIn));
   }

   private void examineDir(StringBuffer buf, int depth, String indentIn, boolean displayUrlOnly,
                           CitationDirectoryInterface cdi)
      throws CitationRepositoryException
   {
      buf.append(NL).append(indentIn).append(cdi.getUrl());
      // depth counts the levels whose contents are listed. With the default 2, the root and its
      // subdirectories list their children, while a grandchild directory drops to -1 and prints
      // only its URL.
      depth--;
      int i;
      int len;
      String currentIndent = indentIn;
      String newIndent     = indentIn + INDENT;
      if (depth < 0) return;

      CitationDirectoryInterface[] dirs = cdi.getDirectories();
      len = dirs.length;
      buf.append(NL).append(currentIndent).append(len).append(" directory(ies)").append(NL);
      for (i=0; i<len; i++)
         examineDir(buf, depth, newIndent, displayUrlOnly, dirs[i]);

      CitationFileInterface[] files = cdi.getFiles();
      len = files.length;
      buf.append(NL).append(currentIndent).append(len).append(" file(s)").append(NL);
      // Files get a 1-based index, printed by examineFile as cnt+1.
      for (i=0; i<len; i++)
         examineFile(buf, i, newIndent, displayUrlOnly, files[i]);
   }

   private SessionScopeManager getSessionScopeManager()
   {
      return SessionScopeManager.getUnitTestImpl();
   }
   private Log getLog()
   {
      return getSessionScopeManager().getLog(this);
   }

   public static void main(String[] args)
   {
      ExamineFile temp = new ExamineFile();
      SessionScopeManager ssm = temp.getSessionScopeManager();
      
      Log log = temp.getLog();
      int exitcode = 0;
      try
      {
         log.log(Log.WARN, 
                 temp.examine(ssm, URL, DEPTH, DISPLAY_URL_ONLY));
      }
      catch (Exception be)
      {
         log.log(Log.ERROR, be);
         exitcode=1;
      }
      // The exit code is 0 on success and 1 if examine throws.
      System.exit(exitcode);
   }
}
