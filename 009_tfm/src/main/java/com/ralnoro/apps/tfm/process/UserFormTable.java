package com.ralnoro.apps.tfm.process;

import com.ralnoro.apps.tfm.TFMContext;
import com.ralnoro.apps.tfm.TFMSystem;
import com.ralnoro.apps.tfm.User;
import com.ralnoro.apps.tfm.entity.FormApprovalStatusData;
import com.ralnoro.apps.tfm.entity.FormData;
import com.ralnoro.apps.tfm.planning.Status;
import com.ralnoro.models.SimpleTable;
import com.ralnoro.table.TableException;
import com.ralnoro.util.CompositeComparator;
import com.ralnoro.util.ReverseComparator;

import java.sql.Date;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.SortedMap;
import java.util.SortedSet;
import java.util.TreeMap;
import java.util.TreeSet;

import org.apache.log4j.BasicConfigurator;
import org.apache.log4j.Category;

/**
 Table that displays and allows a user to act on all the forms that the user
 owns. This will include all forms where the user is a form user or is an
 approver.
 */
public class UserFormTable extends SimpleTable
{

public static final String RB_KEY = "UserFormTable.";

static Category cat = Category
                           .getInstance( "UserFormTable" );

public static final int EDIT_COLUMN = 1;
public static final int APPROVE_COLUMN = 2;
public static final int REJECT_COLUMN = 3;
public static final int SUBMIT_COLUMN = 4;
public static final int FORMID_COLUMN = 5;
public static final int FORM_NAME_COLUMN = 6;
public static final int DEFINE_COLUMN = 7;
public static final int STATUS_COLUMN = 8;
public static final int ORG_COLUMN = 9;
public static final int DATE_COLUMN = 10;
public static final int CYCLE_COLUMN = 11;
public static final int PROCESS_COLUMN = 12;
public static final int LAST_USER_COLUMN = 13;
public static final int FORM_TYPE_COLUMN = 14;
/**
 * END_COLUMN must equal the highest column number, since the constructor fills columns
 * 1..END_COLUMN.
 */
public static final int END_COLUMN = 14;


/**
 * These letters are appended to a row's formType, so a row can carry several of them.
 */
public static final String USER_TYPE =  "U";
public static final String CHILD_TYPE =  "C";
public static final String REVIEW_TYPE = "R";
public static final String SUMMARY_TYPE = "S";
public static final String INHERITED_TYPE = "I";


public static int[] DEFAULT_SORT_COLUMNS = { EDIT_COLUMN, APPROVE_COLUMN,
		REJECT_COLUMN, SUBMIT_COLUMN, FORMID_COLUMN };

protected SortedMap rowMap;
protected TFMContext tfmContext;
protected TFMTree tfmTree;
protected String userName;
protected User user;
protected boolean isPlanningAdmin;

protected int[] sortOrder = null;

private void printArray( int[] array, String heading )
{
	System.out.print( heading + ":" );
	if( array != null )
	{
		System.out.print( "(" + array.length + ")=[ " );
		for( int i=0 ; i < array.length ; i++ )
			System.out.print( "" + array[ i ] + " " );
		System.out.println( "]" );
	}
	else
		System.out.println( "null" );
}



    /**
     * Dump method used for debugging only.
     */
	private void dump()
	{
		// Rows and columns are numbered from 1 to their count inclusive.
		for ( int r = 1; r <= getRowCount(); r++ )
		{
			for ( int c = 1; c <= getColumnCount(); c++ )
			{
				System.out.print( left( "" + getCell( r, c ), 5 ) + " " );
			}
			System.out.println();
		}
	}
	
	

