package com.ralnoro.apps.tfm.process;

import com.ralnoro.apps.tfm.StructureNode;
import com.ralnoro.apps.tfm.TFMContext;
import com.ralnoro.apps.tfm.entity.ApprovalProcessData;
import com.ralnoro.apps.tfm.entity.ApprovalProcessHome;
import com.ralnoro.apps.tfm.entity.BucketData;
import com.ralnoro.apps.tfm.entity.BucketHome;
import com.ralnoro.apps.tfm.entity.CompositeKey;
import com.ralnoro.apps.tfm.entity.DefineData;
import com.ralnoro.apps.tfm.entity.FormData;
import com.ralnoro.text.Message;

import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.SortedMap;
import java.util.SortedSet;
import java.util.TreeMap;

import org.apache.log4j.Category;

/**
 * Tree node for one organization. Child organizations are keyed by String org ID, and the
 * organization's forms are kept in a SortedMap keyed by Integer form ID.
 */
public class OrganizationNode extends TreeNode {
	
	static Category cat = Category.getInstance( "process.OrganizationNode" );
	public static final String RB_KEY = "OrganizationNode.";
	
	protected StructNode parentStruct;
	protected StructureNode orgData;
	protected SortedMap formMap;
	protected boolean usersInherited;
	protected ReviewSequence reviewSequence;
	protected Comparable primaryKey;
	
	/**
	 * Cached Class for the bucket home, resolved on first use in the same way as in CycleNode.
	 */
	static Class bucketHomeClass;
	
	/*------------------------------------------------------------------------------
	 * Constructor
	 * 
	 * @param parent is the owner TreeNode.
	 * @param context is the TFMContext.
	 * @param structNode is the structure that owns this organization.
	 * @param orgData is the StructureNode that describes this organization.
	 *-----------------------------------------------------------------------------*/
	public OrganizationNode( TreeNode parent, TFMContext context, 
		StructNode structNode, StructureNode orgData ) {
			
		// initialize() uses the context, orgData and parentStruct, so all three must be set before
		// it runs.
		setParent( parent );
		setContext( context );
		this.orgData = orgData;
		this.parentStruct = structNode;
		initialize();
	}
	
	static Class classForName( String name ) {
		
		try {
			return Class.forName( name );
		}
		catch ( ClassNotFoundException e ) {
			throw new NoClassDefFoundError( e.getMessage() );
		}
	}

	/*------------------------------------------------------------------------------
	 * Creates a review sequence owned by this node.
	 * @return the new review sequence.
	 *-----------------------------------------------------------------------------*/
	public ReviewSequence createReviewSequence( String userid ) {
		
		ProcessNode process = getStructure().getProcess();
		
		// generate a unique sequence ID
		ApprovalProcessHome home = process.getApprovalProcessHome();
		// The new record ID is one above the current highest; for example, a highest ID of 41
		// gives 42.
		int seqOrder = home.findHighestRecordId() + 1;
			
		// create an approval process that is related to this one	
		StructureNode organization = getOrganizationData();
		int level = organization.getLevel();
		String orgDesc = organization.getDescription();
		String orgID = organization.getNodeID();
		ApprovalProcessData appProc = (ApprovalProcessData)home.create(
			seqOrder, level, orgID, orgDesc, userid, false );
				
		// create the review sequence
		reviewSequence = new ReviewSequence( process, appProc );
		
		// add it to the map of review sequences
		Map map = process.getReviewMap();
		// Replaces any earlier sequence for this org ID in the process review map.
		map.put( orgID, reviewSequence );
		
		return reviewSequence;
	}

	/*------------------------------------------------------------------------------
	 * Gets the bucket home.
	 * 
	 * @return the bucket home.
	 *-----------------------------------------------------------------------------*/
	protected BucketHome getBucketHome() {
		BucketHome home = (BucketHome)getEntityController().getHome( 
			( bucketHomeClass != null ? bucketHomeClass :
			( bucketHomeClass = classForName( "com.ralnoro.apps.tfm.entity.BucketHome" ) ) ), "BUCKET" );
		return home;
	}
	
	/*------------------------------------------------------------------------------
	 * Gets the owner cycle.
	 * 
	 * @return the owner cycle.
	 *-----------------------------------------------------------------------------*/
	public CycleNode getCycle() {
		
		return getStructure().getProcess().getCycle();
	}
	
