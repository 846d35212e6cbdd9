// Stand-in for the maker's platform class com.ralnoro.security.SecuritySupport: makes threads for
// code that a browser sandbox would otherwise restrict; here a plain thread.
package com.ralnoro.security;

public class SecuritySupport
{
    public static SecuritySupport securitySupport = new SecuritySupport();

    public Thread createThread(Runnable runnable)
    {
        return new Thread(runnable);
    }
}
