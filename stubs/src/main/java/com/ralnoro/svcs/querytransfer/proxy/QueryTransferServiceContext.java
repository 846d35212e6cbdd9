// Stand-in for the maker's platform class com.ralnoro.svcs.querytransfer.proxy.QueryTransferServiceContext:
// the connection to the query transfer service at a url. The service of this stand-in is a folder of
// this machine (a file: url, or a path): its prompts are read from there and what is handed to it is
// written there (QueryTransferInterfaceV1).
package com.ralnoro.svcs.querytransfer.proxy;

public class QueryTransferServiceContext {
    public static com.ralnoro.svcs.querytransfer.client.QueryTransferInterfaceV1 buildContextUsingURL(String a0, java.util.Locale a1, com.ralnoro.services.logging.LoggerInterface a2, String a3, String a4, com.ralnoro.iquery.metadata.business.InformationMap a5) {
        java.io.File folder = a0.startsWith("file:") ? new java.io.File(java.net.URI.create(a0)) : new java.io.File(a0);
        if (!folder.isDirectory()) {
            throw new IllegalArgumentException("The query transfer service " + a0 + " is not a folder of this machine");
        }
        return new com.ralnoro.svcs.querytransfer.client.QueryTransferInterfaceV1(folder);
    }
}
