/*
 * Holds the application's shared service objects in one process-wide singleton that Spring-style
 * setter injection fills and the rest of the code reads through static getters. Each setter passes
 * its argument to a matching enum constant, which ignores null, logs a non-null value and marks
 * itself initialized; only after that is the field stored. Once injection is done, the
 * initializing callback builds a padded status report over every constant, then prints it or
 * throws when something is missing. Unit test mode, switched on by unitTestSetup, relaxes the
 * report so that only Environment Properties must be present.
 */
package com.ralnoro.apps.citation.model.services.configuration;

import com.ralnoro.apps.citation.model.pfs.LogHelper;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.framework.themes.client.ThemeServiceInterface;
import com.ralnoro.services.information.InformationServiceInterface;
import com.ralnoro.services.session.SessionServiceInterface;
import com.ralnoro.services.storedprocess.StoredProcessServiceInterface;
import com.ralnoro.services.user.UserServiceInterface;
import com.ralnoro.svcs.authentication.helper.SpringSecurityContextFactory;
import com.ralnoro.svcs.authentication.helper.UserSessionFactory;
import com.ralnoro.svcs.comments.client.CommentServiceInterface;
import com.ralnoro.svcs.config.client.ConfigurationServiceInterface;
import com.ralnoro.framework.config.UrlGeneratorInterface;
import com.ralnoro.svcs.directives.client.DirectiveServiceInterface;
import com.ralnoro.svcs.mail.client.MailServiceInterface;
import com.ralnoro.svcs.prefs.client.SASPreferences;
import com.ralnoro.svcs.registry.client.ServiceRegistryInterface;
import com.ralnoro.svcs.verification.client.CapabilityVerificationInterface;

import java.util.Properties;

import org.springframework.beans.factory.InitializingBean;

/**
 * Bean references for application Spring beans
 */
public class WIPBeans implements InitializingBean
{
  /**
   * Describes each Spring bean and tracks whether it has been initialized
   */
  private static enum ServiceDescriptor
  {
    // CAVEAT: When adding a new bean, revise Unit Test mode if approriate
    CapabilityVerificationService       ("Capability Verification Service"),
    CommentService                      ("Comment Service"),
    ConfigurationService                ("Configuration Service"),
    DirectiveService                    ("Directive Service"),
    /**
     * The only constant built with true, so it is the only bean still reported as a problem in
     * unit test mode when it is unset.
     */
    EnvironmentProperties               ("Environment Properties", true),
    LocalInformationService             ("Local Information Service"),
    LocalSessionService                 ("Local Session Service"),
    LocalStoredProcessService           ("Local Stored Process Service"),
    LocalUserService                    ("Local User Service"),
    MailService                         ("Mail Service"),
    PreferencesService                  ("Preferences Service"),
    ServiceRegistry                     ("Service Registry"),
    ThemeService                        ("Theme Service"),
    UrlGeneratorService                 ("Url Generator Service"),

    SpringSecurityContextFactory        ("Spring Security Context Factory"),
    UserSessionFactory                  ("User Session Factory");

    /**
     * Delegates with false, so every constant declared this way may stay unset in unit test mode
     * without failing the status check.
     */
    ServiceDescriptor(String description)
    {
      this(description, false);
    }

    ServiceDescriptor(String description, boolean necessaryForUnitTests)
    {
      _description = description;
      _necessaryForUnitTests = necessaryForUnitTests;
      // Padding starts empty and is filled by the static block below. That block runs after every
      // constant has been constructed, so it can compare all the descriptions at once.
      _padding = "";
    }

    /**
     * Initializes this service.
     * @param service - bean instance
     * @return true if the service is not null
     */
    boolean initialize(Object service)
    {
      // A null service returns false and leaves both the flag and the caller's field untouched, so
      // a later null cannot clear a bean that was set before. A second non-null call logs again
      // and keeps the flag true.
      boolean rval;
      if (null != service)
      {
        // The padding after the description lines up the trailing text of these log lines in one
        // column.
        instance().getLog().log(Log.INFO, "WIP Bean ", _description, _padding, "has been initialized");
        _initialized = true;
        rval = true;
      }
      else {
        rval = false;
      }
      return rval;
    }

    /**
     * @return true if the service has previously been initialized
     */
    boolean isInitialized()
    {
      // The flag lives on the enum constant, so there is one flag per bean for the whole class
      // loader. Nothing ever resets it once it is set.
      return _initialized;
    }

