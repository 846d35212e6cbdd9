package com.ralnoro.apps.citation.model.services.configuration;

import com.ralnoro.apps.citation.config.PropertyManager;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.CommonUtils;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.apps.citation.util.PropertyHelper;

import java.util.HashMap;
import java.util.Map;

public class ForeignSoftwareComponentProperties {

    private static final String PROP_NAME_OPTIMIZER_SW_COMPONENT_NAME = "wrs.optimizer.softwareComponentName";

    private static final String PROP_BASE_BI_REP_SVC_WORKSPACE_CONFIG = "BI Rep Svc Wkspace Config ";
    /**
     * Falls back to 4.3 when the release property is empty or not configured.
     */
    private static final String PRODUCT_RELEASE = PropertyHelper.getPropertyIfNonEmptyAndProperlyConfigured("wrs.productReleaseNumber", "4.3");
    private static final String[] ACCEPTABLE_RELEASE = new String[]{"4.3","4.2","5.1"};

    public static final String PROP_DISTRIBUTION_LIBRARY = "distributionLibrary";
    public static final String PROP_OPTIMIZER_ENABLED = "queryCacheEnabled";
    public static final String PROP_OPTIMIZER_LIBRARY = "queryCacheLibrary";
    public static final String PROP_OPTIMIZER_SERVER = "queryCacheServer";

    public static final boolean PREFER_WRS_PROPERTY = true;
    public static final boolean PREFER_FOREIGN_PROPERTY = false;

    private static ForeignSoftwareComponentProperties _instance;

    /**
     * Key : fully qualified swComponentName, Value : properties in a map. Used to cache the properties
     * already loaded once
     */
    private Map _cachedProperties = new HashMap();
    private String _resovedSWCompNameBIRepServices;

    /** Returns the singleton instance */
    public static synchronized ForeignSoftwareComponentProperties instance() {
        if ( _instance==null) {
            _instance = new ForeignSoftwareComponentProperties();
        }
        return _instance;
    }

    private ForeignSoftwareComponentProperties() {
        // Wait for the WRS Property Manager to finish initializing.
        try {
            // Blocks construction until properties are ready; a RuntimeException is printed and
            // construction still completes.
            PropertyManager.waitUntilInitialized();
        } catch (RuntimeException ex) {
            // Continue without it.
            ex.printStackTrace();
        }
    }

    /**
     * Checks which of the BI Rep Svc wkspace config components is defined.
     *
     * @return the name of the foreign software component which contains java configuration, or null if does not exist.
     */
    public String getResolvedSWCompNameBIRepServices() {

        // Only a non-empty result is kept, so a failed resolution is retried on every call.
        if (CommonUtils.isEmpty(_resovedSWCompNameBIRepServices)) {

            // An explicitly configured component name wins over any release-based guess.
            String resolvedName = PropertyHelper.getPropertyIfNonEmptyAndProperlyConfigured(PROP_NAME_OPTIMIZER_SW_COMPONENT_NAME);

            if( CommonUtils.isEmpty(resolvedName)) {

                // check the sw comp complete name from the current release of PROD
                // if it is not successful, try the list of ACCEPTABLE releases.

                String swCompCompleteName = PROP_BASE_BI_REP_SVC_WORKSPACE_CONFIG + PRODUCT_RELEASE;

                if(verifySWComponentPropertiesExist(swCompCompleteName)) {
                    resolvedName = swCompCompleteName;
                }
                else {
                    // The other acceptable releases are tried in array order, skipping the one
                    // already checked; the first with non-empty properties wins.
                    for (int i = 0; i < ACCEPTABLE_RELEASE.length; i++) {
                        String tempProdRelease = ACCEPTABLE_RELEASE[i];
                        if(PRODUCT_RELEASE.equals(tempProdRelease)) {
                            continue;
                        }
                        swCompCompleteName = PROP_BASE_BI_REP_SVC_WORKSPACE_CONFIG + tempProdRelease;
                        if(verifySWComponentPropertiesExist(swCompCompleteName)) {
                            resolvedName = swCompCompleteName;
                            break;
                        }
                    }
                }
            }
            _resovedSWCompNameBIRepServices = resolvedName;
        }

        return _resovedSWCompNameBIRepServices;
    }

