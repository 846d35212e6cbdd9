package com.ralnoro.apps.citation.model.prompts.rom;

import com.ralnoro.apps.citation.model.prompts.PromptException;
import com.ralnoro.apps.citation.model.report.WebReportInterface;
import com.ralnoro.apps.citation.model.repository.adapter.CitationFileInterface;
import com.ralnoro.apps.citation.model.repository.adapter.CitationRepositoryException;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.CommonUtils;
import com.ralnoro.apps.citation.util.PropertyHelper;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Holds one set of prompt responses keyed by prompt id, plus an optional description. A set can be
 * saved under a name in a report's application data. The names of all saved sets are kept as one
 * comma-separated value under PROMPT_SET_NAMES.
 */
public class PromptResponses {
   /*
    * Public Constant(s)
    */

   // The name used to store the prompt set into the report
   public static final String LEGACY_DEFAULT_PROMPT_SET_NAME = "WRS_Prompts";

   /*
    * Private Constant(s)
    */

   // default name for single prompt set
   private static final String DEFAULT_PROMPT_SET_NAME = LEGACY_DEFAULT_PROMPT_SET_NAME;

   // The application data key under which the comma-separated prompt set names are stored.
   private static final String PROMPT_SET_NAMES = DEFAULT_PROMPT_SET_NAME + "_keys";

   // maximum # of prompt sets allowed.
   private static final int MAX_PROMPT_SETS =
      PropertyHelper.getPropertyAsInt("wrs.promptresponses.maxPromptSets", 100);

   // Flag denoting if multiple prompt sets are supported.
   private static boolean ALLOW_MULTIPLE_PROMPT_SETS =
      PropertyHelper.getPropertyAsBool("wrs.promptresponses.allowMultiplePromptSets", true);

   /*
    * Instance Data Member(s)
    */

   // true iff multiple prompt sets are allowed.
   private boolean _allowMultiplePromptSets = ALLOW_MULTIPLE_PROMPT_SETS;

   // Current session manager
   private SessionScopeManager _session;

   // undefined values may be null
   private String _description;

   // undefined values will not be present
   private Map _responses = new LinkedHashMap(); // <String,PromptResponse>

   /*
    * Constructor(s)
    */

   public PromptResponses(SessionScopeManager session) {
      _session = session;
   }

   /*
    * Public Method(s)
    */

   public void populateReport(WebReportInterface wri) throws PromptException {
      try {
         wri.getSASReport().applyPromptValueOverrides(this.toMementoInputStream());
      }
      catch (RuntimeException re) {
         // Runtime exceptions pass through unchanged, and only checked exceptions are wrapped in a
         // PromptException.
         throw re;
      }
      catch (Exception e) {
         throw new PromptException(PromptException.GENERAL, e);
      }
   }

   /*
    * Operations
    */

   public void setDescription(String description) {
      _description = description;
   }

   public String getDescription() {
      return _description;
   }

   public void addPromptResponse(PromptResponse info) {
      // A response whose id is already present replaces the earlier one but keeps that id's
      // original place in the iteration order.
      _responses.put(info.getId(), info);
   }

   public PromptResponse getPromptResponse(String id) {
      return (PromptResponse) _responses.get(id);
   }

   public List getAllPromptResponseIds() {
      // Returns a copy in insertion order, so changing the list does not change the responses.
      return new ArrayList(_responses.keySet());
   }

   public void clear() {
      _responses.clear();
   }

   public String toMemento() {
      return new PromptResponsesMemento(_description, _responses).toMemento();
   }

   private InputStream toMementoInputStream() throws IOException {
      return new PromptResponsesMemento(_description, _responses).toMementoInputStream();
   }

   public void fillFromMemento(String memento) throws IOException {
      PromptResponsesMemento pr = new PromptResponsesMemento(memento);
      _description = pr.getDescription();
      // The map is replaced by the memento's map, not merged, so responses absent from the memento
      // are dropped.
      _responses = pr.getResponses();
   }

   /*
    * Support methods for multiple prompt sets.
    */

   private static final String[] EMPTY_STRING_ARRAY = new String[] {};

   /**
    *  The names of all of the prompt sets stored with any identifiable keys.
    *
    * @param cfi the report.
    * @return the prompt set names.
    * @throws CitationRepositoryException
    */
   public String[] getPromptSetNames(CitationFileInterface cfi)
      throws CitationRepositoryException {
      String list = cfi.getApplicationData(PROMPT_SET_NAMES);
      String[] ret;
      if (CommonUtils.isEmpty(list)) {
         ret = EMPTY_STRING_ARRAY;
      }
      else {
         // Assumes names hold no comma, which storeMementoToRepository enforces. For example,
         // "WRS_Prompts_1,WRS_Prompts_2" gives two names.
         ret = list.split(",");
      }

      return ret;
   }

   /**
    * Descriptions for the specified prompt set names.  The prompt set names and prompt set descriptions
    * are generally 1:1.
    * @param cfi the report.
    * @param promptSetNames the prompt set names for which to provide descriptions.
    * @return description for the specified prompt set name.
    * @throws CitationRepositoryException
    */
   public String[] getPromptSetDescriptions(CitationFileInterface cfi, String[] promptSetNames)
      throws CitationRepositoryException {
      String[] ret;
      if (CommonUtils.isEmpty(promptSetNames)) ret = EMPTY_STRING_ARRAY;
      else {
         int nSets = promptSetNames.length;
         ret = new String[nSets];
         // One scratch instance is reused for every name, and each fill overwrites its
         // description. A missing or unparsable set throws, which fails the whole call.
         PromptResponses promptResponses = new PromptResponses(_session);
         for (int i = 0; i < nSets; i++) {
            promptResponses.fillFromMementoInRepository(cfi, promptSetNames[i]);
            ret[i] = promptResponses.getDescription();
         }
      }
      return ret;
   }

