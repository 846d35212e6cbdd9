package com.ralnoro.apps.citation.model.services.configuration;

import com.ralnoro.apps.citation.config.PropertyLogger;
import com.ralnoro.apps.citation.model.services.WRSServiceAccessError;
import com.ralnoro.apps.citation.util.CommonUtils;
import com.ralnoro.apps.citation.util.L10N;
import com.ralnoro.apps.citation.util.sgml.ElementInterface;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Factory used to instantiate providers of Configuration Service Implementations.
 */
public class ConfigurationServiceFactory
{
	// Private Constructor
	private ConfigurationServiceFactory(){}

	/**
	 * Key into the ElementInterface representation
	 * for the name of the application to be configured.
	 * A non-null value must be provided.
	 */
	private static final String _APPNAME_KEY = "appName";

	/**
	 * Key into the ElementInterface representation
	 * specifying the name of the configuration service
	 * to be invoked for obtaining configuration data.
	 * If null, the _DEFAULT_SERVICE_NAME is used.
	 */
	private static final String _SERVICE_NAME_KEY = "serviceName";

	/**
	 * The default name for the application configuration service.
	 */
	private static final String _DEFAULT_SERVICE_NAME = "ConfigurationService";

	/**
	 * Key into the ElementInterface representation for
	 * the number of times to attempt to service access.
	 */
	private static final String _RETRIES_KEY = "retries";

	/**
	 * The default number of times to check for the service.
	 */
	private static final int _DEFAULT_RETRIES = 5;

	/**
	 * The minimum value allowed for the number of times
	 * to attempt to service access.
	 */
	private static final int _MIN_RETRIES = 0;

	/**
	 * Key into the ElementInterface representation for
	 * the number of seconds to wait between service acquisition attempts.
	 */
	private static final String _RETRY_WAIT_KEY = "retryWaitSecs";

	/**
	 * The default number of seconds to wait in between retries.
	 */
	private static final int _DEFAULT_RETRY_WAIT_SEC = 30;

	/**
	 * The minimum number of seconds to wait in between
	 * service acquisition retries.
	 */
	private static final long _MIN_RETRY_WAIT_SEC = 1;

	/**
	 * The maximum number of seconds to wait in between
	 * service acquisition retries.
	 */
	private static final long _MAX_RETRY_WAIT_SEC = 60;

	/**
	 * Key into the ElementInterface configuration which
	 * specifies whether to fail with an exception if
	 * the configuration data cannot be obtained.
	 * Values must evaluate to Booleans, and a value of
	 * true will result in an exception.  A value of false,
	 * however, will result in the suppression of the
	 * exception, and possibly the acquisition of properties
	 * from an alternate source.
	 *
	 * @see #_DEFAULT_FAIL_ON_ERROR
	 *
	 */
	private static final String _FAIL_ON_ERROR_KEY = "failOnError";

	/**
	 * The default value for determining whether or not
	 * to halt execution due to the inability to read the configuration
	 * data from an external source.
	 *
	 * @see #_FAIL_ON_ERROR_KEY
	 */
	private static final boolean _DEFAULT_FAIL_ON_ERROR = true;

	/**
	 * An attribute for the _FAIL_ON_ERROR_KEY that represents the possibility
	 * of having an alternate file source for obtaining configuration data
	 * should the attempted source be inaccessible.  If not data is provided
	 * for this attribute, the assumption is that one is not present.  If
	 * a value is present, it is assumed that it is a file of the <b>configService</b>
	 * SGML format suitable for consumption by the
	 * {@link SpringBasedConfiguration SpringBasedConfiguration class}.
	 *
	 * @see SpringBasedConfiguration
	 * @see #_FAIL_ON_ERROR_KEY
	 */
	private static final String _ALTERNATE_ATTRIBUTE = "alternate";

	/**
	 * The name of the XML element that must be present
	 * to invoke this configuration service.
	 */
	private static final String _XML_ELEMENT_NAME = "configService";

	/**
	 * @return true iff the configuration data is identified by the provided
     * ElementInterface
	 */
	public static boolean processes(ElementInterface elemIntf) {
        // Exact, case-sensitive match on the element name configService.
        String elemName = elemIntf.getName();
		return _XML_ELEMENT_NAME.equals(elemName);
	}

	/**
	 * Create an instance of ConfigurationServiceProviderInterface to be
	 * used as a source for properties for the named service.
	 *
	 * @param serviceName the name of the service providing configuration data
	 * @return an instance of ConfigurationServiceProviderInterface
	 * using the service name as provided.
	 */
	public static ConfigurationServiceProviderInterface createInstance(String serviceName) {
		// The name is passed straight through; no retry, wait or failOnError processing is
		// applied.
		return
			SpringBasedConfiguration.createInstance(serviceName);
	}


