// Not a platform class: the security processor of a folder of services.local.LocalPlatform. The
// permissions are folder attributes Permission.<Type>:<identity> = permission,permission,...
package com.ralnoro.services.local;

import com.ralnoro.services.ServiceException;
import com.ralnoro.services.information.metadata.IdentityInterface;
import com.ralnoro.services.information.publicobject.SecurityProcessorInterface;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;

public class LocalSecurityProcessor implements SecurityProcessorInterface {
    private static final String PREFIX = "Permission.";
    private final LocalFolder _folder;

    LocalSecurityProcessor(LocalFolder folder) {
        _folder = folder;
    }

    public List getIdentities() throws ServiceException {
        List<IdentityInterface> rval = new ArrayList<IdentityInterface>();
        for (String key : _folder.getAttributes().stringPropertyNames()) {
            if (key.startsWith(PREFIX)) {
                String[] typeAndName = key.substring(PREFIX.length()).split(":", 2);
                File f = _folder._platform.identityFile(typeAndName[1], typeAndName[0]);
                if (f.isFile()) {
                    rval.add(LocalIdentity.of(_folder._platform, f));
                }
            }
        }
        return rval;
    }

    public List getPermissions(IdentityInterface identity) throws ServiceException {
        String v = _folder.getAttributes().getProperty(key(identity), "");
        return v.length() == 0 ? new ArrayList<String>() : new ArrayList<String>(Arrays.asList(v.split(",")));
    }

    public void removePermissions(List identities, List permissions) throws ServiceException {
        Properties p = _folder.getAttributes();
        for (Object o : identities) {
            String key = key((IdentityInterface) o);
            List<String> left = getPermissions((IdentityInterface) o);
            left.removeAll(permissions);
            if (left.isEmpty()) {
                p.remove(key);
            } else {
                p.setProperty(key, String.join(",", left));
            }
        }
        LocalPlatform.store(p, _folder.attributeFile());
    }

    private static String key(IdentityInterface identity) throws ServiceException {
        try {
            return PREFIX + identity.getType() + ":" + identity.getName();
        } catch (java.rmi.RemoteException e) {
            throw new ServiceException("identity", e);
        }
    }
}
