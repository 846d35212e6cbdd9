package com.ralnoro.apps.citation.model.rom2.text;

import com.ralnoro.apps.citation.util.CommonUtils;
import com.ralnoro.apps.citation.util.L10N;
import com.ralnoro.report.models.Style;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Properties;

/**
 * A structure representing a citation dynamic text data type.
 * 
 */
public final class DynamicTextDataType {
    
    /** The Localized HTML Label datatype */
    static final String DATA_SOURCE_LABEL = "1";
    /** Resource bundle message key for Localized HTML Label */
    static final String DATA_SOURCE_LABEL_MESSAGE = "dynamic.text.label0.txt"; 
    /** The Localized HTML Description datatype */
    static final String DATA_SOURCE_DESC = "2";
    /** Resource bundle message key for Localized HTML Description*/
    static final String DATA_SOURCE_DESC_MESSAGE = "dynamic.text.label1.txt"; 
    /** The formatted Refresh Date datatype */
    static final String DATA_REFRESH_DATE = "3";
    /** Resource bundle message key for Date*/
    static final String DATA_REFRESH_DATE_MESSAGE = "dynamic.text.label2.txt"; 
    /** The Report Author datatype */
    static final String REPORT_AUTHOR = "4";
    /** Resource bundle message key for Report Author */
    static final String REPORT_AUTHOR_MESSAGE = "dynamic.text.label3.txt"; 
    /** The formatted Modify Date datatype */
    static final String LAST_MODIFIED = "5";
    /** Resource bundle message key for Modify Date */
    static final String LAST_MODIFIED_MESSAGE = "dynamic.text.label4.txt"; 
    /** The Report Description datatype */
    static final String REPORT_DESC = "6";
    /** Resource bundle message key for Report Description */
    static final String REPORT_DESC_MESSAGE = "dynamic.text.label5.txt"; 
    /** The Report Name datatype */
    static final String REPORT_NAME = "7";
    /** Resource bundle message key for Report Name */
    static final String REPORT_NAME_MESSAGE = "dynamic.text.label6.txt";     
    /** The Prompt Value datatype */
    static final String PROMPT_VALUE = "8"; 
    /** The Measure Value datatype */
    static final String MEASURE_VALUE = "9";  
    /** Resource bundle message key for generic measure text */
    static final String MEASURE_VALUE_MESSAGE = "dynamic.text.measure.label.txt";
    
    /* The character used to split messages in resource bundles */
    private static final String _MESSAGE_SPLIT_CHARACTER = "|";
    
    // Property Keys       
    private static final String PERSISTED_DISPLAYVALUE = "wrs:editDisplayValue";
    private static final String PERSISTED_DATAITEM = "wrs:dataitem";
    // The current property key
    private static final String _WRS_DTDATAITEM_ATTR = "wrs.dtdataitem";
    private static final String _WRS_DTTYPE_ATTR = "wrs.dttype";
    /*
     * Namespaced variant of the dynamic text type key; also used when persisting.
     */
    private static final String _NAMESPACED_WRS_DTTYPE_ATTR = "wrs:wrs.dttype";
    /*
     * Older variant of the dynamic text type key, still accepted when reading.
     */
    private static final String _ARCHAIC_WRS_DTTYPE_ATTR = "style:wrs.dtType";
    
    /**
     * True if any of the three spellings of the type key is present, even when its value is empty.
     */
    public static boolean containsDynamicTextKey(Properties testdata) {
        
        return testdata.containsKey(_WRS_DTTYPE_ATTR) ||
            testdata.containsKey(_ARCHAIC_WRS_DTTYPE_ATTR) || 
            testdata.containsKey(_NAMESPACED_WRS_DTTYPE_ATTR);
    }
    
    static boolean containsPersistedDataItemKey(Properties testdata) {

        return testdata.containsKey(PERSISTED_DATAITEM);
    }
    
    static String getDataItemAttributeName() {
        
        return _WRS_DTDATAITEM_ATTR;
    }
    
    static String getDataTypeAttributeName() {
        
        return _WRS_DTTYPE_ATTR;
    }
    
