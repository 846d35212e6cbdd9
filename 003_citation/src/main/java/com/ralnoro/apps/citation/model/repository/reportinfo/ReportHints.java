package com.ralnoro.apps.citation.model.repository.reportinfo;

import com.ralnoro.apps.citation.model.report.ReportUtil;
import com.ralnoro.apps.citation.model.repository.adapter.CitationFileInterface;
import com.ralnoro.apps.citation.model.repository.adapter.CitationRepositoryException;
import com.ralnoro.apps.citation.model.repository.adapter.ReportDescription;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.CommonUtils;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.apps.citation.util.PropertyHelper;
import com.ralnoro.apps.citation.util.Time;
import com.ralnoro.apps.citation.webreport.RendererException;
import com.ralnoro.report.models.SASReport;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * This class describes core information about a report and is intended to speed up metadata lookups regarding reports to improve performance.
 * It is updated with most recent information derived from the report xml as needed.  In terms of persistence, this report:
 *
 * <ul>
 * <li>Is serialized as XML and a property for the report folder.
 * <li>Read in very quickly from repositories.
 * <li>Used to improve many performance-sensitive operations (for example, browsing, and entering into the report box)
 * <li>If acting as a cache, is fully updated from the report xml automatically, but only if something is requested
 *   that is beyond what is currently known from the existing report hints (for example supplying a new header if not present).
 * </ul>
 *
 * <p>
 * Internally, the class seeks to support multiple versions of report hints data coming from different versions of the
 * viewer, providing upward and downward compatability to the extent possible.
 */
public class ReportHints
{
   /**
    * Get a hints object with the "resolved" part being current.  Uses the information already available in the directory metadata,
    * or updates it from the REPORT itself.
    * Will update the repository as a side effect if it can do so easily and believes that it can safely.
    * One of the two parameters may be null, but not both (there must be either a report or a citationfile object, possible one with
    * an already existing description).
    *
    * @param cfi description of existing information, may be null
    * @param report the report in need of resolving, may be null
    * @param forceNewDescription set to true to force regeneration of report info, ignoring any existing description in cfi, if any; provided for robustness
    * @return resolved ReportHints object
    */
    public static ReportHints getResolvedHintsObjectUpdatingRepositoryIfNeeded(SessionScopeManager smgr, CitationFileInterface cfi, SASReport report, boolean forceNewDescription) throws CitationRepositoryException {
        // This check runs before smgr is used, so a call with neither a report nor a file fails at
        // once.
        if (report == null && cfi == null)
        {
            throw new IllegalArgumentException("At least one of 'reportFile' and 'rom' parameters must be non-null");
        }
        Log log = smgr.getLog(ReportHints.class);
        Time totalTime = new Time("getResolvedHintsObjectUpdatingRepositoryIfNeeded()");

        ReportDescription description;
        // forceNewDescription ignores the description in cfi, so any hints stored there are
        // discarded and rebuilt from the report.
        if (cfi != null && !forceNewDescription)
        {
            description = cfi.getReportDescription(); // don't create a new description, just (maybe) modify it.
        }
        else
        {
            description = new ReportDescription();
        }
        ReportHints hints = description.getReportHints();
        // Hints are rebuilt when none exist or when the report-wide answer is UNKNOWN. Hints with
        // zero sections always answer UNKNOWN, so they are always rebuilt.
        if (hints == null || hints.getHasPromptsWithoutDefaults(smgr).equals(Confidence.UNKNOWN))
        // short term -- must check to see if we need to add to old wrs versions...
        // longer term -- fetch the sas report once it has been loaded, but only on demand for user.
        {
           try
           {
               if (report == null)
               {
                   // cfi is non-null here, because the first check rejects the case where both are
                   // null.
                   report = ReportUtil.createSASReport(cfi,smgr);
               }
               // Generate new hints from the report.
               hints = ReportUtil.createReportHints(report,smgr);
           }
           catch (RendererException e)
           {
               // Rendering failures are rethrown as a repository exception, so callers handle a
               // single exception type.
               throw new CitationRepositoryException(CitationRepositoryException.OPERATION_FAILED, e, "");
           }
           // The timeout lives only in memory and is not part of the xml. Hints read back from the
           // repository carry 0, which counts as already expired.
           hints.setStoredProcessTimeout(STORED_PROCESS_TIMEOUT_MINUTES);
           description.setReportHints(hints);
           try
           {
               // A failure to persist is logged and ignored; the freshly computed hints are still
               // returned.
               if (cfi != null)
               {
                   // try to update the metadata so that they won't have to browse for a picture
                   // of their report next time...
                   cfi.updateMetadataReportHints(description);
               }
           }
           catch (CitationRepositoryException e2)
           {
               log.log(Log.INFO, "Ignoring unexpected repository error", e2);
           }
        }


        log.log(Log.INFO, totalTime, ", returns: ", hints);
        return hints;
   }

