// Not a platform class: the capability verification of the in-process platform (a Spring bean of
// the report webapp, handed to CapabilityVerificationBean): a service is verified when it is one
// of the services this platform offers (the names it is given).
package com.ralnoro.services.local;

import com.ralnoro.svcs.verification.client.CapabilityVerificationInterface;

import java.util.ArrayList;
import java.util.List;

public class LocalCapabilityVerification implements CapabilityVerificationInterface {
    private List<String> _services = new ArrayList<String>();

    public void setServices(List<String> serviceNames) {
        _services = new ArrayList<String>(serviceNames);
    }

    public Boolean verify(String serviceName) {
        return Boolean.valueOf(_services.contains(serviceName));
    }
}
