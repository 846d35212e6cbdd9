package com.ralnoro.apps.citation.view.tbeans.commands.olap;

public class GraphHideCategoryCommand extends GraphHideDataItemCommand {

	/*
	 * Category items are looked up by their unique level name.
	 */
	@Override
	protected void prepareDataItemLookupInfo() {
		// This is the same lookup key as the base class default.
		setUniqueLevelName((String) getAttribute("uniqueLevelName"));
	}
}