   /**
    * Computes name to use in saving a prompt set (prompt-overrides).
    *
    * @param cfi the report.
    * @return the name.
    * @throws CitationRepositoryException
    */
   public String determineAvailablePromptSetName(CitationFileInterface cfi)
      throws CitationRepositoryException {
      // With multiple sets disabled, the single default name is always returned, so each save
      // replaces the one stored set.
      String ret = DEFAULT_PROMPT_SET_NAME;
      if (_allowMultiplePromptSets) {
         String[] promptSetNames = getPromptSetNames(cfi);
         // Takes the first unused name from WRS_Prompts_1 to WRS_Prompts_<MAX_PROMPT_SETS>. With
         // _1 and _2 stored, it returns WRS_Prompts_3. If every candidate is taken, the last one
         // tried is returned even though it is in use.
         for (int i = 1; i <= MAX_PROMPT_SETS; i++) {
            ret = DEFAULT_PROMPT_SET_NAME + "_" + i; // nb the first is 1-based
            if (!nameAlreadyInSet(ret, promptSetNames)) {
               break;
            }
         }
      }
      return ret;
   }

   /**
    *  Deletes the specified prompt set.
    *
    * @param cfi
    * @param promptSetName
    * @return true iff removed.
    * @throws CitationRepositoryException
    */
   public boolean deletePromptSet(CitationFileInterface cfi, String promptSetName)
      throws CitationRepositoryException {
      String[] promptSetNames = getPromptSetNames(cfi);
      // The set keeps the stored order and collapses duplicate names, so one remove clears every
      // copy.
      Set promptSetNameSet = new LinkedHashSet(Arrays.asList(promptSetNames));
      boolean ret = promptSetNameSet.remove(promptSetName);
      if (ret) {
         String[] adjustedList = (String[]) promptSetNameSet.toArray(new String[0]);
         // The name list is rewritten first, then the set's own data is cleared by storing null.
         updateFilesPromptSetNames(cfi, adjustedList, null);
         cfi.setApplicationData(promptSetName, null, false);
      }
      return ret;
   }

   /*
    * Methods used to populate instance from report.
    */

   private boolean nameAlreadyInSet(String name, String[] promptSetNames) {
      if (CommonUtils.isEmpty(promptSetNames)) {
         return false;
      }
      boolean found = false;
      for (int i = 0; i < promptSetNames.length; i++) {
         if (name.equals(promptSetNames[i])) {
            found = true;
            break;
         }
      }
      return found;
   }

   /**
    * Overrides current state of this instance with the contents of the designated prompt set.
    * @param cfi the file whose application data to query.
    * @param key the key.
    * @throws CitationRepositoryException
    */
   public void fillFromMementoInRepository(CitationFileInterface cfi, String key)
      throws CitationRepositoryException {
      String memento = cfi.getApplicationData(key);
      if (CommonUtils.isEmpty(memento)) {
         throw new CitationRepositoryException(
            CitationRepositoryException.NOT_FOUND,
            "no prompt set named (" + key + ")");
      }
      try {
         fillFromMemento(memento);
      }
      catch (IOException ioe) {
         throw new CitationRepositoryException(
            CitationRepositoryException.OPERATION_FAILED,
            ioe,
            "Bad Format");
      }
   }

   /**
    * Stores the current state of this instance as the named prompt set in the report.
    *
    * @param cfi the report.
    * @param key the prompt set name; must not contain a comma.
    * @throws CitationRepositoryException
    */
   public void storeMementoToRepository(CitationFileInterface cfi, String key)
      throws CitationRepositoryException {
      // A comma would split the name into two entries when the name list is read back.
      if (key.indexOf(',') != -1) {
         String message = "prompt set name (" + key + ") must not contain a comma";
         throw new CitationRepositoryException(CitationRepositoryException.BAD_PARAMETER, message);
      }


      String memento = toMemento();
      String[] promptSetNames = getPromptSetNames(cfi);
      // Only a new name is appended to the list; saving under an existing name just overwrites its
      // memento.
      if (!nameAlreadyInSet(key, promptSetNames)) {
         updateFilesPromptSetNames(cfi, promptSetNames, key);
      }
      cfi.setApplicationData(key, memento, false);
   }

   /**
    * Joins names with commas and appends extraKey last when it is non-empty. {"A","B"} with "C"
    * gives "A,B,C"; with null it gives "A,B" once the trailing comma is trimmed. An empty array
    * with no extraKey gives "".
    */
   private void updateFilesPromptSetNames(CitationFileInterface cfi, String[] promptSetNames,
      String extraKey) throws CitationRepositoryException {
      StringBuilder keys = new StringBuilder(200);
      for (int i = 0; i < promptSetNames.length; i++) {
         keys.append(promptSetNames[i]).append(',');
      }
      if (CommonUtils.isNotEmpty(extraKey)) {
         keys.append(extraKey);
      }
      else if (keys.length() > 0) {
         keys.setLength(keys.length() - 1);
      }
      cfi.setApplicationData(PROMPT_SET_NAMES, keys.toString(), false);
   }

   public void removeAllPromptSets(CitationFileInterface cfi)
      throws CitationRepositoryException {
      String[] promptSetNames = getPromptSetNames(cfi);
      if (promptSetNames.length == 0 ) {
         return;
      }

      // Each set's data is cleared before the list of names itself.
      for (int i = 0; i < promptSetNames.length; i++) {
         cfi.setApplicationData(promptSetNames[i], null, false);
      }
      cfi.setApplicationData(PROMPT_SET_NAMES, null, false);
   }
}
