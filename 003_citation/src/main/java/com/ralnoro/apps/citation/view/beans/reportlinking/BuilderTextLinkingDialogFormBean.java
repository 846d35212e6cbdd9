/*
 * Form bean for the linking dialog of text. It only records the section, offers no destination
 * options and writes nothing back to the model. It replaces the OK button's click handler with one
 * that calls onLinkTextOkButtonClick with the dialog suffix.
 */
package com.ralnoro.apps.citation.view.beans.reportlinking;

import com.ralnoro.apps.citation.model.rom2.CitationReportException;
import com.ralnoro.apps.citation.model.rom2.CitationSection;
import com.ralnoro.apps.citation.view.beans.PagePropertyBean;
import com.ralnoro.apps.citation.view.tbeans.html.CitationButton;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.PageContext;

public class BuilderTextLinkingDialogFormBean
    extends BuilderReportLinkingDialogFormBean
{

	/**
	 * Create a new instance of this object
	 */
	public BuilderTextLinkingDialogFormBean() 
	{
		setHelpTopic( 249 );
	}
	
	public boolean isDestinationOptionsAvailable()
	{
	    return false;
	}

	
	public void updateForm( CitationSection section ) 
	{
		setSection( section );
	}

	/**
	 * {@inheritDoc}
	 */
	public void updateModel() throws CitationReportException
	{
	}
	
	
	public void setupOKCancelHelpButtons( PageContext pContext, String suffix, int topic ) 
	{
	    super.setupOKCancelHelpButtons( pContext, suffix, topic );
		

        final HttpServletRequest request = (HttpServletRequest) pContext.getRequest();

        //Set up the custom OK onClick
        final String onClick = "onLinkTextOkButtonClick('" + suffix + "');";
		// If the request holds no OK button after the superclass setup, a standalone one is
		// created with the new handler. Otherwise only the existing button's onClick is replaced,
		// and its other settings are kept.
		CitationButton okButton = (CitationButton)request.getAttribute( "sas_wrs_OK_dialog_button" );

		if( okButton == null ) {
		    request.setAttribute(
				"sas_wrs_OK_dialog_button",
				CitationButton.createStandaloneButton(
					request,
					"okButton",
					PagePropertyBean.getLabelWithMnemonic( pContext, "ok.button.txt" ),
					onClick
				)
			);
		} else {
		    okButton.setOnClick( onClick );
		}
	}
}
