package com.ralnoro.apps.citation.model.report.service.reportlinking;

import com.ralnoro.iquery.metadata.business.DataItem;

/**
 * Associates an SAS Business Intelligence Information Map business item with a value. 
 * 
 */
public class DataItemValuePair {
    private DataItem _dataItem;
    /**
     * Both fields are fixed at construction. Neither is checked, so either may be null.
     */
    private String _formattedValue;
    
    public DataItemValuePair(DataItem dataItem, String formattedValue) {
        _dataItem = dataItem;
        _formattedValue = formattedValue;
    }
    
    public DataItem getDataItem() {
        return(_dataItem);
    }
    
    public String getFormattedValue() {
        return(_formattedValue);
    }
}
