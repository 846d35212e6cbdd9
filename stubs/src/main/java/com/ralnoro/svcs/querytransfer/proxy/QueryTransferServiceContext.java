// Stand-in for the maker's platform class com.ralnoro.svcs.querytransfer.proxy.QueryTransferServiceContext: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its calls fail with UnsupportedOperationException: the platform is not available here.
package com.ralnoro.svcs.querytransfer.proxy;

public class QueryTransferServiceContext {
    public static com.ralnoro.svcs.querytransfer.client.QueryTransferInterfaceV1 buildContextUsingURL(String a0, java.util.Locale a1, com.ralnoro.services.logging.LoggerInterface a2, String a3, String a4, com.ralnoro.iquery.metadata.business.InformationMap a5) {
        throw new UnsupportedOperationException("QueryTransferServiceContext.buildContextUsingURL: not available in this stand-in");
    }
}
