/*
 * Reads the connection and credential settings the bridges need from PropertyHelper once, at
 * construction, and holds them for the getters. sanityCheck then requires a non-empty admin user,
 * admin password, metadata server host and port, reporting all gaps in one IllegalStateException;
 * the metadata domain and logging configuration URL are not checked. Callers create an instance
 * and call sanityCheck before using the values.
 */
package com.ralnoro.apps.citationmigration.sdw43.wrsbridge;

import com.ralnoro.apps.citation.util.PropertyHelper;
import com.ralnoro.apps.citationmigration.common.SDWCommonUtils;

/**
 * Structure to hold keyProperties used to initialize various services.
 * <h4>Usage:</h4>
 * <pre>
 * <code>WRSBootstrapProperties keyProperties = new WRSBootstrapProperties();</code>
 * <code>keyProperties.sanityCheck();</code>
 * </pre> 
 */
class WRSBootstrapProperties
{
    /**
     * Keys handed to PropertyHelper; the two admin keys match the system property names
     * ContentServicesVerifier.main reads directly.
     */
    public static final String  PROP_OMR_HOST       = "omr_host";
    public static final String  PROP_OMR_PORT       = "omr_port";
    public static final String  PROP_ADMIN_UID      = "server.admin.userid";
    public static final String  PROP_ADMIN_PW       = "server.admin.password";
    public static final String  PROP_METADATA_DOMAIN= "metadata.domain";
    public static final String  PROP_LOGGING_CONFIG_URL = "sas.wrs.pfs.logging.configURL";
    
    private String _omrHost;
    private String _omrPort;
    private String _adminUid;
    private String _adminPw;
    private String _authDomain;
    private String _loggingConfigUrl;

    /**
     * Initialize attributes based on appropriate system properties.
     */
    public WRSBootstrapProperties()
    {
        super();
        init();
    }

    /**
     * Being final, it cannot be overridden, so the constructor's call always runs this body rather
     * than a subclass version.
     */
    final void init()
    {
        _loggingConfigUrl   = PropertyHelper.getProperty(PROP_LOGGING_CONFIG_URL);
        _adminUid           = PropertyHelper.getProperty(PROP_ADMIN_UID);
        _adminPw            = PropertyHelper.getProperty(PROP_ADMIN_PW);
        // Falls back to DefaultAuth when the metadata domain is absent; the other reads pass no
        // default.
        _authDomain         = PropertyHelper.getProperty(PROP_METADATA_DOMAIN,"DefaultAuth");
        _omrHost            = PropertyHelper.getProperty(PROP_OMR_HOST);
        _omrPort            = PropertyHelper.getProperty(PROP_OMR_PORT);
    }
    
    public void sanityCheck() throws IllegalStateException
    {
        // Collects one line per missing property so a single exception reports every problem at
        // once.
        StringBuilder gripes = new StringBuilder();
        
        if ( SDWCommonUtils.isEmpty(_adminUid) )
        {
            gripes
                .append("required property (").append(PROP_ADMIN_UID)
                .append(") not defined.  This should be the 'unrestricted' user.\n");

        }

        if ( SDWCommonUtils.isEmpty(_adminPw) )
        {
            gripes
                .append("required property (").append(PROP_ADMIN_PW)
                .append(") not defined.  This should be the 'unrestricted' password.\n");

        }

        if ( SDWCommonUtils.isEmpty(_omrHost) )
        {
            gripes
                .append("required property (").append(PROP_OMR_HOST)
                .append(") not defined.  This should be the metadata server.\n");
        }
        
        if ( SDWCommonUtils.isEmpty(_omrPort) )
        {
            gripes
                .append("required property (").append(PROP_OMR_PORT)
                .append(") not defined.  This should be the metadata server port.\n");
        }
        
        if ( gripes.length() == 0 )
        {
        	 return;
        }

        // Drops the final newline: with the user ID and port missing, the message is those two
        // lines joined by one newline, with nothing trailing.
        gripes.setLength(gripes.length()-1);
        throw new IllegalStateException(gripes.toString());
    }

    public String getOmrHost()
    {
        return _omrHost;
    }

    public String getOmrPort()
    {
        return _omrPort;
    }

    public String getAdminUid()
    {
        return _adminUid;
    }

    public String getAdminPw()
    {
        return _adminPw;
    }
    
    public String getAuthDomain()
    {
        return _authDomain;
    }

    
    public String getLoggingConfigUrl()
    {
        return _loggingConfigUrl;
    }
}
