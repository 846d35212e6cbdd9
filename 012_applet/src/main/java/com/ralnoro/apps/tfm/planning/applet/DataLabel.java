package com.ralnoro.apps.tfm.planning.applet;

import com.ralnoro.apps.tfm.planning.FormContextInterface;
import com.ralnoro.lang.StringDataInterface;

import java.text.DateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;

/**
 * The purpose of the DataLabel class is to define a label within
 * the form.  It holds the static text to be displayed on the
 * DataForm.
 */

public class DataLabel extends DataGeneric implements StringDataInterface
{
    /**
     * Markers recognised in the label text and replaced by parseText.
     */
    public static final String ORGNAME = "#ORGNAME";
    public static final String USERID = "#USERID";
    public static final String DATE = "#DATE";
    public static final String TIME = "#TIME";
    // The text to be displayed on the screen.
    private String text;
    // A list of possible text variations.
    private Map textMap;
    // The text to display if the lookup of the selected text fails.
    private String defaultText;
    // Name of the text resource to display on the form.
    private String selectedTextName;

    /**
     * Returns the string specifying the default text.
     *
     * @return text The text to be displayed.
     */
    public String getDefaultText()
    {
        return defaultText;
    }

    /**
     * Returns a string specifying the selected text name.  The name specifies
     * which of the possible text resources should be displayed.
     *
     * @return String representing the name of the text resource.
     */
    public String getSelectedTextName()
    {
        return selectedTextName;
    }

    /**
     * Returns the string value to be displayed.  If the current text
     * is null, an empty string is returned.
     *
     * @return String The text to be displayed.
     */
    public String getText()
    {
        if(text == null)
        {
            return ""; //$NON-NLS-1$
        }
        else
        {
            // The stored text keeps its markers and they are replaced on every call, so date and
            // time reflect the moment getText runs.
            return parseText(text);
        }
    }

    /**
     * Returns a map that contains the possible text resources to be
     * displayed.
     *
     * @return A map representing the text resources.
     */
    public Map getTextMap()
    {
        return textMap;
    }

    /**
     * Replaces the date, time, organization and user id placeholders
     * in the given text with their current values.
     */
    protected String parseText(String txt)
    {
        String returnText = txt;

        boolean containsDate = (txt.indexOf(DATE) != -1);
        boolean containsTime = (txt.indexOf(TIME) != -1);
        boolean containsOrgname = (txt.indexOf(ORGNAME) != -1);
        boolean containsUserID = (txt.indexOf(USERID) != -1);

        if( containsDate ||
            containsTime ||
            containsOrgname ||
            containsUserID )
        {
            // The dataForm field is used directly, so a label containing markers must have its
            // DataForm set before getText. Without a form context the text is returned with every
            // marker left in place.
            FormContextInterface formContext = dataForm.getFormContext();
            if(formContext == null)
            {
                return txt;
            }
            Locale locale = getDataForm().getPreferredLocale();
            if(locale == null)
            {
                // Without a preferred locale, the JVM default locale formats the date and time.
                locale = Locale.getDefault();
            }
            // One Date serves both date and time, so the two always describe the same instant.
            Date currentDate = new Date();
            if(containsDate)
            {
                DateFormat dateFormat = DateFormat.getDateInstance(DateFormat.LONG, locale);
                String date = dateFormat.format(currentDate);
                returnText = replaceString(returnText, DATE, date);
            }
            if( containsTime )
            {
                DateFormat timeFormat = DateFormat.getTimeInstance(DateFormat.SHORT, locale);
                String time = timeFormat.format(currentDate);
                returnText = replaceString(returnText, TIME, time);
            }
            if( containsOrgname )
            {
                String orgName = formContext.getOrganizationDescription();
                // A null organization description or user id leaves that marker in the text.
                if( orgName != null )
                {
                    returnText = replaceString(returnText, ORGNAME, orgName);
                }
            }
            if( containsUserID )
            {
                String userID = formContext.getUserID();
                if( userID != null )
                {
                    returnText = replaceString(returnText, USERID, userID);
                }
            }
        }

        return returnText;
    }

    /**
     * Replaces every occurrence of origStr in txt with newStr.
     */
    protected String replaceString(String txt, String origStr, String newStr)
    {
        StringBuffer buffer = new StringBuffer();
        int length = origStr.length();
        int index1 = txt.indexOf(origStr);
        int index2 = 0;
        String textValue;

        // Occurrences are replaced left to right without overlap, and scanning resumes after each
        // one, so inserted text is never searched again. Example: "a#DATEb#DATE" with "X" gives
        // "aXbX".
        while( index1 != -1 )
        {
            textValue = txt.substring(index2, index1);
            buffer.append( textValue );
            buffer.append( newStr );
            index2 = index1 + length;
            index1 = txt.indexOf(origStr, index2);
        }
        textValue = txt.substring(index2);
        buffer.append( textValue );

        return buffer.toString();
    }

    /**
     * Sets the text string to be displayed when the selected text name
     * is not found in the text map.
     *
     * @param defText String specified in the form definition.
     */
    public void setDefaultText(String defText)
    {
        defaultText = defText;
    }

    /**
     * Selects the text resource with the given name from the text map,
     * falling back to the default text.
     */
    public void setSelectedTextName(String txtName)
    {
        selectedTextName = txtName;
        String txt = null;
        if(textMap != null)
        {
            txt = (String)textMap.get(txtName);
        }
        // Falls back to the default text when the map is missing or lacks the name; if that is
        // null too, getText returns an empty string.
        if(txt == null)
        {
            txt = getDefaultText();
        }
        setText(txt);
    }

    /**
     * Sets the text string to be displayed.
     *
     * @param txt String specified in the form definition.
     */
    public void setText(String txt)
    {
        // Compares references, so an equal but distinct string still replaces the field.
        // PropertyChangeSupport sends no event for equal non-null values.
        if(txt != text)
        {
            String oldValue = text;
            text = txt;
            firePropertyChange("text", oldValue, text); //$NON-NLS-1$
        }
    }

    /**
     * Sets a Map instance that contains the various text resources.  The
     * key value is the name while the mapped value is the display text.
     *
     * @param txtMap Map specified in the form definition.
     */
    public void setTextMap(Map txtMap)
    {
        textMap = txtMap;
    }
}
