// Stand-in for the maker's platform interface
// com.ralnoro.services.information.metadata.lookup.LookupResultsInterface: where a relocated object
// is now.
package com.ralnoro.services.information.metadata.lookup;

public interface LookupResultsInterface {
}
