// Stand-in for the maker's platform class com.ralnoro.report.repository.OMRID: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// The secured content repository's information service and user are only recorded: the
// repository stand-ins of the in-process server (services.local) need no secured user.
package com.ralnoro.report.repository;

public class OMRID {
    private static Object _informationService;
    private static String _securedUser;

    public static void setInformationService(Object a0) {
        _informationService = a0;
    }
    public static void setInformationService(com.ralnoro.services.information.InformationServiceInterface a0) {
        _informationService = a0;
    }
    public static void setSecuredUser(com.ralnoro.services.user.UserServiceInterface a0, String a1, String a2, String a3) {
        _securedUser = a1;
    }
}
