// Stand-in for the maker's platform interface com.ralnoro.svcs.directives.client.DirectiveServiceInterface: the directive service (named links between applications), handed in as a Spring bean.
package com.ralnoro.svcs.directives.client;

public interface DirectiveServiceInterface {

    default com.ralnoro.svcs.directives.client.Directive findDirective(String a0, String a1) {
        throw new UnsupportedOperationException("DirectiveServiceInterface.findDirective: not available in this stand-in");
    }

    default java.util.List<String> getDirectiveNames() {
        throw new UnsupportedOperationException("DirectiveServiceInterface.getDirectiveNames: not available in this stand-in");
    }

    default java.util.List<com.ralnoro.svcs.directives.client.Directive> getDirectives(java.util.List a0) {
        throw new UnsupportedOperationException("DirectiveServiceInterface.getDirectives: not available in this stand-in");
    }
}
