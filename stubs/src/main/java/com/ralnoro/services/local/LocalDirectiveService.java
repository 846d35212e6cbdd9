// Not a platform class: the directive service of the in-process platform (a Spring bean of the
// report webapp, handed to DirectiveServiceBean and WIPBeans): the directives it is given.
package com.ralnoro.services.local;

import com.ralnoro.svcs.directives.client.AllDirectivesFilter;
import com.ralnoro.svcs.directives.client.Directive;
import com.ralnoro.svcs.directives.client.DirectiveServiceInterface;

import java.util.ArrayList;
import java.util.List;

public class LocalDirectiveService implements DirectiveServiceInterface {
    private List<Directive> _directives = new ArrayList<Directive>();

    public void setDirectives(List<Directive> directives) {
        _directives = new ArrayList<Directive>(directives);
    }

    /** The directive of that name of that application, or null. */
    public Directive findDirective(String name, String appName) {
        for (Directive d : _directives) {
            if (d.getName().equals(name) && d.getAppName().equals(appName)) {
                return d;
            }
        }
        return null;
    }

    public List<String> getDirectiveNames() {
        List<String> names = new ArrayList<String>();
        for (Directive d : _directives) {
            if (!names.contains(d.getName())) {
                names.add(d.getName());
            }
        }
        return names;
    }

    /** The directives the filters let through: all of them for an AllDirectivesFilter. */
    public List<Directive> getDirectives(List filters) {
        for (Object filter : filters) {
            if (filter instanceof AllDirectivesFilter) {
                return new ArrayList<Directive>(_directives);
            }
        }
        return new ArrayList<Directive>();
    }
}
