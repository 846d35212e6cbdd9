/*
 * Holds page-setup defaults and report-wide page operations. It provides resource keys for page
 * numbering styles, section break values, margin defaults, and header and footer offsets read once
 * from properties. Instance methods force or suppress a page break after every section and record
 * each section's previous pageBreakAfter value in _sectionBreakPropertyList.
 * resetPageBreakBetweenSections writes those values back, so it should follow a set or clear call
 * on the same instance. The page size methods write straight onto the view's page setup.
 */
package com.ralnoro.apps.citation.model.rom2;

import com.ralnoro.apps.citation.util.CommonUtils;
import com.ralnoro.apps.citation.util.PropertyHelper;
import com.ralnoro.measures.Length;
import com.ralnoro.report.models.SASReport;
import com.ralnoro.report.models.Section;
import com.ralnoro.report.models.Style;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * helper class, which does some checking and logic for page setup
 * 
 */
public final class PageSetupHelper 
{
    public static final String PAGE_NUMBERING_DEFAULT   = "print.outputPageNumbers.style.ordinal.txt";
    public static final String PAGE_NUMBERING_FORMAT1   = "print.outputPageNumbers.style.fractional.txt";
    public static final String PAGE_NUMBERING_FORMAT2   = "print.outputPageNumbers.style.pageOneOfN.txt";
    public static final String PAGE_NUMBERING_NONE      = "print.outputPageNumbers.style.none.txt";

    public static final String SECTION_BREAK_ALWAYS     = "always";
    public static final String SECTION_BREAK_AVOID      = "avoid";
    
	/**
	 * Inch margins all default to 1. The centimetre set below uses 3 for top, left, right and
	 * bottom, and 2.5 for header and footer.
	 */
	public final static double TOP_MARGIN_INCHES_DEFAULT = 1;
	public final static double HEADER_MARGIN_INCHES_DEFAULT = 1;
	public final static double LEFT_MARGIN_INCHES_DEFAULT = 1;
	public final static double RIGHT_MARGIN_INCHES_DEFAULT = 1;
	public final static double FOOTER_MARGIN_INCHES_DEFAULT = 1;
	public final static double BOTTOM_MARGIN_INCHES_DEFAULT = 1;
	// same as above, only in centimetres
	public final static double TOP_MARGIN_CM_DEFAULT = 3;
	public final static double HEADER_MARGIN_CM_DEFAULT = 2.5;
	public final static double LEFT_MARGIN_CM_DEFAULT = 3;
	public final static double RIGHT_MARGIN_CM_DEFAULT = 3;
	public final static double FOOTER_MARGIN_CM_DEFAULT = 2.5;
	public final static double BOTTOM_MARGIN_CM_DEFAULT = 3;

    /**
     * Fallback for both the header and the footer offset properties, read in DEFAULT_UNIT rather
     * than always in inches.
     */
    public static final double DEFAULT_OFFSET = 0.25;
    public static final String DEFAULT_UNIT;    
    static
    {
        // Any value other than exactly "cm" falls back to "in". For example "mm", "CM" or a
        // missing property all give "in".
        String unit = PropertyHelper.getProperty("wrs.pagesetup.offset.unit", "in");
        if (! "cm".equals(unit)) 
        {
        	unit = "in"; //default
        }
        DEFAULT_UNIT = unit;
    }

    /**
     * Starts at 0.25 inches whatever DEFAULT_UNIT is. The footer starts as the same Length object.
     * Static initializers run in text order, so the block below must stay after these two lines or
     * they would overwrite the configured values.
     */
    private static Length _DEFAULT_OFFSET_HEADER = new Length(DEFAULT_OFFSET, "in"); 
    private static Length _DEFAULT_OFFSET_FOOTER = _DEFAULT_OFFSET_HEADER; 
      
    static
    {
        double property;
        try 
        {
            // With no header property and DEFAULT_UNIT "cm", this yields 0.25 cm. If the property
            // read or the Length constructor throws IllegalArgumentException, the 0.25 inch value
            // above is kept.
            property = PropertyHelper.getPropertyAsDouble("wrs.pagesetup.offset.header", DEFAULT_OFFSET);
            _DEFAULT_OFFSET_HEADER = new Length(property, DEFAULT_UNIT);
        }
        catch (java.lang.IllegalArgumentException e) { }
        
        try 
        {
            property = PropertyHelper.getPropertyAsDouble("wrs.pagesetup.offset.footer",  DEFAULT_OFFSET);
            _DEFAULT_OFFSET_FOOTER = new Length(property, DEFAULT_UNIT);
        }
        catch (java.lang.IllegalArgumentException e) { }
    }
    
    /**
     * One entry per section, in section order, holding the pageBreakAfter value that the latest
     * set or clear call replaced. Entries may be null where no value was set.
     */
    private List _sectionBreakPropertyList = new ArrayList();

