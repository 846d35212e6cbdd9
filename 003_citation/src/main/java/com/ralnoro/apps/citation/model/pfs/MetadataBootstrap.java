/*
 * Reads the admin user id, password and authentication domain used to connect to the metadata,
 * once, into a lazily created singleton. Construction first initializes platform services if the
 * environment properties are not yet initialized. It then reads each value, preferring an override
 * property over the secure environment property. Overrides are logged as warnings with the
 * password masked, and an error is logged when the id or password is blank.
 */
package com.ralnoro.apps.citation.model.pfs;

import com.ralnoro.apps.citation.model.services.configuration.EnvironmentPropertiesBean;
import com.ralnoro.apps.citation.model.services.configuration.SecureEnvironmentProperties;
import com.ralnoro.apps.citation.util.L10N;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.apps.citation.util.PropertyHelper;

/**
 * A source of metadata for bootstrapping the connection to the metadata.<br>
 * This class relies on platform services to retrieve the secure
 * bootstrap parameters.<br>
 *
 */
public final class MetadataBootstrap {
    
    /**
     * Built on the first getInstance call and kept for the JVM, so property changes made later are
     * never reread.
     */
    private static MetadataBootstrap _metadataBootstrap;
    
    private String _authDomain;
    private String _adminUserId;
    private String _adminPassword;
    
    private MetadataBootstrap() {
        if (!EnvironmentPropertiesBean.isInitialized()) {
	    // A failure here is only printed; the properties below are still read and may then come
	    // back null.
	    try {
                PFSHelperInterface helper = PFSFactory.getHelper();
                helper.initPlatformServicesIfNecessary();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        _adminUserId = getSecureProperty("secure.userid", "wrs.override.admin.id");
        _adminPassword = getSecureProperty("secure.password", "wrs.override.admin.pw");
        _authDomain = getSecureProperty("metadata.domain", "wrs.override.admin.domain");
        // Called only for its error log; the result is dropped, so blank credentials never stop
        // construction.
        isAdminValuesConfigError();
    }
    
    /**
     * Synchronized so that concurrent first callers build only one instance.
     */
    public static synchronized MetadataBootstrap getInstance() {
        if (_metadataBootstrap == null) {
            _metadataBootstrap = new MetadataBootstrap();
        }
        return _metadataBootstrap;
    }
    
    private String getSecureProperty(String key, String overrideKey) {
        // Only null falls through to the secure property, so an override set to an empty string
        // still wins.
        String value = PropertyHelper.getProperty(overrideKey);
        if (value == null) {
            value = SecureEnvironmentProperties.getPropertyValue(key);
        } else {  // log admin overrides and do not include password in log
            StringBuilder buf = new StringBuilder(100);
            buf.append("ADMIN OVERRIDE! - honoring WRS property (")
               .append(overrideKey)
               .append("), value (");
            // Tests the secure key rather than the override key, so the password is masked
            // whichever override key supplied it.
            if ("secure.password".equals(key)) {
                buf.append("-suppressed-)");
            } else {
                buf.append(value)
                   .append(")");
            }
            LogHelper.getLogWOSession(this).log(Log.WARN, buf);
        }
        return value;
    }

    public boolean isAdminValuesConfigError() {
        boolean isError = false;
	// Values are trimmed first, so an id of "  " counts as missing, just like null.
	if ((_adminUserId == null) || (_adminUserId.trim().length() == 0)  ||
	    (_adminPassword == null) || (_adminPassword.trim().length() == 0)) {
	    isError = true;
            LogHelper.getLogWOSession(this).log(Log.ERROR, L10N.getThreadL10N().getString("wrs.model.webadmin.config.error.txt"));
	}
        return isError;
    }
    
    public String getAdminUserId() {
        return _adminUserId;
    }

    public String getAdminPassword() {
        return _adminPassword;
    }

    public String getAuthenticationDomain() {
        return _authDomain;
    }
    
    public String toString() {
        StringBuffer buf = new StringBuffer(50);
        buf.append("), AuthDomain (")
           .append(_authDomain)
           .append("), AdminUser (")
	   .append(_adminUserId);
	return buf.toString();
    }
}
