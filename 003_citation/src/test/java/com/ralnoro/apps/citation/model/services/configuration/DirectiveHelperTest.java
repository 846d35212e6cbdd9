/*
 * Fills a LocalDirectiveService with three directives and installs it as the directive service of
 * WIPBeans. It then asks DirectiveHelper for all software component infos and flattens each into
 * an "app/directive names" string. Only directives tagged with one of DirectiveHelper's two
 * transfer keywords are expected in the result.
 */
package com.ralnoro.apps.citation.model.services.configuration;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.ralnoro.apps.citation.ToolsEnvironment;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.services.local.LocalDirectiveService;
import com.ralnoro.svcs.directives.client.Directive;

import java.util.ArrayList;
import java.util.List;

import javax.servlet.http.HttpSession;

import org.junit.jupiter.api.Test;

/** The software components and their directives that reports can link to. */
class DirectiveHelperTest {

    @Test
    void theListingOfAllKeywordsHoldsTheDirectivesOfEachKnownKeyword() throws Exception {
        ToolsEnvironment.webRoot();
        LocalDirectiveService service = new LocalDirectiveService();
        // Other App carries a keyword that DirectiveHelper does not know, so it must be left out
        // of the listing.
        service.setDirectives(List.of(directive("Sales App", "ShowValues", DirectiveHelper.KEYWORD_TRANSFER_DATA_VALUES),
                                      directive("Query App", "RunQuery", DirectiveHelper.KEYWORD_TRANSFER_DATA_QUERY),
                                      directive("Other App", "Start", "Other")));
        // The service is stored in the shared WIPBeans instance, so it stays in place after this
        // test ends.
        WIPBeans.instance().setDirectiveService(service);

        List<String> names = new ArrayList<String>();
        // A null session gives the session scope manager used outside a web request.
        for (DirectiveHelper.SWComponentInfo info : new DirectiveHelper(SessionScopeManager.getSessionScopeManager((HttpSession) null))
                 .getAllSWComponentInfo()) {
            names.add(info.getName() + "/" + String.join(",", info.getDirectiveNames()));
        }

        // The expected order puts Query App first, the reverse of the order in which the
        // directives were handed to the service.
        assertEquals(List.of("Query App/RunQuery", "Sales App/ShowValues"), names);
    }

    /**
     * Builds a directive with one application name, one directive name and a single keyword.
     */
    private static Directive directive(String appName, String name, String keyword) {
        Directive directive = new Directive();
        directive.setAppName(appName);
        directive.setName(name);
        directive.setKeywords(List.of(keyword));
        return directive;
    }
}
