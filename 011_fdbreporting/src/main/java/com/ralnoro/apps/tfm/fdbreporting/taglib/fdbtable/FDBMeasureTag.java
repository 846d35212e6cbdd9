package com.ralnoro.apps.tfm.fdbreporting.taglib.fdbtable;

import com.ralnoro.apps.tfm.fdbreporting.fdbtable.FDBTableInterface;

import javax.servlet.jsp.JspException;

/**
 * The tag to specify a list of measures for the FDBTable. 
 * This must be used in conjunction with the FDBModelTag.
 */
public class FDBMeasureTag extends com.ralnoro.taglib.BaseTag{
	// Local variables
	private String measure;
	private String selectedStatistics;
	static final String RB_KEY = "FDBSubTag.";
	protected FDBTableInterface FDBModel;

	/**
	 * Get the measure selected for the table model.
	 * @return the name of the measure.
	 */
	public String getMeasure(){
		return measure;
	}
	
	/**
	 * Returns information about the selected statistics for the measure.
	 * @return selected statistics
	 */
	public String getSelectedStatistics(){
		return selectedStatistics;
	}

   /**
    * Determines if the current web application developer is correctly using
    * the FDBMeasureTag as a sub-tag of the FDBModelTag.  It also
    * specifies the measure and selected statistics for the table measure axis.
	* @return SKIP_BODY - continue processing the page
    * @exception JspException - processing errors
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
				// Specify the measures and statistics for the table.
				// specify the measure and selected statistics for the
				// table measure axis.
				
				if(selectedStatistics != null){
					//Store the table model in a local variable for ease of use.
					FDBModelTag parentTag = (FDBModelTag)getParent();
					FDBModel =(FDBTableInterface)parentTag.getWrappedObject();
					
					if(measure != null && selectedStatistics != null){
						// getStringItems splits the list at commas. Both measure and statistics
						// are needed, and with either missing the model is left untouched. The
						// measure is also recorded on the parent, which passes it to the model in
						// its own doEndTag, so this tag must sit inside the FDBModelTag body.
						FDBModel.setSelectedStatistics(measure, parentTag.getStringItems(selectedStatistics, ','));
						
						// make sure that the selected measure is also stored in the parent FDBModel tag 
						parentTag.getSelectedMeasures().add(measure);
					}					
				}
				// Any body content is ignored. This is also the result when selectedStatistics is
				// null.
				return SKIP_BODY;
			}
		} 
		catch(Exception ex){
			throw new JspException(ex.toString());
		}
	}
	
	/**
	 * Sets the name of the measure to be added to the table model.
	 * @param measure - measure name
	 */
	public void setMeasure(String measure){
		this.measure = measure;
	}
	
	/**
	 * Sets the statistics to be selected for the given measure.  The statistics
	 * must be comma-delimited.
	 * 
	 * @param selectedStatistics - comma-delineated list of statistics
	 */
	public void setSelectedStatistics(String selectedStatistics){
		this.selectedStatistics = selectedStatistics;
	}
}
