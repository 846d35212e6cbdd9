/*
 * Narrows the adapter command helper to adapters whose view element is a VisualElement, checking
 * this at construction and exposing the model object as a CitationVisualElement.
 */
package com.ralnoro.apps.citation.view.tbeans.commands;

import com.ralnoro.apps.citation.model.rom2.CitationVisualElement;
import com.ralnoro.report.models.VisualElement;
import com.ralnoro.report.render.view.html.adapters.AbstractDynamicTransformationBeanAdapter;

public class VisualElementAdapterCommandHelper extends AdapterCommandHelper
{

	public VisualElementAdapterCommandHelper(
			AbstractDynamicTransformationBeanAdapter reportElementAdapter) 
	{
		super(reportElementAdapter);
		
        // Checked after the base constructor stores the adapter; a null adapter fails here with
        // NullPointerException.
        if (!(reportElementAdapter.getViewElement() instanceof VisualElement))
		{
			throw new IllegalArgumentException(
					"Report element associated with viewElementAdapter must be of type VisualElement" );
		}
	}
	
	public CitationVisualElement getCitationVisualElement ()
	{
		return (CitationVisualElement) getCitationReportElement();
	}

}
