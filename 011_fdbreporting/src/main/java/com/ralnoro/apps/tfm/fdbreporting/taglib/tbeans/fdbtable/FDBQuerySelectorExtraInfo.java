/*
 * Tells the JSP translator which scripting variable an FDB query selector tag declares and which
 * attribute combinations are valid.
 */
package com.ralnoro.apps.tfm.fdbreporting.taglib.tbeans.fdbtable;

import com.ralnoro.taglib.servlet.beans.mddbtable.BaseMDSelectorExtraInfo;

import javax.servlet.jsp.tagext.TagData;
import javax.servlet.jsp.tagext.VariableInfo;

public class FDBQuerySelectorExtraInfo extends BaseMDSelectorExtraInfo
{
   /**
    * With an id, one new variable of the html FDBQuerySelector type is declared, visible from the
    * start tag onward. Without an id, no variable is declared.
    */
   public VariableInfo[] getVariableInfo(TagData data)
   {
      if ( data.getId() != null  )
         return new VariableInfo[]
                    {
                    new VariableInfo(data.getId(),
                    "com.ralnoro.apps.tfm.fdbreporting.tbeans.fdbtable.html.FDBQuerySelector",
                    true, VariableInfo.AT_BEGIN)
                    };
      else
         return  ( new VariableInfo[0] );
   }



   /**
    * After the inherited rules pass, a dataSelectorVisible of "true" in any letter case needs a
    * metabase attribute. For example, dataSelectorVisible="TRUE" with no metabase is invalid.
    */
   public boolean isValid ( TagData data )
   {
   if ( !super.isValid( data ) )
      return ( false );   // test inherited validation rules first.

   // test for a valid metabase input value when dataSelectorVisible is true
   if ( data.getAttribute( "dataSelectorVisible" ) != null &&
        ((String)data.getAttribute( "dataSelectorVisible" )).equalsIgnoreCase("true") &&
        data.getAttribute( "metabase" ) == null )
      return false;

   return true;
   }
}
