/*
 * Canonical redirection filter that sends requests to the URL held by the ApplicationUrl
 * singleton. It reads its disabled state from a property once and falls back to the parent's own
 * check. Both methods first wait until the PropertyManager has finished initializing.
 */
package com.ralnoro.apps.citation.model.filters;

import com.ralnoro.apps.citation.config.PropertyManager;
import com.ralnoro.apps.citation.model.wip.ApplicationUrl;
import com.ralnoro.apps.citation.util.PropertyHelper;
import com.ralnoro.framework.config.ConfigurationServiceInterface;
import com.ralnoro.svcs.webapp.servlet.CanonicalRedirectionFilter;

/**
 * The canonical redirection filter for the WRS. Redirects to the configured application URL.
 * This filter can be disabled with a configuration setting.
 */
public class WRSCanonicalRedirectionFilter extends CanonicalRedirectionFilter
{
    private static final String DISABLED_PROP_NAME = "wrs.canonicalUrlEnforcement.disabled";
    private Boolean _disabled;

    protected boolean isDisabled()
    {
        // The result is cached after the first computation, so later property changes are not
        // seen.
        if( _disabled == null ){
            synchronized( this ) {
                PropertyManager.waitUntilInitialized();
                boolean disabled = PropertyHelper.getPropertyAsBool( DISABLED_PROP_NAME, false );
                // A true property disables the filter outright; the parent's check is consulted
                // only when the property is false or absent.
                if( !disabled )
                    disabled = super.isDisabled();
                _disabled = disabled;
            }
        }
        return _disabled;
    }

    protected synchronized String getCanonicalUrl( String ignoreServerName )
    {
        PropertyManager.waitUntilInitialized();

        // The server-name argument is not used; every request gets the same configured URL.
        return ApplicationUrl.instance().getUrlStr();
    }
    
    public void setConfigurationService( ConfigurationServiceInterface csi )
    {
      super.setConfigurationService( csi );
    }
}
