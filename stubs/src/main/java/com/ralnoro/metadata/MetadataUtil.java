// Stand-in for the maker's platform class com.ralnoro.metadata.MetadataUtil: queries of the
// metadata server. No metadata server can be had here, so every query fails.
package com.ralnoro.metadata;

import java.util.List;

public class MetadataUtil
{
    public static List getRepositories() throws MdException
    {
        throw new MdException("No metadata server is available.");
    }

    public static List getMetadataObjectsSubset(MdObjectStore store, String repositoryId, String type, int flags,
            String template) throws MdException
    {
        throw new MdException("No metadata server is available.");
    }
}
