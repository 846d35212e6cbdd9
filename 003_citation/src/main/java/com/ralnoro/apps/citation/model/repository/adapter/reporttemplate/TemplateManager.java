package com.ralnoro.apps.citation.model.repository.adapter.reporttemplate;

import com.ralnoro.apps.citation.model.repository.adapter.AdapterFactory;
import com.ralnoro.apps.citation.model.repository.adapter.CitationRepositoryException;
import com.ralnoro.apps.citation.model.repository.adapter.CitationUrl;
import com.ralnoro.apps.citation.model.repository.adapter.ReportDescription;
import com.ralnoro.apps.citation.model.user.MultiSessionManager;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.apps.citation.util.PropertyHelper;

import java.io.InputStream;
import java.util.List;

/**
* Handles both local and repository templates.
*
*/
public class TemplateManager implements TemplateManagerInterface {
   /**
   * used to force the testing of the repository template scenario.
   */
   private static final boolean DEBUG_FORCE_REPOS = PropertyHelper.getPropertyAsBool(
         "wrs.templateManager.debugForceRepos",
         false);

   /**
   * the singleton "instance" for repository based templates.
   */
   private static ReposTemplateManager _sharedReposTemplateManager;

   /**
   * the instance for user scoped repository based templates.
   */
   private ReposTemplateManager _personalReposTemplateManager;

   /**
   * arbitrarily selected code to represent the shared templates.
   */
   public static final Object SHARED = new Integer(1);

   /**
   * arbitrarily selected code to represent the personal templates.
   */
   public static final Object PERSONAL = new Integer(2);

   /**
   * arbitrarily selected code to represent the general templates.
   */
   public static final Object GENERAL = new Integer(99);

   /**
    * These strings are "1", "2" and "99". getMgr and getMgrFromKey compare against them, so any
    * code or key whose text differs is rejected.
    */
   static final String SHARED_STR = SHARED.toString();
   static final String PERSONAL_STR = PERSONAL.toString();
   static final String GENERAL_STR = GENERAL.toString();

   /**
   * Lists the available (ie: already existing) WRS templates.
   *
   * @param scm the scope manager (used to get the correct TemplateManager).
   * @param templateManagerCode Indicates which template group (ie: Shared, Personal, or General) to list.
   *
   * @return List of TemplateInfo objects.
   */
   public List getTemplates(final SessionScopeManager scm, Object templateManagerCode) {

      // The code is normalised once, so the chosen manager receives the same string that selected
      // it.
      final String code = objectToStrCode(templateManagerCode);

      return getMgr(scm, code).getTemplates(scm, code);
   }

   /**
    * Known constants are matched by identity and mapped to their cached strings. Any other object
    * falls back to toString, so a separately created Integer of 2 still yields "2" and is accepted
    * later. A null code throws NullPointerException.
    */
   private static String objectToStrCode(Object templateManagerCode) {

      final String retval;

      if (templateManagerCode == GENERAL) {
         retval = GENERAL_STR;
      } else if (templateManagerCode == SHARED) {
         retval = SHARED_STR;
      } else if (templateManagerCode == PERSONAL) {
         retval = PERSONAL_STR;
      } else {
         retval = templateManagerCode.toString();
      }
      return retval;
   }

   /**
   * Fetches information about an existing template with the given key.
   * @param key the key of the template to be fetched.
   * @param scm the scope manager (used to get the correct TemplateManager).
   * @return a TemplateInfo object describing the template
   */
   public TemplateInfo getTemplateByKey(final SessionScopeManager scm,
         final String key) throws IllegalStateException {
      return getMgrFromKey(scm, key).getTemplateByKey(scm, key);
   }

   /**
   * Resets the manager responsible for the given code.
   * @param scm the scope manager (used to get the correct TemplateManager).
   * @param managerCode indicates which template group to reset.
   */
   public void reset(final SessionScopeManager scm, final Object managerCode) {
      final String code = objectToStrCode(managerCode);
      getMgr(scm, code).reset(scm, code);
   }

   public void saveAsTemplate(
         final SessionScopeManager scm,
         final Object managerCode,
         final ReportDescription reportDescription,
         final InputStream template) throws CitationRepositoryException {
      final String code = objectToStrCode(managerCode);
      getMgr(scm, code).saveAsTemplate(scm, code, reportDescription, template);
   }

