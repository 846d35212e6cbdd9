/*
 * Turns a list of rich-text elements into their texts for use as export header and footer lines.
 */
package com.ralnoro.apps.citation.view.tbeans.commands.export;

import com.ralnoro.apps.citation.util.CommonUtils;
import com.ralnoro.report.models.text.StringData;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

/**
 * Utility class for export commands.
 */
public class ExportCommandUtil 
{
    /**
     * Converts list of com.ralnoro.report.models.text.StringData objects to an
     * array of strings.
     * 
     * @param stringDatas
     * @return array of strings.
     */
    public static String[] stringDatasToStringArray(List stringDatas) 
    {
        String[] strings = null;
        
        // An empty input returns the shared CommonUtils.EMPTY_STRING_ARRAY instead of a new array.
        if ( CommonUtils.isEmpty(stringDatas) ) 
        {
            strings = CommonUtils.EMPTY_STRING_ARRAY;
        }
        else 
        {
            Collection stringList = new ArrayList(stringDatas.size());
            for ( Iterator iter =stringDatas.iterator(); iter.hasNext(); ) 
            {
                Object elt = iter.next();
                // Elements that are not StringData are skipped, so the array can be shorter than
                // the list: StringData a, any other object, StringData b gives {a, b}.
                if ( elt instanceof StringData ) 
                {
                    stringList.add( ((StringData)elt).getText() );
                }
            }
            strings = (String[])stringList.toArray( 
                new String[ stringList.size() ] );
        }
        
        return strings;
    }
}
