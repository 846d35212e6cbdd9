/*
 * Mutable holder pairing an area's coordinates with the data item values visible in it; both stay
 * null until their setters are called.
 */
package com.ralnoro.apps.citation.model.report.service.reportlinking;

/**
 * Descriptor for an area in a report.
 *
 */
public class AreaDescriptor {
    private DataItemValuePair[] _visibleDataItemValues;
    private AreaCoordinates _coordinates;
    
    public DataItemValuePair[] getVisibleDataItemValues() {
        return(_visibleDataItemValues);
    }
    
    /**
     * The array reference is stored as given, so later changes to its elements show through the
     * getter.
     */
    public void setVisibleDataItemValues(DataItemValuePair[] dataItemValuePairs) {
        _visibleDataItemValues = dataItemValuePairs;
    }
    
    public AreaCoordinates getCoordinates() {
        return(_coordinates);
    }
    
    public void setCoordinates(AreaCoordinates coordinates) {
        _coordinates = coordinates;
    }
}
