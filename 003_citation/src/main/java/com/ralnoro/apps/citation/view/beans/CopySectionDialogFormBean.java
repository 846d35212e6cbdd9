package com.ralnoro.apps.citation.view.beans;

import java.util.ArrayList;
import java.util.List;

import org.apache.struts.action.ActionForm;

/**
 * Form bean for the copy section dialog
 */
public class CopySectionDialogFormBean extends ActionForm {
   
    /**
     * Intended values for sectionPlacement. The setter does not check them.
     */
    public static final String SECTION_PLACEMENT_BEFORE = "SECTION_PLACEMENT_BEFORE";
    public static final String SECTION_PLACEMENT_AFTER  = "SECTION_PLACEMENT_AFTER";
 
    private String _sectionName;
    private String _sectionPlacement;
    /**
     * Starts as an empty list rather than null, but the setter stores whatever it is given, null
     * included.
     */
    private List   _reportSections = new ArrayList(0);
    /**
     * The index is kept as the string received. Callers must parse it and check it against the
     * size of reportSections.
     */
    private String _selectedSectionIndex;
    
    /**
     * Sets the name of the section that has to be added to the report document.
     * @param sectionName the name of the section to be added.
     */
    public void setSectionName(String sectionName) {
        _sectionName = sectionName;
    }
    
    /**
     * Returns the name of the section to be added.
     * @return the section name.
     */
    public String getSectionName() {
        return _sectionName;
    }
    
    /**
     * Sets the indication for whether  the section should be added before or after the
     * selected section in reportSections list
     * @param sectionPlacement whether the user wants the section placed before or after
     * the selected section.
     */
    public void setSectionPlacement(String sectionPlacement) {
        _sectionPlacement = sectionPlacement;
    }

    /**
     * Returns the indication for whether  the section should be added before or after the
     * selected section in reportSections list.
     * @return the indication for whether  the section should be added before or after the
     * selected section in reportSections list.
     */
    public String getSectionPlacement() {
        return _sectionPlacement;
    }
    
    /**
     * Returns the list of existing sections in the report document.
     * @return a java.util.List that contains the list of existing sections in the report document.
     */
    public List getReportSections() {
        return _reportSections;
    }
    
    /**
     * Sets the list of existing sections in the report document.
     * @param reportSections a java.util.List that contains the list of existing sections in the report document.
     */
    public void setReportSections(List reportSections) {
        // The reference given is stored as is, so later changes to that list show up here.
        _reportSections = reportSections;
    }
    
    /**
     * Sets the indication to identify the index of the section in the list of existing sections
     * in the document next to which the new section has to be placed.
     * @param selectedSectionIndex a string that represents the index of the section that
     * is selected by the user to place the new section before or after this section. 
     */
    public void setSelectedSectionIndex(String selectedSectionIndex) {
        _selectedSectionIndex = selectedSectionIndex;
    }
    
    /**
     * Gets the indication to identify the index of the section in the list of existing sections
     * in the document next to which the new section has to be placed.
     * @return a string that represents the index of the section that is selected by the user
     * to place the new section before or after this section.
     */
    public String getSelectedSectionIndex() {
        return _selectedSectionIndex;
    }
    
}
