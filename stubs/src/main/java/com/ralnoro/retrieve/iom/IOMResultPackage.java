// Stand-in for the maker's package reader class com.ralnoro.retrieve.iom.IOMResultPackage: packages held by an IOM
// server's workspace. The server is the local stand-in of com.ralnoro.iom.WorkspaceFactory (a folder): the
// transport information is a path on it, a package file or a folder (all package files under it); without it,
// the whole folder. The package files are read by retrieve.spk.Spk, which also reads the entries' data. Without a
// workspace, one is opened on this machine's server.
package com.ralnoro.retrieve.iom;

import com.ralnoro.iom.SAS.IWorkspace;
import com.ralnoro.iom.WorkspaceFactory;
import com.ralnoro.retrieve.BinaryFile;
import com.ralnoro.retrieve.Entry;
import com.ralnoro.retrieve.Html;
import com.ralnoro.retrieve.NestedPackage;
import com.ralnoro.retrieve.Reference;
import com.ralnoro.retrieve.RetrieveResultSet;
import com.ralnoro.retrieve.TextFile;
import com.ralnoro.retrieve.TransportInterface;
import com.ralnoro.retrieve.spk.Spk;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Properties;
import java.util.Vector;
import java.util.stream.Collectors;
import java.util.stream.Stream;

public class IOMResultPackage implements TransportInterface {
    private IWorkspace _workspace;
    private String _transportInformation;

    public void setWorkspace(IWorkspace workspace) { _workspace = workspace; }
    public void setTransportInformation(String information) { _transportInformation = information; }

    public Vector retrievePackage() throws IOException {
        if (_workspace == null) {
            _workspace = new WorkspaceFactory().createWorkspaceByServer(new Properties());
        }
        File root = ((WorkspaceFactory.LocalWorkspace) _workspace).getRoot();
        File target = root;
        if (_transportInformation != null) {
            // a path on the server: '\' or '/' separated, read below the server's folder
            String path = _transportInformation.replace('\\', '/').replaceFirst("^[A-Za-z]:", "");
            target = new File(root, path.replaceFirst("^/+", ""));
        }
        if (!target.exists()) {
            throw new FileNotFoundException("No package " + _transportInformation + " on the IOM server");
        }
        List<Path> files;
        try (Stream<Path> s = Files.walk(target.toPath())) {
            files = s.filter(p -> Files.isRegularFile(p) && p.toString().endsWith(".spk")).sorted()
                    .collect(Collectors.toList());
        }
        Vector packages = new Vector();
        for (Path f : files) {
            Spk spk = new Spk();
            spk.setFileName(f.toString());
            packages.addAll(spk.retrievePackage());
        }
        return packages;
    }

    public Vector retrieveNestedPackage(NestedPackage nestedPackage) throws Exception {
        return nestedPackage.getEntry().getTransport().retrieveNestedPackage(nestedPackage);
    }

    public Html retrieveHTML(Entry entry) throws Exception { return entry.getTransport().retrieveHTML(entry); }
    public RetrieveResultSet retrieveResultSet(Entry entry) throws Exception { return entry.getTransport().retrieveResultSet(entry); }
    public TextFile retrieveTextFile(Entry entry) throws Exception { return entry.getTransport().retrieveTextFile(entry); }
    public Reference retrieveReference(Entry entry) throws Exception { return entry.getTransport().retrieveReference(entry); }
    public BinaryFile retrieveBinaryFile(Entry entry) throws Exception { return entry.getTransport().retrieveBinaryFile(entry); }
    public InputStream retrieveInputStream(Entry entry) throws Exception { return entry.getTransport().retrieveInputStream(entry); }
}
