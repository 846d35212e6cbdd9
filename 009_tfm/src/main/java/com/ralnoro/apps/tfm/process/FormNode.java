package com.ralnoro.apps.tfm.process;

import com.ralnoro.apps.tfm.TFMContext;
import com.ralnoro.apps.tfm.entity.BucketData;
import com.ralnoro.apps.tfm.entity.DefineData;
import com.ralnoro.apps.tfm.entity.ExrtData;
import com.ralnoro.apps.tfm.entity.ExrtHome;
import com.ralnoro.apps.tfm.entity.FormApprovalStatusData;
import com.ralnoro.apps.tfm.entity.FormData;
import com.ralnoro.apps.tfm.entity.RateData;
import com.ralnoro.apps.tfm.entity.RateHome;
import com.ralnoro.apps.tfm.planning.formdef.FormDefinition;
import com.ralnoro.apps.tfm.planning.formdef.FormDefinitionFactory;
import com.ralnoro.text.Message;

import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import org.apache.log4j.Category;

/*******************************************************************************
 * A node in the tree describing a form.
 *******************************************************************************/
public class FormNode implements Comparable {

	static Category cat = Category.getInstance( "process.FormNode" );
	public static final String RB_KEY = "FormNode.";
	
	// use this to report if there's no exchange rate found for any currency
	private static boolean errorOnce = false;
		
	protected OrganizationNode orgNode;
	protected DefineData defineData;
	protected FormData formData;
	protected FormDefinition formDef;
	protected FormApprovalStatusData approvalStatus;
	protected BucketData bucketData;
	protected FormNode parentFormNode;
	protected Set childrenFormSet;
	private String abbrev;
	private ExrtData defaultExchangeRate;
	
	/*------------------------------------------------------------------------------
	 * Constructor
	 * 
	 * @param parentNode is the parent node to this node.
	 * @param formData describes this form.
	 * @param bucketData describes the bucket for this form.
	 * @param defineData is the format definition.
	 *-----------------------------------------------------------------------------*/
	public FormNode( OrganizationNode parentNode, FormData formData, 
		BucketData bucketData, DefineData defineData ) {
		this.orgNode = parentNode;
		this.formData = formData;
		this.bucketData = bucketData;
		this.defineData = defineData;
		initialize();
	}
	
	/**
	 * Accepts another FormNode or a bare key such as an Integer, so sorted collections can be
	 * searched by form ID. A non-Comparable argument throws ClassCastException.
	 */
	public int compareTo( Object o ) {
		
		int rc = 0;
		Comparable myKey = getPrimaryKey();
		Comparable oKey = (Comparable)o;
		
		if ( oKey instanceof FormNode ) {
			oKey = ( (FormNode)oKey ).getPrimaryKey();
		}

		rc = myKey.compareTo( oKey );
		return rc;
	}

	/*------------------------------------------------------------------------------
	 * Creates an approval status.
	 * 
	 * @return the approval status.
	 *-----------------------------------------------------------------------------*/
	public FormApprovalStatusData createApprovalStatus( String userid ) {

		// Overwrites any cached status. The result is null when the organization has no review
		// sequence.
		ReviewSequence rev = getReviewSequence();
		if ( rev != null )
			approvalStatus = rev.createFormApprovalStatus( getID(), userid );
		else
			approvalStatus = null;
		return approvalStatus;
	}

	/*------------------------------------------------------------------------------
	 * Gets the approval status
	 * 
	 * @return the approval status.
	 *-----------------------------------------------------------------------------*/
	public FormApprovalStatusData getApprovalStatus() {
		
		// A null lookup result is not remembered, so the lookup repeats on every call until a
		// status exists.
		if ( approvalStatus == null ) {
			ReviewSequence seq = getReviewSequence();
			if ( seq != null )
				approvalStatus = seq.getFormApprovalStatus( getID() );
		}
		return approvalStatus;
	}

	/*------------------------------------------------------------------------------
	 * Returns the bucket data.
	 * 
	 * @return the bucket data.
	 *-----------------------------------------------------------------------------*/
	public BucketData getBucketData() {
		return bucketData;
	}
	
	/*------------------------------------------------------------------------------
	 * Gets the bucket name.
	 * 
	 * @return the bucket name.
	 *-----------------------------------------------------------------------------*/
	public String getBucketName() {
		return getBucketData().name;
	}
	
	/*------------------------------------------------------------------------------
	 * Gets the children forms.
	 * @return a set of children form nodes.
	 *-----------------------------------------------------------------------------*/
	public Set getChildrenForms() {
		return childrenFormSet;
	}
	
