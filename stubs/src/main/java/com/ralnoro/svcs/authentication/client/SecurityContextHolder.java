// Stand-in for the maker's platform class com.ralnoro.svcs.authentication.client.SecurityContextHolder: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Holds the security context of the current thread.
package com.ralnoro.svcs.authentication.client;

public class SecurityContextHolder {
    private static final ThreadLocal<SecurityContext> _context = new ThreadLocal<SecurityContext>();

    public static com.ralnoro.svcs.authentication.client.SecurityContext getSecurityContext() {
        return _context.get();
    }
    /** null clears the thread's context. */
    public static void setSecurityContext(SecurityContext context) {
        if (context == null) {
            _context.remove();
        } else {
            _context.set(context);
        }
    }
}
