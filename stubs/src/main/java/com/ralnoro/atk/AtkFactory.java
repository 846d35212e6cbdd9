// Stand-in for the maker's toolkit class com.ralnoro.atk.AtkFactory: the registry of named objects (commands,
// windows, views, adapters) that the config files declare and the application adds.
package com.ralnoro.atk;

import java.util.Hashtable;

public class AtkFactory {
    private static AtkFactory _instance;
    private final Hashtable<String, Object> _objects = new Hashtable<String, Object>();
    /** Class names of declared objects, so that windows and dialogs can be made afresh per use. */
    private final Hashtable<String, String> _classes = new Hashtable<String, String>();

    public static synchronized AtkFactory getInstance() {
        if (_instance == null) {
            _instance = new AtkFactory();
        }
        return _instance;
    }

    /** Starts over with an empty factory (a new driver run). */
    public static synchronized void reset() {
        _instance = null;
    }

    public synchronized Object getObject(String name) throws AtkFactoryException {
        Object o = (name == null) ? null : _objects.get(name);
        if (o == null && name != null && _classes.containsKey(name)) {
            try {
                o = AtkConfig.create(name, _classes.get(name));
            } catch (Exception e) {
                throw new AtkFactoryException("Cannot make \"" + name + "\": " + e, e);
            }
            _objects.put(name, o);
        }
        if (o == null) {
            throw new AtkFactoryException("No object named \"" + name + "\" in the factory");
        }
        return o;
    }

    public boolean contains(String name) {
        return name != null && (_objects.containsKey(name) || _classes.containsKey(name));
    }

    public void addObject(String name, Object object) {
        _objects.put(name, object);
    }

    /** Declares an object to be made from its class at first use. */
    public void declare(String name, String className) {
        _objects.remove(name);
        _classes.put(name, className);
    }

    /** The factory name an object was added under, or null. */
    public String getName(Object object) {
        for (java.util.Map.Entry<String, Object> e : _objects.entrySet()) {
            if (e.getValue() == object) {
                return e.getKey();
            }
        }
        return null;
    }
}
