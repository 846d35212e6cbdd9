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
import com.ralnoro.svcs.config.client.UrlGeneratorInterface;
import com.ralnoro.svcs.directives.client.DirectiveServiceInterface;
import com.ralnoro.svcs.mail.client.MailServiceInterface;
import com.ralnoro.svcs.prefs.client.SASPreferences;
import com.ralnoro.svcs.registry.client.ServiceRegistryInterface;
import com.ralnoro.svcs.verification.client.CapabilityVerificationInterface;

import java.util.Properties;

import org.springframework.beans.factory.InitializingBean;

/**  
 * Singleton holding the injected "WIP" (Web Infrastructure Platform) services, which clients reach
 * through the static 'get' methods.
 */
public class WIPBeans implements InitializingBean {

  /**
   * Various Services. Instances are injected, set with accessor methods.
   */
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
   * See the {@link #setErrorIfIncomplete(boolean) #setErrorIfIncomplete} method
   */
  private boolean _errorIfIncomplete;
  private final Log _log = LogHelper.getLog(this);
  /**
   * See the {@link #unitTestSetup(java.util.Properties) #unitTestSetup} method
   */
  private boolean _unitTestMode = false;
  /**
   * Created when the class loads. The private constructor keeps it the only instance, so the
   * injected setters and the static getters share it.
   */
  private static WIPBeans _instance = new WIPBeans();


  /**
   * Accessor method for the singleton instance.
   * 
   * @return The singleton
   */
  public static WIPBeans instance() {
    return _instance;
  }


  /**
   * Default constructor
   */
  private WIPBeans() {

  }


  /**
   * Each setter ignores null: the field keeps its earlier value and the descriptor is not marked
   * initialized. A non-null value marks it initialized for good, since nothing clears the flag.
   */
  public void setCapabilityVerificationService(
      final CapabilityVerificationInterface capabilityVerificationService) {
    if (ServiceDescriptor.CapabilityVerificationService.initialize(capabilityVerificationService)) {
      _capabilityVerificationService = capabilityVerificationService;
    }
  }


  /**
   * @return The CapabilityVerificationService bean
   */
  public static CapabilityVerificationInterface getCapabilityVerificationService() {
    // Null until a non-null service has been set.
    return instance()._capabilityVerificationService;
  }


  public void setCommentService(final CommentServiceInterface commentService) {
    if (ServiceDescriptor.CommentService.initialize(commentService)) {
      _commentService = commentService;
    }
  }


  /**
   * @return The CommentService bean
   */
  public static CommentServiceInterface getCommentService() {
    return instance()._commentService;
  }


  /**
   * True once any non-null Comment Service has been set, even if later setter calls passed null.
   */
  public static boolean isCommentServiceInitialized() {
    return ServiceDescriptor.CommentService.isInitialized();
  }


  public void setConfigurationService(final ConfigurationServiceInterface configurationService) {
    if (ServiceDescriptor.ConfigurationService.initialize(configurationService)) {
      _configurationService = configurationService;
    }
  }


  /**
   * @return The ConfigurationService bean
   */
  public static ConfigurationServiceInterface getConfigurationService() {
    return instance()._configurationService;
  }


  public static boolean isConfigurationServiceInitialized() {
    return ServiceDescriptor.ConfigurationService.isInitialized();
  }


  public void setDirectiveService(final DirectiveServiceInterface directiveService) {
    if (ServiceDescriptor.DirectiveService.initialize(directiveService)) {
      _directiveService = directiveService;
    }
  }


  /**
   * @return The DirectiveService bean
   */
  public static DirectiveServiceInterface getDirectiveService() {
    return instance()._directiveService;
  }


  /**
   * Same null rule as the other setters. In unit test mode this is the one bean whose absence
   * still counts as a problem.
   */
  public void setEnvironmentProperties(Properties environmentProperties) {
    if (ServiceDescriptor.EnvironmentProperties.initialize(environmentProperties)) {
      _environmentProperties = environmentProperties;
    }
  }


  /**
   * @return The EnvironmentProperties bean
   */
  public static Properties getEnvironmentProperties() {
    return instance()._environmentProperties;
  }


  public static boolean isEnvironmentPropertiesInitialized() {
    return ServiceDescriptor.EnvironmentProperties.isInitialized();
  }


  public void setLocalInformationService(final InformationServiceInterface informationService) {
    if (ServiceDescriptor.LocalInformationService.initialize(informationService)) {
      _localInformationService = informationService;
    }
  }


  /**
   * @return The LocalInformationService bean
   */
  public static InformationServiceInterface getLocalInformationService() {
    return instance()._localInformationService;
  }


  public void setLocalSessionService(final SessionServiceInterface sessionService) {
    if (ServiceDescriptor.LocalSessionService.initialize(sessionService)) {
      _localSessionService = sessionService;
    }
  }


  /**
   * @return The LocalSessionService bean
   */
  public static SessionServiceInterface getLocalSessionService() {
    return instance()._localSessionService;
  }


  public void setLocalStoredProcessService(
      final StoredProcessServiceInterface storedProcessService) {
    if (ServiceDescriptor.LocalStoredProcessService.initialize(storedProcessService)) {
      _localStoredProcessService = storedProcessService;
    }
  }


  /**
   * @return The LocalStoredProcessService bean
   */
  public static StoredProcessServiceInterface getLocalStoredProcessService() {
    return instance()._localStoredProcessService;
  }


  public void setLocalUserService(final UserServiceInterface userService) {
    if (ServiceDescriptor.LocalUserService.initialize(userService)) {
      _localUserService = userService;
    }
  }


  /**
   * @return The LocalUserService bean
   */
  public static UserServiceInterface getLocalUserService() {
    return instance()._localUserService;
  }


  public void setMailService(final MailServiceInterface mailService) {
    if (ServiceDescriptor.MailService.initialize(mailService)) {
      _mailService = mailService;
    }
  }


  /**
   * @return The MailService bean
   */
  public static MailServiceInterface getMailService() {
    return instance()._mailService;
  }


  public void setPreferencesService(final SASPreferences preferencesService) {
    if (ServiceDescriptor.PreferencesService.initialize(preferencesService)) {
      _preferencesService = preferencesService;
    }
  }


  /**
   * @return The PreferencesService bean
   */
  public static SASPreferences getPreferencesService() {
    return instance()._preferencesService;
  }


  public void setServiceRegistry(final ServiceRegistryInterface serviceRegistry) {
    if (ServiceDescriptor.ServiceRegistry.initialize(serviceRegistry)) {
      _serviceRegistry = serviceRegistry;
    }
  }


  /**
   * @return The ServiceRegistry bean
   */
  public static ServiceRegistryInterface getServiceRegistry() {
    return instance()._serviceRegistry;
  }


  public void setThemeService(ThemeServiceInterface themeService) {
    if (ServiceDescriptor.ThemeService.initialize(themeService)) {
      _themeService = themeService;
    }
  }


  /**
   * 
   * @return The ThemeService bean
   */
  public static ThemeServiceInterface getThemeService() {
    return instance()._themeService;
  }


  public static boolean isThemeServiceInitialized() {
    return ServiceDescriptor.ThemeService.isInitialized();
  }


  public void setUrlGenerator(final UrlGeneratorInterface urlGenerator) {
    if (ServiceDescriptor.UrlGeneratorService.initialize(urlGenerator)) {
      _urlGenerator = urlGenerator;
    }
  }


  /**
   * @return The UrlGenerator bean
   */
  public static UrlGeneratorInterface getUrlGenerator() {
    return instance()._urlGenerator;
  }


  public static boolean isUrlGeneratorInitialized() {
    return ServiceDescriptor.UrlGeneratorService.isInitialized();
  }


  public void setSpringSecurityContextFactory(
      final SpringSecurityContextFactory springSecurityContextFactory) {
    if (ServiceDescriptor.SpringSecurityContextFactory.initialize(springSecurityContextFactory)) {
      _springSecurityContextFactory = springSecurityContextFactory;
    }
  }


  /**
   * @return The SpringSecurityContextFactory bean
   */
  public static SpringSecurityContextFactory getSpringSecurityContextFactory() {
    return instance()._springSecurityContextFactory;
  }


  public void setUserSessionFactory(final UserSessionFactory userSessionFactory) {
    if (ServiceDescriptor.UserSessionFactory.initialize(userSessionFactory)) {
      _userSessionFactory = userSessionFactory;
    }
  }


  /**
   * @return The UserSessionFactory bean
   */
  public static UserSessionFactory getUserSessionFactory() {
    return instance()._userSessionFactory;
  }


  /**
   * A static setup method intended for use by unit tests. Sets the environment properties and
   * enables unit test mode.
   * 
   * @param environmentProperties
   * @throws IllegalStateException
   *             If the environment properties have already been initialized
   */
  public static void unitTestSetup(Properties environmentProperties) {
    // Locks the singleton so that two concurrent setup calls cannot both pass the check; the
    // setters themselves take no lock.
    synchronized (WIPBeans.instance()) {
      if (WIPBeans.isEnvironmentPropertiesInitialized()) {
        throw new IllegalStateException("Unit test setup not allowed once already setup");
      }
      // A null argument is ignored here, yet unit test mode is still switched on and a later setup
      // call is still allowed.
      instance().setEnvironmentProperties(environmentProperties);
      instance()._unitTestMode = true;
    }
  }


  /**
   * 
   * @return Whether this is running in unit test mode, as in the {@link #unitTestSetup} method
   */
  public static boolean isUnitTestMode() {
    return instance()._unitTestMode;
  }


  /**
   * @see org.springframework.beans.factory.InitializingBean#afterPropertiesSet()
   */
  public void afterPropertiesSet() throws Exception {
    StringBuilder msg = new StringBuilder();
    // Called by Spring once the setters have run. An incomplete setup is printed to standard
    // output, and with _errorIfIncomplete set an exception is thrown as well.
    boolean sanity = createStatusMessage(msg);
    if (!sanity) {
      // Incomplete initialization is reported, and fails startup when errorIfIncomplete is set
      System.out.println(msg);
      if (_errorIfIncomplete) {
        throw new IllegalStateException(msg.toString());
      }
    }

  }


  /**
   * Appends the status of each service to the given message.
   * 
   * @param msg
   *          Where the status of each service is appended
   * @return Whether all services are initialized, or may be uninitialized in unit test mode
   */
  private boolean createStatusMessage(final StringBuilder msg) {
    msg.append("WIP Beans status:");
    if (_unitTestMode) {
      msg.append("\n\tUnit test mode is enabled; most beans will be uninitialized, ").append(
          "but Environment Properties are required\n");
    }
    boolean sanity = true;
    // &= rather than && so every descriptor appends its line even after one has failed.
    for (ServiceDescriptor descriptor : ServiceDescriptor.values()) {
      sanity &= descriptor.addStatus(msg);
    }
    // The note appears only when something is missing and setErrorIfIncomplete has not turned the
    // flag on.
    if (!sanity && !_errorIfIncomplete) {
      msg
          .append("\n\t-- UNUSUAL: one or more beans are not initialized, but configuration specifies it is NOT an error");
    }
    msg.append("\n\tWIP Beans initialization is complete.");
    return sanity;
  }


  /**
   * @param log
   *          Where to log status information to. Its detail level here will be based on whether the
   *          status itself indicates an anomalous condition
   */
  public static void logStatus(final Log log) {
    StringBuilder msg = new StringBuilder(500);
    boolean sanity = instance().createStatusMessage(msg);
    // A complete status logs at INFO and an incomplete one at WARN.
    log.log(sanity ? Log.INFO : Log.WARN, msg);
  }


  /**
   * @param errorIfIncomplete
   *          Whether it is considered an error if not all beans have been initialized. When not
   *          set, the status message notes that incomplete initialization is not an error.
   * 
   */
  public void setErrorIfIncomplete(final boolean errorIfIncomplete) {
    _errorIfIncomplete = errorIfIncomplete;
  }


  private Log getLog() {
    return _log;
  }


  /**
   * One constant per bean, holding its initialized flag and status-line text. The flag belongs to
   * the constant, not to a WIPBeans object, so it is shared by everything using this class. Adding
   * a bean needs a constant here, a field, and a setter that calls initialize. Status lines follow
   * declaration order.
   */
  private enum ServiceDescriptor {

    /**
     * Only Environment Properties passes true, making it required even in unit test mode.
     */
    CapabilityVerificationService("Capability Verification Service"), CommentService(
        "Comment Service"), ConfigurationService("Configuration Service"), DirectiveService(
        "Directive Service"), EnvironmentProperties("Environment Properties", true), LocalInformationService(
        "Local Information Service"), LocalSessionService("Local Session Service"), LocalStoredProcessService(
        "Local Stored Process Service"), LocalUserService("Local User Service"), MailService(
        "Mail Service"), PreferencesService("Preferences Service"), ServiceRegistry(
        "Service Registry"), ThemeService("Theme Service"), UrlGeneratorService(
        "Url Generator Service"), SpringSecurityContextFactory("Spring Security Context Factory"), UserSessionFactory(
        "User Session Factory"), ;
    private boolean _initialized = false;
    private final String _description;
    private final boolean _necessaryForUnitTests;
    private String _padding;


    /**
     * Sets the padding of each description to the length of the longest one plus one, which
     * standardizes the spacing in the status messages.
     */
    static {
      // Runs after every constant is built, which the constructor cannot rely on. The longest
      // descriptions are 31 characters, so maxLength becomes 32 and "Mail Service" (12) gets 20
      // spaces. Every status then starts at the same offset.
      int maxLength = 0;
      int descriptionLength;
      for (ServiceDescriptor descriptor : ServiceDescriptor.values()) {
        descriptionLength = descriptor._description.length();
        if (descriptionLength > maxLength) {
          maxLength = descriptionLength;
        }
      }
      maxLength++; // make room for at least one space after longest description
      int padLength;
      StringBuilder pad;
      for (ServiceDescriptor descriptor : ServiceDescriptor.values()) {
        descriptionLength = descriptor._description.length();
        padLength = maxLength - descriptionLength;
        pad = new StringBuilder(padLength);
        for (int k = 0; k < padLength; k++) {
          pad.append(" ");
        }
        descriptor._padding = pad.toString();
      }

    }


    ServiceDescriptor(final String description) {
      this(description, false);
    }


    ServiceDescriptor(final String description, final boolean necessaryForUnitTests) {
      _description = description;
      _necessaryForUnitTests = necessaryForUnitTests;
      // will be set in static block
      _padding = "";
    }


    /**
     * Tells the setter whether to store the value: false for null, leaving the flag as it was.
     */
    boolean initialize(final Object service) {
      boolean rval;
      if (null != service) {
        // The padding aligns "has been initialized" the same way as the status column.
        WIPBeans.instance().getLog().log(Log.INFO, "WIP Bean ", _description, _padding,
            "has been initialized");
        _initialized = true;
        rval = true;
      } else {
        rval = false;
      }
      return rval;
    }


    boolean isInitialized() {
      return _initialized;
    }


    /**
     * Utility method used by {@link WIPBeans#createStatusMessage(StringBuilder)}
     * 
     * @param msg
     *          Where to append the message field
     * @return Whether this service's status is acceptable
     */
    boolean addStatus(final StringBuilder msg) {
      msg.append("\n\t").append(_description).append(_padding);
      boolean rval;
      if (!isInitialized()) {
        // An uninitialized bean passes only in unit test mode, and only if it is not marked
        // necessary for unit tests.
        if (_necessaryForUnitTests || !WIPBeans.isUnitTestMode()) {
          msg.append("** NOT INITIALIZED [ PROBLEM!! ] **");
          rval = false;
        } else {
          msg.append("Uninitialized [OK in unit test mode]");
          rval = true;
        }
      } else {
        msg.append("Initialized");
        rval = true;
      }
      return rval;
    }
  }

}
