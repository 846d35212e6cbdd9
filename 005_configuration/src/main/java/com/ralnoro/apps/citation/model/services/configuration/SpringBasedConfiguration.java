/*
 * Loads an application's configuration properties from the configuration service held by WIPBeans,
 * retrying on failure and falling back to an alternate properties file. getProperties fetches
 * lazily: fetchProperties loops, and each attempt creates a PropertyFetcher that runs the service
 * call on its own thread while the caller waits up to sixty seconds. Failures go to
 * handleServiceAccessProblem, which either sleeps and asks for another attempt or ends the loop
 * with the file's contents, an empty map or an exception. The outcome fields it leaves feed the
 * two report methods, so those are meant to be read after a fetch.
 */
package com.ralnoro.apps.citation.model.services.configuration;

import com.ralnoro.apps.citation.config.ConfigServicePropertySource;
import com.ralnoro.apps.citation.config.FilePropertySource;
import com.ralnoro.apps.citation.config.PropertyManager;
import com.ralnoro.apps.citation.config.PropertySourceCollector;
import com.ralnoro.apps.citation.config.PropertySourceInterface;
import com.ralnoro.apps.citation.model.pfs.LogHelper;
import com.ralnoro.apps.citation.model.pfs.LogL10N;
import com.ralnoro.apps.citation.model.services.WRSServiceAccessError;
import com.ralnoro.apps.citation.util.CommonUtils;
import com.ralnoro.apps.citation.util.L10N;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.svcs.config.client.ApplicationNotFoundException;
import com.ralnoro.svcs.config.client.ConfigurationServiceInterface;

import java.io.File;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.TreeMap;

class SpringBasedConfiguration implements ConfigurationServiceProviderInterface {

  /**
   * Ends each line of the record built by getLogRecord.
   */
  private final static String _LS = System.getProperty("line.separator");
  
  /**
   * System property; when it reads as true, each PropertyFetcher logs at WARN the stack trace
   * captured when it was created.
   */
  private final static String STARTUP_DUMP_STACKTRACE_PROPNAME = "wrs.configServiceRendezvousDebug";
  
  private File _alternateFile;
  private String _appName;
  private PropertySourceInterface _propertySource;
  /**
   * Wall-clock deadline in milliseconds, set at the start of each attempt as the start time plus
   * the retry wait; sleepBetweenRetries waits until it.
   */
  private long _attemptFinished;
  /**
   * Milliseconds from the start of fetchProperties to the end of the latest attempt, retry sleeps
   * included.
   */
  private long _duration;
  private Throwable _error;
  private boolean _failOnError;
  private int _maxRetries;
  private long _millisecondsBetweenRetries;
  /**
   * Null until fetching ends; fetchProperties loops while it is null.
   */
  private Map<String, String> _results;
  private String _serviceName;
  private boolean _succeeded;
  private int _totalAttempts;
  private boolean _usedAlternateFile;


  static ConfigurationServiceProviderInterface createInstance(final Map<String, String> attributes) {
    return new SpringBasedConfiguration(attributes);
  }

  static ConfigurationServiceProviderInterface createInstance(final String softwareComponentName) {
    return new SpringBasedConfiguration(softwareComponentName);
  }

  /**
   * Uses factory defaults for service name and wait, with no retries, no alternate file and
   * failures that do not throw.
   */
  private SpringBasedConfiguration(final String softwareComponentName) {
    _appName = softwareComponentName;
    _propertySource = new ConfigServicePropertySource(_appName);
    _serviceName = ConfigurationServiceFactory.getDefaultServiceName();
    _failOnError = false;
    _maxRetries = 0;
    _alternateFile = null;
    _totalAttempts = 0;
    _millisecondsBetweenRetries = ConfigurationServiceFactory.getDefaultWaitTimeMS();
    _results = null;
    _duration = 0L;
    _usedAlternateFile = false;
    _error = null;
    _succeeded = false;
  }


