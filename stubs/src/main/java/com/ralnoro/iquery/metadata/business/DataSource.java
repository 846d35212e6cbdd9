// Stand-in for the maker's platform class com.ralnoro.iquery.metadata.business.DataSource: the table an
// information map reads its rows from (here its CSV file); its structure is the map's.
// Members no job reaches fail with UnsupportedOperationException.
package com.ralnoro.iquery.metadata.business;

public class DataSource {
    // the model whose rows this source holds
    BusinessModel _model;

    public DataSource() {
    }

    DataSource(BusinessModel model) {
        _model = model;
    }

    public int getIntraModelID() {
        throw new UnsupportedOperationException("DataSource.getIntraModelID: not available in this stand-in");
    }
    public com.ralnoro.iquery.metadata.business.Structure getStructure() {
        return _model.getStructure();
    }
}
