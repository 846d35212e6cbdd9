/*
 * Loads an application's configuration settings from the service held by
 * SpringBasedConfigurationBean on the first getProperties call, then reports how that went.
 * fetchProperties loops over attempts. Each attempt hands the work to a PropertyFetcher, which
 * reads the settings on its own thread while the caller waits up to a deadline. Failures go to
 * handleServiceAccessProblem, which either pauses and asks for another attempt, or falls back to
 * an alternate properties file, an error or an empty map. getLogRecord and
 * getPropertyManagerRecord read the outcome fields that the fetch fills, so they belong after
 * getProperties.
 */
package com.ralnoro.apps.citation.model.services.configuration;

import com.ralnoro.apps.citation.config.ConfigServicePropertySource;
import com.ralnoro.apps.citation.config.FilePropertySource;
import com.ralnoro.apps.citation.config.PropertyManager;
import com.ralnoro.apps.citation.config.PropertySourceCollector;
import com.ralnoro.apps.citation.config.PropertySourceInterface;
import com.ralnoro.apps.citation.model.services.WRSServiceAccessError;
import com.ralnoro.apps.citation.util.CommonUtils;
import com.ralnoro.apps.citation.util.L10N;
import com.ralnoro.framework.config.ApplicationNotFoundException;
import com.ralnoro.framework.config.ConfigurationServiceInterface;

import java.io.File;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.TreeMap;

class SpringBasedConfiguration implements ConfigurationServiceProviderInterface {

	/**
	 * Caches a Line Separator
	 */
	private static final String _LS = System.getProperty("line.separator");

	private File _alternateFile;
	private String _appName;
	/**
	 * Deadline of the current attempt in epoch milliseconds. It limits how long PropertyFetcher
	 * waits and also when the next retry may start.
	 */
	private long _attemptFinished;
	private long _duration; 				// duration of property request
	private Throwable _error;
	private boolean _failOnError;
	private int _maxRetries;
	private long _millisecondsBetweenRetries;
	/**
	 * Null means not fetched yet. The fetch loop runs until this is non-null, and it stays
	 * non-null afterwards.
	 */
	private Map<String, String> _results;
	private String _serviceName;
	private boolean _succeeded;
	private int _totalAttempts;
	private boolean _usedAlternateFile;
	/**
	 * Starts as the config-service source and is replaced by a file source only when the alternate
	 * file supplies the settings.
	 */
	private PropertySourceInterface _propertySource;


	static ConfigurationServiceProviderInterface createInstance( final Map<String, String> properties ) {
		
		return new SpringBasedConfiguration( properties );
	}
	
	
	static ConfigurationServiceProviderInterface createInstance( final String appName ) {

		return new SpringBasedConfiguration( appName );
	}
	
	
	/**
	 * Name-only construction uses the factory defaults: no retries, no alternate file, and no
	 * exception on failure.
	 */
	private SpringBasedConfiguration(final String appName ) {

		_appName = appName;
		_propertySource = new ConfigServicePropertySource( _appName );
		
		_serviceName = ConfigurationServiceFactory.getDefaultServiceName();
		_failOnError = false;
		_maxRetries = 0;
		_alternateFile = null;
		_totalAttempts = 0;
		_millisecondsBetweenRetries = ConfigurationServiceFactory.getDefaultWaitTimeMS();
		_results = null;
		_duration = 0;
		_usedAlternateFile = false;
		_error = null;
		_succeeded = false;
	}

	/**
	 * Every setting except the attempt counters and outcome fields is read from the caller's map
	 * through the factory.
	 */
	private SpringBasedConfiguration( final Map<String, String> properties ) {

		_appName = ConfigurationServiceFactory.getAppName( properties );
		_propertySource = new ConfigServicePropertySource( _appName );

		_serviceName = ConfigurationServiceFactory.getServiceName( properties );
		_failOnError = ConfigurationServiceFactory.getFailOnError( properties );
		_maxRetries = ConfigurationServiceFactory.getMaxRetries( properties );
		_alternateFile = ConfigurationServiceFactory.getAlternateFile( properties );

		_totalAttempts = 0;
		_millisecondsBetweenRetries = ConfigurationServiceFactory.getMillisecondsBetweenRetries( properties );
		_results = null;
		_duration = 0;
		_usedAlternateFile = false;
		_error = null;
		_succeeded = false;
	}

