/*
 * Holds a row and column pair that is set once in the constructor and only read afterwards.
 */
package com.ralnoro.apps.citation.model.report.service.reportlinking;

public class AreaCoordinates {

    private int _row;
    private int _column;
    
    public AreaCoordinates(int row, int column) {
        _row = row;
        _column = column;
    }

    public int getRow() {
        return(_row);
    }
    
    public int getColumn() {
        return(_column);
    }
}
