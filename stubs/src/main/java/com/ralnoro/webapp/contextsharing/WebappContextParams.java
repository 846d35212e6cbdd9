// Stand-in for the maker's platform class com.ralnoro.webapp.contextsharing.WebappContextParams: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its calls fail with UnsupportedOperationException: the platform is not available here.
package com.ralnoro.webapp.contextsharing;

public class WebappContextParams {
    public WebappContextParams(com.ralnoro.services.session.SessionContextInterface a0, String a1) {
    }
    public WebappContextParams() {
    }
    public java.util.Map getRequestParams() {
        throw new UnsupportedOperationException("WebappContextParams.getRequestParams: not available in this stand-in");
    }
    public String getURL() throws java.rmi.RemoteException {
        throw new UnsupportedOperationException("WebappContextParams.getURL: not available in this stand-in");
    }
    public void setParamRequestBacklabelList(java.util.List a0) {
        throw new UnsupportedOperationException("WebappContextParams.setParamRequestBacklabelList: not available in this stand-in");
    }
    public void setParamRequestBackurlList(java.util.List a0) {
        throw new UnsupportedOperationException("WebappContextParams.setParamRequestBackurlList: not available in this stand-in");
    }
    public void setParamRequestPathUrl(String a0) {
        throw new UnsupportedOperationException("WebappContextParams.setParamRequestPathUrl: not available in this stand-in");
    }
    public void setParamRequestSource(String a0) throws java.rmi.RemoteException {
        throw new UnsupportedOperationException("WebappContextParams.setParamRequestSource: not available in this stand-in");
    }
}
