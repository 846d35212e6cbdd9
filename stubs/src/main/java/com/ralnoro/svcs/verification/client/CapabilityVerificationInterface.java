// Stand-in for the maker's platform interface com.ralnoro.svcs.verification.client.CapabilityVerificationInterface: the capability verification service, handed in as a Spring bean.
package com.ralnoro.svcs.verification.client;

public interface CapabilityVerificationInterface {

    default Boolean verify(String a0) {
        throw new UnsupportedOperationException("CapabilityVerificationInterface.verify: not available in this stand-in");
    }
}