	/**
	 * Returns a set of indexes into the reviewers list for all reviewers
	 * whose user list contains this user.
	 *
	 * @return A set of indexes of reviewers in the list.
	 */
	private Set getApproverIndexSet( ReviewSequence reviewSequence, List approverList )
	{
		Set approverIdxSet = new TreeSet();

		SortedMap reviewers = reviewSequence.getReviewers();
		Iterator reviewerIter = reviewers.values().iterator();
		int idx = 0;
		// The list is refilled in the SortedMap's key order. The indexes stored in the returned
		// set refer to positions in this list.
		approverList.clear();
		while ( reviewerIter.hasNext() )
		{
			Reviewer reviewer = ( Reviewer ) reviewerIter.next();
			approverList.add( reviewer );
			if ( reviewer.getUsers().contains( userName ) )
			{
				// The set holds Integer values, so contains(new Integer(idx)) matches by value.
				approverIdxSet.add( new Integer( idx ) );
			}
			idx++;
		}
		return approverIdxSet;
	}

	private Boolean getBoolean( boolean _boo )
	{
		// This returns only the shared Boolean constants, which lets updateReviewActions compare
		// with == against Boolean.TRUE.
		return _boo ? Boolean.TRUE : Boolean.FALSE;
	}

	/**
	 * Returns the current sort order
	 *
	 * @return An array of integers of columns to sort
	 */
	public int[] getSortOrder()
	{
		return sortOrder;
	}

	/**
	 * Helper to determine if this user is a current approver for this form.
	 *
	 * @param formNode The node for the form
	 * @param reviewerList A list of reviewer nodes in the review sequence
	 * @param approverIdxSet The indexes of the approvers in the list
	 *
	 * @return True if the user is a current approver for this form.
	 */
	private boolean isCurrentApprover( FormNode formNode, List reviewerList, Set approverIdxSet )
	{
		// early out if we are not an approver are all
		if ( approverIdxSet.isEmpty() )
		{
			return false;
		}

		int currentIdx = -1;
		FormApprovalStatusData formApprovalStatus = formNode.getApprovalStatus();
		if ( formApprovalStatus != null )
		{
			// Set the current idx to the first reviewer
			// who has not yet accepted the form
			String status = formApprovalStatus.getStatus();
			// Character positions in the status string are taken as indexes into reviewerList, so
			// both must follow the same reviewer order.
			for ( int i = 0; i < status.length(); i++ )
			{
				if ( !formApprovalStatus.isFormAcceptedByApprover( i ) )
				{
					currentIdx = i;
					break;
				}
			}
			// if our current idx is still -1 at this point
			// than it means everyone has accepted already
			// and we can return false that this particular
			// user is not an approver for this form
			if ( currentIdx == -1 )
			{
				return false;
			}
		}
		else
		{
			// We have no status record which means that
			// no one has accepted yet, so set the current
			// index to the first reviewer in the review
			// sequence
			currentIdx = 0;
		}

		// approverIdxSet is non-empty here, so the list holds at least one reviewer and index 0
		// exists.
		Reviewer reviewer = ( Reviewer ) reviewerList.get( currentIdx );
		int initSeq = reviewer.getSequence();
		int reviewerCount = reviewerList.size();
		int idx = currentIdx;
		// Reviewers sharing the current reviewer's sequence number act together. Any of them who
		// is this user and has not accepted counts as current. With sequences [1,1,2] and reviewer
		// 0 accepted, only index 1 is checked, and the walk stops at index 2 because its sequence
		// differs.
		while ( reviewer != null && reviewer.getSequence() == initSeq )
		{
			if ( approverIdxSet.contains( new Integer( idx ) ) )
			{
				return formApprovalStatus != null ?
				/* the reviewer acceptance status must be false */!formApprovalStatus.isFormAcceptedByApprover( idx ) :
					/* we don't have a status record */true;
			}
			idx++;
			if ( idx < reviewerCount )
			{
				reviewer = ( Reviewer ) reviewerList.get( idx );
			}
			else
			{
				reviewer = null;
			}
		}
		return false;
	}

