/*
 * Form bean for the linking dialog of a table. updateForm records the CitationTable as the visual
 * element, notes whether it is a list or a cross-tab, fills the data items and loads any existing
 * action. updateModel writes the dialog's action back to the table and clears it when the dialog
 * is unlinked. The table also decides which parameters accept data item values, the data id given
 * to link source items and whether CI linking is allowed.
 */
package com.ralnoro.apps.citation.view.beans.reportlinking;

import com.ralnoro.apps.citation.model.iq.data2.DataUtils;
import com.ralnoro.apps.citation.model.rom2.CitationReportException;
import com.ralnoro.apps.citation.model.rom2.table.CitationTable;
import com.ralnoro.apps.citation.view.tbeans.model.prompts.secondgen.report.ReportBasedPromptComponentModelInterface;
import com.ralnoro.iquery.metadata.MetadataException;
import com.ralnoro.iquery.metadata.business.DataItem;
import com.ralnoro.iquery.metadata.business.InformationMap;
import com.ralnoro.report.models.actions.AbstractAction;

public class BuilderTableLinkingDialogFormBean
	extends BuilderDataBasedViewLinkingDialogFormBean 
{
    
	/**
	 * Type token for list tables.
	 */
	public static final int LIST = 1;
	
	/**
	 * Type token for cross-tab tables.
	 */
	public static final int CROSS_TAB = 2;
	
	/**
	 * Indicates the type of table underlying this one.
	 */
	private int _type = LIST;
	
	/**
	 * Constructs a new instance of this class.
	 */
	public BuilderTableLinkingDialogFormBean() 
	{
		setHelpTopic( 258 );
	}

    private CitationTable getTable()
    {
        return (CitationTable) getVisualElement();
    }

	
	/*
	 * Overidden methods
	 */
	protected boolean canParameterAcceptDataItemValue(
        ReportBasedPromptComponentModelInterface rbpcmi, DataItem dataItem )
	{
		if (super.canParameterAcceptDataItemValue(rbpcmi, dataItem) == false) {
			return false;
		}
		final CitationTable table = getTable();
		if( table == null ) {
			return false;			
		}
		// A cross-tab table accepts a pairing only when both isTextDataItem and isTextParameter
		// accept it; a list table accepts whatever the superclass accepts.
		if (table.isCrosstab()) {
			return isTextDataItem(dataItem) && isTextParameter(rbpcmi);
		}
		return true;
	}


	/**
	 * The base class stamps this id on each DataItemInfo it builds; it stays null until updateForm
	 * sets a table.
	 */
	protected String getEffectiveDataIdForLinkSource()
	{
		String result = null;
		
		final CitationTable table = getTable();
		if( table != null ) {
			result = table.getEffectiveDataId();
		}
		
		return result;
	}

	
	

	/*
	 * Methods that aren't overridden 
	 */

    /**
     * @return Returns the type.
     */
    public int getType()
    {
        return _type;
    }
	
	
	
	/**
	 * Initialize the table bean
	 */
	public void updateForm( CitationTable table )
	{
	    // The table is set first so that _readDataItemsIntoForm can consult it when it filters and
	    // stamps data items.
	    setVisualElement( table );
		// getType reports CROSS_TAB (2) for a crosstab table and LIST (1) otherwise; LIST is also
		// the value before updateForm runs.
		_type = table.isCrosstab() ? CROSS_TAB : LIST;
		
		setSection( table.getSection() );
		_readDataItemsIntoForm( table );

		final AbstractAction action = table.getAction();		
		setLinked( action != null );
		if( !isLinked() ) { return; } 
		
		readAction( action );
	}

	
	/**
	 * {@inheritDoc}
	 */
	public void updateModel() throws CitationReportException
	{
	    AbstractAction action = null;
		if( isLinked() ) {
			action = createAction();
		}
		// The table is used without a null check, so updateForm must have run first; a null action
		// clears any earlier link.
		getTable().setAction( action );
	}
	

	/**
	 * Returns whether we should allow the linking between CI objects.
	 */
	protected boolean isCILinkingAllowed()
	{
		try {
	        CitationTable table = getTable();

			// Linking is allowed only for a table whose top business model is an InformationMap
			// and that is not OLAP; a MetadataException falls through to false.
			if( table != null
				&& DataUtils.getTopBusinessModel( table.getTable() ) instanceof InformationMap ) {
				return !table.isOLAP();
			}
		}
		catch( MetadataException e ) {
			e.printStackTrace();
		}
		
		return false;
	}
}
