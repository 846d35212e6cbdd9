// Not a platform class: a publication channel of services.local.LocalPlatform, an item of Type Channel
// of the folder tree (e.g. System/Channels/Sales News), with an Id attribute like any item. Each
// package published to it is kept as a cache of its entry named by the time of publishing (see
// LocalCacheSet): the package's files and package.properties (its Description, Expires as a date if it expires).
package com.ralnoro.services.local;

import com.ralnoro.report.repository.CacheInterface;
import com.ralnoro.report.repository.RepositoryException;
import com.ralnoro.services.information.metadata.ChannelInterface;
import com.ralnoro.services.publish.ResultPackage;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.Properties;

public class LocalChannel extends LocalObject implements ChannelInterface {
    LocalChannel(LocalPlatform platform, File file) {
        super(platform, file);
    }

    /** <repository id>.<its Id>, as LocalFolder's. */
    public String getReposId() throws java.rmi.RemoteException {
        try {
            return _platform.repository(getRepositoryName()).getId() + "." + getAttributes().getProperty("Id");
        } catch (com.ralnoro.services.ServiceException e) {
            throw new java.rmi.RemoteException("Cannot read the id of " + _file, e);
        }
    }

    /** Keeps a package published to the channel, with its files. */
    public void publish(ResultPackage pkg) throws RepositoryException {
        CacheInterface publication = new LocalEntry(_platform, _file).getCacheSetInterface()
            .create(new java.text.SimpleDateFormat("yyyy-MM-dd HH.mm.ss.SSS").format(new java.util.Date()));
        try {
            for (File f : pkg.getFiles()) {
                try (OutputStream out = publication.create(f.getName()).getOutputStream()) {
                    Files.copy(f.toPath(), out);
                }
            }
            Properties p = new Properties();
            if (pkg.getDescription() != null) {
                p.setProperty("Description", pkg.getDescription());
            }
            if (pkg.getExpirationDateTime() > 0) {
                p.setProperty("Expires", new java.util.Date(pkg.getExpirationDateTime()).toString());
            }
            try (OutputStream out = publication.create("package.properties").getOutputStream()) {
                p.store(out, null);
            }
        } catch (IOException e) {
            throw new com.ralnoro.report.repository.RepositoryIOException("Cannot publish to " + getName(), e);
        }
    }
}
