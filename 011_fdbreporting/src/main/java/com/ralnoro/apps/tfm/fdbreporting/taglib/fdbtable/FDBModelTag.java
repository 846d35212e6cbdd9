package com.ralnoro.apps.tfm.fdbreporting.taglib.fdbtable;

import com.ralnoro.apps.tfm.fdbreporting.fdbtable.FDBTableInterface;
import com.ralnoro.collection.Dictionary;
import com.ralnoro.collection.StringCollection;
import com.ralnoro.rmi.Connection;
import com.ralnoro.sasserver.mdtable.Level;
import com.ralnoro.table.TableException;

import javax.servlet.jsp.JspException;

/**
 * The tag to access and use the FDBTableInterface class.
 */
public class FDBModelTag
	extends com.ralnoro.taglib.BaseBodyTag{

	private String application;
	private String metabase;
	private String database;
	/**
	 * The Boolean wrappers stay null until the page sets them, so applyAttributes keeps the
	 * model's own setting for any flag not given.
	 */
	private Boolean coordinatorEnabled;
	private Boolean verifyEnabled;
	private Boolean statisticLabelHidden;
	/**
	 * Filled by nested FDBMeasureTag instances and handed to the model in doEndTag.
	 */
	private StringCollection selectedMeasures = new StringCollection();
	
	private String connection;
	protected Connection conn;

	/**
	 * Cache of getAllLevels. It is cleared whenever a metabase or database is applied, since the
	 * levels depend on them.
	 */
	protected Dictionary tableLevels;
    private Level levelID;
	/**
	 * Shared by all instances and resolved on the first newInstance call.
	 */
	static Class fdbTableInterfaceClass;
	/**
	 * Set in applyAttributes. doEndTag and the level lookups use it.
	 */
	protected FDBTableInterface FDBModel;

	// static method to support lazy loading of class attributes
    static Class classForName(String arg) {
		try {
			return Class.forName(arg);
		} catch (ClassNotFoundException _ex) {
			// Unchecked so the lookup can be used inline in newInstance.
			throw new NoClassDefFoundError(_ex.getMessage());
		}
	}

	/**
	 * Apply the tag attributes to the instance.
	 *
	 * @throws JspException for errors applying attributes
	 */
	protected void applyAttributes() throws JspException {
		try {
			// Apply attributes to the parent class
			super.applyAttributes(); 
			FDBModel = ((FDBTableInterface)getWrappedObject()); 
			
			// An application takes precedence over the other model attributes
			if (this.application != null) {
				FDBModel.setApplication(this.application);	
			}
			else {
				if (this.metabase != null){
					// Levels fetched for the previous metabase would no longer match.
					this.tableLevels = null;
					FDBModel.setMetabase(this.metabase);
				}
				if (this.database != null){
					this.tableLevels = null;
					FDBModel.setDatabase(this.database);
				}				
				// These flags are never applied when an application is set.
				if (this.coordinatorEnabled != null) {
					FDBModel.setCoordinatorEnabled(this.coordinatorEnabled.booleanValue());
				}			
				if (this.verifyEnabled != null) {
					FDBModel.setVerifyEnabled(this.verifyEnabled.booleanValue());
				}			
				if (this.statisticLabelHidden != null) {
					FDBModel.setStatisticLabelHidden(this.statisticLabelHidden.booleanValue());
				}
			}
		}	
		catch (TableException e) {
			// A TableException is reported as a JspException. Any other exception leaves the method.
			e.printStackTrace(System.err);
			throw new JspException(e.toString());
		}
	}

	/**
	 * Evaluate the tag body and prepare members for processing by the
	 * tag libraries engine.
	 *
	 * @return EVAL_PAGE Continue processing the page
	 * @exception JspException if an error occurs
	 */
	public int doEndTag() throws JspException {
		try {
			if (getApplyAttributes()) {
				// Measures arrive in the order the nested measure tags ran. With none, the model's
				// measure selection stays as it was.
				if (this.selectedMeasures.count() > 0){
					String[] measureItems = new String[this.selectedMeasures.count()];
					measureItems =  this.selectedMeasures.toStringArray();
					FDBModel.setSelectedMeasures(measureItems);
				}
				// This runs after every child tag's doEndTag, so subsets set by FDBSubsetTag are
				// already in place.
				FDBModel.setSubsets();
			}
			return EVAL_PAGE;
		} 
		catch (Exception ex) {
			ex.printStackTrace();
			throw new JspException(ex.toString());
		}
	}

	/**
	 * Process the start of this tag.
	 *
	 * @return type of processing to perform
	 * @exception JspException if an error occurs
	 */
	public int doStartTag() throws JspException {

		this.selectedMeasures = new StringCollection();
		this.tableLevels = null;
		if (getWrappedClassName() == null) {  
			// Set before super.doStartTag so the superclass sees it.
			setWrappedClassName("com.ralnoro.apps.tfm.fdbreporting.fdbtable.FDBTableInterface");
		}
		
		super.doStartTag();
			
		if (getApplyAttributes()) {
			return EVAL_BODY_TAG;
		}
		// With the body skipped, no axis, measure or subset child tag is processed.
		return SKIP_BODY;  // nothing else to do
	}

   /**
	* Find the table level with the given name.  If tableLevels is
	* null initialize it and search for the level in the collection.
	*
	* @param levelName the name of the level
	*
	* @return the matching table level
	* @exception TableException for invalid Level parent context
	*/
	protected Level findTagTableLevel(String levelName) throws TableException {
		this.levelID = null;
		Dictionary _tableLevels = getTableLevels();
		// An exact name match in the cached table levels is tried first.
		if (_tableLevels.containsKey(levelName))
			this.levelID = (Level)_tableLevels.get(levelName);
		else {
			//Error may be returned, but it could be that there is a qualifier in a 
			//different dimension that matches the 'level' name
			Level cubeLevel = (Level)FDBModel.findCubeLevel(levelName);
			if(cubeLevel != null){	
				// The table level is looked up by the cube level's own name, which can differ from
				// levelName.
				if (_tableLevels.containsKey(cubeLevel.getName()))
				this.levelID = (Level)_tableLevels.get(cubeLevel.getName());
			}		
		}
		return this.levelID;
	}	
	
	/**
	 * Get the name of the Enterprise Application.
	 *
	 * @return the name of the enterprise application
	 */
	public String getApplication(){
		return this.application;
	}
	
	/**
	 * Get the name of the scripting connection context variable.
	 *
	 * @return the name of the scripting connection context variable
	 */
	public String getConnection(){
		return this.connection;
	}
	
	/**
	 * Returns the name of the database for creating the cube model.
	 * @return database name
	 */
	public String getDatabase(){
		return database;
	}
	
	/**
	 * Returns the name of the metabase for creating the cube model.
	 * @return metabase name
	 */
	public String getMetabase(){
		return metabase;
	}
	
	/**
	 * Returns a StringCollection of the selected measure(s)
	 * @return selectedMeasures
	 */
	protected StringCollection getSelectedMeasures(){
		return this.selectedMeasures;
	}
	
	/**
	 * Converts a delimited string into an array
	 * @param items - delimited string
	 * @param delimitValue - character on which to delimit
	 * @return - array of string elements
	 */
	protected String[] getStringItems(String items, char delimitValue){
		// For example, ("SUM,MEAN", ',') gives two items, "SUM" and "MEAN".
		StringCollection stringCollection = new StringCollection(items, delimitValue);
		String[] stringItems = new String[stringCollection.count()];
		stringItems = stringCollection.toStringArray();
		
		return stringItems;
	}
	
   /**
	* Get the tables levels for this tag.  If not already initialized, fetch
	* them from the table model.
	*
	* @return the levels for this tag
	* @exception TableException for invalid Level parent context
	*/
	protected Dictionary getTableLevels() throws TableException {
		// Needs FDBModel, so applyAttributes must already have run.
		if (this.tableLevels == null) {
	 		this.tableLevels = FDBModel.getAllLevels();
	 	}
		 return this.tableLevels;
	 }
	 
	 /**
	  * Returns information about the coordinator for the current subtag.
	  * @return coordinatorEnabled
	  */
	 public boolean isCoordinatorEnabled(){
	 	// An attribute never set reads as false.
	 	if(this.coordinatorEnabled != null)
	 		return this.coordinatorEnabled.booleanValue();
	 	else
	 		return false;
	 }

	 /**
	  * Returns information about the statistic labels for the current subtag.
	  * @return statisticLabelHidden
	  */
	 public boolean isStatisticLabelHidden(){
	 	if(this.statisticLabelHidden != null)
	 		return this.statisticLabelHidden.booleanValue();
	 	else
	 		return false;
	 }
	 
	 /**
	  * Returns information about the verifier for the current subtag.
	  * @return verifyEnabled
	  */
	 public boolean isVerifyEnabled(){
	 	if(this.verifyEnabled != null)
	 		return this.verifyEnabled.booleanValue();
	 	else
	 		return false;
	 }
	 
	/**
	 * Create new instance of the BEAN
	 * @throws JspException
	 */
	 public Object newInstance() 
		throws JspException {

		Object rv = null;
		
		try {
			// conn comes from setConnection. Any failure is rethrown as a JspException.
			rv = (FDBTableInterface) this.conn.getClassFactory().newInstance((fdbTableInterfaceClass != null ? fdbTableInterfaceClass : (fdbTableInterfaceClass = classForName("com.ralnoro.apps.tfm.fdbreporting.fdbtable.FDBTableInterface"))), this.conn);

		}catch (Exception e) {
	        throw new JspException(e.getMessage(), e);
        }
        
    	return rv;
	}

	 /**
	  * Set the name of the Enterprise Application that you will be using for this tag. 
	  *
	  * @param application the name of the enterprise application
	  */
	 public void setApplication(String application){
		 this.application = application;
	 }	
			
	/**
	 * Set the name of the scripting connection context variable.
	 *
	 * @param connection the name of the scripting connection context variable
	 */
	public void setConnection(String connection){
		this.connection = connection;
		// Search for a corresponding Connection object.
		// We must find a match before we can continue any further.
		this.conn = (Connection)searchContext(connection);
		validate(conn, connection);
	}
	
	/**
	 * Specify whether a coordinator is required for this table model.
	 * @param coordinatorEnabled
	 */
	public void setCoordinatorEnabled(boolean coordinatorEnabled){
		// Stored as a non-null Boolean so applyAttributes knows the page set it.
		this.coordinatorEnabled = coordinatorEnabled ? Boolean.TRUE : Boolean.FALSE;
	}
	
	/**
	 * Specify the database used for the table model.
	 * @param database name
	 */
	public void setDatabase(String database){
		this.database = database;
	}

	/**
	 * Specify the metabase used for the table model.
	 * @param metabase name
	 */
	public void setMetabase(String metabase){
		this.metabase = metabase;
	}
	
	/**
	  * Specify whether the statistic labels for this table model should
	  * be hidden.
	  * @param statisticLabelHidden
	  */
	 public void setStatisticLabelHidden(boolean statisticLabelHidden){
	 	this.statisticLabelHidden = statisticLabelHidden ? Boolean.TRUE : Boolean.FALSE;
	 }

	/**
	 * Specify whether a verifier is required for this table model.
	 * @param verifyEnabled
	 */
	public void setVerifyEnabled(boolean verifyEnabled){
		this.verifyEnabled = verifyEnabled ? Boolean.TRUE : Boolean.FALSE;
	}

}
