package com.ralnoro.apps.citation.view.beans.report;

/**
 * A form that selects the data of a report (wizard, builder data selection).
 */
public interface DataSelectorInterface {

    AbstractDataSelectionForm getDataSelectionForm();
}