	/* (non-Javadoc)
	 * @see com.ralnoro.apps.citation.model.services.configuration.ConfigurationServiceProviderInterface#getLogRecord()
	 */
	@Override
	public String getLogRecord( final String message ) {
		
		final StringBuilder builder = new StringBuilder();

		if( null != message ) {
			
			// The caller's message, if any, heads the record on its own line.
			builder.append( message ).append( _LS );
		}
		
		final L10N l10n = getL10n();

		if (succeeded()) {

			builder
			.append(l10n.processFormat("wrs.registered.service.configuration.property.count.fmt.txt", _results.size()))
			.append(_LS);

			// _error is set here because the alternate file is only read after the service access
			// failed.
			if (_usedAlternateFile) {
				builder
				.append( l10n.processFormat("wrs.registered.service.configuration.read.alternate.file.fmt.txt", _alternateFile.getAbsolutePath(), _error.getMessage()) )
				.append( _LS );
			}

		} else {
			builder
			.append( l10n.processFormat("wrs.registered.service.configuration.failed.fmt.txt", _error.getMessage()) )
			.append( _LS );
		}

		builder
		.append( l10n.processFormat("wrs.registered.service.configuration.duration.fmt.txt", _totalAttempts, _duration) )
		.append( _LS );
		
		return builder.toString();
	}

	@Override
	public Map<String, String> getProperties() {

		// Lazily fetches once; later calls return the same cached map.
		if( null == _results ) {
			
			fetchProperties();
		}
		
		return _results;
	}

	@Override
	public String getPropertyManagerRecord() {

		final String messageKey;
		
		if( succeeded() ) {
			
			messageKey = "wrs.registered.service.access.success.fmt.txt";
		} else {
			
			messageKey = "wrs.registered.service.access.failure.fmt.txt";
		}
		
		// Rounds milliseconds to the nearest second, e.g. 1499 gives 1 and 1500 gives 2.
		final Long durationSeconds = ( ( _duration + 500 ) / 1000 );
		return getL10n().processFormat( messageKey, getServiceName(), getAppName(), durationSeconds );
	}

	@Override
	public boolean succeeded() {
		return _succeeded;
	}


