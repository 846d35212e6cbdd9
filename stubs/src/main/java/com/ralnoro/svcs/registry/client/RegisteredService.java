// Stand-in for the maker's platform class com.ralnoro.svcs.registry.client.RegisteredService: a
// service of the registry, known by its url.
package com.ralnoro.svcs.registry.client;

public class RegisteredService {
    private final String _url;

    public RegisteredService(String url) {
        _url = url;
    }

    public String getUrl() {
        return _url;
    }
}
