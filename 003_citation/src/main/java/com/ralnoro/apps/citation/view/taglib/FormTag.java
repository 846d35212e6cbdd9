/*
 * Extends the Struts form tag so the rendered form start element gets an autocomplete attribute
 * from ViewUtils whenever that value is not empty.
 */
package com.ralnoro.apps.citation.view.taglib;

import com.ralnoro.apps.citation.view.util.ViewUtils;
import com.ralnoro.report.models.CommonUtils;

public class FormTag extends org.apache.struts.taglib.html.FormTag
{
   @Override
   protected void renderOtherAttributes(StringBuffer handlers)
   {
      if(!CommonUtils.isEmpty(ViewUtils.getAutoCompleteFormFieldAttribute()))
      {
         // For a value of off, this appends autocomplete="off" after the form's other attributes.
         handlers.append(" autocomplete=\"" + ViewUtils.getAutoCompleteFormFieldAttribute() + "\"");
      }
   }
}