	/**
	 * Helper to determine if a form is editable
	 *
	 * @param formNode The node in the tree for this form
	 *
	 * @return True if editable
	 */
	private boolean isEditable( FormNode formNode )
	{
		FormData formData = formNode.getFormData();

		// first check the assigned task flag
		if ( !formData.getAType().equals( "A" ) )
		{
			return false;
		}

		OrganizationNode orgNode = formNode.getOrganization();
		SortedSet users = orgNode.getUserSet();

		// plannning admins can edit anything
		if ( !isPlanningAdmin )
		{
			// check for no form users at this level
			if ( !users.contains( userName ) )
			{
				return false;
			}
		}

		int formStatus = formData.getStatus();
		return Status.isEditable( formStatus );
	}

	/**
	 * Helper to determine if a form is submittable.
	 *
	 * @param formNode The node in the tree for this form
	 *
	 * @return True if the form is submittable
	 */
	private boolean isSubmittable( FormNode formNode )
	{
		OrganizationNode orgNode = formNode.getOrganization();
		SortedSet users = orgNode.getUserSet();

		// plannning admins can edit anything
		if ( !isPlanningAdmin )
		{
			// check for no form users at this level
			if ( !users.contains( userName ) )
			{
				return false;
			}
		}

		// if we are the top level form the make sure that
		// we have a review sequence
		if ( isTopLevelForm( formNode ) )
		{
			ReviewSequence reviewSequence = orgNode.getReviewSequence();
			SortedMap reviewers = reviewSequence == null ? null : reviewSequence.getReviewers();
			// A top-level form is submittable only if its organization's review sequence has at
			// least one reviewer.
			if ( reviewers == null || reviewers.size() == 0 )
			{
				return false;
			}
		}

		Set rollupForms = formNode.getChildrenForms();
		// if we have children forms then make sure
		// that all the forms are accepted
		if ( !rollupForms.isEmpty() )
		{
			// Every child form needs an approval status record that is fully accepted. A child
			// with no record blocks submission.
			for ( Iterator formIter = rollupForms.iterator(); formIter.hasNext(); )
			{
				FormNode rollupForm = ( FormNode ) formIter.next();
				FormApprovalStatusData approvalStatus = rollupForm.getApprovalStatus();
				if ( approvalStatus == null || !approvalStatus.isFormAccepted() )
				{
					return false;
				}
			}
		}

		FormData formData = formNode.getFormData();
		int formStatus = formData.getStatus();
		return Status.isSubmittable( formStatus );
	}

	/**
	 * Helper the returns true if the form node is the top level form.
	 *
	 * @param formNode The form to check on.
	 *
	 * @return True if the top level form.
	 */
	private boolean isTopLevelForm( FormNode formNode )
	{
		if(formNode.getParentForm() == null)
			return true;
		else
			return false;
	}
	
	
    /**
     * Utility method that returns the passed string left justified in a field
     * of the spefied length.
     *
     *@param  text   The string to justify
     *@param  width  The width of the field
     *@return        The string padded or truncated to the width
     */
	private String left(String text, int width)
    {
        if (text.length() >= width)
        {
            return text.substring(0, width);
        }
        // The char array starts filled with '\0', which is turned into spaces for padding. For
        // example, left("abc", 5) gives "abc  ".
        return (text + new String(new char[width - text.length()]).replace('\0', ' '));
    }



    /**
     * Main method used for testing.
     *
     *@param  args  Command line arguments
     */
    public static void main(String args[])
    {
    	String propFile = "../tfm.properties";
    	
        /*
         We configure the log4j package for simple console messages.
         */
        BasicConfigurator.configure();
        
        TFMSystem tfmSystem = new TFMSystem(propFile);
        TFMContext tfmContext = tfmSystem.getTFMContext();

        // Initialize TFM Tree
        tfmContext.getTFMTree();

        // Create User object
        User user = new User( tfmContext, "ADMIN" );
        
        UserFormTable userFormTable = new UserFormTable( tfmContext, user );
        
        userFormTable.sort(DEFAULT_SORT_COLUMNS);
        
    }