  /**
   * Reads app name, service name, fail-on-error flag, retry count, alternate file and wait from
   * the given attributes through ConfigurationServiceFactory.
   */
  private SpringBasedConfiguration(final Map<String, String> properties) {
    _appName = ConfigurationServiceFactory.getAppName(properties);
    _propertySource = new ConfigServicePropertySource(_appName);
    _serviceName = ConfigurationServiceFactory.getServiceName(properties);
    _failOnError = ConfigurationServiceFactory.getFailOnError(properties);
    _maxRetries = ConfigurationServiceFactory.getMaxRetries(properties);
    _alternateFile = ConfigurationServiceFactory.getAlternateFile(properties);
    _totalAttempts = 0;
    _millisecondsBetweenRetries = ConfigurationServiceFactory.getMillisecondsBetweenRetries(properties);
    _results = null;
    _duration = 0L;
    _usedAlternateFile = false;
    _error = null;
    _succeeded = false;
  }



  @Override
  public String getLogRecord(final String xml) {
    StringBuilder builder = new StringBuilder();

    if (null != xml) {
      builder.append(xml).append(_LS);
    }

    final L10N l10n = getL10n();

    String message;

    if (succeeded()) {

      message = l10n.processFormat("wrs.registered.service.configuration.property.count.fmt.txt",
          _results.size());
      builder.append(message).append(_LS);

      // _error is non-null here because handleServiceAccessProblem records it before reading the
      // alternate file.
      if (_usedAlternateFile) {
        message =
            l10n.processFormat("wrs.registered.service.configuration.read.alternate.file.fmt.txt",
                _alternateFile.getAbsolutePath(), _error.getMessage());
        builder.append(message).append(_LS);
      }
    } else {
      // After a completed fetch, an unsuccessful outcome always has _error set, since only the
      // failure path of handleServiceAccessProblem ends the loop without success.
      message = l10n.processFormat("wrs.registered.service.configuration.failed.fmt.txt",
          _error.getMessage());
      builder.append(message).append(_LS);
    }

    message = l10n.processFormat("wrs.registered.service.configuration.duration.fmt.txt",
        _totalAttempts, _duration);
    builder.append(message).append(_LS);

    return builder.toString();
  }


  /**
   * Fetches the properties on first use, retrying as configured.
   * 
   * @return Property map
   */
  @Override
  public Map<String, String> getProperties() {
    // When a fetch ends by throwing, _results stays null, so the next call fetches again and
    // _totalAttempts keeps counting from before.
    if (null == _results) {
      fetchProperties();
    }

    return _results;
  }


  /**
   * Method SpringBasedConfiguration.getPropertyManagerRecord
   * 
   * @return String
   */
  @Override
  public String getPropertyManagerRecord() {
    String key;

    if (succeeded()) {
      key = "wrs.registered.service.access.success.fmt.txt";
    } else {
      key = "wrs.registered.service.access.failure.fmt.txt";
    }

    /*
     * Report in seconds, rounded to the nearest second
     */
    final Long durSeconds = (_duration + 500L) / 1000L;
    // With the rounding above, 1499 ms gives (1499 + 500) / 1000 = 1 second and 1500 ms gives 2.
    return getL10n().processFormat(key, getServiceName(), getAppName(), durSeconds);
  }


  /**
   * @return Whether the configuration properties were obtained
   */
  @Override
  public boolean succeeded() {
    return _succeeded;
  }


  private void fetchProperties() throws WRSServiceAccessError {
    long startTime = getSystemTime();
    PropertyFetcher propertyFetcher = null;


    // The loop ends on success, on alternate-file results, or on an empty map once retries run
    // out; handleError's exception leaves it instead.
    while (_results == null) {
      try {
        _totalAttempts++;
        // Setting the deadline before the call measures the retry wait from the attempt's start,
        // not from its failure.
        _attemptFinished = getSystemTime() + _millisecondsBetweenRetries;
        propertyFetcher = new PropertyFetcher(this);
        _results = propertyFetcher.getReturnValue();
        _succeeded = true;
      } catch (Throwable e) {
        // True means the sleep is done and another attempt is wanted; on false an empty map marks
        // failure unless the alternate file already filled _results.
        if (!handleServiceAccessProblem(e, propertyFetcher) && null == _results) {
          _results = Collections.emptyMap();
        }
      } finally {
        // Updated after every attempt, so it is current even when an exception leaves the loop.
        _duration = getSystemTime() - startTime;
      }
    }
  }


  private String getAppName() {
    return _appName;
  }


  private long getAttemptFinished() {
    return _attemptFinished;
  }


