// Stand-in for the maker's platform interface com.ralnoro.metadata.ServerComponent: a server component.
// No metadata server can be had here; only the members the parts call.
package com.ralnoro.metadata;

public interface ServerComponent extends Root
{
    Machine getAssociatedMachine() throws MdException;
    String getClassIdentifier() throws MdException;
    AssociationList getInitProcesses() throws MdException;
    AssociationList getSoftwareTrees() throws MdException;
    AssociationList getSourceConnections() throws MdException;
    AssociationList getUsedByComponents() throws MdException;
    AssociationList getUsingComponents() throws MdException;
}
