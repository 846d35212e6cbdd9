// Stand-in for the maker's platform class com.ralnoro.report.repository.OMRID: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its calls fail with UnsupportedOperationException: the platform is not available here.
package com.ralnoro.report.repository;

public class OMRID {
    public static void setInformationService(Object a0) {
        throw new UnsupportedOperationException("OMRID.setInformationService: not available in this stand-in");
    }
    public static void setInformationService(com.ralnoro.services.information.InformationServiceInterface a0) {
        throw new UnsupportedOperationException("OMRID.setInformationService: not available in this stand-in");
    }
    public static void setSecuredUser(com.ralnoro.services.user.UserServiceInterface a0, String a1, String a2, String a3) {
        throw new UnsupportedOperationException("OMRID.setSecuredUser: not available in this stand-in");
    }
}
