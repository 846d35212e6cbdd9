package com.ralnoro.apps.tfm.process;

import com.ralnoro.apps.tfm.TFMContext;
import com.ralnoro.apps.tfm.entity.CycleData;
import com.ralnoro.apps.tfm.entity.Home;
import com.ralnoro.apps.tfm.entity.ProcessData;
import com.ralnoro.apps.tfm.entity.ProcessHome;

import java.util.Collection;
import java.util.Iterator;

/**
 * Tree node for one cycle. Its children are ProcessNodes keyed by Integer process ID, and only
 * active processes that have children of their own are kept.
 */
public class CycleNode extends TreeNode {
	
	/**
	 * Cached Class for the process home, looked up on first use. The check-then-assign is
	 * unsynchronized, but a repeated lookup only stores the same Class again.
	 */
	static Class processHomeClass;
	
	/*------------------------------------------------------------------------------
	 * Constructor
	 * 
	 * @param parentNode is the parent TreeNode.
	 * @param context is a TFMContext.
	 * @param data is a cycle data record.
	 *-----------------------------------------------------------------------------*/
	public CycleNode ( TreeNode parentNode, TFMContext context, CycleData data ) {
		// Parent, context and data must all be set before initialize(), which reads getID() from
		// the data and passes getContext() to each child node.
		setParent( parentNode );
		setContext( context );
		setData( data );
		initialize();
	}
	
	/**
	 * Turns the checked ClassNotFoundException into NoClassDefFoundError, an Error, so callers
	 * need no throws clause.
	 */
	static Class classForName( String name ) {
		
		try {
			return Class.forName( name );
		}
		catch ( ClassNotFoundException e ) {
			throw new NoClassDefFoundError( e.getMessage() );
		}
	}
	
	/*------------------------------------------------------------------------------
	 * Gets the cycle data.
	 * @return the cycle data.
	 *-----------------------------------------------------------------------------*/
	public CycleData getCycleData() {
		return (CycleData)getData();
	}
	
	/*------------------------------------------------------------------------------
	 * Gets the cycle description.
	 * @return the cycle description from the cycle data.
	 *-----------------------------------------------------------------------------*/
	public String getDescription() {
		return getCycleData().descrip;
	}
	
	/*------------------------------------------------------------------------------
	 * Gets the cycle ID.
	 * @return the cycle ID from the cycle data.
	 *-----------------------------------------------------------------------------*/
	public int getID() {
		return getCycleData().recordid;
	}
	
	/*------------------------------------------------------------------------------
	 * Gets the cycle name.
	 * @return the cycle name from the cycle data.
	 *-----------------------------------------------------------------------------*/
	public String getName() {
		return getCycleData().name;
	}
	
	/*------------------------------------------------------------------------------
	 * Gets a process by ID.
	 * @return a process found by ID.
	 *-----------------------------------------------------------------------------*/
	public ProcessNode getProcess( int id ) {
		// Keys are boxed Integers (see initialize), so the lookup must use an Integer too. Returns
		// null when the process is absent or was filtered out.
		return (ProcessNode)kids().get( new Integer( id ) );
	}
	
	/*------------------------------------------------------------------------------
	 * Gets the process home.
	 * @return the process home.
	 *-----------------------------------------------------------------------------*/
	protected ProcessHome getProcessHome() {
		// Home registered under the "PROCESS" name. The Class is resolved once and reused on later
		// calls.
		ProcessHome home = (ProcessHome)getEntityController().getHome( 
			( processHomeClass != null ? processHomeClass :
			( processHomeClass = classForName( "com.ralnoro.apps.tfm.entity.ProcessHome" ) ) ), "PROCESS" );
		return home;
	}
	
	/*------------------------------------------------------------------------------
	 * Gets a collection of processes.
	 * @return a collection of processes of this cycle.
	 *-----------------------------------------------------------------------------*/
	public Collection getProcesses() {
		return kids().values();
	}
	
	/*------------------------------------------------------------------------------
	 * Gets the cycle short name.
	 * @return the cycle short name.
	 *-----------------------------------------------------------------------------*/
	public String getShortName() {
		StringBuffer sb = new StringBuffer();
		// For example, ID 12 gives "Cycle12", with no space.
		sb.append( "Cycle" ).append( getID() );
		return sb.toString();
	}
	
	/*------------------------------------------------------------------------------
	 * Initializes sub-processes.
	 *-----------------------------------------------------------------------------*/
	protected void initialize() {
		// get the process home
		ProcessHome procHome = getProcessHome();
		// iterate through the ProcessData
		Iterator i = procHome.iterator();
		// Scans every process record in the home, not only this cycle's, so each cycle pays for a
		// full pass.
		while ( i.hasNext() ) {
			// get the record
			ProcessData pd = (ProcessData)i.next();
			// if this cycle is the parent, create a node
			if ( pd.parentid == getID() ) {
				// only if the status is correct
				boolean processActive = pd.status.equalsIgnoreCase( "Ready" ) ||
					pd.status.equalsIgnoreCase( "In Use" ) || pd.status.equalsIgnoreCase( "Approved" );
				// Status must be "Ready", "In Use" or "Approved", compared case-insensitively. Any
				// other status skips the record, and a null status throws.
				if ( processActive ) {
					// create the node
					ProcessNode node = new ProcessNode( this, getContext(), pd );
					// if it has kids, this is a real process
					if ( ! node.kids().isEmpty() )
						// put the process into the map
						kids().put( new Integer( node.getID() ), node );
				}
			}
		}
	}
	
	/*------------------------------------------------------------------------------
	 * Returns a string representation of the cycle.
	 * @return a string describing the cycle.
	 *-----------------------------------------------------------------------------*/
	public String toString() {
		StringBuffer sb = new StringBuffer();
		// For example, "Cycle 12 Budget"; the description is appended even when it is null.
		sb.append( "Cycle " ).append( getID() ).append( " " ).append( getDescription() );
		return sb.toString();
	}
}
