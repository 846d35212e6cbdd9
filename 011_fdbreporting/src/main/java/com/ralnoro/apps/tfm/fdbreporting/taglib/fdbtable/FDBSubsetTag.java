package com.ralnoro.apps.tfm.fdbreporting.taglib.fdbtable;

import com.ralnoro.collection.OrderedCollection;
import com.ralnoro.sasserver.mdtable.Level;
import com.ralnoro.sasserver.mdtable.MultidimensionalTableV3Interface;
import com.ralnoro.taglib.BaseBodyTag;

import java.util.Enumeration;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.BodyTag;

/**
 * The body tag used with FDBModelTag to
 * create a subset for a given level.
 */
public class FDBSubsetTag
	extends BaseBodyTag
	implements BodyTag{
	
		// Local attributes
		private String level;
		/**
		 * Holds the level found by the most recent doEndTag.
		 */
		protected Level subsetLevel;
		protected MultidimensionalTableV3Interface FDBModel;
		static final String RB_KEY = "FDBSubTag.";

   /**
	* Body classes should implement this method. It
	* is invoked after body evaluation is complete and
	* the value of body has been set. The implementation
	* class should return one of the following constants:
	* <UL>
	* <LI> EVAL_BODY_AGAIN - to cause body evaluation again
	*
	* <LI> SKIP_BODY - to continue with and skip the body
	*
	* <LI> EVAL_PAGE - to continue with and evaluate the page
	* </UL>
	* Of course, classes can implement doEndTag and return any of these
	* constants to affect the continued evaluation of the page.
	*
	* @return EVAL_PAGE
	* @exception JspException if an error occurs
	*/
	public int doEndTag() throws JspException {
		try {
			Enumeration subsetEnum = getBodyStrings();
			
			if (subsetEnum != null) {
				// The parent matches by name in its cached levels, falling back to a cube level
				// lookup. The levels are fetched lazily from the parent's model, so that model
				// must already have its attributes applied.
				subsetLevel = ((FDBModelTag)getParent()).findTagTableLevel(level);

					// An unmatched level name drops the body silently, with no error.
					if(subsetLevel != null){		
						OrderedCollection subsetCollection = new OrderedCollection();
						subsetCollection.addItems(subsetEnum);
						Object[] subsetItems = new Object[subsetCollection.count()];
						// Items go to the level as plain objects in body order, without
						// conversion.
						subsetItems = subsetCollection.toArray();
						subsetLevel.setSubset(subsetItems);
					}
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
	* the FDBSubsetTag as a sub-tag of the FDBModelTag.  
	* @exception JspException - processing errors
	* @return EVAL_BODY_TAG
	*/
	public int doStartTag() throws JspException{
		try{
			//if current tag is not a subtag of an FDBModelTag, throw an IllegalStateException
			if(!(getParent() instanceof FDBModelTag)){
				// The message key resolves to "FDBSubTag.subTagCheck.txt". The page sees a
				// JspException.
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
	
	/**
	 * Get the level for which this tag is to perform.
	 *
	 * @return the level to apply
	 */
	public String getLevel(){
		return this.level;
	}

   /**
	* Set the level for which this tag is to perform.
	*
	* @param level the level to apply
	*/
	public void setLevel(String level){
		this.level = level;
	}
	
}
