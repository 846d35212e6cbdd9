/*
 * Reads the container name from the wrs.container.type property once, at class load, and turns it
 * into flags held by one shared instance. The private constructor compares the name, ignoring
 * case, with four fixed names. If none matches, it warns through the session-less log when PFS is
 * initialized, and through standard output otherwise. Feature questions such as threaded rendering
 * or reading the login config file are answered from those flags, while getDescription and
 * toString report the raw name and the flags.
 */
package com.ralnoro.apps.citation.util;

import com.ralnoro.apps.citation.model.pfs.PFSFactory;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;

/**
 * Determines the web container type (tomcat, weblogic, jboss, etc) and provides
 * assistance on functionality that is known to work correctly for that type
 * of web container
 *
 */
public class ContainerCapabilities {
    private static String CONTAINER_TOMCAT = "tomcat";
    private static String CONTAINER_JBOSS = "jboss";
    private static String CONTAINER_WEBLOGIC = "weblogic";
    private static String CONTAINER_WEBSPHERE = "websphere";
    /**
     * Static fields initialize in the order they are written, so this property and the name
     * constants above must stay declared before _instance; otherwise the constructor would see
     * null values and mark the container unknown.
     */
    private static String CONTAINER_TYPE_NAME = PropertyHelper.getPropertyIfNonEmptyAndProperlyConfigured(
            "wrs.container.type");
    
    private static ContainerCapabilities _instance = new ContainerCapabilities(); 
    
    public static ContainerCapabilities instance() {
        return _instance;
    }

    /**
     * Set together with exactly one type flag when a match is found; when nothing matches, it and
     * all type flags keep their default false.
     */
    private boolean _containerIsKnown;
    private boolean _containerIsTomcat;
    private boolean _containerIsJBoss;
    private boolean _containerIsWebSphere;
    private boolean _containerIsWebLogic;
    
    private ContainerCapabilities() {
        try {
            // When the name counts as empty, matching is skipped and every flag stays false, so
            // the unknown-container warning below is issued.
            if (!CommonUtils.isEmpty(CONTAINER_TYPE_NAME)) {
                // case not relevant...
                String lowerName = CONTAINER_TYPE_NAME.toLowerCase();
                
                // Matching uses the lower-cased name, so "Tomcat" or "TOMCAT" both set the Tomcat
                // flag; any other text leaves the container unknown.
                if (lowerName.equals(CONTAINER_TOMCAT)) {
                    _containerIsKnown = true;
                    _containerIsTomcat = true;
                } else if (lowerName.equals(CONTAINER_JBOSS)) {
                    _containerIsKnown = true;
                    _containerIsJBoss = true;
                } else if (lowerName.equals(CONTAINER_WEBLOGIC)) {
                    _containerIsKnown = true;
                    _containerIsWebLogic = true;
                } else if (lowerName.equals(CONTAINER_WEBSPHERE)) {
                    _containerIsKnown = true;
                    _containerIsWebSphere = true;
                }
            } // define the container
            
            if (!_containerIsKnown) {
                String message = "Unknown web container environment (" + CONTAINER_TYPE_NAME + ")";
                // The logger is only used once PFS reports itself initialized, because this
                // constructor runs during class loading and can run before that.
                if (PFSFactory.isPfsInitialized()) {
                    SessionScopeManager.getLogWOSession(this).log(
                            Log.WARN,
                            message);
                } else {
                    // must print to system out...
                    System.out.println(message);
                }
            }
        } catch (RuntimeException t) {
            // make sure we don't break the class load process
            t.printStackTrace();
        }
    }
        
    /**
     * Only WebSphere turns this off; an unknown container answers true.
     */
    public boolean threadedRenderOK() {
        return !containerIsWebSphere();
    }
    
    /**
     * Only JBoss turns this off; an unknown container answers true.
     */
    public boolean OKToCheckLoginConfigFile() {
        return !containerIsJBoss();
    }
    
    /**
     * For example, a property of weblogic gives "Configured for Web container (weblogic)", and an
     * unmatched name also gets " -- UNKNOWN --" appended.
     */
    public String getDescription() {
        StringBuilder builder = new StringBuilder(50);
        builder.append("Configured for Web container (").append(CONTAINER_TYPE_NAME).append(')');
        if (!containerIsKnown()) {
            builder.append(" -- UNKNOWN --");
        }

        return builder.toString();
    }
    
    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder(200);
        builder.append("Container name is (").append(CONTAINER_TYPE_NAME).append(')');
        builder
            .append(", isKnown (").append(containerIsKnown()).append(')')
            .append(", isTomcat(").append(containerIsTomcat()).append(')')
            .append(", isJBoss(").append(containerIsJBoss()).append(')')
            .append(", isWebLogic(").append(containerIsWebLogic()).append(')')
            .append(", isWebSphere(").append(containerIsWebSphere()).append(')')
            .append('.');

        return builder.toString();
    }
    
    
    private boolean containerIsKnown() {
        return _containerIsKnown;
    }
    
    private boolean containerIsWebSphere() {
        return _containerIsWebSphere;
    }
    
    private boolean containerIsWebLogic() {
        return _containerIsWebLogic;
    }
    
    private boolean containerIsTomcat() {
        return _containerIsTomcat;
    }
    
    private boolean containerIsJBoss() {
        return _containerIsJBoss;
    }
    
}
