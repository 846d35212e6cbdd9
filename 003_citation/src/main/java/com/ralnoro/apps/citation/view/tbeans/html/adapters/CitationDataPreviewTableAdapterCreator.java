/*
 * Table adapter factory for data previews that picks an adapter class from the data type code of a
 * visual element. Codes 1 to 3 give preview adapters, codes 4 and 5 give a plain
 * MDEmbeddedTableAdapter, and anything else gives null.
 */
package com.ralnoro.apps.citation.view.tbeans.html.adapters;

import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.iquery.metadata.MetadataException;
import com.ralnoro.report.models.ViewElement;
import com.ralnoro.report.models.VisualElement;
import com.ralnoro.report.render.view.html.adapters.factory.TableAdapterFactory;
import com.ralnoro.report.render.view.html.adapters.table.MDEmbeddedTableAdapter;

/**
 * CitationDataPreviewTableAdapterCreator class extend the TableAdapterFactory 
 * override the createAdapter method to return the appropriate table adapter depending on 
 * the data type of the view element. 
 */
public class CitationDataPreviewTableAdapterCreator extends TableAdapterFactory
{
	public CitationDataPreviewTableAdapterCreator(){
		super();
	}

	/**
	 * Returns null, and no adapter, in three cases: the element is not a VisualElement, the
	 * metadata lookup fails (logged at DEBUG without a session), or the code is not handled. Code
	 * 1 gives the TableAdapter-based preview, and codes 2 and 3 give the MDTableAdapter-based
	 * preview.
	 */
	public Object createAdapter(ViewElement ve)
	{
		if (!(ve instanceof VisualElement))
		{
			return null;
		}
		
		VisualElement vElement = (VisualElement) ve;
		int dataType;
		try {
			dataType = getDataType(vElement);

		} catch (MetadataException me) {
			SessionScopeManager.getLogWOSession(this).log(Log.DEBUG, me);
			return null;
		}
		
		// data type codes as returned by getDataType
		switch (dataType)
		{
			case 1:
			{
				CitationDataPreviewTableAdapter ta = new CitationDataPreviewTableAdapter();
				return ta;
			}
			
			case 2:
			{
				CitationDataPreviewMDTableAdapter ta = new CitationDataPreviewMDTableAdapter();
				return ta;
			}
			
			case 3:
			{
				CitationDataPreviewMDTableAdapter ta = new CitationDataPreviewMDTableAdapter();
				return ta;
			}
			
			case 4:
			case 5:
			{	
				MDEmbeddedTableAdapter ta = new MDEmbeddedTableAdapter();
				return ta;
			}

			default:
				return null;
		}

	}

}
