package com.ralnoro.apps.citation.util;

import org.apache.logging.log4j.core.LogEvent;
import org.apache.logging.log4j.core.config.plugins.Plugin;
import org.apache.logging.log4j.core.pattern.ConverterKeys;
import org.apache.logging.log4j.core.pattern.LogEventPatternConverter;
import org.springframework.security.core.Authentication;
import org.springframework.security.core.context.SecurityContext;
import org.springframework.security.core.context.SecurityContextHolder;

/**
 * The converter keys make %user and %userName usable in Log4j 2 layout patterns.
 */
@Plugin(name = "UsernamePatternConverter", category="Converter")
@ConverterKeys({"user", "userName"})
public class UsernamePatternConverter extends LogEventPatternConverter {
	
    /**
     * Singleton.
     */
    private static final UsernamePatternConverter INSTANCE =
        new UsernamePatternConverter();
    
    /**
     * Private constructor.
     */
    private UsernamePatternConverter() {
        super("UserName", "UserName");
    }
    
    /**
     * Obtain an instance of UsernamePatternConverter.
     * @param options options, may be null.
     * @return instance of UsernamePatternConverter.
     */
    public static UsernamePatternConverter newInstance(
            final String[] options) {
        // One stateless instance serves every pattern, and options are ignored.
        return INSTANCE;
    }
 
    /**
     * Obtains the name of the current user.
     * @return the name of the current user if it exists, else "unknown"
     */
    private String getUsername() {
    	String user = "unknown";
		SecurityContext sc =SecurityContextHolder.getContext();
		if (sc!=null){
			Authentication authentication = sc.getAuthentication();
			if(authentication != null){
				// A null name is printed as "null" by String.valueOf.
				Object principal = authentication.getName();
	    		user = String.valueOf(principal);
			} else {
				// With no authentication, this clears the current thread's security context. That
				// drops any empty context that getContext may have created just for this log call.
				SecurityContextHolder.clearContext();
			}
		}
		return user;
    }
   
    /**
     * {@inheritDoc}
     */
    public void format(final LogEvent event,
                       final StringBuilder toAppendTo) {
        toAppendTo.append(getUsername());
    }
}
