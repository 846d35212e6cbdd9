// Stand-in for the maker's platform class
// com.ralnoro.services.information.metadata.dataexplorer.OMRDataExplorationEntry: a data
// exploration stored as a transformation (TransformRole DataExploration). See SmartEntry.
package com.ralnoro.services.information.metadata.dataexplorer;

import com.ralnoro.metadata.remote.Transformation;

public class OMRDataExplorationEntry extends SmartEntry {
    public OMRDataExplorationEntry(Transformation transformation) {
        super(transformation);
    }
}