	/**
	 * Create an instance of ConfigurationServiceProviderInterface to be
	 * used as a source for properties.
	 * The input source must specify a label of configService.
	 *
	 * @param elemIntf the ElementInterface whose type must be
	 * <b>configService</b>
	 * @return an instance of ConfigurationServiceProviderInterface, as
	 * defined by the child elements of the specified ElementInterface,
	 * or NullConfiguration if the required
	 * SpringBasedConfigurationBean has not been initialized.
	 */
	public static ConfigurationServiceProviderInterface createInstance(ElementInterface elemIntf) {
		// Returns empty configuration whenever the bean is uninitialized, regardless of
		// failOnError.
		if (! SpringBasedConfigurationBean.isInitialized()) return new NullConfiguration();

        List<ElementInterface> configs = elemIntf.getChildElements();
        Map propMap = new HashMap(configs.size());

		for (ElementInterface elem : configs) {
            String key = elem.getName();

            // For a repeated child name the first non-null value wins. Values stay Strings until
            // the process steps below convert them.
            if (propMap.get(key) == null) {
                String val = elem.getValue();
                propMap.put(key, val);
            }
        }

//        PROCESS fail on error
		boolean failOnError = processFailOnError(propMap, elemIntf);
//        PROCESS app name

        String appName = (String)propMap.get(_APPNAME_KEY);
        // failOnError must be resolved first, because it decides whether a missing appName throws
        // or yields an empty NullConfiguration.
        if (CommonUtils.isEmpty(appName)) {
            String mesg = L10N.getDefaultL10N().processFormat("wrs.registered.service.missing.parameter.fmt.txt", new Object[]{_APPNAME_KEY, _XML_ELEMENT_NAME});
            PropertyLogger.log(PropertyLogger._LOG_LEVEL_ERRORS, mesg);
            if (failOnError) {
                 // An Error, so ordinary catch (Exception) blocks let it through.
                 throw new WRSServiceAccessError(mesg, null);
            }
            else {
                return new NullConfiguration();
            }
        }
//      PROCESS service name.
        processServiceName(propMap);

//      PROCESS retry count
        processRetryCount(propMap);

        // Process time between retries
        processTimeBetweenRetries(propMap);

		// By now failOnError is a Boolean, retries an Integer, retryWaitSecs a Long in
		// milliseconds, and serviceName is non-empty; the getters below cast to exactly these
		// types.
		return SpringBasedConfiguration.createInstance(propMap);
    }

    private static boolean processFailOnError(Map propMap, ElementInterface elemIntf) {
        // Only the first failOnError child's alternate attribute is read; a blank value adds no
        // entry.
        List<ElementInterface> failureChildren = elemIntf.getChildElements(_FAIL_ON_ERROR_KEY);

        if (failureChildren.size() >= 1) {
            ElementInterface child = failureChildren.get(0);
            String alternateProperties = child.getAttribute(_ALTERNATE_ATTRIBUTE);
            if (alternateProperties.trim().length() != 0) {
                File alt = new File(alternateProperties);
                // The File sits in the same map as the String values, under the alternate key.
                propMap.put(_ALTERNATE_ATTRIBUTE, alt);
            }
        }
        String failOnErrorStr = (String)propMap.get(_FAIL_ON_ERROR_KEY);
        // With no value the default true applies; the String is replaced by a Boolean that
        // getFailOnError casts.
        boolean failOnError = CommonUtils.asBool(failOnErrorStr, _DEFAULT_FAIL_ON_ERROR);
        propMap.put(_FAIL_ON_ERROR_KEY,failOnError);
        return failOnError;
    }

    /**
     * Obtain a reference to a File containing alternate configuration specifications, or null if
     * no alternate source is specified in the provided Map.
     */
    protected static File getAlternateFile(Map propMap) {
        return (File)propMap.get(_ALTERNATE_ATTRIBUTE);
    }

    private static void processTimeBetweenRetries(Map propMap) {
        // Clamped to 1..60 seconds, then stored as milliseconds: 0 gives 1000, 90 gives 60000,
        // missing gives 30000. tbr is long, so the stored value boxes to Long.
        long tbr = CommonUtils.asInt((String)propMap.get(_RETRY_WAIT_KEY), _DEFAULT_RETRY_WAIT_SEC);
        if (tbr < _MIN_RETRY_WAIT_SEC) {
            tbr = _MIN_RETRY_WAIT_SEC;
        }
        else if (tbr > _MAX_RETRY_WAIT_SEC) {
            tbr = _MAX_RETRY_WAIT_SEC;
        }
        // Save time between retries, in milliseconds
        propMap.put(_RETRY_WAIT_KEY,(1000 * tbr));
    }

    private static void processRetryCount(Map propMap) {
        int retries = CommonUtils.asInt((String)propMap.get(_RETRIES_KEY), _DEFAULT_RETRIES);
        // Negative counts become 0; there is no upper bound. Stored as Integer for getMaxRetries.
        if (retries < 0) {
            retries = 0;
        }
        propMap.put(_RETRIES_KEY,retries);
    }

    private static void processServiceName(Map propMap) {
        String svcName = (String)propMap.get(_SERVICE_NAME_KEY);
        // Missing or empty names fall back to ConfigurationService.
        if (CommonUtils.isEmpty(svcName)) {
            propMap.put(_SERVICE_NAME_KEY, _DEFAULT_SERVICE_NAME);
        }
    }

	static String getAppName(Map propMap) {
		// Valid only on maps from createInstance(ElementInterface), which rejects an empty appName
		// before returning.
		return propMap.get(_APPNAME_KEY).toString();
	}

    static String getServiceName(Map propMap) {
		return propMap.get(_SERVICE_NAME_KEY).toString();
	}

	static boolean getFailOnError(Map propMap) {
		// These casts depend on the types the process methods store; an unprocessed String value
		// would throw ClassCastException.
		return ((Boolean)propMap.get(_FAIL_ON_ERROR_KEY)).booleanValue();
	}

	static int getMaxRetries(Map propMap) {
		return ((Integer)propMap.get(_RETRIES_KEY)).intValue();
	}

	static long getMillisecondsBetweenRetries(Map propMap) {
		return ((Long)propMap.get(_RETRY_WAIT_KEY)).longValue();
	}

    static String getDefaultServiceName() {
        return _DEFAULT_SERVICE_NAME;
    }

    static long getDefaultWaitTimeMS() {
        // 30 * 1000 = 30000 ms, matching the default applied in processTimeBetweenRetries.
        return (_DEFAULT_RETRY_WAIT_SEC * 1000);
    }
}
