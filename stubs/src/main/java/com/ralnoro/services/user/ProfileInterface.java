// Stand-in for the maker's platform interface com.ralnoro.services.user.ProfileInterface: only the members the report application calls,
// generated from its callers (by name, argument and result types).
package com.ralnoro.services.user;

public interface ProfileInterface {
    void addProfile(String a0, com.ralnoro.services.user.ProfileInterface a1, boolean a2);
    void createSubprofile(com.ralnoro.services.user.ProfileInterface a0);
    com.ralnoro.services.user.ProfileInterface getProfile(String a0);
}
