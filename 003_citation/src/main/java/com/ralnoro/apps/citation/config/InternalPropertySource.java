/*
 * Keeps one INTERNAL property source per component name in a shared map, so repeated requests for
 * a name return the same instance; an object argument is first reduced to a class name.
 */
package com.ralnoro.apps.citation.config;

import java.util.HashMap;
import java.util.Map;

/**
 * Property source of type "INTERNAL" for a named component.
 *
 * One instance is kept per component name.
 */
public final class InternalPropertySource extends AbstractPropertySource {
    private static final Map<String,PropertySourceInterface> _impls = new HashMap<>();

    public static PropertySourceInterface makeInternalPropertySource(final String componentName) {
        // Locking the map makes check-then-put atomic, so concurrent callers with a new name never
        // create two instances.
        synchronized (_impls) {
            if( ! _impls.containsKey(componentName) ) {
                _impls.put(componentName, new InternalPropertySource(componentName));
            }
            return _impls.get(componentName);
        }
    }

    public static PropertySourceInterface makeInternalPropertySource(final Object o) {
        String classname;
        // Passing String.class or "x" both yield "java.lang.String".
        if (o instanceof Class) {
            classname = ((Class<?>)o).getName();
        }
        else {
            classname = o.getClass().getName();
        }

        return makeInternalPropertySource(classname);
    }

    private InternalPropertySource(final String componentName) {
        super("INTERNAL", componentName);
    }
}