	private Object objectVector(FormRow formRow)
	{
		
		
		// The element order must match the column constants 1..14, because the constructor copies
		// element col-1 into column col.
		Object[] itemVector = { formRow.edit,
							    formRow.approve,
							    formRow.reject,
							    formRow.submit,
							    formRow.formid,
							    formRow.formName,
							    formRow.define,
							    formRow.status,
							    formRow.org,
							    formRow.date,
							    formRow.cycle,
							    formRow.process,
							    formRow.lastUser,
							    formRow.formType };
        
		return itemVector;
	}	

	
    private String right(String text, int width)
    {
        if (text.length() >= width)
        {
            // Longer text keeps its rightmost characters. For example, right("abcdef", 3) gives
            // "def".
            return text.substring(text.length() - width, text.length());
        }
        return (new String(new char[width - text.length()]).replace('\0', ' ') + text);
    }

    /**
     * Sorts the table by a specific column of un-sortable.
     *
     * @param col The column to sort by or un-sort.
     * @exception TableException Thrown by the superclass
     */
    public void sort( int col ) throws TableException
    {
        sort( new int[] { col } );
    }

	/**
	 * Sorts the table by multiple columns (sort in last to first order). A
	 * column is in descending order if the column number is negative. Position
	 * zero is illegal.
	 *
	 * @param cols A list of columns to sort
	 */
	public void sort( int[] cols )
	{
		// remember the new sorting order
		if ( sortOrder == null )
		{
			sortOrder = cols;
		}
		else
		{
			// Toggle rule: a single-column sort on the same column as the last single-column sort
			// flips its direction. For example, sort(3) gives {3}, sort(3) again gives {-3}, and a
			// third sort(3) gives {3}. The stored array is the one the caller passed in, so the
			// sign flip writes into that caller's array.
			if ( sortOrder.length == 1 && cols.length == 1 && Math.abs( sortOrder[ 0 ] ) == Math.abs( cols[ 0 ] ) )
			{
				sortOrder[ 0 ] = -sortOrder[ 0 ];
				cols = sortOrder;
			}
			else
			{
				sortOrder = cols;
			}
		}

		Comparator[] comps = new Comparator[ cols.length ];

		// walk through the columns creating a chain of comparators to compare data for us
		for ( int c = 0; c < cols.length; c++ )
		{
			int col = cols[ c ];
			// A negative column number means descending on that column, so the comparator for its
			// absolute value is reversed.
			if ( col < 0 )
			{
				comps[ c ] = ReverseComparator.reverse( new TableColumnComparator( this, -col ) );
			}
			else
			{
				comps[ c ] = new TableColumnComparator( this, col );
			}
		}
		// Columns are compared in array order; a later column only decides rows that are equal on
		// all earlier ones.
		Comparator comp = new CompositeComparator( comps );

		try
		{
			super.sort( comp, 1, -1, null );
		}
		catch ( TableException t )
		{
			// A TableException is only logged, so callers never see it and the table keeps its
			// previous row order.
			cat.fatal( "should never happen, valid columns in memory", t );
		}
	}

	/**
	 * Zeros out the sort order
	 */
	public void sortClear()
	{
		// Only the remembered order is dropped, and the rows stay where they are. The next
		// single-column sort therefore never toggles.
		sortOrder = null;
	}

	private String[] upArray( String[] in )
	{
		if ( in == null )
		{
			return null;
		}
		String[] out = new String[ in.length ];
		for ( int i = 0; i < in.length; i++ )
		{
			out[ i ] = in[ i ] != null ? in[ i ].toUpperCase() : null;
			
		}
		return out;
	}

