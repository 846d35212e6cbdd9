// Not a platform class: a software component (an application's entry in the foundation repository)
// of services.local.LocalPlatform's folder tree: an item of Type SoftwareComponent. Its file lists
// the application's actions and who is granted each: <action> = identity names (persons or
// groups, comma separated; * grants every user).
package com.ralnoro.services.local;

import com.ralnoro.services.ServiceException;
import com.ralnoro.services.information.metadata.SoftwareComponentInterface;
import com.ralnoro.services.security.ApplicationAuthorization;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Properties;
import java.util.TreeSet;

public class LocalSoftwareComponent extends LocalObject implements SoftwareComponentInterface {
    public static final String TYPE = "SoftwareComponent";

    LocalSoftwareComponent(LocalPlatform platform, File file) {
        super(platform, file);
    }

    /** The actions of the component, each granted or not to one of the given identities. */
    public List<ApplicationAuthorization> authorizations(Collection<String> identities) throws ServiceException {
        Properties actions = LocalPlatform.load(_file);
        List<ApplicationAuthorization> rval = new ArrayList<ApplicationAuthorization>();
        for (String action : new TreeSet<String>(actions.stringPropertyNames())) {
            boolean granted = false;
            for (String who : actions.getProperty(action).split(",")) {
                who = who.trim();
                granted |= "*".equals(who) || identities.contains(who);
            }
            rval.add(new Authorization(action, granted));
        }
        return rval;
    }

    private static final class Authorization implements ApplicationAuthorization {
        private final String _action;
        private final boolean _granted;

        Authorization(String action, boolean granted) {
            _action = action;
            _granted = granted;
        }

        public String getActionIdentifier() {
            return _action;
        }

        public String getName() {
            return _action;
        }

        public boolean isGranted() {
            return _granted;
        }

        public String toString() {
            return _action + (_granted ? "" : " (not granted)");
        }
    }
}
