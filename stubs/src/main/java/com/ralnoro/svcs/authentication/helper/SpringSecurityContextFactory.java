// Stand-in for the maker's platform class com.ralnoro.svcs.authentication.helper.SpringSecurityContextFactory:
// logs a user on with the user service of the in-process platform (services.local.LocalPlatform)
// and gives the Spring Security context of that logon: the user name as principal, the password
// as credentials, the platform's user as details. A wrong logon is a BadCredentialsException.
package com.ralnoro.svcs.authentication.helper;

import com.ralnoro.services.ServiceException;
import com.ralnoro.services.local.LocalPlatform;
import com.ralnoro.services.user.UserContextInterface;

import java.util.Collections;

import org.springframework.security.authentication.BadCredentialsException;
import org.springframework.security.authentication.UsernamePasswordAuthenticationToken;
import org.springframework.security.core.context.SecurityContext;
import org.springframework.security.core.context.SecurityContextImpl;

public class SpringSecurityContextFactory {
    /** lazy: the logon could wait for the first use; here it is made at once. */
    public SecurityContext newSecurityContext(String userName, String password, boolean lazy) {
        UserContextInterface user;
        try {
            user = LocalPlatform.current().getServices().newUser(userName, password, null);
        } catch (ServiceException e) {
            throw new BadCredentialsException("The logon of " + userName + " failed: " + e.getMessage(), e);
        }
        UsernamePasswordAuthenticationToken authentication =
            new UsernamePasswordAuthenticationToken(userName, password, Collections.emptyList());
        authentication.setDetails(user);
        return new SecurityContextImpl(authentication);
    }
}