    /**
     * Tries the plain, older and namespaced keys in that order. A later key is consulted only when
     * the earlier value is null, empty or white space, so the result can still be null or blank.
     */
    static String getDynamicTextValue(Properties prop) {
        
        String text = prop.getProperty(_WRS_DTTYPE_ATTR);

        if(CommonUtils.isEmptyOrWhiteSpace(text)) {

            text = prop.getProperty(_ARCHAIC_WRS_DTTYPE_ATTR);
        }
        
        if(CommonUtils.isEmptyOrWhiteSpace(text)) {

            text = prop.getProperty(_NAMESPACED_WRS_DTTYPE_ATTR);
        }
        
        return text;
    }
    
    /**
     * Uses the same key order as the Properties variant, but only null falls through here, so an
     * empty value is returned as it is.
     */
    static String getDynamicTextValue(Style style) {
        
        String text = style.getProperty(_WRS_DTTYPE_ATTR);

        if(null == text) {
            text = style.getProperty(_ARCHAIC_WRS_DTTYPE_ATTR);
        }
        
        if(null == text) {
            text = style.getProperty(_NAMESPACED_WRS_DTTYPE_ATTR);
        }

        return text;
    }
    
    /**
     * The last entry from parseMessage. That is the whole text when there was no "|", otherwise
     * the part after the last "|". An empty list throws IndexOutOfBoundsException.
     */
    static String getLabel(List messageAndLabel) {
        
        return messageAndLabel.get(messageAndLabel.size() - 1).toString();
    }
    
    /**
     * Returns "" unless parseMessage split the text into two parts.
     */
    static String getMessage(List messageAndLabel) {

        String text = "";

        if(messageAndLabel.size() > 1) {
            text = messageAndLabel.get(0).toString();
        }
        return text;
    }
    
    static String getPersistedDataItem(Properties prop) {
        
        return fetchPropertyValue(prop, PERSISTED_DATAITEM);
    }
    
    static String getPersistedDisplayValue(Properties prop) {
        
        return fetchPropertyValue(prop, PERSISTED_DISPLAYVALUE);
    }

    static boolean isDataItemAttributeName(String attrName) {
        
        return _WRS_DTDATAITEM_ATTR.equals(attrName);
    }
    
    static boolean isDataTypeAttributeName(String attrName) {
        
        return _WRS_DTTYPE_ATTR.equals(attrName);
    }
    
    /**
     * Splits at the last "|" only. For example, "a|b|c" gives ["a|b", "c"] and "abc" gives
     * ["abc"]. A trailing "|" gives an empty label.
     */
    static List parseMessage(String keyName, Locale locale) {

        List messageAndLabel = new ArrayList();

        String text = L10N.getL10N(locale).getString(keyName);
        int i = text.lastIndexOf(_MESSAGE_SPLIT_CHARACTER);
        
        if(-1 == i) {
            messageAndLabel.add(text);    
        } else {
            messageAndLabel.add(text.substring(0,i));
            messageAndLabel.add(text.substring(i+1));            
        }
        
        return messageAndLabel;
    }

    /**
     * Null or blank items are not written, so any existing value is kept. Skipping null also
     * avoids the NullPointerException that Properties throws for null values.
     */
    static void persistDataItem(Properties prop, String dataItem) {
        
        if(!CommonUtils.isEmptyOrWhiteSpace(dataItem)) {
            
            prop.put(PERSISTED_DATAITEM, dataItem);
        }
    }
    
    static void persistDisplayValue(Properties prop, String displayValue) {
        
        if(!CommonUtils.isEmptyOrWhiteSpace(displayValue)) {
            
            prop.put(PERSISTED_DISPLAYVALUE, displayValue);
        }
    }
    
    /**
     * Writes only the namespaced key, with no blank check; a null type throws
     * NullPointerException. Readers check the plain key first, so a value stored under it still
     * takes precedence.
     */
    static void persistDynamicTextValue(Properties prop, String type) {

        prop.put(_NAMESPACED_WRS_DTTYPE_ATTR, type);
    }
    
    /**
     * Uses get rather than getProperty so that non-String values are returned through toString. A
     * missing key gives null.
     */
    private static String fetchPropertyValue(Properties prop, String propName) {
        
        String value = null;
        Object object = prop.get(propName);

        if(null != object) {
            value = object.toString();
        }

        return value;
    }

}