	/**
	 * Requests the properties from the ConfigurationService, each attempt on a separate thread
	 * that must answer before the attempt's deadline. Failed attempts are retried until the
	 * retry limit is reached; after that the alternate file, if any, is used, and otherwise the
	 * result is an empty map.
	 */
	private void fetchProperties() throws WRSServiceAccessError {

        long startTime = getSystemTime();
        PropertyFetcher fetcher = null;
        // The loop ends only when an attempt succeeds, the fallback fills _results, the empty-map
        // default is set, or handleError throws out of the catch block.
        while ( _results == null ) {

            try {

            	// count the attempt, update the time that the current attempt is scheduled to
            	// expire, and make an attempt
            	//
                _totalAttempts++;
                // The retry interval doubles as the attempt timeout, e.g. with 5000 ms an attempt
                // started at t gets until t+5000.
                _attemptFinished = getSystemTime() + _millisecondsBetweenRetries;

                fetcher = new PropertyFetcher( this );
                _results = fetcher.getReturnValue();
                _succeeded = true;

   	    	} catch ( Throwable error ) {

                // A true return leaves _results null, so the loop retries. After a false return
                // _results is either the file's settings or, if still null, an empty map.
                if ( !handleServiceAccessProblem( error, fetcher ) && null == _results ) {
                	
    				_results = Collections.emptyMap();
    			}

    		} finally {

                // Runs even when handleError throws, so _duration covers all attempts, including
                // the final one.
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
	

	/**
	 * @return the ConfigurationService
	 */
	private ConfigurationServiceInterface getConfigurationService() {
		
		return SpringBasedConfigurationBean.getService();
	}


	/**
	 * @return the L10N for the class
	 */
	private static L10N getL10n() {
		
		return L10N.getDefaultL10N();
	}


	/**
	 * @return the serviceName
	 */
	private String getServiceName() {
		return _serviceName;
	}


	private static long getSystemTime() {
		
		return System.currentTimeMillis();
	}


	/**
	 * @param error
	 * @return true if another attempt should be made
	 * @throws WRSServiceAccessError 
	 */
	private boolean handleServiceAccessProblem( final Throwable error, final PropertyFetcher fetcher ) throws WRSServiceAccessError {

		// Retries continue while attempts stay within the limit, so _maxRetries of 2 allows up to
		// 3 attempts. An ApplicationNotFoundException marks the fetcher fatal and skips retrying.
		if( !fetcher.hasFatalError() && ( _totalAttempts <= _maxRetries ) ) {

			sleepBetweenRetries();
			
			final String message = "\n\n" + getL10n().processFormat("wrs.registered.service.configuration.retrying.fmt.txt", _appName) + "\n";
			System.out.println(message);

			return true;
		}

		final String message = "\n\n" + getL10n().processFormat("wrs.registered.service.configuration.access.failed.fmt.txt", _appName) + "\n";
		System.out.println(message);

		// Can we read from an alternate file? 
		// If not, handle the error, which throws when failOnError is set.
		//
		_error = error;
		// The file is only consulted after retries are exhausted. Its settings count as success,
		// while an unreadable or empty file falls through to handleError.
		if ( null != _alternateFile ) {

			final PropertySourceCollector propertySourceCollector = new PropertySourceCollector();
			final Properties props =	PropertyManager.loadAndExpandProperties( _alternateFile, null, propertySourceCollector );
			if( ( props != null ) && !props.isEmpty() ) {

				_results = new HashMap<>();
				
				for ( Map.Entry<Object, Object> entry : props.entrySet() ) {
					
					// Keys and values are converted to strings to fit the String map.
					_results.put( entry.getKey().toString(), entry.getValue().toString() );
				}

				_succeeded = true;
				_usedAlternateFile = true;

				// From here on, getPropertySource reports the file rather than the service.
				_propertySource = new FilePropertySource( _alternateFile );
				
			} else {

				handleError( error );
			}

		} else {

			handleError( error );
		}

		return false;
	}


	/**
	 * @param error - contains a message describing the error.
	 * @throws WRSServiceAccessError 
	 */
	private void handleError( final Throwable error ) throws WRSServiceAccessError {

		// Without failOnError this returns quietly, and fetchProperties then substitutes an empty
		// map.
		if( _failOnError ) {

			final String message = getL10n().processFormat("wrs.registered.service.error.fmt.txt", _serviceName);
			throw new WRSServiceAccessError( message, error );
		}
	}


	/**
	 * Waits until the current attempt's deadline has passed.
	 */
	private void sleepBetweenRetries() {
		
		long now = getSystemTime();
		// Loops because the sleep may end early; an attempt that failed after 200 ms with a 5000
		// ms interval sleeps about 4800 ms.
		while ( _attemptFinished > now ) {

			try {

				Thread.sleep( _attemptFinished - now );
			} catch ( InterruptedException e1 ) {
			}

			now = getSystemTime();
		}
	}



	/**
	 * Separate Thread to get the properties
	 */
	private static class PropertyFetcher implements Runnable {

		/**
		 * Static, so once any fetcher has reloaded the service, later fetchers skip the reload.
		 */
		private static boolean _haveResetConfigService;
		private boolean _reloadConfigService;

		private Throwable _error;
		private boolean _fatal;
		private long _thread_timeout;
		private SpringBasedConfiguration _serviceProvider;
		private volatile Map<String, String> _properties;


		/*
		 * Initialize locally scoped storage, for use by the requesting thread and the reading thread.
		 * 
		 */
		PropertyFetcher( final SpringBasedConfiguration serviceProvider ) {
			
			_thread_timeout = 
					serviceProvider.getAttemptFinished();
			
			_error = null;
			_serviceProvider = serviceProvider;
			_properties = null;
			_fatal = false;

			final String forceConfigServiceReload = 
					System.getProperty( "wrs.forceConfigServiceReload" );

			// The reload is on by default; the system property can only switch it off.
			_reloadConfigService = 
					(null == forceConfigServiceReload) || CommonUtils.isTrue( forceConfigServiceReload );
		}


		/* (non-Javadoc)
		 * @see java.lang.Runnable#run()
		 * 
		 * This method stores the settings in the key value pair
		 */
		@Override
		public final void run() {

			// The service call runs without this monitor, so the caller's timed wait can return; the
			// results are published under the monitor only once filling is complete.
			Map<String, String> fetched = null;
			Throwable error = null;
			boolean fatal = false;

				try {

					final ConfigurationServiceInterface cs = _serviceProvider.getConfigurationService();

					// The reload happens before the first read only, and its exceptions are
					// handled like any other fetch error.
					if ( !_haveResetConfigService && _reloadConfigService )  {

						cs.reload();
						_haveResetConfigService = true;
					}

					final Map<String, String> properties = new HashMap<>();
					for (final Map.Entry entry : cs.getSettings( _serviceProvider.getAppName() ).entrySet()) {

						properties.put( entry.getKey().toString(), entry.getValue().toString() );
					}
					// The map is fully built before it is published, so the waiting caller never
					// sees a partly filled map.
					fetched = properties;
					
				} catch ( ApplicationNotFoundException error2 ) { // fatal error

					error = error2;
					fatal = true;

				} catch ( Throwable error2 ) {

					error = error2;

				} finally {

					// Setting all three fields and notifying under the monitor wakes the caller in
					// getReturnValue with a consistent snapshot.
					synchronized ( this ) {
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
		

		Map<String, String> getReturnValue() throws Throwable {

			// The worker is started while this monitor is held, so its publishing block cannot run
			// until the caller is inside wait. This means the notification cannot be missed.
			synchronized (this) {

				(new Thread(this)).start();

				while ( System.currentTimeMillis() < _thread_timeout && 
						_properties == null && 
						_error == null ) {

					final long currentTime = System.currentTimeMillis();
					// The wait is at least 1 ms, because wait(0) would block with no timeout.
					final long theTimeOut =  Math.max( 1, ( _thread_timeout - currentTime ) );

					try {

						wait( theTimeOut );

					} catch (InterruptedException e) {

						e.printStackTrace();
						break;
					} 
				}
			}

			// if we got an error, throw it
			//
			if ( _error != null) {

				// Rethrowing the worker's error lets fetchProperties decide on retry or fallback.
				throw _error;
			}  else if ( _properties == null ) {

				// Neither result nor error before the deadline counts as a timeout, and the thrown
				// exception sends it through the same retry path.
				final String message = SpringBasedConfiguration.getL10n().getString( "wrs.registered.service.configuration.timeout.error.txt" ); 

				throw new NullPointerException( message );
			}

			// Callers get a key-sorted, read-only copy.
			return Collections.unmodifiableMap( new TreeMap<>( _properties ) );
		}
	}


	/* (non-Javadoc)
	 * @see com.ralnoro.apps.citation.model.services.configuration.ConfigurationServiceProviderInterface#getPropertySource()
	 */
	@Override
	public PropertySourceInterface getPropertySource() {
		
		return _propertySource;
	}
}
