package com.ralnoro.apps.citation.view.beans.reportbuilder;

import com.ralnoro.apps.citation.model.rom2.CitationSection;
import com.ralnoro.apps.citation.util.CommonUtils;

import java.util.Collection;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.util.LabelValueBean;

/**
 * Form to update the new section dialog box.
 */
public class BuilderNewSectionDialogFormBean extends ActionForm {
	/**
	 * These are the radio values for each copy option. reset() selects BLANK, so a copy happens
	 * only when COPY is submitted.
	 */
	public static final String COPY 	= "COPY";
	public static final String BLANK 	= "BLANK";
	
	private String _sectionName;
	private String _copyData;					// copy data items from a section
	private String _copyDataSection;
	private String _copyHeader;					// copy header items from a section
	private String _copyHeaderSection;
	private String _copyFooter;					// copy footer items from a section
	private String _copyFooterSection;
	
	// valid sections
	private Collection _validDataSections = null;
	private Collection _validHeaderSections = null;
	private Collection _validFooterSections = null;
	
	// Report Builder form - used to keep track of the sections
	private ReportBuilderFormBean _reportBuilderForm;
	
	/**
	 * Set the new section name.
	 * 
	 * @param sectionName String
	 */
	public void setSectionName(String sectionName) {
		_sectionName = sectionName;
	}
	
	/**
	 * Get the new section name.
	 * 
	 * @return _sectionName String
	 */
	public String getSectionName() {
		return _sectionName;
	}
	
	/**
	 * Set the copyData option (COPY or BLANK).
	 * 
	 * @param copyData String
	 */
	public void setCopyData(String copyData) {
		_copyData = copyData;
	}
	
	/**
	 * Get the copyData option (COPY or BLANK).
	 * 
	 * @return _copyData String
	 */
	public String getCopyData() {
		return _copyData;
	}
	
	/**
	 * Set the copyDataSection option.  This is used by the front end for display purposes.
	 * 
	 * @param copyDataSection String
	 */
	public void setCopyDataSection(String copyDataSection) {
		_copyDataSection = copyDataSection;
	}
	
	/**
	 * Get the copyDataSection option.
	 * 
	 * @return _copyDataSection String
	 */
	public String getCopyDataSection() {
		return _copyDataSection;
	}

	/**
	 * Set the copyHeader option (COPY or BLANK).
	 * 
	 * @param copyHeader String
	 */
	public void setCopyHeader(String copyHeader) {
		_copyHeader = copyHeader;
	}
	
	/**
	 * Get the copyHeader option (COPY or BLANK).
	 * 
	 * @return _copyHeader String
	 */
	public String getCopyHeader() {
		return _copyHeader;
	}
	
	/**
	 * Set the copyHeaderSection option.  This is used by the front end for display purposes.
	 * 
	 * @param copyHeaderSection String
	 */
	public void setCopyHeaderSection(String copyHeaderSection) {
		_copyHeaderSection = copyHeaderSection;
	}
	
	/**
	 * Get the copyHeaderSection option.
	 * 
	 * @return _copyHeaderSection String
	 */
	public String getCopyHeaderSection() {
		return _copyHeaderSection;
	}

	/**
	 * Set the copyFooter option (COPY or BLANK).
	 * 
	 * @param copyFooter String
	 */
	public void setCopyFooter(String copyFooter) {
		_copyFooter = copyFooter;
	}
	
	/**
	 * Get the copyFooter option (COPY or BLANK).
	 * 
	 * @return _copyFooter String
	 */
	public String getCopyFooter() {
		return _copyFooter;
	}
	

	/**
	 * Set the copyFooterSection option.  This is used by the front end for display purposes.
	 * 
	 * @param copyFooterSection String
	 */
	public void setCopyFooterSection(String copyFooterSection) {
		_copyFooterSection = copyFooterSection;
	}

	/**
	 * Get the copyFooterSection option.
	 * 
	 * @return _copyFooterSection String
	 */
	public String getCopyFooterSection() {
		return _copyFooterSection;
	}