	/*------------------------------------------------------------------------------
	 * Gets the organization description.
	 * 
	 * @return the organization description.
	 *-----------------------------------------------------------------------------*/
	public String getDescription() {
		return orgData.getDescription();
	}
	
	/*------------------------------------------------------------------------------
	 * Gets the forms owned by the organization.
	 * 
	 * @return the forms owned by the organization.
	 *-----------------------------------------------------------------------------*/
	public SortedMap getFormMap() {
		
		// Normally already filled by initialize(). This lazy path only runs if formMap was
		// cleared.
		if ( formMap == null )
			formMap = loadFormMap();
		return formMap;
	}
	
	/*------------------------------------------------------------------------------
	 * Returns the organization ID.
	 * 
	 * @return the organization ID.
	 *-----------------------------------------------------------------------------*/
	public String getID() {
		return orgData.getNodeID();
	}
	
	/*------------------------------------------------------------------------------
	 * Returns the organization data.
	 * 
	 * @return the organization data.
	 *-----------------------------------------------------------------------------*/
	public StructureNode getOrganizationData() {
		return orgData;
	}
	
	/*------------------------------------------------------------------------------
	 * Gets the node that owns this organization.
	 * 
	 * @return the parent organization.
	 *-----------------------------------------------------------------------------*/
	public OrganizationNode getOrganizationParent() {
		
		// Null when the owner is not an OrganizationNode, which is the case for a top-level
		// organization.
		OrganizationNode rc = null;
		TreeNode owner = getParent();
		if ( owner instanceof OrganizationNode ) {
			rc = (OrganizationNode)owner;
		}
		return rc;
	}

	/*------------------------------------------------------------------------------
	 * Gets the primary key.
	 * 
	 * @return the primary key.
	 *-----------------------------------------------------------------------------*/
	public Comparable getPrimaryKey() {
		// Built once from the process key and org ID, then cached.
		if ( primaryKey == null ) {
			primaryKey = new CompositeKey( getProcess().getPrimaryKey(), getID() );
		}
		return primaryKey;
	}
	
	/*------------------------------------------------------------------------------
	 * Gets the owner process.
	 * 
	 * @return the owner process.
	 *-----------------------------------------------------------------------------*/
	public ProcessNode getProcess() {
		
		return getStructure().getProcess();
	}

	/*------------------------------------------------------------------------------
	 * Gets the review sequence.
	 * 
	 * @return the review sequence.
	 *-----------------------------------------------------------------------------*/
	public ReviewSequence getReviewSequence() {
		
		// Cached once found. A missing entry is not cached, so the map is checked again on each
		// call.
		if ( reviewSequence == null ) {
			ProcessNode process = getStructure().getProcess();
			Map map = process.getReviewMap();
			String id = getID();
			reviewSequence = (ReviewSequence)map.get(id);
		}
		return reviewSequence;
	}

	/*------------------------------------------------------------------------------
	 * Gets the short name of this tree node.
	 * 
	 * @return the short name of this tree node.
	 *-----------------------------------------------------------------------------*/
	public String getShortName() {
		return getID();
	}
	
	/*------------------------------------------------------------------------------
	 * Returns the owner structure.
	 * 
	 * @return the owner structure.
	 *-----------------------------------------------------------------------------*/
	public StructNode getStructure() {
		return parentStruct;
	}

	/*------------------------------------------------------------------------------
	 * Gets a user set for this organization.
	 * 
	 * @return a user set for this organization.
	 *-----------------------------------------------------------------------------*/
	public SortedSet getUserSet() {
		// get the tfm tree
		TFMTree tree = getTFMTree();
		// get the users for this organization
		SortedSet set = tree.getUserIDs( getID() );
		// if not users found, go up the tree
		if ( set.isEmpty() ) {
			// Climbs the tree to the nearest ancestor that has users. The result can still be
			// empty if no ancestor has any.
			TreeNode node = getParent();
			if ( node instanceof OrganizationNode )
				set = ( (OrganizationNode)node ).getUserSet();
		}
		return set;
	}