    /**
     * Appends status information to the message
     * @param msg the message to append to
     * @return true if the bean is properly initialized
     */
    boolean addStatus(StringBuilder msg)
    {
      msg.append("\n\t").append(_description).append(_padding);
      boolean rval;
      // An initialized bean is always OK. An unset bean is OK only when it is not marked necessary
      // and unit test mode is on. For example, an unset Mail Service passes in unit test mode, but
      // unset Environment Properties is a problem even then.
      if (! isInitialized()) {
        if (! _necessaryForUnitTests && isUnitTestMode()) {
          msg.append("Uninitialized [OK in unit test mode]");
          rval = true;
        }
        else {
          msg.append("** NOT INITIALIZED [ PROBLEM!! ] **");
          rval = false;
        }
      }
      else {
        msg.append("Initialized");
        rval = true;
      }
      
      return rval;
    }

    /**
     * This is the only mutable state on a constant besides the padding, and only initialize writes
     * it.
     */
    private boolean _initialized = false;
    private final String _description;
    private final boolean _necessaryForUnitTests;
    private String _padding;
    static {
      // make all descriptions conform to the same length for pretty printing
      int maxLength = 0;
      // The first pass finds the longest description. Both "Capability Verification Service" and
      // "Spring Security Context Factory" are 31 characters, which is the maximum.
      for (ServiceDescriptor descriptor: values()) {
        int descriptionLength = descriptor._description.length();
        if (descriptionLength > maxLength) {
          maxLength = descriptionLength;
        }
      }
      // Adding one keeps at least one space after even the longest description, so 31 becomes 32.
      ++maxLength;
      for (ServiceDescriptor descriptor: values()) {
        int descriptionLength = descriptor._description.length();
        // For example, "Mail Service" has 12 characters, so it gets 32 - 12 = 20 spaces of
        // padding.
        int padLength = maxLength - descriptionLength;
        StringBuilder pad = new StringBuilder(padLength);
        for (int k = 0; k < padLength; k++)
          pad.append(" ");
        descriptor._padding = pad.toString();
      }
    }
  }

  // static access various Spring beans
  public static CapabilityVerificationInterface getCapabilityVerificationService() { return instance()._capabilityVerificationService; }
  /**
   * These getters return null while a bean is unset. Only five beans have an is...Initialized
   * check; for the others, callers must handle null themselves.
   */
  public static CommentServiceInterface getCommentService() { return instance()._commentService; }
  public static boolean isCommentServiceInitialized() { return ServiceDescriptor.CommentService.isInitialized(); }
  public static ConfigurationServiceInterface getConfigurationService() { return instance()._configurationService; }
  public static boolean isConfigurationServiceInitialized() { return ServiceDescriptor.ConfigurationService.isInitialized(); }
  public static DirectiveServiceInterface getDirectiveService() { return instance()._directiveService; }
  public static Properties getEnvironmentProperties() { return instance()._environmentProperties; }
  public static boolean isEnvironmentPropertiesInitialized() { return ServiceDescriptor.EnvironmentProperties.isInitialized(); }
  public static InformationServiceInterface getLocalInformationService() { return instance()._localInformationService; }
  public static SessionServiceInterface getLocalSessionService() { return instance()._localSessionService; }
  public static StoredProcessServiceInterface getLocalStoredProcessService() { return instance()._localStoredProcessService; }
  public static UserServiceInterface getLocalUserService() { return instance()._localUserService; }
  public static MailServiceInterface getMailService() { return instance()._mailService; }
  public static SASPreferences getPreferencesService() { return instance()._preferencesService; }
  public static ServiceRegistryInterface getServiceRegistry() { return instance()._serviceRegistry; }
  public static ThemeServiceInterface getThemeService() { return instance()._themeService; }
  public static boolean isThemeServiceInitialized() { return ServiceDescriptor.ThemeService.isInitialized(); }
  public static UrlGeneratorInterface getUrlGenerator() { return instance()._urlGenerator; }
  public static boolean isUrlGeneratorInitialized() { return ServiceDescriptor.UrlGeneratorService.isInitialized(); }

  
  public static SpringSecurityContextFactory getSpringSecurityContextFactory() { return instance()._springSecurityContextFactory; }
  public static UserSessionFactory getUserSessionFactory() { return instance()._userSessionFactory; }

