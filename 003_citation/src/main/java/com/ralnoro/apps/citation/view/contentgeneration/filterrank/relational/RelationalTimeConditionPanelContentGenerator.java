package com.ralnoro.apps.citation.view.contentgeneration.filterrank.relational;

import com.ralnoro.apps.citation.view.beans.filterrank.relational.datetime.RelationalTimeConditionFormInterface;
import com.ralnoro.apps.citation.view.util.ThemeUtils;
import com.ralnoro.apps.citation.view.util.ViewUtils;

import java.io.IOException;
import java.io.Writer;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.JspWriter;

/**
 * Pseudo content generator that writes out the common content for a panel that handles the relation time condition creation.
 *
 */
public class RelationalTimeConditionPanelContentGenerator
{
    public static final String TIME_CONDITION_PROVIDER_KEY = "TIME_CONDITION_PROVIDER_KEY";
    
    /** The id of the time condition panel. */
    public static final String TIME_CONDITION_PANEL_ID = "TIME_CONDITION_PANEL_ID";
    
    /** The key for the init panel parameter. */
    public static final String INIT_PANEL = "INIT_PANEL";
    
    /** The key for specifying which date valued form property that a user has clicked to bring up the panel. */
    public static final String TIME_RANGE_END_POINT_TYPE_KEY = "TIME_RANGE_END_POINT_TYPE_KEY";
    /**
     * These are the two values paired with TIME_RANGE_END_POINT_TYPE_KEY, one for each end point
     * of a range.
     */
    public static final String TIME_RANGE_END_POINT_TYPE_MIN = "TIME_RANGE_END_POINT_TYPE_MIN";
    public static final String TIME_RANGE_END_POINT_TYPE_MAX = "TIME_RANGE_END_POINT_TYPE_MAX";
    
    /** General time condition form property name. */
    public static final String TIME_CONDITION_FORM_PROPERTY = "relationalTimeConditionForm";
    
    /** The time condition form operator property name. */
    public static final String OPERATOR_PROPERTY = TIME_CONDITION_FORM_PROPERTY + ".operatorSelector.operator";
    
    /** The core operator selector id. */
    public static final String CORE_OPERATOR_SELECTOR_ID = "_timeCondition_operatorSelector";

    //==== Property templates for properties where the corresponding form bean property could be one of two different
    //==== names depending on whether it is a simple comparison form (e.g. "dateValue") or a between form (e.g. "startDate"/"endDate")
    
    private static final String _CORE_VALUE_OPTION_PROPERTY = "valueTypeCategory";
    /**
     * Core suffixes are joined to a date value form prefix with "." so one name serves the simple
     * comparison, min and max forms. Changing a suffix here renames the property in all three.
     */
    private static final String _CORE_RELATIVE_DATE_ALIAS_PROPERTY = "relativeDateValueType";
    /**
     * The dotted suffixes reach into a nested form. For example,
     * MIN_RELATIVE_N_PERIODS_MULTIPLIER_PROPERTY becomes
     * "relationalTimeConditionForm.startDate.relativeNPeriodForm.periodMultiplier".
     */
    private static final String _CORE_RELATIVE_N_PERIODS_MULTIPLIER_PROPERTY = "relativeNPeriodForm.periodMultiplier";
    private static final String _CORE_RELATIVE_N_PERIOD_TYPE_PROPERTY = "relativeNPeriodForm.periodType";
    /**
     * This suffix is also joined with underscores into MAX_EXPLICIT_DATE_VALUE_PROPERTY, giving
     * "relationalTimeConditionForm_endDate_explicitDate_datePicker_Calendar". Renaming it changes
     * that id as well.
     */
    private static final String _CORE_EXPLICIT_DATE_PROPERTY = "explicitDate";
    
    //======== Categories and options for simple comparison ========
    
