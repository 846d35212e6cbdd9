// Stand-in for the maker's platform class com.ralnoro.svcs.authentication.helper.UserSessionFactory:
// a session of the in-process platform (services.local.LocalPlatform) for the user a Spring Security
// context holds (made by SpringSecurityContextFactory).
package com.ralnoro.svcs.authentication.helper;

import com.ralnoro.services.local.LocalPlatform;
import com.ralnoro.services.session.SessionContextInterface;
import com.ralnoro.services.user.UserContextInterface;

import org.springframework.security.core.Authentication;
import org.springframework.security.core.context.SecurityContext;

public class UserSessionFactory {
    public SessionContextInterface getLocalSession(SecurityContext context) {
        Authentication authentication = context.getAuthentication();
        if (authentication == null || !(authentication.getDetails() instanceof UserContextInterface)) {
            throw new IllegalArgumentException("No user is logged on in " + context);
        }
        return LocalPlatform.current().getServices().newSessionContext((UserContextInterface) authentication.getDetails());
    }
}