  /**
   * Does last minute preparations for unit testing.
   * @param environmentProperties - needed for EnvironmentProperties
   * @throws IllegalStateException when environment property already initialized
   */
  public static void unitTestSetup(Properties environmentProperties)
  {
    // Locking on the singleton stops two concurrent setups from both passing the check below. The
    // plain setters do not take this lock.
    synchronized (instance())
    {
      // Once Environment Properties is set, whether by injection or an earlier call, this throws.
      // Setup must therefore run once and before anything else sets that bean.
      if (isEnvironmentPropertiesInitialized()) {
        throw new IllegalStateException("Unit test setup not allowed once already setup");
      }
      // A null argument leaves Environment Properties unset while the next line still enables unit
      // test mode, so the status report then shows it as a problem.
      instance().setEnvironmentProperties(environmentProperties);
      instance()._unitTestMode = true;
    }
  }

  /** 
   * @return true when unit testing is active
   */
  public static boolean isUnitTestMode()
  {
    // Defaults to false. Only unitTestSetup turns it on, and nothing turns it off again.
    return instance()._unitTestMode;
  }

  private CapabilityVerificationInterface _capabilityVerificationService;
  private CommentServiceInterface _commentService;
  private ConfigurationServiceInterface _configurationService;
  private DirectiveServiceInterface _directiveService;
  private Properties _environmentProperties;
  private InformationServiceInterface _localInformationService;
  private SessionServiceInterface _localSessionService;
  private StoredProcessServiceInterface _localStoredProcessService;
  private UserServiceInterface _localUserService;
  private MailServiceInterface _mailService;
  private SASPreferences _preferencesService;
  private ServiceRegistryInterface _serviceRegistry;
  private ThemeServiceInterface _themeService;
  private UrlGeneratorInterface _urlGenerator;

  private SpringSecurityContextFactory _springSecurityContextFactory;
  private UserSessionFactory _userSessionFactory;

  /**
   * The logger is obtained once, when the singleton is constructed, and the enum's initialize also
   * logs through it.
   */
  private final Log _log = LogHelper.getLogWOSession(this);
  private boolean _unitTestMode = false;
  /**
   * Defaults to false, which means a missing bean is only printed unless this is set to true
   * before afterPropertiesSet runs.
   */
  private boolean _errorIfIncomplete;
  /**
   * The singleton is created eagerly when the class loads, so instance() never returns null and
   * every static getter reads this one object.
   */
  private static WIPBeans _instance = new WIPBeans();
  private WIPBeans() {}
  public static WIPBeans instance() { return _instance; }
  private Log getLog() { return _log; }

  /** Sets the capabilityVerificationService. */
  public void setCapabilityVerificationService(CapabilityVerificationInterface capabilityVerificationService) {
    // Every setter below follows the same pattern: the field is assigned only when the descriptor
    // accepts a non-null value, so a null injection keeps any earlier value.
    if (ServiceDescriptor.CapabilityVerificationService.initialize(capabilityVerificationService)) {
      this._capabilityVerificationService = capabilityVerificationService;
    }
  }

  /** Sets the commentService. */
  public void setCommentService(CommentServiceInterface commentService) {
    if (ServiceDescriptor.CommentService.initialize(commentService)) {
      this._commentService = commentService;
    }
  }

  /** Sets the configurationService. */
  public void setConfigurationService(ConfigurationServiceInterface configurationService) {
    if (ServiceDescriptor.ConfigurationService.initialize(configurationService)) {
     this._configurationService = configurationService;
    }
  }

  /** Sets the directiveService. */
  public void setDirectiveService(DirectiveServiceInterface directiveService) {
    if (ServiceDescriptor.DirectiveService.initialize(directiveService)) {
      this._directiveService = directiveService;
    }
  }

  /** Sets the environmentProperties. */
  public void setEnvironmentProperties(Properties environmentProperties) {
    if (ServiceDescriptor.EnvironmentProperties.initialize(environmentProperties)) {
      this._environmentProperties = environmentProperties;
    }
  }

  /** Sets the localInformationService. */
  public void setLocalInformationService(InformationServiceInterface informationService) {
    if (ServiceDescriptor.LocalInformationService.initialize(informationService)) {
      this._localInformationService = informationService;
    }
  }

  /** Sets the localSessionService. */
  public void setLocalSessionService(SessionServiceInterface sessionService) {
    if (ServiceDescriptor.LocalSessionService.initialize(sessionService)) {
      this._localSessionService = sessionService;
    }
  }

  /** Sets the localStoredProcessService. */
  public void setLocalStoredProcessService(StoredProcessServiceInterface storedProcessService) {
    if (ServiceDescriptor.LocalStoredProcessService.initialize(storedProcessService)) {
      this._localStoredProcessService = storedProcessService;
    }
  }

  /** Sets the localUserService. */
  public void setLocalUserService(UserServiceInterface userService) {
    if (ServiceDescriptor.LocalUserService.initialize(userService)) {
      this._localUserService = userService;
    }
  }