    /** Full name for the property corresponding to the simple comparison's date value form. */
    public static final String SIMPLE_COMP_DATE_VALUE_FORM_PROPERTY = TIME_CONDITION_FORM_PROPERTY + ".dateValue";
    /** Full name for the value option property. */
    public static final String SIMPLE_COMP_VALUE_OPTION_PROPERTY = SIMPLE_COMP_DATE_VALUE_FORM_PROPERTY + "." + _CORE_VALUE_OPTION_PROPERTY;
    /** Full name for the relative date value alias property. */
    public static final String SIMPLE_COMP_RELATIVE_DATE_ALIAS_PROPERTY = SIMPLE_COMP_DATE_VALUE_FORM_PROPERTY + "." + _CORE_RELATIVE_DATE_ALIAS_PROPERTY;
    /** Full name for the relative n-periods multiplier property. */
    public static final String SIMPLE_COMP_RELATIVE_N_PERIODS_MULTIPLIER_PROPERTY = SIMPLE_COMP_DATE_VALUE_FORM_PROPERTY + "." + _CORE_RELATIVE_N_PERIODS_MULTIPLIER_PROPERTY;
    /** Full name for the relative n-periods period type property. */
    public static final String SIMPLE_COMP_RELATIVE_N_PERIOD_TYPE_PROPERTY = SIMPLE_COMP_DATE_VALUE_FORM_PROPERTY + "." + _CORE_RELATIVE_N_PERIOD_TYPE_PROPERTY;
    /** Full name for the explicit date property. */
    public static final String SIMPLE_COMP_EXPLICIT_DATE_PROPERTY = SIMPLE_COMP_DATE_VALUE_FORM_PROPERTY + "." + _CORE_EXPLICIT_DATE_PROPERTY;
    
    /** The simple comparison value options container id. */
    public static final String CORE_SIMPLE_COMP_VALUE_OPTIONS_CONTAINER_ID = "_timeCondition_scValueOptionsContainer";
    /** The explicit date value option id. */
    public static final String CORE_SIMPLE_COMP_VALUE_OPTION_EXPLICIT_ID  = "_timeCondition_scExplicitValueOption";

    /** The relative date value option id. */
    public static final String CORE_SIMPLE_COMP_VALUE_OPTION_RELATIVE_ID = "_timeCondition_scRelativeValueOption";
    
    /** The relative date time value alias selector. */
    public static final String CORE_SIMPLE_COMP_RELATIVE_DATE_ALIAS_SELECTOR_ID = "_timeCondition_scRelativeDateAliasSelector";
    
    /** The relative n-periods container. */
    public static final String CORE_SIMPLE_COMP_RELATIVE_N_PERIODS_CONTAINER_ID = "_timeCondition_scRelativeNPeriodsContainer";
    
    /** The relative n-periods multiplier. */
    public static final String CORE_SIMPLE_COMP_RELATIVE_N_PERIODS_MULTIPLIER_ID = "_timeCondition_scRelativeNPeriodsMultiplier";
    
    /** The relative n-periods period type selector. */
    public static final String CORE_SIMPLE_COMP_RELATIVE_N_PERIODS_PERIOD_TYPE_SELECTOR_ID = "_timeCondition_scRelativeNPeriodsPeriodTypeSelector";
    
    /** Explicit date value container for a simple comparison form. */
    public static final String CORE_SIMPLE_COMP_EXPLICIT_VALUE_OPTIONS_CONTAINER_ID = "_timeCondition_scExplicitDateValueOptionsContainer";
    
    //======== Categories and options for between comparisons ========
    public static final String CORE_BETWEEN_VALUE_OPTIONS_CONTAINER_ID = "_timeCondition_bcValueOptionsContainer";
    
    //======== MIN Categories and options ========
    
    /** Full name for the property corresponding to the min form's date value form. */
    public static final String MIN_DATE_VALUE_FORM_PROPERTY = TIME_CONDITION_FORM_PROPERTY + ".startDate";
    /** Full name for the value option property. */
    public static final String MIN_VALUE_OPTION_PROPERTY = MIN_DATE_VALUE_FORM_PROPERTY + "." + _CORE_VALUE_OPTION_PROPERTY;
    /** Full name for the relative date value alias property. */
    public static final String MIN_RELATIVE_DATE_ALIAS_PROPERTY = MIN_DATE_VALUE_FORM_PROPERTY + "." + _CORE_RELATIVE_DATE_ALIAS_PROPERTY;
    /** Full name for the relative n-periods multiplier property. */
    public static final String MIN_RELATIVE_N_PERIODS_MULTIPLIER_PROPERTY = MIN_DATE_VALUE_FORM_PROPERTY + "." + _CORE_RELATIVE_N_PERIODS_MULTIPLIER_PROPERTY;
    /** Full name for the relative n-periods period type property. */
    public static final String MIN_RELATIVE_N_PERIOD_TYPE_PROPERTY = MIN_DATE_VALUE_FORM_PROPERTY + "." + _CORE_RELATIVE_N_PERIOD_TYPE_PROPERTY;
    /** Full name for the explicit date property. */
    public static final String MIN_EXPLICIT_DATE_PROPERTY = MIN_DATE_VALUE_FORM_PROPERTY + "." + _CORE_EXPLICIT_DATE_PROPERTY;
    
    
    /** The min value options container id. */
    public static final String CORE_MIN_VALUE_OPTIONS_CONTAINER_ID = "_timeCondition_between_valueOptionsContainer_min";
    /** The explicit date value option id. */
    public static final String CORE_MIN_VALUE_OPTION_EXPLICIT_ID  = "_timeCondition_between_explicitValueOption_min";
    /** The relative date value option id. */
    public static final String CORE_MIN_VALUE_OPTION_RELATIVE_ID = "_timeCondition_between_relativeValueOption_min";
    