  private ConfigurationServiceInterface getConfigurationService() {
    // Looked up on each attempt, so a service injected into WIPBeans later is seen by later
    // attempts.
    return WIPBeans.getConfigurationService();
  }


  private static L10N getL10n() {
    return L10N.getDefaultL10N();
  }


  private String getServiceName() {
    return _serviceName;
  }


  private static long getSystemTime() {
    return System.currentTimeMillis();
  }


  private boolean handleServiceAccessProblem(Throwable e, PropertyFetcher propertyFetcher)
      throws WRSServiceAccessError {

    // With _maxRetries = 2, attempts 1 and 2 retry and attempt 3 falls through, so three attempts
    // run in all; a fatal error stops retries at once.
    if (!propertyFetcher.hasFatalError() && _totalAttempts <= _maxRetries) {
      sleepBetweenRetries();

      String msg =
          "\n\n"
              + getL10n().processFormat(
                  "wrs.registered.service.configuration.retrying.fmt.txt", 
                  _appName)
              + "\n";
      System.out.println(msg);
      LogHelper.getLog(this).log(Log.ERROR, msg);
      return true;
    }

    String msg = "\n\n"
            + getL10n().processFormat(
                "wrs.registered.service.configuration.access.failed.fmt.txt",
                _appName) + "\n";
    System.out.println(msg);
    LogHelper.getLog(this).log(Log.ERROR, msg);


    // Recorded before the fallback so getLogRecord can report the cause even when the file
    // succeeds.
    _error = e;

    if (null != _alternateFile) {
      Boolean nullHint = null;
      Properties newProperties =
          PropertyManager.loadAndExpandProperties(_alternateFile, nullHint,
              new PropertySourceCollector());

      // An empty or null result from the file counts as failure just as a missing file does;
      // otherwise each entry is copied as strings.
      if (newProperties != null && !newProperties.isEmpty()) {
        _results = new HashMap<String, String>();

        for (Map.Entry<Object, Object> entry : newProperties.entrySet()) {
          _results.put(entry.getKey().toString(), entry.getValue().toString());
        }

        _succeeded = true;
        _usedAlternateFile = true;
        // From here getPropertySource reports the file instead of the configuration service.
        _propertySource = new FilePropertySource(_alternateFile);
      } else {
        handleError(e);
      }
    } else {
      handleError(e);
    }

    return false;
  }

  private void handleError(final Throwable e) throws WRSServiceAccessError {
    // Without failOnError nothing is thrown, and fetchProperties settles on an empty map.
    if (_failOnError) {
      final String message =
          getL10n().processFormat("wrs.registered.service.error.fmt.txt", _serviceName);
      throw new WRSServiceAccessError(message, e);
    }
  }


  /**
   * With a 5000 ms wait and an attempt that failed after 2000 ms, this sleeps about 3000 ms; an
   * attempt that outlasted the wait causes no sleep.
   */
  private void sleepBetweenRetries() {
    /*
     * This loop is so that if sleep returns early from an interruption, we will still complete the
     * originally requested sleep period.
     */

    for (long now = getSystemTime(); _attemptFinished > now; now = getSystemTime()) {

      try {
        Thread.sleep(_attemptFinished - now);
      } catch (InterruptedException e) {
        // ignore
      }
    }
  }



  /**  
   * A Runnable object designed to call into the Configuration Management service and fetch property 
   * settings for a pre-defined application (software component) name on a pre-defined server.
   * 
   * The fetch runs on a separate thread; the caller waits for it with a timeout.
   */
  private static class PropertyFetcher implements Runnable {

    /**
     * Static, so once any fetcher has reloaded the service, later fetchers skip the reload.
     */
    private static boolean _haveResetConfigService;
    private Throwable _error;
    private Exception _startupStackTrace;
    private boolean _fatal;
    private boolean _reloadConfigService;
    private long              _thread_timeout;
    int           timeoutCount = 0;
    private SpringBasedConfiguration _serviceProvider;
    /**
     * Written by the fetch thread and read by the caller after its wait loop.
     */
    private volatile Map<String, String> _properties;