	/*------------------------------------------------------------------------------
	 * Initializes owned objects.
	 *-----------------------------------------------------------------------------*/
	protected void initialize() {

		// Forms must be loaded before child organizations are built. Each child FormNode looks up
		// its parent form in this organization's form map.
		formMap = loadFormMap();
		
		// get the organization data
		List orgList = orgData.getChildren();
		// iterate thru the list of organizations
		Iterator i = orgList.iterator();
		while ( i.hasNext() ) {
			// get the next record
			StructureNode data = (StructureNode)i.next();
			// make an organization object
			OrganizationNode node = new OrganizationNode( this, getContext(), getStructure(), data );

			// add the child to this node
			kids().put( node.getID(), node );

			// add the organization node to the structure's organization map
			( parentStruct.getOrganizationMap() ).put( node.getID(), node );
		}
	}

	/*------------------------------------------------------------------------------
	 * Indicates this an organization that has children.
	 * 
	 * @return true if the organization has children.
	 *-----------------------------------------------------------------------------*/
	public boolean isSummaryOrganization() {
		return ! kids().isEmpty();
	}	

	/*------------------------------------------------------------------------------
	 * Tells whether user set is inherited.
	 * 
	 * @return true if this organization uses the parent's user set.
	 *-----------------------------------------------------------------------------*/
	public boolean isUserSetInherited() {
		// get the tfm tree
		TFMTree tree = getTFMTree();
		// get the users for this organization
		SortedSet set = tree.getUserIDs( getID() );
		// Inherited exactly when this organization has no users of its own, which matches the
		// fallback in getUserSet().
		return set.isEmpty();
	}
	
	/*------------------------------------------------------------------------------
	 * Finds the forms for this organization
	 * 
	 * @return a map of the forms owned by this organization using the form ID
	 * as the lookup key.
	 *-----------------------------------------------------------------------------*/
	protected SortedMap loadFormMap() {	
		SortedMap map = new TreeMap();
		// get the organization ID	
		String orgID = getID();
		
		// get the bucket home
		BucketHome bucketHome = getBucketHome();
		
		// get the form list (a copy: the process's own list stays whole, the approvers page asks it
		// whether the process has forms)
		List formList = new java.util.ArrayList( getStructure().getProcess().getFormList() );
		
		// get the set of definition data
		Map defMap = getStructure().getDefinitionMap();
		
		// iterate thru the list
		Iterator i = formList.iterator();
		while ( i.hasNext() ) {
			// get the next record
			FormData data = (FormData)i.next();
			
			// if the form is owned by this organization, make one
			if ( data.getOrganizationID().equals( orgID ) ) {
				// make a define ID
				Integer defineID = new Integer( data.getDefinitionID() );
				DefineData defineData = (DefineData)defMap.get(defineID);
				
				// check for success
				boolean validForm = true;
				
				// is there no bucket ID?
				if ( data.bucketid <= 0 ) {
					String msg = RB.getStringResource( RB_KEY, "noBucketID.txt" );
					cat.info( Message.format( msg, new Integer( data.getID() ) ) );
					validForm = false;
				}
				
				// is there no definition data
				if ( defineData == null ) {
					String msg = RB.getStringResource( RB_KEY, "noDefinitionData.txt" );
					cat.info( Message.format( msg, new Integer( data.getID() ) ) );
					validForm = false;
				}
				
				if ( validForm ) {
					
					// attempt to find the bucket data
					Integer bucketID = new Integer(data.bucketid);
					// The result is not checked for null before it is handed to FormNode.
					BucketData bd = (BucketData)bucketHome.findByPrimaryKey(bucketID);
					
					// make a FormNode
					FormNode node = new FormNode( this, data, bd, defineData );
					Integer formID = new Integer( node.getID() );
					map.put( formID, node );
				}
				
				// remove this form
				i.remove();
			}
		}
		
		return map;
	}
		
	/*------------------------------------------------------------------------------
	 * Returns a string describing the organization node for debugging purposes.
	 * 
	 * @return a string describing the organization node.
	 *-----------------------------------------------------------------------------*/
	public String toString() {
		
		StringBuffer sb = new StringBuffer();
		// getUserSet() may walk up the tree, and getReviewSequence() may fill its cache, so
		// printing is not free of side effects.
		sb.append("Org ").append( getPrimaryKey() ).append(" Users=").append( getUserSet() );
		sb.append(" Review=").append( getReviewSequence() );
		sb.append(" Forms=").append( formMap );
		return sb.toString();
	}
}
