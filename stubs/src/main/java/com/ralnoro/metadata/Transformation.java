// Stand-in for the maker's platform interface com.ralnoro.metadata.Transformation: a transformation (process).
// No metadata server can be had here; only the members the parts call.
package com.ralnoro.metadata;

public interface Transformation extends Root
{
    AssociationList getDeployedComponents() throws MdException;
    AssociationList getTransformationSources() throws MdException;
}