    private boolean verifySWComponentPropertiesExist(String swCompCompleteName) {
        boolean result = false;
        try {
            // The lookup caches its result even when empty, so later checks of the same name do
            // not reload.
            Map map = fetchAllProperties(swCompCompleteName);
            if( map!=null && (!map.isEmpty())) {
                result = true;
            }
        }
        catch (RuntimeException e) {
            // A failed lookup counts as a missing component.
        }
        return result;
    }


    /**
     * Returns the desired property from any of the associated Properties-files of the named
     * software component
     *
     * The following algorithm is used:
     * 1. Retrieve the values from the named software component.
     * 2. Retrieve value determined by preferWrsProperty flag. If PREFER_WRS_PROPERTY then
     *    special kind of wrs property name is required. WRS Property Manager is used in order
     *    to take the property override into account.
     * 3. Return the one which is not empty, or null, if both properties are not present at all.
     *
     * @param swComponentName Name of software component in SAS Foundation Configuration tree
     * @param configPropertyName simple property name used to query the value from the software component
     * @param wrsPropertyName name of the WRS property to check, or empty for none
     * @param preferWrsProperty should WRS settings be preferred over the foreign settings?
     * @return the property value as a string, or null if not present at all.
     */
    public synchronized String getProperty(String swComponentName, String configPropertyName, String wrsPropertyName, boolean preferWrsProperty) {
        // retrieve the value from software component
        String valueFoundation = null;

        valueFoundation= fetchProperty(swComponentName, configPropertyName);

        // retrieve the value from WRS configuration settings
        String valueWrs;

        if(CommonUtils.isEmpty(wrsPropertyName)) {
            valueWrs = null;
        }
        else {
            valueWrs = PropertyHelper.getPropertyIfNonEmptyAndProperlyConfigured(wrsPropertyName);
        }

        // if preferWrsProperty is set then use the WRS property but only if it is not empty.
        // Otherwise use the foreign property, falling back to the WRS property.
        String resultValue;
        // Precedence: a non-empty WRS value when preferred, then a non-empty foundation value,
        // then the WRS value as is. For example, preferWrsProperty false, foundation "" and WRS
        // "x" gives "x".
        if(preferWrsProperty && CommonUtils.isNotEmpty(valueWrs)) {
            resultValue = valueWrs;
        }
        else if(CommonUtils.isNotEmpty(valueFoundation)) {
            resultValue = valueFoundation;
        }
        else {
            resultValue = valueWrs;
        }
        return resultValue;
    }

    /**
     *
     * @param swComponentName Name of software component in SAS Foundation Configuration tree
     * @param propertyName simple property name used to query the value from the software component
     * @return the property value as a string, or null if not present.
     */
    private String fetchProperty(String swComponentName, String propertyName) {
        Map props = fetchAllProperties(swComponentName);
        String value = (props == null ? null: (String)props.get(propertyName));
        return value;
    }

    /**
     *
     * @param swComponentName Name of software component in SAS Foundation Configuration tree
     * @return the properties as a Map, as they are listed in a .properties file.
     */
    public synchronized Map fetchAllProperties(String swComponentName) {
        // A cached null counts as a miss, so a null result is reloaded on each call.
        Map props = (Map)_cachedProperties.get(swComponentName);

        if( props==null) {
            props = loadProperties(swComponentName);
        }
        return props;
    }


    /**
     * @param swComponentName Name of software component in SAS Foundation Configuration tree
     * @return properties as a Map, as they are listed in a .properties file.
     */
    private Map loadProperties(String swComponentName) {

        // The component name is used as the configuration service name.
        ConfigurationServiceProviderInterface svcProvider =
    			ConfigurationServiceFactory.createInstance(swComponentName);
        Map properties = svcProvider.getProperties();
        _cachedProperties.put(swComponentName, properties );

        SessionScopeManager.getLogWOSession(this).log(Log.INFO, "Load Properties from software component (",
                swComponentName,
                "), returns (",
                properties,
                ")");
        return properties;
    }


}
