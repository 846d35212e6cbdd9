// Stand-in for the maker's platform class com.ralnoro.svcs.authentication.client.SecurityContextHolder:
// the platform security context of the current thread.
package com.ralnoro.svcs.authentication.client;

public class SecurityContextHolder {
    private static final ThreadLocal<SecurityContext> CONTEXT = new ThreadLocal<SecurityContext>();

    public static com.ralnoro.svcs.authentication.client.SecurityContext getSecurityContext() {
        return CONTEXT.get();
    }
    public static void setSecurityContext(Object context) {
        CONTEXT.set((SecurityContext) context);
    }
}
