package com.ralnoro.apps.citation.view.tbeans.commands.olap;

import com.ralnoro.storage.olap.TupleElementInterface;

public class GraphHideMeasureCommand extends GraphHideDataItemCommand {

    /*
     * Measure items are looked up by their tuple element.
     */
    @Override
    protected void prepareDataItemLookupInfo() {
        // Measures are matched by tuple element rather than the base class's unique level name.
        setTupleElement((TupleElementInterface) this.getAttribute("tupleElement"));
    }

}
