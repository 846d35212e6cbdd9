/*
 * Builds one Accessor per data source from a shared TFMContext and returns them through getters,
 * so other code reaches every store through one object. Each Accessor reads its own data.<key>.*
 * properties, so each of the nine keys below needs its own configuration entries.
 */
package com.ralnoro.apps.tfm;

import org.apache.log4j.Category;

public class AccessController {
    static Category cat = Category.getInstance("tfm.AccessController");

    // Resource bundle key prefix for this class's messages.
    public static final String RB_KEY = "AccessController.";

    // Accessor/Data Source objects for each data source:
    public transient Accessor muser     = null;
    public transient Accessor muroles   = null;
    public transient Accessor mgroup    = null;
    public transient Accessor mcontrol  = null;
    public transient Accessor muprefs   = null;
    public transient Accessor mbucket   = null;
    public transient Accessor mgprefs   = null;
    public transient Accessor mindata   = null;
    public transient Accessor mrolesdef = null;

    /**
     * Constructing this object builds nine Accessors in turn, and each one opens and closes a
     * probe connection. Connection failures are logged as fatal, not thrown, so the controller is
     * still built when a database is down.
     */
    public AccessController(TFMContext context) {
        muser     = new Accessor(context, "user");
        muroles   = new Accessor(context, "uroles");
        mgroup    = new Accessor(context, "group");
        mcontrol  = new Accessor(context, "control");
        muprefs   = new Accessor(context, "uprefs");
        mbucket   = new Accessor(context, "bucket");
        mgprefs   = new Accessor(context, "gprefs");
        mindata   = new Accessor(context, "indata");
        mrolesdef = new Accessor(context, "rolesdef");
    }

    /**
     * Each getter returns the field as it is now. The fields are public and not final, so a caller
     * that reassigns one changes what every later call returns.
     */
    public Accessor bucket() {
        return mbucket;
    }

    public Accessor control() {
        return mcontrol;
    }

    public Accessor gprefs() {
        return mgprefs;
    }

    public Accessor group() {
        return mgroup;
    }

    public Accessor indata() {
        return mindata;
    }

    public Accessor rolesdef() {
        return mrolesdef;
    }

    public Accessor uprefs() {
        return muprefs;
    }

    public Accessor uroles() {
        return muroles;
    }

    public Accessor user() {
        return muser;
    }
}
