package com.ralnoro.apps.citation.view.tbeans.commands.olap;

/**
 * Command used to hide a category data item in the crosstab table.
 */

public class CrosstabHideCategoryCommand extends CrosstabHideDataItemCommand {

    /**
     * Looks up the data item by its unique level name.
     */
    @Override
    protected void prepareDataItemLookupInfo(){
    	// Categories are matched by unique level name, as in the base class.
    	setUniqueLevelName((String)getAttribute("uniqueLevelName"));
    }
}