   /**
    * Assumes the strategy that the expiration time runs until
    * now + STORED_PROCESS_TIMEOUT_MINUTES.
    */
   private void setStoredProcessTimeout(int storedProcessTimeoutMinutes)
   {
       // Example: the default of 30 minutes is 1800 s, so now + 1,800,000 ms. The long operand
       // keeps the multiplication in long arithmetic.
       long secondsToSubtract = storedProcessTimeoutMinutes * 60L;
       long timeoutMsecSinceEpoch = (CommonUtils.now()) + (1000 * secondsToSubtract);
       // Every section gets the same absolute expiry time.
       List/*SectionHints*/ sections = getSections();
       Iterator iter = sections.iterator();
       while (iter.hasNext())
       {
           SectionHints sechints = (SectionHints) iter.next();
           sechints.setStoredProcessTimeoutMSec(timeoutMsecSinceEpoch);
       }
   }

   /**
    * Constructs a top level wrs hints object representing the top level wrs section data, from the xml ('R' node) representation.
    *
    * @return the parsed hints, or null when the xml data cannot be parsed
    */
   public static ReportHints createFromXml(SessionScopeManager smgr, String xmlData) {
	   // Returns null when the xml cannot be parsed or a mandatory tag is missing or invalid.
	   ReportHints parsedHints = new XmlHelper().parseNow(smgr, xmlData);
	   return parsedHints;
   }

   /**
    * This method returns the string representation of the top level wrs xml data.
    */
   public String toXmlForm(SessionScopeManager smgr)
   {
       return (new XmlHelper().encode(this, smgr));
   }

   public String getWrsVersion() {
       return _wrsVersion;
   }
   public void setWrsVersion(String wrsVersion) {
       this._wrsVersion = wrsVersion;
   }
   public void addSection(SectionHints hints) {
      _sections.add(hints);
   }
   public SectionHints getSection(String sectionName) {
       // Linear search, and the first section with a matching name wins. Returns null if none
       // matches; a null sectionName throws NullPointerException.
       Iterator iter = _sections.iterator();
       SectionHints result = null;
       while (iter.hasNext())
       {
          SectionHints hints = (SectionHints)iter.next();
          if (sectionName.equals(hints.getName()))
          {
              result = hints;
              break;
          }
       }
       return result;
   }
   /**
    * Returns the section at the given index, or null if the index is out of range.
    */
   public SectionHints getSection(int sectionIndex) {
      SectionHints hints;
      try
      {
          // Negative and too-large indexes both give null instead of an exception.
          hints = (SectionHints) _sections.get(sectionIndex);
      }
      catch (IndexOutOfBoundsException e)
      {
          hints = null;
      }
      return hints;
   }

   /**
    * Get all available sections
    */
    public List getSections() {
        // This is the live list, so a caller's changes alter this object.
        return _sections;
    }
    /**
     * Gets the number of sections represented by the wrs report.
     */
    public int getNumSections() {
       return _sections.size();
    }

