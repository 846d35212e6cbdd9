/*
 * JSP tag that wraps a selector class named after the render type, hands start processing to the
 * base selector tag, and never evaluates its body.
 */
package com.ralnoro.apps.tfm.fdbreporting.taglib.tbeans.fdbtable;

import com.ralnoro.taglib.BaseTag;
import com.ralnoro.taglib.BaseTransformationTag;
import com.ralnoro.taglib.servlet.beans.mddbtable.BaseMDSelectorTag;

import javax.servlet.jsp.JspException;

public class FDBSubsetSelectorTag extends BaseMDSelectorTag {

   public int doStartTag() throws JspException {
  
      if(getWrappedClassName() == null) {
         // A render type of html, for example, names
         // com.ralnoro.apps.tfm.fdbreporting.tbeans.fdbtable.html.FDBSubsetSelector.
         setWrappedClassName( "com.ralnoro.apps.tfm.fdbreporting.tbeans.fdbtable." + getRenderType() + ".FDBSubsetSelector");   
      } // if

      super.doStartTag();

      return SKIP_BODY;
  } // doStartTag

} // class FDBSubsetSelectorTag
