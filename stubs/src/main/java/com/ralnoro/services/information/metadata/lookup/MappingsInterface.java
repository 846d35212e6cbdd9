// Stand-in for the maker's platform interface
// com.ralnoro.services.information.metadata.lookup.MappingsInterface: a set of relocation records
// (old path -> new path) of the lookup service.
package com.ralnoro.services.information.metadata.lookup;

import com.ralnoro.services.information.metadata.PathUrl;

public interface MappingsInterface {
    void add(PathUrl oldPath, PathUrl newPath);
}
