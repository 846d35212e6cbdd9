package com.ralnoro.apps.citation.view.tbeans.commands.olap;

import com.ralnoro.storage.olap.TupleElementInterface;

/**
 * Command used to hide a measure data item in the crosstab table.
 */

public class CrosstabHideMeasureCommand extends CrosstabHideDataItemCommand {

    /**
     * Looks up the data item by its tuple element.
     */
    @Override
    protected void prepareDataItemLookupInfo(){
    	// Measures are matched by tuple element instead of the unique level name used by the base
    	// class.
    	setTupleElement((TupleElementInterface) getAttribute("tupleElement"));
    }
    
    
    
    
}