	/**
	 * Helper to update approve/reject actions for review forms.
	 *
	 * @param row The row in question
	 * @param formNode The node in the tree for this form
	 */
	protected void updateReviewActions( FormRow row, FormNode formNode )
	{
		OrganizationNode orgNode = formNode.getOrganization();
		ReviewSequence reviewSequence = orgNode.getReviewSequence();

		if ( reviewSequence == null )
		{

			return;
		}

		FormData formData = formNode.getFormData();
		int formStatus = formData.getStatus();

		List approverList = new ArrayList();
		Set approverIdxSet = getApproverIndexSet( reviewSequence, approverList );

		// Only status 0 runs the parent and last-approver reject checks. Status 16 skips them.
		// Every other status clears approve and reject and stops before the current-approver
		// check.
		if ( formStatus == Status.ACCEPTED )
		{
			FormNode parentForm = formNode.getParentForm();

			if ( parentForm != null && !approverIdxSet.isEmpty() )
			{

				FormApprovalStatusData parentApprovalStatus = parentForm.getApprovalStatus();
				if ( parentApprovalStatus != null )
				{

					String status = parentApprovalStatus.getStatus();
					// Any "X" anywhere in the parent's approval status enables reject.
					if ( status.indexOf( "X" ) > -1 )
					{
						row.reject = Boolean.TRUE;
					}
				}

				int parentFormStatus = parentForm.getFormData().getStatus();
				if ( parentFormStatus == Status.READY || parentFormStatus == Status.IN_USE || parentFormStatus == Status.MODIFIED )
				{

					row.reject = Boolean.TRUE;
				}
			}

			// if we are the top level form
			// and we are the last reviewer
			// then override rejection
			if ( isTopLevelForm( formNode ) )
			{

				// if we are the last reviewer the enable rejection
				if ( reviewSequence.isUserInLastApproverSequence( formNode, userName ) )
				{
					// Allow rejection by last approver, but only after approver's accept their form
					if ( formNode.isApprovalProcessCompleted() )
					{
						row.reject = Boolean.TRUE;
					}
				}
			}
		}
		else if ( formStatus != Status.SUBMITTED )
		{
			row.reject = Boolean.FALSE;
			row.approve = Boolean.FALSE;
			return;
		}

		Boolean currentApprover = getBoolean( isCurrentApprover( formNode, approverList, approverIdxSet ) );
		row.approve = currentApprover;
		// A reject already enabled above is kept. Otherwise reject follows the approve flag.
		if ( row.reject != Boolean.TRUE )
		{
			row.reject = currentApprover;
		}
	}



/**
 * Constructor for the UserFormTable object
 *
 * @param tfmContext The TFMContext
 * @param user The User object.
 */
public UserFormTable( TFMContext tfmContext, User user )
{
	// With null patterns every row is shown.
	this(tfmContext,user,null);
}


/**
 * Constructor for the UserFormTable object
 *
 * @param tfmContext The TFMContext
 * @param user The User object.
 * @param patterns Per-column search patterns, null entries match anything.
 */
public UserFormTable( TFMContext tfmContext, User user, String[] patterns )
{
    this.tfmContext = tfmContext;
    this.user = user;
	rowMap = new TreeMap();

    userName = user.getID();
    isPlanningAdmin = user.isPlanningAdmin();

    // Initialize TFM Tree
    tfmTree = tfmContext.getTFMTree();

	initialize( );

	// get a list of my edit and approvable forms
	SortedSet orgFormSet = tfmTree.getUserForms( userName );
	// iterate through the forms add them to the list
	for ( Iterator formIterator = orgFormSet.iterator(); formIterator.hasNext(); )
	{
		// The user-form loop runs first, so those rows are built here. The review loop below runs
		// last, and its approve and reject values are the final ones.
		FormNode formNode = ( FormNode ) formIterator.next();
		FormRow row = addNode( formNode, USER_TYPE );
		row.edit = getBoolean( isEditable( formNode ) );
		row.submit = getBoolean( isSubmittable( formNode ) );

		//If the node is 'inherited', keep track of the fact that we can create roll up forms
		OrganizationNode orgNode = formNode.getOrganization();
		if ( orgNode.isUserSetInherited())
		{

			row.formType += INHERITED_TYPE;
		}

		//Is this a 'summary' forms
		if ( orgNode.isSummaryOrganization() )
		{

			row.formType += SUMMARY_TYPE;
		}
	}

	// get a list of my edit and approvable forms
	SortedSet orgChildrenFormSet = tfmTree.getChildrenForms( userName );
	// iterate through the forms add them to the list
	for ( Iterator formIterator = orgChildrenFormSet.iterator(); formIterator.hasNext(); )
	{
		FormNode formNode = ( FormNode ) formIterator.next();
		FormRow row = addNode( formNode, CHILD_TYPE );
		// Children forms get edit and submit flags only for planning admins. For other users the
		// flags keep whatever value an earlier loop set, or FALSE.
		if ( isPlanningAdmin )
		{
			row.edit = getBoolean( isEditable( formNode ) );
			row.submit = getBoolean( isSubmittable( formNode ) );
		}
	}

	// get a list of my reviewable forms
	SortedSet reviewFormSet = tfmTree.getReviewForms( userName );
	// iterate through the reviewable forms to determine if we can approve/reject or not
	for ( Iterator formIterator = reviewFormSet.iterator(); formIterator.hasNext(); )
	{
		FormNode formNode = ( FormNode ) formIterator.next();
		FormRow row = addNode( formNode, REVIEW_TYPE );
		updateReviewActions( row, formNode );
	}

	List rows = new ArrayList();
	for ( Iterator formIterator = rowMap.values().iterator(); formIterator.hasNext(); )
	{
		FormRow row = ( FormRow ) formIterator.next();
		Object itemVector = objectVector(row);
		rows.add( itemVector );
	}

	// apply search patterns if any
	List subrows = rows;
	// The upper-cased copy leaves the caller's array unchanged. A null array means no filtering.
	patterns = upArray(patterns);
	if ( patterns != null )
	{
		subrows = new ArrayList();
		search: for ( int tos =0 ; tos < rows.size() ; tos++ )
		{
			Object[] values = (Object[]) rows.get(tos);

			// anything not null has to be in column
			for ( int i=0 ; i < patterns.length ; i++ )
				if ( patterns[i] != null && values[i].toString().toUpperCase().indexOf( patterns[i] ) < 0 )
					continue search;

			// all found, add row
			subrows.add(values);
		}
	}

	setSize( subrows.size(), END_COLUMN );

	// dump rows into table
	for ( int row=1 ; row <= subrows.size() ; row++ )
	{
		Object[] values = (Object[]) subrows.get( row-1 );
		for ( int col=1 ; col <= END_COLUMN ; col++ )
		{
			// Table rows and columns are 1-based while the value array is 0-based, hence col-1.
			setCell( row, col, values[col-1] );
		}
	}
}

private FormRow addNode( FormNode formNode, String formType )
{
	Integer formid = new Integer( formNode.getID() );
	FormRow formRow = ( FormRow ) rowMap.get( formid );

	if ( formRow == null )
	{
		Boolean edit = Boolean.FALSE;
		Boolean approve = Boolean.FALSE;
		Boolean reject = Boolean.FALSE;
		Boolean submit = Boolean.FALSE;

		// Build the row object for the table
		OrganizationNode orgNode = formNode.getOrganization();
		StructNode structNode = orgNode.getStructure();
		ProcessNode processNode = structNode.getProcess();
		CycleNode cycleNode = processNode.getCycle();
		FormData formData = formNode.getFormData();
		Integer status = new Integer( formData.getStatus() );
		String org = orgNode.getDescription();
		String define = formNode.getDefineDescription();
		String formName = formNode.getName();
		String process = processNode.getDescription();
		String cycle = cycleNode.getDescription();
		Date date = formData.getEndDate();
		String lastModifiedBy = "";

		if ( formData != null )
		{
			lastModifiedBy = formData.getLastModifiedBy();
		}

		formRow = new FormRow( edit, approve, reject, submit, formid, formName,
				define, status, org, date, cycle, process, lastModifiedBy, formType );

		rowMap.put( formid, formRow );
	}
	else
	{
		// A form reached through several lists keeps one row, built on its first call. Each later
		// call only appends its type letter once. For example, a user form that is also reviewable
		// ends with type "UR".
		if ( formRow.formType.indexOf( formType ) < 0 )
		{
			formRow.formType += formType;
		}
	}

	return formRow;
}

} // UserFormTable
