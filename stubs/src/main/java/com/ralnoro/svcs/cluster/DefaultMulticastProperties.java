// Stand-in for the maker's platform class com.ralnoro.svcs.cluster.DefaultMulticastProperties: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its calls fail with UnsupportedOperationException: the platform is not available here.
package com.ralnoro.svcs.cluster;

public class DefaultMulticastProperties {
    public org.w3c.dom.Element getPropertiesElement() {
        throw new UnsupportedOperationException("DefaultMulticastProperties.getPropertiesElement: not available in this stand-in");
    }
    public void setAddress(String a0) {
        throw new UnsupportedOperationException("DefaultMulticastProperties.setAddress: not available in this stand-in");
    }
    public void setPort(int a0) {
        throw new UnsupportedOperationException("DefaultMulticastProperties.setPort: not available in this stand-in");
    }
}