    /**
     * Computes whether any sections are known to have prompts without defaults.
     *
     * <p>This is a less precise test than hasPrompts.
     *
     * <p>Depending on each sections record's answer and whether there are any
     * NOs, UNKNOWNs or YEs in the collection, this function will return NO, UNKNOWN or YES.
     */
     public Confidence getHasPromptsWithoutDefaults(SessionScopeManager smgr) {
         // With no sections nothing is known, so the answer is UNKNOWN rather than NO.
         if (getNumSections() == 0) {
             return Confidence.UNKNOWN;
         }
         // Starts at the lowest rank and keeps the highest section answer. Any YES gives YES,
         // otherwise any UNKNOWN gives UNKNOWN. Example: NO, UNKNOWN, NO gives UNKNOWN.
         Confidence confidence = Confidence.NO;
         Iterator iter = _sections.iterator();
         while (iter.hasNext())
         {
             SectionHints hints = (SectionHints)iter.next();
             Confidence sectionWodefaultsValue = hints.getHasPromptsWithoutDefaults(smgr);
             if (confidence.candidateIsGreater(sectionWodefaultsValue))
             {
                confidence = sectionWodefaultsValue;
             }
             // YES is the top rank, so the remaining sections cannot change the result.
             if (confidence.equals(Confidence.YES))
             {
                 break;
             }
         }
         return confidence;
     }


     /**
      * Computes whether any sections are known to have prompts.
      *
      * <p>Depending on each sections record's answer and whether there are any
      * NOs, UNKNOWNs or YEs in the collection, this function will return NO, UNKNOWN or YES.
      */
     public Confidence getHasPrompts(SessionScopeManager smgr) {
         if (getNumSections() == 0) {
             return Confidence.UNKNOWN;
         }
         // Same ranking as getHasPromptsWithoutDefaults: the highest section answer wins.
         Confidence confidence = Confidence.NO;
         Iterator iter = _sections.iterator();
         while (iter.hasNext())
         {
             SectionHints hints = (SectionHints)iter.next();
             Confidence sectionValue = hints.getHasPrompts(smgr);
             if (confidence.candidateIsGreater(sectionValue))
             {
                confidence = sectionValue;
             }
             if (confidence.equals(Confidence.YES))
             {
                 break;
             }
         }
         return confidence;
     }

     /**
      * Computes a hashcode that represents the current state of the object.
      */
     public int hashCode() {
         // Only the first section contributes. Equal section lists have equal first sections, so
         // the hash stays consistent with equals.
         int code = 12345;
         if (getNumSections() != 0) {
            code += (_sections.get(0).hashCode());
         }
         return code;
     }

     /**
      * Tests two ReportHints objects for equality.
      */
      public boolean equals(Object obj) {
          if (obj == this)
          {
              return true;
          }
          if (!(obj instanceof ReportHints))
          {
              return false;
          }

          ReportHints other = (ReportHints)obj;
          List otherSections = other.getSections();
          // Sections are compared in order; the version string is not compared.
          boolean equal =  _sections.equals(otherSections);
          return equal;
      }


     /**
      * Provides a human readable representation of the state of the object.
      */
     public String toString() {
         int numSections = getNumSections();
         // The capacity is an estimate of about 100 characters per section.
         StringBuffer buff = new StringBuffer(numSections * 100);
         buff.append("Report Hints: version(").append(getWrsVersion()).append("):");
         Iterator iter = _sections.iterator();
         while (iter.hasNext())
         {
             Object obj = iter.next();
             buff.append("\n\t").append(obj);
         }

         return buff.toString();
      }

    /** data structure */
    private String _wrsVersion;
    private List/*SectionInfo*/ _sections;


    /** default constructor -- no information about the report is known (except that there is no information). */

    public ReportHints() {
        // A new object is labelled with the current version even before any data is added.
        _wrsVersion = VERSION_3_1;
        _sections = new LinkedList();
    }
    /** Copy constructor */
    public ReportHints(ReportHints other)
    {
        _wrsVersion = other._wrsVersion;
        _sections = new LinkedList();
        Iterator iter = other._sections.iterator();
        while (iter.hasNext())
        {
            SectionHints sect = (SectionHints)iter.next();
            // Each section is copied, so changing the copy's sections leaves the original
            // unchanged. The Confidence constants are shared because they cannot change.
            SectionHints newSection  = new SectionHints(sect);
            this.addSection(newSection);
        }
    }


    /* version string @ group level*/
    public static final String VERSION_2_1 = "2.1";
    public static final String VERSION_3_1 = "3.1";

    /** Stored process timeout in minutes, 30 by default. */
    private static final int STORED_PROCESS_TIMEOUT_MINUTES = PropertyHelper.getPropertyAsInt("wrs.reportHints.storedProcessTimeoutMinutes",30);
}