	/*------------------------------------------------------------------------------
	 * Returns the currency
	 * 
	 * @return the currency.
	 *-----------------------------------------------------------------------------*/
	public String getCurrency() {
		return abbrev;
	}
	
	/*------------------------------------------------------------------------------
	 * Get the default exchange rate
	 * 
	 * @return the default exchange rate for the process.
	 *-----------------------------------------------------------------------------*/
	public ExrtData getDefaultExchangeRate() {
		return defaultExchangeRate;
	}
	
	/*------------------------------------------------------------------------------
	 * Returns the define data.
	 * 
	 * @return the define data.
	 *-----------------------------------------------------------------------------*/
	public DefineData getDefineData() {
		return defineData;
	}
	
	/*------------------------------------------------------------------------------
	 * Returns the define description from the define data.
	 * 
	 * @return the define description.
	 *-----------------------------------------------------------------------------*/
	public String getDefineDescription() {
		return getDefineData().descrip;
	}
	
	/*------------------------------------------------------------------------------
	 * Gets the define ID.
	 * 
	 * @return the define ID for this form.
	 *-----------------------------------------------------------------------------*/
	public int getDefineID() {
		return getFormData().getDefinitionID();
	}

	/*------------------------------------------------------------------------------
	 * Get the define name.
	 * 
	 * @return the define name from the define data.
	 *-----------------------------------------------------------------------------*/
	public String getDefineName() {
		return getDefineData().name;
	}

	/*------------------------------------------------------------------------------
	 * Gets the form description from the form data.
	 * 
	 * @return the form description.
	 *-----------------------------------------------------------------------------*/
	public String getDescription() {
		return getFormData().descrip;
	}
	
	/*------------------------------------------------------------------------------
	 * Returns the exchange rate.
	 * 
	 * @return the exchange rate, 1.0 if there is no default rate.
	 *-----------------------------------------------------------------------------*/
	public double getExchangeRate() {
		
		// 1.0 leaves amounts unchanged when no rate was found for the currency.
		return defaultExchangeRate != null ? defaultExchangeRate.rate : 1.0d;
	}

	/*------------------------------------------------------------------------------
	 * Gets the form data.
	 * 
	 * @return the form data.
	 *-----------------------------------------------------------------------------*/
	public FormData getFormData() {
		return formData;
	}
	
	/*------------------------------------------------------------------------------
	 * Gets the form definition.
	 * 
	 * @return the form definition.
	 *-----------------------------------------------------------------------------*/
	public FormDefinition getFormDefinition() {
		return formDef;
	}
	
	/*------------------------------------------------------------------------------
	 * Retrieves the ID of this form.
	 * 
	 * @return the ID from the form data.
	 *-----------------------------------------------------------------------------*/
	public int getID() {
		return getFormData().recordid;
	}
	
	/*------------------------------------------------------------------------------
	 * Gets the name of the form in the record data.
	 * 
	 * @return the form name.
	 *-----------------------------------------------------------------------------*/
	public String getName() {
		return getFormData().name;
	}
	
	/*------------------------------------------------------------------------------
	 * Gets the organization node that owns this form.
	 * 
	 * @return the organization node that owns this form.
	 *-----------------------------------------------------------------------------*/
	public OrganizationNode getOrganization() {
		return orgNode;
	}

	/*------------------------------------------------------------------------------
	 * Retrieves the parent form.
	 * 
	 * @return the parent form.
	 *-----------------------------------------------------------------------------*/
	public FormNode getParentForm() {
		return parentFormNode;
	}
	
	/*------------------------------------------------------------------------------
	 * Returns the primary key for the form.
	 * 
	 * @return the primary key.
	 *-----------------------------------------------------------------------------*/
	public Comparable getPrimaryKey() {
		return new Integer( getID() );
	}

	/*------------------------------------------------------------------------------
	 * Gets the review sequence.
	 * 
	 * @return the review sequence bound to this form.
	 *-----------------------------------------------------------------------------*/
	public ReviewSequence getReviewSequence() {
		
		return getOrganization().getReviewSequence();
	}
	
