package com.ralnoro.apps.tfm.fdbreporting.taglib.fdbtable;

import com.ralnoro.apps.tfm.fdbreporting.fdbtable.FDBTableInterface;
import com.ralnoro.collection.StringCollection;
import com.ralnoro.taglib.BaseBodyTag;

import java.util.Enumeration;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.BodyTag;

/**
 * The body tag used with FDBModelTag to
 * create a row axis for an existing FDBTable.
 */
public class FDBRowAxisTag 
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
			Enumeration rowAxis = getBodyStrings();
			// With no body strings the row axis is left unchanged.
			if (rowAxis != null) {
				StringCollection rowAxisCollection = new StringCollection();
				rowAxisCollection.addItems(rowAxis);
				String[] rowAxisItems = new String[rowAxisCollection.count()];
				rowAxisItems = rowAxisCollection.toStringArray();
				
				// The parent check in doStartTag guards this cast.
				FDBTableInterface FDBModel = (FDBTableInterface)((FDBModelTag)getParent()).getWrappedObject();
				FDBModel.setRowAxis(rowAxisItems);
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
	* the FDBRowAxisTag as a sub-tag of the FDBModelTag.  
	* @exception JspException - processing errors
	* @return EVAL_BODY_TAG
	*/
	public int doStartTag() throws JspException{
		try{
			//if current tag is not a subtag of an FDBModelTag, throw an IllegalStateException
			if(!(getParent() instanceof FDBModelTag)){
				// The message key resolves to "FDBSubTag.subTagCheck.txt". The page sees a
				// JspException with only its toString text.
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
