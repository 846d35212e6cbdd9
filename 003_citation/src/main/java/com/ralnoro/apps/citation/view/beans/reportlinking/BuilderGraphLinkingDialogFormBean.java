/*
 * Form bean for the linking dialog of a graph element. updateForm stores the CitationGraphElement
 * as the visual element and section, fills the data item list and loads any existing action.
 * updateModel writes the dialog's action back to the graph. The stored graph also decides which
 * parameters accept data item values, the data id given to link source items, whether tooltips are
 * offered and whether CI linking is allowed. updateForm must run before updateModel, which uses
 * the graph without a null check.
 */
package com.ralnoro.apps.citation.view.beans.reportlinking;

import com.ralnoro.apps.citation.model.iq.data2.DataUtils;
import com.ralnoro.apps.citation.model.rom2.CitationReportException;
import com.ralnoro.apps.citation.model.rom2.geomap.CitationGeomap;
import com.ralnoro.apps.citation.model.rom2.graph.CitationGraphElement;
import com.ralnoro.apps.citation.view.tbeans.model.prompts.secondgen.report.ReportBasedPromptComponentModelInterface;
import com.ralnoro.iquery.metadata.MetadataException;
import com.ralnoro.iquery.metadata.business.DataItem;
import com.ralnoro.iquery.metadata.business.InformationMap;
import com.ralnoro.report.models.actions.AbstractAction;

public class BuilderGraphLinkingDialogFormBean
    extends BuilderDataBasedViewLinkingDialogFormBean
{

	/**
	 * Create a new instance of this object
	 */
	public BuilderGraphLinkingDialogFormBean()
	{
		setHelpTopic( 257 );
	}


    /**
     * Gets the related graph of this form bean.
     * @return The <code>CitationGraphElement</code> being linked.
     */
	private CitationGraphElement getGraph()
	{
		return (CitationGraphElement) getVisualElement();
	}

	/*
	 * Overidden methods
	 */

	protected boolean canParameterAcceptDataItemValue(
        ReportBasedPromptComponentModelInterface rbpcmi, DataItem dataItem )
	{
		// This override can only narrow the superclass check; a parameter rejected there stays
		// rejected.
		if (super.canParameterAcceptDataItemValue(rbpcmi, dataItem) == false) {
			return false;
		}
		final CitationGraphElement graph = getGraph();
		// With no graph set yet, because updateForm has not run, no parameter accepts a value.
		if( graph == null ) {
			return false;
		}
		// For an OLAP graph, a pairing passes only when isTextDataItem accepts the item and
		// isTextParameter accepts the parameter; if either rejects it, this returns false.
		if (graph.isOLAP()) {
			return isTextDataItem(dataItem) && isTextParameter(rbpcmi);
		}
		return true;
	}

	/**
	 * The base class stamps this id on every DataItemInfo it builds from the result set items; it
	 * is null while no graph is set.
	 */
	protected String getEffectiveDataIdForLinkSource()
	{

		String result = null;
		CitationGraphElement graph = getGraph();
		if( graph != null ) {
			result = graph.getEffectiveDataId();
		}

		return result;
	}


	/*
	 * Method that aren't overridden
	 */


	public void updateForm( CitationGraphElement graph )
	{
		setVisualElement( graph );
		setSection( graph.getSection() );
		// The visual element must already be set here, because the filtering and id stamping
		// inside _readDataItemsIntoForm read it through getVisualElement.
		_readDataItemsIntoForm( graph );

		// The linked flag follows whether the graph already holds an action, and readAction runs
		// only in that case.
		setLinked( graph.getAction() != null );
		if( !isLinked() ) { return; }
		readAction( graph.getAction() );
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
		// When the dialog is unlinked, passing null removes any earlier action from the graph.
		getGraph().setAction( action );
	}


	public boolean isTooltipAllowed()
	{
		// With no graph set, instanceof is false, so tooltips count as allowed.
		return !( getGraph() instanceof CitationGeomap );
	}

	/**
	 * return Returns whether we should allow the linking between CI objects.
	 */
	protected boolean isCILinkingAllowed()
	{
		try {
            CitationGraphElement graphElement = getGraph();
			// A MetadataException from the business model lookup is printed and falls through to
			// false.
			if( graphElement != null
				&& DataUtils.getTopBusinessModel( graphElement.getGraph() ) instanceof InformationMap )
			{
				return !graphElement.isOLAP();
			}
		}
		catch (MetadataException e) {
			e.printStackTrace();
		}
		return false;
	}
}
