// Stand-in for the maker's IOM client class com.ralnoro.iom.WorkspaceFactory: connects to an IOM ("bridge")
// server. No such server can be had here: connecting fails cleanly.
package com.ralnoro.iom;

import com.ralnoro.iom.SAS.IWorkspace;
import java.io.IOException;
import java.util.Properties;

public class WorkspaceFactory {
    public IWorkspace createWorkspaceByServer(Properties server) throws IOException {
        throw new IOException("Cannot connect to IOM server " + server.getProperty("host", "")
                + (server.getProperty("port") != null ? ":" + server.getProperty("port") : "")
                + ": no IOM server is available");
    }
}