	/*------------------------------------------------------------------------------
	 * Initializes this form node.
	 *-----------------------------------------------------------------------------*/
	protected void initialize() {
		
		
		// find the definition of the form
		TFMContext context = orgNode.getContext();
		// Needs formData, which the constructor sets before calling initialize().
		int defineID = getDefineID();
		FormDefinitionFactory factory = context.getFormDefinitionFactory();
		// Without a factory, formDef stays null and nothing is logged. An unknown define ID is
		// logged as an error.
		if ( factory != null ) {
			// get the definition by ID
			formDef = factory.getFormDefinition( defineID );
			if ( formDef == null ) {
				String msg = RB.getStringResource( RB_KEY, "noFormDefinition.txt" );
				cat.error( Message.format( msg, new Integer( defineID ) ) );
			}
		}
		
		// get the process node for its currency
		StructNode struct = orgNode.getStructure();
		ProcessNode process = struct.getProcess();

		// get the currency
		RateHome rateHome = process.getRateHome();
		// The rate record is keyed by bucket name, so bucketData must be non-null here. If no
		// record exists, the process default currency is used.
		RateData rate = (RateData)rateHome.findByPrimaryKey( bucketData.name );
		if ( rate != null )
			abbrev = rate.abbrev;
		else
			abbrev = process.getDefaultCurrency();
				
		// get the default exchange rate
		ExrtHome exrtHome = process.getExrtHome();
		// The exchange rate is looked up by currency abbreviation. If none is found,
		// defaultExchangeRate stays null and getExchangeRate() returns 1.0.
		ExrtData currency = (ExrtData)exrtHome.findByPrimaryKey( abbrev );
		if ( currency != null )
			defaultExchangeRate = currency;
		else if ( ! errorOnce ) {
			String msg = RB.getStringResource( RB_KEY, "noExchangeRate.txt" );
			cat.warn( Message.format( msg, abbrev ) );
			errorOnce = true;
		}

		// initialize the children forms list
		childrenFormSet = new TreeSet();
				
		// get the parent organization
		OrganizationNode parentOrg = orgNode.getOrganizationParent();
		// The parent form is the parent organization's form with the same define ID. Top-level
		// organizations have no parent form.
		if ( parentOrg != null ) {
			// get the forms for the parent organization
			Map formMap = parentOrg.getFormMap();
			// iterate through the forms to determine which is the parent
			Iterator i = formMap.values().iterator();
			// The form map is sorted by form ID, so the lowest-ID match becomes the parent.
			while ( i.hasNext() ) {
				FormNode form = (FormNode)i.next();
				int parentDefineID = form.getDefineID();
				// get the parent
				if ( parentDefineID == defineID ) {
					// save the parent
					parentFormNode = form;
					// get the parent's children
					Set set = form.getChildrenForms();
					// add me to the list
					set.add( this );
					// The TreeSet orders children through compareTo on the form ID, so a form with
					// an ID already in the set is not added again.
					break;
				}
			}
		}
	}
	
	/*------------------------------------------------------------------------------
	 * Indicates completion of the approval process.
	 * 
	 * @return true if the form has been accepted by all approvers.
	 *-----------------------------------------------------------------------------*/
	public boolean isApprovalProcessCompleted() {
		
		// Counts as completed when there is no approval status at all.
		boolean completed = true;
		if ( getApprovalStatus() != null ) {
			String status = approvalStatus.getStatus();
			// Checks one approver per character of the status string, so an empty string also
			// counts as completed.
			for ( int i = 0; i < status.length(); i++ ) {
				if ( ! approvalStatus.isFormAcceptedByApprover( i ) ) {
					completed = false;
					break;
				}
			}
		}
		return completed;
	}
	
	/*------------------------------------------------------------------------------
	 * Resets the approval status.
	 * 
	 * @param userid is the user ID responsible for this action.
	 * 
	 * @return the approval status.
	 *-----------------------------------------------------------------------------*/
	public FormApprovalStatusData resetApprovalStatus( String userid ) {
		
		// With no status yet this creates one, which can be null. Otherwise the status is reset to
		// the reviewer count, or returned unchanged when the organization has no review sequence.
		FormApprovalStatusData rc = null;
		if ( approvalStatus == null )
			rc = createApprovalStatus( userid );
		else {
			ReviewSequence seq = getReviewSequence();
			if ( seq != null ) {
				int level = seq.getReviewers().size();
				approvalStatus.resetStatus( level );
			}
			rc = approvalStatus;
		}
		return rc;
	}

	/*------------------------------------------------------------------------------
	 * Returns a string representation for debugging purposes.
	 * @return a string describing the form node.
	 *-----------------------------------------------------------------------------*/
	public String toString() {
		StringBuffer sb = new StringBuffer();
		sb.append( "Form " ).append( getID() ).append( " " ).append( getDescription() );
		return sb.toString();
	}
}
