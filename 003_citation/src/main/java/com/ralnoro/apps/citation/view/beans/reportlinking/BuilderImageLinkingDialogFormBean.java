/*
 * Form bean for the linking dialog of an image. updateForm stores the CitationImage as the visual
 * element and section, fills the data items, records the image's file name and reads its action
 * when the image is linked. updateModel sets the dialog's action on the image, or null when the
 * dialog is unlinked.
 */
package com.ralnoro.apps.citation.view.beans.reportlinking;

import com.ralnoro.apps.citation.model.repository.adapter.CitationRepositoryException;
import com.ralnoro.apps.citation.model.repository.adapter.CitationUrl;
import com.ralnoro.apps.citation.model.rom2.CitationImage;
import com.ralnoro.apps.citation.model.rom2.CitationReportException;
import com.ralnoro.report.models.actions.AbstractAction;

public class BuilderImageLinkingDialogFormBean
	extends BuilderDataBasedViewLinkingDialogFormBean 
{
	/** The image file name. */
	private String _imageFileName = null;

	/**
	 * Create a new instance of this object
	 */
	public BuilderImageLinkingDialogFormBean()
	{
		setHelpTopic( 259 );
	}

	CitationImage getCitationImage() 
	{
		return (CitationImage) getVisualElement();
	}



	public String getImageFileName() 
	{
		return _imageFileName;
	}


	public void updateForm( CitationImage image ) 
	{
		setVisualElement( image );
		setSection( image.getSection() );
		_readDataItemsIntoForm( image );
		
		//Get other image properties
		try 
		{
			// The name comes from parsing the image URL; when CitationUrl rejects it, the name is
			// null and toString prints null.
			_imageFileName = ( new CitationUrl( image.getImageUrl() ) ).getFileName();
		} 
		catch( CitationRepositoryException e ) 
		{
			_imageFileName = null;
		}
		
		// Unlike the graph and table beans, the linked flag comes from isLinkedToAction rather
		// than from a null test on the action.
		setLinked( image.isLinkedToAction() );
		if( !isLinked() ) { return; } 
		readAction( image.getAction() );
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
		getCitationImage().setAction(action);
	}


	/**
	 * @see java.lang.Object#toString()
	 */
	public String toString()
	{
		return (new StringBuffer( 
			super.toString()
			)).append( 
		        this.getClass().getName()
			).append( 
				"\n\t"	
			).append( 
				"ImageFileName\t\t= "
			).append( 
				getImageFileName()
            ).append(
				"\n\t"	
			).toString();
	}
}
