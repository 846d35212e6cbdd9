// Stand-in for the maker's platform class
// com.ralnoro.services.information.metadata.dataexplorer.OMRBookmarkEntry: a bookmark of a data
// exploration stored as a transformation (TransformRole DataExplorationBookmark). See SmartEntry.
package com.ralnoro.services.information.metadata.dataexplorer;

import com.ralnoro.metadata.remote.Transformation;

public class OMRBookmarkEntry extends SmartEntry {
    public OMRBookmarkEntry(Transformation transformation) {
        super(transformation);
    }
}
