// Stand-in for the maker's IOM client class com.ralnoro.iom.WorkspaceFactory: connects to an IOM ("bridge")
// server. No such server can be had here: this one is a local server on this machine, whose file system is the
// folder named by the Java property ralnoro.iom.dir; a workspace on it reads the package files there
// (retrieve.iom.IOMResultPackage). Any other host fails cleanly.
package com.ralnoro.iom;

import com.ralnoro.iom.SAS.IWorkspace;
import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.util.Properties;

public class WorkspaceFactory {
    public IWorkspace createWorkspaceByServer(Properties server) throws IOException {
        String host = server.getProperty("host", "localhost");
        String port = server.getProperty("port");
        InetAddress address = InetAddress.getByName(host);
        if (!address.isLoopbackAddress() && !address.equals(InetAddress.getLocalHost())) {
            throw new IOException("Cannot connect to IOM server " + host + (port != null ? ":" + port : "")
                    + ": only this machine's IOM server is available");
        }
        String dir = System.getProperty("ralnoro.iom.dir");
        if (dir == null || !new File(dir).isDirectory()) {
            throw new IOException("The IOM server on " + host + " has no folder: set -Dralnoro.iom.dir to a folder");
        }
        return new LocalWorkspace(new File(dir));
    }

    /** A workspace on the local server: its file system is a folder. */
    public static class LocalWorkspace implements IWorkspace {
        private final File _root;

        LocalWorkspace(File root) {
            _root = root;
        }

        public File getRoot() {
            return _root;
        }
    }
}