  /** Sets the mailService. */
  public void setMailService(MailServiceInterface mailService) {
    if (ServiceDescriptor.MailService.initialize(mailService)) {
      this._mailService = mailService;
    }
  }

  /** Sets the preferencesService. */
  public void setPreferencesService(SASPreferences preferencesService) {
    if (ServiceDescriptor.PreferencesService.initialize(preferencesService)) {
      this._preferencesService = preferencesService;
    }
  }

  /** Sets the serviceRegistry. */
  public void setServiceRegistry(ServiceRegistryInterface serviceRegistry) {
    if (ServiceDescriptor.ServiceRegistry.initialize(serviceRegistry)) {
      this._serviceRegistry = serviceRegistry;
    }
  }

  /** Sets the themeService. */
  public void setThemeService(ThemeServiceInterface themeService) {
    if (ServiceDescriptor.ThemeService.initialize(themeService)) {
      this._themeService = themeService;
    }
  }

  /** Sets the urlGenerator. */
  public void setUrlGenerator(UrlGeneratorInterface urlGenerator) {
    if (ServiceDescriptor.UrlGeneratorService.initialize(urlGenerator)) {
      this._urlGenerator = urlGenerator;
    }
  }

  public void setSpringSecurityContextFactory(SpringSecurityContextFactory factory)
  {
    if (ServiceDescriptor.SpringSecurityContextFactory.initialize(factory)) {
      this._springSecurityContextFactory = factory;
    }
  }

  public void setUserSessionFactory(UserSessionFactory factory)
  {
    if (ServiceDescriptor.UserSessionFactory.initialize(factory)) {
      this._userSessionFactory = factory;
    }
  }

  /**
   * Spring hook method.  Prints the bean status if any beans are not initialized.
   */
  public void afterPropertiesSet() throws Exception
  {
    // Spring calls this hook after it has set the bean's properties, so the injected setters and
    // setErrorIfIncomplete have already run by then.
    StringBuilder msg = new StringBuilder();
    boolean sanity = createStatusMessage(msg);
    if (! sanity) {
      // Output is printed only when some bean is missing. When errorIfIncomplete is set, an
      // exception is thrown as well.
      System.out.println(msg);
      if (_errorIfIncomplete) {
        // The exception carries the whole report, so the failure text lists the state of every
        // bean, not just the first missing one.
        throw new IllegalStateException(msg.toString());
      }
    }
  }

  /**
   * @return true if all Spring beans were properly initialized.  False if not initialized.
   */
  private boolean createStatusMessage(StringBuilder msg)
  {
    msg.append("WIP Beans status:");
    // The unit-test notice is placed before the per-bean lines so the relaxed results are read in
    // context.
    if (_unitTestMode) {
      msg.append("\n\tUnit test mode is enabled; most beans will be uninitialized, but Environment Properties are required\n");
    }
    boolean sanity = true;
    // Beans are listed in enum declaration order, so reordering the constants reorders the report.
    for (ServiceDescriptor descriptor: ServiceDescriptor.values()) {
      // The non-short-circuit &= still calls addStatus for every descriptor after the first
      // failure, so each bean gets its line. With && the remaining beans would be skipped.
      sanity &= descriptor.addStatus(msg);
    }
    // This remark is added only when the check failed but incompleteness is configured as
    // tolerated.
    if (! sanity && ! _errorIfIncomplete) {
      msg.append("\n\t-- UNUSUAL: one or more beans are not initialized, but configuration specifies it is NOT an error");
    }
    // The closing line is appended whatever the outcome, so the printed and logged reports always
    // end the same way.
    msg.append("\n\tWIP Beans initialization is complete.");
    return sanity;
  }

  /**
   * Logs bean status
   * @param log - to log to
   */
  public static void logStatus(Log log)
  {
    // The value 500 is only the initial capacity; the builder grows if the report is longer.
    StringBuilder msg = new StringBuilder(500);
    boolean sanity = instance().createStatusMessage(msg);
    // Unlike afterPropertiesSet, this always logs the report, at INFO when every check passed and
    // at WARN otherwise, and it never throws.
    log.log(sanity ? Log.INFO : Log.WARN, msg);
  }

  /** Sets whether incomplete bean initialization is considered an error. */
  public void setErrorIfIncomplete(boolean errorIfIncomplete)
  {
    // afterPropertiesSet reads this to decide whether to throw, and createStatusMessage reads it
    // for its remark. Changing it after the callback affects only the text of later logStatus
    // calls.
    this._errorIfIncomplete = errorIfIncomplete;
  }
}
