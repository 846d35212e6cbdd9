// Not a platform class: a person or an identity group (role) of services.local.LocalPlatform, kept
// in identities/<name>.Person or identities/<name>.IdentityGroup (Id=..., Members=Type:name,...,
// a person's Email=address,...).
package com.ralnoro.services.local;

import com.ralnoro.services.ServiceException;
import com.ralnoro.services.information.RepositoryInterface;
import com.ralnoro.services.information.metadata.FolderInterface;
import com.ralnoro.services.information.metadata.IdentityGroupInterface;
import com.ralnoro.services.information.metadata.IdentityInterface;
import com.ralnoro.services.information.metadata.PathUrl;
import com.ralnoro.services.information.metadata.PersonInterface;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

/**
 * Reads and writes one person or identity-group file in the identities directory. The name is the
 * file name before its last dot, and the type is the part after it. Attributes load lazily into
 * one Properties object on first use, and every Person or Group view made from the same instance
 * shares it. Changes from addIdentity therefore stay in memory until update() stores them, and
 * update() assigns a new Id when none is set. Members are comma-separated Type:name entries:
 * getMembers skips entries with no type before a colon or whose file is absent, and addIdentity
 * skips an entry already listed. Equality and hashing follow the file alone.
 */
public class LocalIdentity {
    private final LocalPlatform _platform;
    private final File _file;
    private Properties _attributes;

    LocalIdentity(LocalPlatform platform, File file) {
        _platform = platform;
        _file = file;
    }

    /** The person or group of an identities/ file, of the matching interface. */
    static IdentityInterface of(LocalPlatform platform, File file) {
        LocalIdentity id = new LocalIdentity(platform, file);
        return file.getName().endsWith(".Person") ? id.asPerson() : id.asGroup();
    }

    public PersonInterface asPerson() {
        return new Person(this);
    }

    public IdentityGroupInterface asGroup() {
        return new Group(this);
    }

    private Properties attributes() throws ServiceException {
        if (_attributes == null) {
            _attributes = LocalPlatform.load(_file);
        }
        return _attributes;
    }

    public String getName() {
        String n = _file.getName();
        return n.substring(0, n.lastIndexOf('.'));
    }

    public String getIdentifier() throws ServiceException {
        return attributes().getProperty("Id", getName());
    }

    public String getType() {
        String n = _file.getName();
        return n.substring(n.lastIndexOf('.') + 1);
    }

    public PathUrl getPathUrl() throws ServiceException {
        PathUrl p = new PathUrl("SBIP://" + _platform.foundation().getName() + "/" + getName());
        p.setType(getType());
        return p;
    }

    public String getRepositoryName() throws ServiceException {
        return _platform.foundation().getName();
    }

    public void setRepository(RepositoryInterface repository) {
    }

    public Object getRepositoryEntity() throws java.rmi.RemoteException {
        throw new java.rmi.RemoteException("An identity has no repository entity here");
    }

    public void moveTo(FolderInterface folder) throws ServiceException {
        throw new ServiceException("An identity is not kept in a folder");
    }

    public void delete() throws ServiceException {
        if (!_file.delete()) {
            throw new ServiceException("Cannot delete " + getName());
        }
    }

    public void update() throws ServiceException {
        Properties p = attributes();
        if (p.getProperty("Id") == null) {
            p.setProperty("Id", LocalPlatform.newId());
        }
        LocalPlatform.store(p, _file);
    }

    public List getMembers() throws ServiceException {
        List<IdentityInterface> rval = new ArrayList<IdentityInterface>();
        String members = attributes().getProperty("Members", "");
        for (String m : members.split(",")) {
            m = m.trim();
            int colon = m.indexOf(':');
            if (colon > 0) {
                File f = _platform.identityFile(m.substring(colon + 1), m.substring(0, colon));
                if (f.isFile()) {
                    rval.add(of(_platform, f));
                }
            }
        }
        return rval;
    }

    public void addIdentity(IdentityInterface identity) throws ServiceException {
        String entry;
        try {
            entry = identity.getType() + ":" + identity.getName();
        } catch (java.rmi.RemoteException e) {
            throw new ServiceException("Cannot read " + identity, e);
        }
        String members = attributes().getProperty("Members", "");
        for (String m : members.split(",")) {
            if (m.trim().equals(entry)) {
                return;
            }
        }
        attributes().setProperty("Members", members.length() == 0 ? entry : members + "," + entry);
    }

    public String toString() {
        return getType() + " " + getName();
    }

    public boolean equals(Object o) {
        return o instanceof LocalIdentity && ((LocalIdentity) o)._file.equals(_file);
    }

    public int hashCode() {
        return _file.hashCode();
    }

    /** A person: the same object seen through PersonInterface only. */
    private static final class Person extends Delegate implements PersonInterface {
        Person(LocalIdentity id) {
            super(id);
        }

        public List<String> getEmailAddresses() {
            List<String> addresses = new ArrayList<String>();
            for (String a : _id.attributes().getProperty("Email", "").split(",")) {
                if (!a.trim().isEmpty()) {
                    addresses.add(a.trim());
                }
            }
            return addresses;
        }

        /** The display name (attribute DisplayName), or else the name. */
        public String getEffectiveDisplayName() {
            return attribute("DisplayName", _id.getName());
        }

        /** Attributes Title, Desc. */
        public String getTitle() {
            return attribute("Title", null);
        }

        public String getDescription() {
            return attribute("Desc", null);
        }

        /** This server keeps no phone numbers and no locations of its persons. */
        public List<com.ralnoro.services.information.metadata.PhoneNumberInterface> getPhoneNumbers() {
            return new ArrayList<com.ralnoro.services.information.metadata.PhoneNumberInterface>();
        }

        public List<com.ralnoro.services.information.metadata.LocationInterface> getLocations() {
            return new ArrayList<com.ralnoro.services.information.metadata.LocationInterface>();
        }

        private String attribute(String name, String otherwise) {
            return _id.attributes().getProperty(name, otherwise);
        }
    }

    /** A group: the same object seen through IdentityGroupInterface only. */
    private static final class Group extends Delegate implements IdentityGroupInterface {
        Group(LocalIdentity id) {
            super(id);
        }

        public List getMembers() throws ServiceException {
            return _id.getMembers();
        }

        public void addIdentity(IdentityInterface identity) throws ServiceException {
            _id.addIdentity(identity);
        }
    }

    private static class Delegate implements IdentityInterface {
        final LocalIdentity _id;

        Delegate(LocalIdentity id) {
            _id = id;
        }

        public String getName() {
            return _id.getName();
        }

        public String getIdentifier() throws ServiceException {
            return _id.getIdentifier();
        }

        public String getType() {
            return _id.getType();
        }

        public PathUrl getPathUrl() throws ServiceException {
            return _id.getPathUrl();
        }

        public String getRepositoryName() throws ServiceException {
            return _id.getRepositoryName();
        }

        public void setRepository(RepositoryInterface repository) {
        }

        public Object getRepositoryEntity() throws java.rmi.RemoteException {
            return _id.getRepositoryEntity();
        }

        public void moveTo(FolderInterface folder) throws ServiceException {
            _id.moveTo(folder);
        }

        public void delete() throws ServiceException {
            _id.delete();
        }

        public void update() throws ServiceException {
            _id.update();
        }

        public String toString() {
            return _id.toString();
        }

        public boolean equals(Object o) {
            return o instanceof Delegate && ((Delegate) o)._id.equals(_id);
        }

        public int hashCode() {
            return _id.hashCode();
        }
    }
}
