// Stand-in for the maker's platform class com.ralnoro.preferences.SASProfile: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its calls fail with UnsupportedOperationException: the platform is not available here.
package com.ralnoro.preferences;

public class SASProfile implements com.ralnoro.services.user.ProfileInterface {
    public SASProfile(String a0) {
    }
    public SASProfile() {
    }
    public void addProfile(String a0, com.ralnoro.services.user.ProfileInterface a1, boolean a2) {
        throw new UnsupportedOperationException("SASProfile.addProfile: not available in this stand-in");
    }
    public void createSubprofile(com.ralnoro.services.user.ProfileInterface a0) {
        throw new UnsupportedOperationException("SASProfile.createSubprofile: not available in this stand-in");
    }
    public com.ralnoro.services.user.ProfileInterface getProfile(String a0) {
        throw new UnsupportedOperationException("SASProfile.getProfile: not available in this stand-in");
    }
}
