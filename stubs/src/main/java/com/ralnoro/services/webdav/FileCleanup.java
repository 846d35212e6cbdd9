// Stand-in for the maker's platform class com.ralnoro.services.webdav.FileCleanup: the WebDAV
// service's hook for the application's temporary-file cleaner; only the members the report
// application calls. It keeps the registered implementation.
package com.ralnoro.services.webdav;

public class FileCleanup {
    private static volatile Object implementation;

    public static void registerImplementation(Object impl) {
        implementation = impl;
    }
}