    public static Length getDefaultHeaderOffset() 
    {
    	return _DEFAULT_OFFSET_HEADER;
    }

    public static Length getDefaultFooterOffset() 
    {
    	return _DEFAULT_OFFSET_FOOTER;
    }
	
    /**
     * Looks at the first section only. The result is a one-element array with its label, or an
     * empty array when there are no sections or that label is empty by CommonUtils.isEmpty.
     */
    public static String[] getPageChoices(SASReport report)
    {   	   	    	
    	String sectionNames[] = null;    	
    	Iterator iterator =  report.getView().getSections().iterator();
    	
		if (iterator.hasNext()) 
        {
		    Section section = (com.ralnoro.report.models.Section) iterator.next();
		    sectionNames = new String[1];
		    sectionNames[0] = section.getLabel();
		    if (CommonUtils.isEmpty(sectionNames[0])) 
            {
                sectionNames = new String[0];
            }
		}     
        return sectionNames != null ? sectionNames : new String[0];
    }
    
    /**
     * True for zero sections as well as one.
     */
    public static boolean isSingleSectionReport(SASReport report)
    {    	    	    	
        return (report.getView().getSections().size() <= 1) ? true : false;
    }

    /**
     * Creates an inline style where a section has none, so every section ends up with one. Each
     * old value is saved before "always" is written. With no sections, the earlier saved list is
     * left untouched.
     */
    public void setPageBreakBetweenSections(SASReport report) throws Exception 
    {
        List sections = report.getView().getSections();
        if (sections.size() > 0) 
        {
            _sectionBreakPropertyList = new ArrayList();
            Section section;
            Style style;
            for (int i = 0; i < sections.size(); i++) 
            {
                section = (Section) sections.get(i);
                style = section.getInlineStyle();
                if (style == null) 
                {
                    style = new Style();
                    section.setInlineStyle(style);
                }
                _sectionBreakPropertyList.add(style.getProperty("pageBreakAfter"));
                style.putProperty("pageBreakAfter", SECTION_BREAK_ALWAYS);
            }
        }
    }

    /**
     * Mirrors setPageBreakBetweenSections but writes "avoid". It likewise replaces the saved list,
     * so a later reset restores what was there before this call.
     */
    public void clearPageBreakBetweenSections(SASReport report) throws Exception 
    {
        List sections = report.getView().getSections();
        if (sections.size() > 0) 
        {
            _sectionBreakPropertyList = new ArrayList();
            Section section;
            Style style = null;
            for (int i = 0; i < sections.size(); i++) 
            {
                section = (Section) sections.get(i);
                style = section.getInlineStyle();
                if (style == null) 
                {
                    style = new Style();
                    section.setInlineStyle(style);
                }
                _sectionBreakPropertyList.add(style.getProperty("pageBreakAfter"));
                style.putProperty("pageBreakAfter", SECTION_BREAK_AVOID);
            }
        }
    }

    /**
     * A saved value is used by index only when the saved list is exactly as long as the current
     * section list. Otherwise, or when the saved value is null or empty, "always" is written. For
     * example, saved ["avoid", null] for two sections gives "avoid" and then "always". Sections
     * without an inline style are skipped.
     */
    public void resetPageBreakBetweenSections(SASReport report) throws Exception {

        List sections = report.getView().getSections();
        if (sections.size() > 0) {
            Section section;
            Style style;
            for (int i = 0; i < sections.size(); i++) 
            {
                section = (Section) sections.get(i);
                style = section.getInlineStyle();
                if (style != null) 
                {
                    if (_sectionBreakPropertyList != null && _sectionBreakPropertyList.size() == sections.size())
                    {
                    	String propVal = (String)_sectionBreakPropertyList.get(i);                	
                        if (propVal != null && propVal.length() > 0)
                        { 
                        	style.putProperty("pageBreakAfter", propVal );
                        } 
                        else 
                        {                            
                            style.putProperty("pageBreakAfter", SECTION_BREAK_ALWAYS);
                        }
                    } 
                    else 
                    {
                        // just put always in
                        style.putProperty("pageBreakAfter", SECTION_BREAK_ALWAYS);
                    }
                }
            }
        }
    }
    
    /**
     * Both this method and resetPageSize dereference getPageSetup directly. A view without a page
     * setup gives a NullPointerException, which hasPageSetup lets callers check for first.
     */
    public void setPageSize(SASReport report, Length width, Length height) 
    {
        report.getView().getPageSetup().setWidth(width);
        report.getView().getPageSetup().setHeight(height);
    }
    
    public void resetPageSize(SASReport report)
    {                
        // Clears the page size by setting width and height to null rather than to default Length
        // values.
        report.getView().getPageSetup().setWidth(null);
        report.getView().getPageSetup().setHeight(null);
    }
    
    public boolean hasPageSetup(SASReport report)
    {
        return (report.getView().getPageSetup() != null);
    }
    
  
}
