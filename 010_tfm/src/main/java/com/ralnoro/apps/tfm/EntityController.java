package com.ralnoro.apps.tfm;

import com.ralnoro.apps.tfm.entity.Home;
import com.ralnoro.text.Message;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.apache.log4j.Category;

/**
 * Caches Home instances, keyed by class name alone or by class name plus table.
 */
public class EntityController {
    // Resource bundle key prefix for this class's messages.
    public static final String RB_KEY = "EntityController.";
    static Category cat = Category.getInstance("tfm.EntityController");

    // -------------------------------------------------------------------------

    private transient TFMContext context = null;
    private transient Map      map      = new HashMap();

    // -------------------------------------------------------------------------

    public EntityController(TFMContext context) {
        this.context = context;
    }

    // -------------------------------------------------------------------------

    /**
     * Get a Home of the given class, loading it on first use.
     *
     * @param homeClass the <code>Class</code> of the Home to retrieve.
     */

    public synchronized Home getHome(Class homeClass) {
        String key = homeClass.getName();
        Home   home = (Home) map.get(key);

        // A Home that failed to load is stored as null. Since get returns null for it as well, the
        // load is retried on each call and the warning is logged again.
        if (home == null) {
            home = loadHome(homeClass);
            map.put(key, home);
        }

        return home;
    }

    // -------------------------------------------------------------------------

    /**
     * Get a Home for a given Home class and database table.
     *
     * @param homeClass the <code>Class</code> of the Home to retrieve.
     * @param table the name of the table accessed by the resolved <code>Home</code>.
     */

    public synchronized Home getHome(Class homeClass, String table) {
        // Upper-casing means "orders" and "ORDERS" share one Home. The ":" separator keeps these
        // keys apart from the class-only keys used by getHome(Class).
        table = table.toUpperCase();
        String key = new StringBuffer(homeClass.getName()).append(":").
                     append(table).toString();
        Home   home = (Home) map.get(key);

        if (home == null) {
            home = loadHome(homeClass);
            map.put(key, home);
            // load runs only when the Home is first created. A cached Home is never loaded again
            // for its table.
            if (home != null)
                home.load(table);
        }

        return home;
    }

    // -------------------------------------------------------------------------

    protected Home loadHome(Class homeClass) {
        // The Home class must declare a constructor taking exactly one TFMContext. Accessibility
        // is not overridden, so a non-public constructor ends in IllegalAccessException. Any
        // failure is logged as a warning, and null is returned.
        try {
            // Build construction argument types and array
            Class[]  argTypes = { TFMContext.class };

            // Get specified constructor for the specified class:
            Constructor constructor =
                       homeClass.getDeclaredConstructor(argTypes);

            // Create the actual argument array:
            Object args[] = { context };

            // Return the constructed Home:
            return (Home) constructor.newInstance(args);

        } catch (NoSuchMethodException e) {
            String msg = RB.getStringResource(RB_KEY,"error.noConstructor.txt");
            Message message = new Message(msg, homeClass.getName());
            cat.warn(message.toString(), e);
        } catch (InstantiationException e) {
            String msg = RB.getStringResource(RB_KEY,"error.instantiationFailed.txt");
            Message message = new Message(msg, homeClass.getName());
            cat.warn(message.toString(), e);
        } catch (IllegalAccessException e) {
            String msg = RB.getStringResource(RB_KEY,"error.illegalAccess.txt");
            Message message = new Message(msg, homeClass.getName());
            cat.warn(message.toString(), e);
        } catch (InvocationTargetException e) {
            String msg = RB.getStringResource(RB_KEY,"error.constructorException.txt");
            Message message = new Message(msg, homeClass.getName());
            cat.warn(message.toString(), e);
        }

        return null;
    }

    // -------------------------------------------------------------------------

    public synchronized void save() {
        // Synchronized so that getHome cannot change the map during iteration. Homes are saved in
        // hash order, and only those that allow modification are saved.
        Iterator iter = map.values().iterator();

        while (iter.hasNext()) {
            Home home     = (Home) iter.next();
            // Homes that failed to load are cached as null
            if (home == null) continue;
            boolean canWrite = home.allowModification();
            if (canWrite) home.save();
        }
    }

} // end EntityController implementation
