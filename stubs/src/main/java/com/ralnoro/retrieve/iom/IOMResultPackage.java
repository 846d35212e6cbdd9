// Stand-in for the maker's package reader class com.ralnoro.retrieve.iom.IOMResultPackage: packages held by an IOM
// server's workspace. No IOM server can be had here: every retrieval fails cleanly.
package com.ralnoro.retrieve.iom;

import com.ralnoro.iom.SAS.IWorkspace;
import com.ralnoro.retrieve.BinaryFile;
import com.ralnoro.retrieve.Entry;
import com.ralnoro.retrieve.Html;
import com.ralnoro.retrieve.NestedPackage;
import com.ralnoro.retrieve.Reference;
import com.ralnoro.retrieve.RetrieveResultSet;
import com.ralnoro.retrieve.TextFile;
import com.ralnoro.retrieve.TransportInterface;
import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

public class IOMResultPackage implements TransportInterface {
    private IWorkspace _workspace;
    private String _transportInformation;

    public void setWorkspace(IWorkspace workspace) { _workspace = workspace; }
    public void setTransportInformation(String information) { _transportInformation = information; }

    private IOException unavailable() {
        return new IOException("No IOM server workspace" + (_workspace == null ? " (not connected)" : "")
                + " for " + _transportInformation);
    }

    public Vector retrievePackage() throws IOException { throw unavailable(); }
    public Vector retrieveNestedPackage(NestedPackage nestedPackage) throws IOException { throw unavailable(); }
    public Html retrieveHTML(Entry entry) throws IOException { throw unavailable(); }
    public RetrieveResultSet retrieveResultSet(Entry entry) throws IOException { throw unavailable(); }
    public TextFile retrieveTextFile(Entry entry) throws IOException { throw unavailable(); }
    public Reference retrieveReference(Entry entry) throws IOException { throw unavailable(); }
    public BinaryFile retrieveBinaryFile(Entry entry) throws IOException { throw unavailable(); }
    public InputStream retrieveInputStream(Entry entry) throws IOException { throw unavailable(); }
}
