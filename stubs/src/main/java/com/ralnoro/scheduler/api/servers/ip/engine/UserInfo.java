// Stand-in for the maker's platform class com.ralnoro.scheduler.api.servers.ip.engine.UserInfo: the
// user a flow runs for.
package com.ralnoro.scheduler.api.servers.ip.engine;

public class UserInfo {
    private final String _name;

    public UserInfo(String name) {
        _name = name;
    }

    @Override
    public String toString() {
        return _name;
    }
}