    /** The relative date time value alias selector. */
    public static final String CORE_MIN_RELATIVE_DATE_ALIAS_SELECTOR_ID = "_timeCondition_between_relativeDateAliasSelector_min";
    
    /** The relative n-periods container. */
    public static final String CORE_MIN_RELATIVE_N_PERIODS_CONTAINER_ID = "_timeCondition_between_relativeNPeriodsContainer_min";
    
    /** The relative n-periods multiplier. */
    public static final String CORE_MIN_RELATIVE_N_PERIODS_MULTIPLIER_ID = "_timeCondition_between_relativeNPeriodsMultiplier_min";
    
    /** The relative n-periods period type selector. */
    public static final String CORE_MIN_RELATIVE_N_PERIODS_PERIOD_TYPE_SELECTOR_ID = "_timeCondition_between_relativeNPeriodsPeriodTypeSelector_min";
    
    /** Explicit date value container for the min form. */
    public static final String CORE_MIN_EXPLICIT_VALUE_OPTIONS_CONTAINER_ID = "_timeCondition_between_explicitDateValueOptionsContainer_min";
    
    
    //======== MAX Categories and options ========
    
    /** Full name for the property corresponding to the max form's date value form. */
    public static final String MAX_DATE_VALUE_FORM_PROPERTY = TIME_CONDITION_FORM_PROPERTY + ".endDate";
    /** Full name for the value option property. */
    public static final String MAX_VALUE_OPTION_PROPERTY = MAX_DATE_VALUE_FORM_PROPERTY + "." + _CORE_VALUE_OPTION_PROPERTY;
    /** Full name for the relative date value alias property. */
    public static final String MAX_RELATIVE_DATE_ALIAS_PROPERTY = MAX_DATE_VALUE_FORM_PROPERTY + "." + _CORE_RELATIVE_DATE_ALIAS_PROPERTY;
    /** Full name for the relative n-periods multiplier property. */
    public static final String MAX_RELATIVE_N_PERIODS_MULTIPLIER_PROPERTY = MAX_DATE_VALUE_FORM_PROPERTY + "." + _CORE_RELATIVE_N_PERIODS_MULTIPLIER_PROPERTY;
    /** Full name for the relative n-periods period type property. */
    public static final String MAX_RELATIVE_N_PERIOD_TYPE_PROPERTY = MAX_DATE_VALUE_FORM_PROPERTY + "." + _CORE_RELATIVE_N_PERIOD_TYPE_PROPERTY;
    /** Full name for the explicit date property. */
    public static final String MAX_EXPLICIT_DATE_PROPERTY = MAX_DATE_VALUE_FORM_PROPERTY + "." + _CORE_EXPLICIT_DATE_PROPERTY;
    /** Special id for the date time position property of the calendar widget in the max form. */
    public static final String MAX_EXPLICIT_DATE_VALUE_PROPERTY = TIME_CONDITION_FORM_PROPERTY + "_" + "endDate" + "_" + _CORE_EXPLICIT_DATE_PROPERTY + "_" + "datePicker" + "_Calendar";
    
    
    /** The max value options container id. */
    public static final String CORE_MAX_VALUE_OPTIONS_CONTAINER_ID = "_timeCondition_between_valueOptionsContainer_max";
    /** The explicit date value option id. */
    public static final String CORE_MAX_VALUE_OPTION_EXPLICIT_ID  = "_timeCondition_between_explicitValueOption_max";
    /** The relative date value option id. */
    public static final String CORE_MAX_VALUE_OPTION_RELATIVE_ID = "_timeCondition_between_relativeValueOption_max";
    
    /** The relative date time value alias selector. */
    public static final String CORE_MAX_RELATIVE_DATE_ALIAS_SELECTOR_ID = "_timeCondition_between_relativeDateAliasSelector_max";
    