	/**
	 * Initializes the new section dialog with the copy data, header and footer sections.
	 * @param reportBuilderForm ReportBuilderForm - Used to obtain the valid data, header and footer sections.
	 * @param sectionName String - Section name
	 */
	public void initialize(ReportBuilderFormBean reportBuilderForm, String sectionName) {
		setReportBuilderForm(reportBuilderForm);
		setSectionName(sectionName);
		
		// A new set of lists is built on every call, so calling initialize() again does not add
		// duplicates.
		_validDataSections 		= new Vector();
		_validHeaderSections 	= new Vector();
		_validFooterSections 	= new Vector();
		
		CitationSection section;
		// reportBuilderForm must be non-null; it is dereferenced here.
		int numberOfSections = _reportBuilderForm.getSectionCount();
        for (int i = 0; i < numberOfSections; i++) {
        	section = _reportBuilderForm.getSection(i);
        	// Only sections that are not stored processes and are WRS-generated can be copied
        	// from. The others appear in none of the lists.
        	if (section.isStoredProcess()==false && section.isWRSGenerated())
        	{
        		
            	// Build data sections
	            if (CommonUtils.isEmpty(section.getResultSetDataItems()) == false) {
	        	    // The option value is the section's position in the report builder form. It
	        	    // stays valid only while the section order is unchanged between this call and
	        	    // submission. One section can appear in all three lists.
	        	    _validDataSections.add(new LabelValueBean(section.getLabel(), Integer.toString(i)));
	            }
	        	
	            // Build header sections
	            if (section.getHeader() != null && section.getHeader().hasContent()) {
	            	_validHeaderSections.add(new LabelValueBean(section.getLabel(), Integer.toString(i)));
	            }
	            
	            // Build footer sections
	            if (section.getFooter() != null && section.getFooter().hasContent()) {
	            	_validFooterSections.add(new LabelValueBean(section.getLabel(), Integer.toString(i)));
	            }        		
        	}
        }
	}
	
	/**
	 * Resets the 'copy data', 'copy header' and 'copy footer' radios to 'BLANK'.
	 */
	@Override
	public void reset(ActionMapping mapping, HttpServletRequest request) {
		// Only the three copy radios go back to BLANK. The section name, chosen source sections
		// and valid-section lists survive the reset.
		_copyData   	= BLANK;
		_copyHeader 	= BLANK;
		_copyFooter 	= BLANK;
	}
	
	
	/**
	 * Get all the valid data sections.  This is used by the front end to determine which sections have a table.
	 * 
	 * @return Vector A vector of all valid data sections
	 */
	public Collection getValidDataSections() {
		return _validDataSections;
	}

	/**
	 * Determine if all the valid data sections is non-empty.
	 * 
	 * @return boolean True if valid data sections is non-empty
	 */
	public boolean isValidDataSectionsNonEmpty() {
		// Before initialize() the lists are null, and this returns false rather than throwing.
		return _validDataSections != null && _validDataSections.isEmpty() == false;
	}

	/**
	 * Get all the valid header sections
	 * 
	 * @return Vector A vector of all valid header sections
	 */
	public Collection getValidHeaderSections() {
		return _validHeaderSections;
	}

	/**
	 * Determine if all the valid header sections is non-empty.
	 * 
	 * @return boolean True if valid header sections is non-empty
	 */
	public boolean isValidHeaderSectionsNonEmpty() {
		return _validHeaderSections != null && _validHeaderSections.isEmpty() == false;
	}

	/**
	 * Get all the valid footer sections
	 * 
	 * @return Vector A vector of all valid footer sections
	 */
	public Collection getValidFooterSections() {
		return _validFooterSections;
	}
	
	/**
	 * Determine if all the valid footer sections is non-empty.
	 * 
	 * @return boolean True if valid footer sections is non-empty
	 */
	public boolean isValidFooterSectionsNonEmpty() {
		return _validFooterSections != null && _validFooterSections.isEmpty() == false;
	}

	/**
	 * Sets the report builder form. 
	 * 
	 * @param reportBuilderForm ReportBuilderForm
	 */
	public void setReportBuilderForm(ReportBuilderFormBean reportBuilderForm) {
		_reportBuilderForm = reportBuilderForm;
	}
	
	/**
	 * Gets the report builder form. 
	 * 
	 * @return _reportBuilderForm ReportBuilderForm
	 */
	public ReportBuilderFormBean getReportBuilderForm() {
		return _reportBuilderForm;
	}
	
	/**
	 * toString.
	 *  
	 * @return String A string representation of this class.
	 */
	@Override
	public String toString() {
		StringBuffer out = new StringBuffer(500);
		out.append(getClass().getName() + " Content dump:");
		out.append("\n\t" + "section name\t= " + _sectionName);
		out.append("\n\t" + "Data: copy\t= " + _copyData + "\t, section\t= " + _copyDataSection);
		out.append("\n\t" + "Header: copy\t= " + _copyHeader + "\t, section\t= " + _copyHeaderSection);
		out.append("\n\t" + "Footer: copy\t= " + _copyFooter + "\t, section\t= " + _copyFooterSection);
		out.append("\n\t");
		return out.toString();
	}
}