    /**
     * Create a new instance.
     */
    PropertyFetcher(final SpringBasedConfiguration serviceProvider) {
      setupDebugStackTrace();
      _thread_timeout = serviceProvider.getAttemptFinished() * 5;
      _error = null;
      _serviceProvider = serviceProvider;
      _properties = null;
      _fatal = false;
      final String forceReloadProp = System.getProperty("wrs.forceConfigServiceReload");
      // Reload is on by default; only a set value that CommonUtils does not treat as true turns it
      // off.
      _reloadConfigService = (forceReloadProp == null) || CommonUtils.isTrue(forceReloadProp);
    }


    private void setupDebugStackTrace() {
      // Captured at construction so errors logged later from the fetch thread show where fetching
      // began.
      _startupStackTrace =
          new Exception("DEBUG INFO - for detecting premature start of property fetching");
      final String logDebugStack = System.getProperty(STARTUP_DUMP_STACKTRACE_PROPNAME);

      if (CommonUtils.isTrue(logDebugStack)) {
        LogHelper.getLog(this).log(Log.WARN, "Debug dump requested by property ",
            STARTUP_DUMP_STACKTRACE_PROPNAME, _startupStackTrace);
      }
    }


    /**
     * Method PropertyFetcher.run
     * 
     */
    @Override
    public final void run() {
      // The service call runs without this monitor, so the caller's timed wait can return; the
      // results are published under the monitor only once filling is complete.
      Map<String, String> fetched = null;
      Throwable error = null;
      boolean fatal = false;
        try {
          final ConfigurationServiceInterface configurationService = _serviceProvider.getConfigurationService();

          // With no service injected, neither properties nor error are published, so the caller
          // waits out all sixty seconds and reports a timeout.
          if (configurationService != null) {
            if (!_haveResetConfigService && _reloadConfigService) {
              LogHelper.getLog(this).log(Log.WARN,
                  "Reloading config for application (software component): "
                      + _serviceProvider.getAppName());
              configurationService.reload();
              _haveResetConfigService = true;
            }

            LogHelper.getLog(this).log(Log.WARN,
                "Getting properties for application (software component): "
                    + _serviceProvider.getAppName());
            final Map<String, String> properties = new HashMap<String, String>();

            for (Map.Entry<Object, Object> entry : configurationService.getSettings(
                _serviceProvider.getAppName()).entrySet()) {
              properties.put(entry.getKey().toString(), entry.getValue().toString());
            }
            fetched = properties;
          }
        } catch (ApplicationNotFoundException e) {
          error = e;
          fatal = true;
          LogHelper.getLog(this).log(Log.ERROR, _startupStackTrace);
        } catch (Throwable e) {
          error = e;
          LogHelper.getLog(this).log(Log.ERROR, _startupStackTrace);
        } finally {
          synchronized (this) {
            _properties = fetched;
            _error = error;
            _fatal = fatal;
            notifyAll();
          }
        }
    }


    boolean hasFatalError() {
      return _fatal;
    }

    /**
     * Execute the Runnable and wait the specified amount of time for it to complete. The fetched
     * value is returned.
     * 
     * @return
     * @throws Throwable
     */
    Map<String, String> getReturnValue() throws Throwable {
      // Holding the monitor before the thread starts means the fetch thread can publish only while
      // this caller is in wait or has left the block, so its notifyAll is not missed.
      synchronized (this) {
        new Thread(this).start();
        // At most sixty one-second waits; an interrupt ends waiting early and leads to the timeout
        // path unless a result already arrived.
        while (timeoutCount < 60 && _properties==null && _error == null)
        {
          timeoutCount++;
          try {
            wait(1000);
          } 
          catch (InterruptedException e) {
            e.printStackTrace(System.out);
            break;
          }
        }
      }

      if (_error != null) {
        // Rethrown so the catch in fetchProperties handles service errors and timeouts alike.
        throw _error;
      }

      if (_properties == null) {
        String message = new LogL10N("wrs.registered.service.configuration.timeout.error.txt").toString();
        // The timeout surfaces as a NullPointerException carrying the localized message; it is not
        // fatal, so it can be retried.
        throw new NullPointerException(message);
      }
      // Callers get a read-only copy sorted by key rather than the fetch thread's map.
      return Collections.unmodifiableMap(new TreeMap<>(_properties));
    }
  }



  @Override
  public PropertySourceInterface getPropertySource() {
    // Starts as the configuration service source and becomes a file source once the alternate file
    // supplies the properties.
    return _propertySource;
  }
}
