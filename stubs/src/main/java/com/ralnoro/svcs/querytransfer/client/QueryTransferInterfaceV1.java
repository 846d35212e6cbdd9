// Stand-in for the maker's platform class com.ralnoro.svcs.querytransfer.client.QueryTransferInterfaceV1: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its calls fail with UnsupportedOperationException: the platform is not available here.
package com.ralnoro.svcs.querytransfer.client;

public class QueryTransferInterfaceV1 {
    public com.ralnoro.svcs.querytransfer.client.PromptResponse consumePromptResponse(java.util.List a0, com.ralnoro.prompts.PromptValuesInterface a1, String a2) {
        throw new UnsupportedOperationException("QueryTransferInterfaceV1.consumePromptResponse: not available in this stand-in");
    }
    public String echo(String a0) {
        throw new UnsupportedOperationException("QueryTransferInterfaceV1.echo: not available in this stand-in");
    }
    public com.ralnoro.svcs.querytransfer.client.PromptResponse fetchPrompt(java.util.List a0) {
        throw new UnsupportedOperationException("QueryTransferInterfaceV1.fetchPrompt: not available in this stand-in");
    }
    public long getVersion() {
        throw new UnsupportedOperationException("QueryTransferInterfaceV1.getVersion: not available in this stand-in");
    }
    public void interactionComplete() {
        throw new UnsupportedOperationException("QueryTransferInterfaceV1.interactionComplete: not available in this stand-in");
    }
    public com.ralnoro.svcs.querytransfer.client.Response negotiateProtocol(java.util.List a0, String a1) throws com.ralnoro.svcs.querytransfer.client.WebServiceException {
        throw new UnsupportedOperationException("QueryTransferInterfaceV1.negotiateProtocol: not available in this stand-in");
    }
    public void setAuthDomain(String a0) {
        throw new UnsupportedOperationException("QueryTransferInterfaceV1.setAuthDomain: not available in this stand-in");
    }
    public void setAuthPassword(String a0) {
        throw new UnsupportedOperationException("QueryTransferInterfaceV1.setAuthPassword: not available in this stand-in");
    }
    public void setAuthUserName(String a0) {
        throw new UnsupportedOperationException("QueryTransferInterfaceV1.setAuthUserName: not available in this stand-in");
    }
    public void setIMapExtendedAttributes(Object a0) throws com.ralnoro.iquery.metadata.MetadataException, java.rmi.RemoteException {
        throw new UnsupportedOperationException("QueryTransferInterfaceV1.setIMapExtendedAttributes: not available in this stand-in");
    }
    public void setInformationMapURL(String a0) {
        throw new UnsupportedOperationException("QueryTransferInterfaceV1.setInformationMapURL: not available in this stand-in");
    }
    public void setLocale(java.util.Locale a0) {
        throw new UnsupportedOperationException("QueryTransferInterfaceV1.setLocale: not available in this stand-in");
    }
    public void setLogUser(String a0) {
        throw new UnsupportedOperationException("QueryTransferInterfaceV1.setLogUser: not available in this stand-in");
    }
    public void setUserSelectionContext(String a0) {
        throw new UnsupportedOperationException("QueryTransferInterfaceV1.setUserSelectionContext: not available in this stand-in");
    }
    public com.ralnoro.svcs.querytransfer.client.PromptResponse validatePromptResponse(java.util.List a0, com.ralnoro.prompts.PromptValuesInterface a1) {
        throw new UnsupportedOperationException("QueryTransferInterfaceV1.validatePromptResponse: not available in this stand-in");
    }
    /** The outcome a query-transfer response reports. */
    public enum Status { SUCCESS, FAILURE_TERMINAL, FAILURE_AUTH, FAILURE_REPROMPT }
}