    /** The relative n-periods container. */
    public static final String CORE_MAX_RELATIVE_N_PERIODS_CONTAINER_ID = "_timeCondition_between_relativeNPeriodsContainer_max";
    
    /** The relative n-periods multiplier. */
    public static final String CORE_MAX_RELATIVE_N_PERIODS_MULTIPLIER_ID = "_timeCondition_between_relativeNPeriodsMultiplier_max";
    
    /** The relative n-periods period type selector. */
    public static final String CORE_MAX_RELATIVE_N_PERIODS_PERIOD_TYPE_SELECTOR_ID = "_timeCondition_between_relativeNPeriodsPeriodTypeSelector_max";
    
    /** Explicit date value container for the max form. */
    public static final String CORE_MAX_EXPLICIT_VALUE_OPTIONS_CONTAINER_ID = "_timeCondition_between_explicitDateValueOptionsContainer_max";
    
    /** The empty string. */
    public static final String EMPTY_STRING = "";
    
    
    //============== Content generation related variables ==============
    
    /** The shared content include status key. */
    private static final String _SHARED_CONTENT_INCLUDE_STATUS_KEY = RelationalTimeConditionPanelContentGenerator.class.getName() + "_JAVASCRIPT_INCLUDE_STATUS_KEY";
    
    
    //============================================
    //  Javascript / CSS File name vars
    //============================================
    
    /** The name of the relational time condition panel javascript file - no extension */
    private static final String _PANEL_JS_INCLUDE_FILENAME = "citation_relationalTimeConditionPanel";
    
    /** The name of the css file for the relational time condition panel */
    private static final String _PANEL_CSS_INCLUDE_FILENAME = "citation_relationalTimeConditionPanel.css";
    

    
    /**
     * Constructor
     */
    private RelationalTimeConditionPanelContentGenerator()
    {
        //empty - present to prevent instantiation of utility class
    }
    
    //======== Content generation methods ========
    
    /**
     * Writes out the common content that should only be included once per page
     * @param relationalTimeConditionForm The form that needs to be queried to determine which parts to show.
     * @param writer The writer of the html
     * @param request The request object
     * @throws IOException
     */
    public static void writeSharedPanelContent(RelationalTimeConditionFormInterface relationalTimeConditionForm, Writer writer, HttpServletRequest request) throws IOException
    {
        // The flag lives in request scope, so the CSS and javascript includes are written at most
        // once per request however many panels call this; a later request writes them again. The
        // key is prefixed with the class name to keep it apart from other request attributes. The
        // flag is set only after both writes return. If either throws IOException nothing is
        // recorded, and the next call writes the includes again after whatever partial output was
        // already sent. The request must be non-null, since it is read before anything is written.
        if(null != request.getAttribute(_SHARED_CONTENT_INCLUDE_STATUS_KEY))
        {
            // Shared content has already been included, so just return
            return;
        }
        
        // Write out the CSS includes
        _writeCssIncludes(writer, request);
        
        // Write out the javascript includes
        _writeJavascriptIncludes(writer, request);
        
        // Shared includes have been completed, so set the state in the request
        request.setAttribute(_SHARED_CONTENT_INCLUDE_STATUS_KEY, Boolean.TRUE);
    }
    
    
    //======================== Javascript related methods =========================
    
    /**
     * Write the javascript includes
     * @param writer The writer
     * @param request the request object
     * @throws IOException 
     */
    private static void _writeJavascriptIncludes(Writer writer, HttpServletRequest request) throws IOException
    {
        // Newlines around the include keep it on its own line in the page output.
        writer.write("\n");

        // The cast requires the passed Writer to be a JspWriter at run time. Any other Writer
        // throws ClassCastException here, after the leading newline has already been written. The
        // file name is passed without an extension.
        ViewUtils.includeJS((JspWriter) writer, _PANEL_JS_INCLUDE_FILENAME);

        writer.write("\n");
    }
    
    
    /**
     * Write the appropriate css includes out
     * @param writer The writer
     * @param request The request
     * @throws IOException
     */
    private static void _writeCssIncludes(Writer writer, HttpServletRequest request) throws IOException
    {
        // The themable import markup is built from the request. The name passed here includes the
        // .css extension, unlike the javascript file name.
        String styleSheetHtml = ThemeUtils.getCitationThemableStyleSheetImportHtml(request, _PANEL_CSS_INCLUDE_FILENAME);
        writer.write("\n");
        // The markup is written exactly as returned, between two newlines, so the stylesheet
        // import stands on its own line.
        writer.write(styleSheetHtml);
        writer.write("\n");
    }

}