   /**
    * Any code other than the three strings is rejected with IllegalArgumentException. With the
    * debug property set, every code, personal and general included, goes to the shared repository
    * manager.
    */
   private TemplateManagerInterface getMgr(final SessionScopeManager scm,
         final Object managerCode) {

      final TemplateManagerInterface tmi;

      if (DEBUG_FORCE_REPOS) {
         tmi = getSharedReposTemplateManager(scm);
      } else {
         if (managerCode.equals(GENERAL_STR)) {
            tmi = SharedGeneralTemplateManager.instance();
         } else if (managerCode.equals(SHARED_STR)) {
            tmi = getSharedReposTemplateManager(scm);
         } else if (managerCode.equals(PERSONAL_STR)) {
            tmi = getPersonalReposTemplateManager(scm);
         } else {
            throw new IllegalArgumentException(
                  "Code must be one of: GENERAL, SHARED, & PERSONAL");
         }
      }
      return tmi;
   }

   /**
    * There is one personal manager per TemplateManager instance, created lazily under this
    * instance's lock. If the user has no templates directory, the manager is still created but is
    * never preloaded or registered as a listener.
    */
   private synchronized TemplateManagerInterface getPersonalReposTemplateManager(
         final SessionScopeManager scm) {

      if (_personalReposTemplateManager == null) {

         final CitationUrl usersWRSTemplatesDir = scm.getPathHelper()
               .getUsersWRSTemplatesDir();

         _personalReposTemplateManager = new ReposTemplateManager(
               usersWRSTemplatesDir,
               PERSONAL_STR);
         if (usersWRSTemplatesDir != null) {

            // by doing the following, we are sure that if the user directory is
            // created, it was
            // created *before* we add the repository listener.
            _personalReposTemplateManager.getTemplates(scm, PERSONAL_STR);

            // A failed listener registration is only logged. The manager is kept and returned
            // without the listener.
            try {
               AdapterFactory.getRepository(scm).addListener(
                     _personalReposTemplateManager);

            } catch (final CitationRepositoryException e) {

               String msg = scm.getL10N().getString(
                     "wrs.generalException.ignoringUnexpectedException.txt");
               scm.getLog( this ).log(Log.WARN, msg, e);
            }
         }
      }

      return _personalReposTemplateManager;
   }

   /**
    * Static and locked on the class, so the shared manager is built once and reused by every
    * TemplateManager. The first caller's scope manager decides its directory.
    */
   private static synchronized TemplateManagerInterface getSharedReposTemplateManager(
         final SessionScopeManager scm) {

      if (_sharedReposTemplateManager == null) {

         final CitationUrl wrsSharedTemplatesDir = scm.getPathHelper()
               .getWRSSharedTemplatesDir();

         _sharedReposTemplateManager = new ReposTemplateManager(
               wrsSharedTemplatesDir,
               SHARED_STR);
         _sharedReposTemplateManager.getTemplates(scm, SHARED_STR);
         // by doing the following, we are sure that if the shared directory is
         // created, it was created *before* we add the singleton listener.
         MultiSessionManager.instance()
               .addSingletonEventListener(_sharedReposTemplateManager);
      }

      return _sharedReposTemplateManager;
   }

   /**
    * Unlike getMgr, this ignores the debug property: the manager code taken from the key alone
    * picks the manager.
    */
   private TemplateManagerInterface getMgrFromKey(final SessionScopeManager scm,
         final String key) {

      final String managerCode = TemplateInfo.keyToManagerCode(key);
      final TemplateManagerInterface tmi;

      if (managerCode.equals(GENERAL_STR)) {
         tmi = SharedGeneralTemplateManager.instance();
      } else if (managerCode.equals(SHARED_STR)) {
         tmi = getSharedReposTemplateManager(scm);
      } else if (managerCode.equals(PERSONAL_STR)) {
         tmi = getPersonalReposTemplateManager(scm);
      } else {
         throw new IllegalArgumentException(
               "Code must be one of: GENERAL, SHARED, & PERSONAL");
      }

      return tmi;
   }

}
