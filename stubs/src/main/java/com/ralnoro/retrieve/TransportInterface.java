// Stand-in for the maker's package reader type com.ralnoro.retrieve.TransportInterface: a source of packages
// (a package file, a server) and of the data of their entries.
package com.ralnoro.retrieve;

import java.io.InputStream;
import java.util.Vector;

public interface TransportInterface {
    /** The top-level packages, as Package objects. */
    Vector retrievePackage() throws Exception;

    /** The packages a nested-package entry stands for. */
    Vector retrieveNestedPackage(NestedPackage nestedPackage) throws Exception;

    Html retrieveHTML(Entry entry) throws Exception;

    RetrieveResultSet retrieveResultSet(Entry entry) throws Exception;

    TextFile retrieveTextFile(Entry entry) throws Exception;

    Reference retrieveReference(Entry entry) throws Exception;

    BinaryFile retrieveBinaryFile(Entry entry) throws Exception;

    InputStream retrieveInputStream(Entry entry) throws Exception;
}
