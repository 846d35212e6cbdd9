package com.ralnoro.apps.tfm.fdbreporting.taglib.fdbtable;

import com.ralnoro.collection.StringCollection;
import com.ralnoro.sasserver.mdtable.MultidimensionalTableV3Interface;
import com.ralnoro.taglib.BaseBodyTag;

import java.util.Enumeration;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.BodyTag;

/**
 * The body tag used with FDBModelTag to
 * create a column axis for an existing FDBTable.
 */
public class FDBColumnAxisTag 
	extends BaseBodyTag
	implements BodyTag{
	
	static final String RB_KEY = "FDBSubTag.";

   /**
    * Evaluate the tag body and prepare members for processing by the
    * tag libraries engine.
    *
    * @return EVAL_PAGE Continue processing the page
    * @exception JspException if an error occurs
    */
	public int doEndTag() throws JspException {
		try {
			Enumeration columnAxis = getBodyStrings();
			
			// With no body strings the column axis is left unchanged.
			if (columnAxis != null) {
				StringCollection columnAxisCollection = new StringCollection();
				columnAxisCollection.addItems(columnAxis);
				String[] columnAxisItems = new String[columnAxisCollection.count()];
				columnAxisItems = columnAxisCollection.toStringArray();
				
				// The parent check in doStartTag guards this cast. The wrapped object must
				// implement MultidimensionalTableV3Interface.
				MultidimensionalTableV3Interface FDBModel = ((MultidimensionalTableV3Interface)((FDBModelTag)getParent()).getWrappedObject());
				FDBModel.setColumnAxis(columnAxisItems);
			}
			
			return EVAL_PAGE;
			
		} 
		catch (Exception ex) {
			ex.printStackTrace();
			throw new JspException(ex.toString());
		}
		
	}

   /**
    * Determines if the current web application developer is correctly using
    * the FDBColumnAxisTag as a sub-tag of the FDBModelTag. 
    * @exception JspException - processing errors
    * @return EVAL_BODY_TAG
    */
	public int doStartTag() throws JspException{
		try{
			//if current tag is not a subtag of an FDBModelTag, throw an IllegalStateException
			if(!(getParent() instanceof FDBModelTag)){
				// RB joins prefix and key, giving "FDBSubTag.subTagCheck.txt". It is thrown inside
				// the try, so the page gets a JspException holding only its toString text.
				throw new IllegalStateException(RB.getStringResource(RB_KEY, "subTagCheck.txt", getLocale()));
			}
			else{
			    // The body must be evaluated so doEndTag can read its strings.
			    return EVAL_BODY_TAG;
			}
		} 
		catch(Exception ex){
			throw new JspException(ex.toString());
		}
	}
	
}
