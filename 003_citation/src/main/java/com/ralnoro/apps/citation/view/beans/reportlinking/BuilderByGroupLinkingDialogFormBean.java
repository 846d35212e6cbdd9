package com.ralnoro.apps.citation.view.beans.reportlinking;

import com.ralnoro.apps.citation.model.rom2.CitationReportException;
import com.ralnoro.apps.citation.model.rom2.CitationSection;
import com.ralnoro.apps.citation.model.rom2.actions.ActionHelper;
import com.ralnoro.apps.citation.model.rom2.actions.DataItemInfo;
import com.ralnoro.apps.citation.model.rom2.bygroups.CitationByGroups;
import com.ralnoro.report.models.ViewElement;
import com.ralnoro.report.models.actions.AbstractAction;

import java.util.ArrayList;
import java.util.List;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionMapping;

public class BuilderByGroupLinkingDialogFormBean extends
		BuilderReportLinkingDialogFormBean {

	/** A string the encodes the selection status of the various by group. */
	private String _selectedString = "";
	
	/**
	 * Create a new instance of this object
	 */
	public BuilderByGroupLinkingDialogFormBean()
	{
		setHelpTopic( 260 );
	}

	/**
	 * Writes '1' or '0' at index. The index must be below the current string length, which
	 * readByGroupMetadataIntoForm sets to the by-group count; any other index throws
	 * ArrayIndexOutOfBoundsException.
	 */
	public void setByGroupSelected( int index, boolean selected )
	{
		char[] selectedChars = _selectedString.toCharArray();
		selectedChars[index] = selected ? '1' : '0';
		_selectedString = new String( selectedChars );
	}
		
	/**
	 * @return Returns the selectedString.
	 */
	public String getSelectedString()
	{
		return _selectedString;
	}

	/**
	 * @param selectedString The selectedString to set.
	 */
	public void setSelectedString( String selectedString )
	{
		this._selectedString = selectedString;
	}
	
	/**
	 * Only the character '1' counts as selected. A null string, an out-of-range index, or any
	 * other character all give false.
	 */
	public boolean isByGroupSelected( int index )
	{
		if( _selectedString != null ) {
			if( ( index >= 0 ) && ( index < _selectedString.length() ) )
			{
				return _selectedString.charAt( index ) == '1';
			}
		}
		
		return false;
	}	
	
	public void updateForm( CitationSection section ) 
	{
		setSection( section );
		// Must run before loadByGroupActions, because it sizes the selection string that
		// setByGroupSelected writes into.
		readByGroupMetadataIntoForm();
		loadByGroupActions();		
	}
	
	private void readByGroupMetadataIntoForm()
	{
		CitationSection section = getSection();
		// Create the selected string
		char[] selectedChars = new char[section.getCitationByGroups().getByGroupCount()];
		_selectedString = new String( selectedChars );
		
		DataItemInfo[] dataItems = extractByGroups( section );
		setDataItems( dataItems );
	}


	/**
	 * loadActions
	 *
	 * Only one action is allowed for all By Groups. If this method finds multiple 
	 * actions, the last one is read and the rest are ignored.
	 */
	public void loadByGroupActions()
	{
		int actionFound = -1;

		//Check to see which by groups we have
		CitationByGroups byGroups = getSection().getCitationByGroups();
		int byGroupCount = byGroups.getByGroupCount();	
		for (int inx = 0; inx < byGroupCount; inx++) {			
			//Get this action
			boolean hasAction = byGroups.getByGroupActionAnchor(inx).containsAction();

			//Remember this one for later
			setByGroupSelected( inx, hasAction );
			
			//Remember this
			if( hasAction ) {
				actionFound = inx;
			}
		}

		// The link is kept when a by-group holds an action
		setLinked( actionFound != -1 );

		// If no by-group holds an action, readAction is not called and the form's action fields
		// stay as they were.
		if( actionFound == -1 ) {
			return;
		}
		
		this.readAction( byGroups.getByGroupActionAnchor( actionFound ).getAction() );
	}
	
	public void reset(ActionMapping mapping, HttpServletRequest request)
	{
	    super.reset(mapping, request);

		//Check to see which by groups we have
		for (int inx = 0, max = getByGroupCount(); inx < max; ++inx) {
			// Struts calls reset before populating, and unchecked boxes are not submitted. Setting
			// every flag to '0' here leaves only the submitted boxes selected.
			this.setByGroupSelected( inx, false );		
		}
	}

	/**
	 * {@inheritDoc}
	 */
	public void updateModel() throws CitationReportException
	{
		int actionFound = -1;
        List byGroups = new ArrayList();

		//Clear the old ones
		CitationByGroups byGroupsObj = getSection().getCitationByGroups();
		int byGroupCount = byGroupsObj.getByGroupCount();	        
		for (int inx = 0; inx < byGroupCount; inx++) {			
			// Every by-group action is cleared first, so a group that is no longer selected loses
			// its link.
			ActionHelper.updateAction( null, byGroupsObj.getByGroupActionAnchor(inx), true );

			//Check if we have to save it
			if( isByGroupSelected( inx ) ) {
				actionFound = inx;
				
                byGroups.add( byGroupsObj.getByGroupActionAnchor( inx ) );
			}
		}
		
		//See if we have anything to save
		if( actionFound == -1 ) {
			// When nothing is selected, the by-groups are left with their actions cleared.
			return;
		}
		
		//Create the actions
		AbstractAction action = createAction();
		
		//Now create all the new ones
		for (int inx = 0; inx < byGroups.size(); inx++) {			
			ViewElement ref = (ViewElement) byGroups.get(inx);
			// All selected by-groups receive the same action instance created above.
			ActionHelper.updateAction( action, ref, true );
		}
	}

	public String toString()
	{
		StringBuffer sb = (new StringBuffer(
				super.toString())).append(
					this.getClass().getName()).append("\n\t");
		for (int inx = 0, max = getByGroupCount(); inx < max; ++inx) {
			sb.append("ByGroupLabel: ").append(getByGroupLabel(inx)).append(
				":\t").append(isByGroupSelected(inx) ? "Selected" : "Unselected").append(
					"\n\t");
		}
		return sb.toString();
	}
}
