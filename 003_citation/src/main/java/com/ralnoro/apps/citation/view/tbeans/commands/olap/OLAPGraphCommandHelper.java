package com.ralnoro.apps.citation.view.tbeans.commands.olap;

import com.ralnoro.apps.citation.model.iq.data2.DataItemBean;
import com.ralnoro.apps.citation.model.iq.data2.DataUtils;
import com.ralnoro.apps.citation.model.rom2.CitationReportElement;
import com.ralnoro.apps.citation.model.rom2.graph.CitationGraphElement;
import com.ralnoro.apps.citation.view.tbeans.commands.AdapterCommandHelper;
import com.ralnoro.iquery.metadata.business.DataItem;
import com.ralnoro.report.render.view.html.adapters.graph.OLAPGraphAdapter;
import com.ralnoro.storage.olap.OLAPDataSetInterface;

/**
 * Gives access to the graph adapter, its OLAP data set, and the CitationGraphElement behind it.
 */
public class OLAPGraphCommandHelper extends AdapterCommandHelper {

	public OLAPGraphCommandHelper(OLAPGraphAdapter adapter) {
		super(adapter);
	}

	public OLAPGraphAdapter getGraphAdapter() {
		return (OLAPGraphAdapter)getReportElementAdapter();
	}

	/**
	 * Return the OLAPDataSetInterface that serves as the
	 * model of the graph adapter.
	 *
	 * @return the OLAPDataSetInterface
	 */
	public OLAPDataSetInterface getOLAPDataSet()
	{
        OLAPGraphAdapter adapter = getGraphAdapter();
        // Throws ClassCastException if the graph model adapter is not an OLAPDataSetInterface.
        return (OLAPDataSetInterface)adapter.getGraphModelAdapter() ;
	}

	/**
	 * Returns null for any element that is not a graph, including a null element.
	 */
	public CitationGraphElement getGraph() {
		CitationReportElement element = getCitationReportElement();
		if (element instanceof CitationGraphElement) {
			return (CitationGraphElement)element;
		}
		return null;
	}


	/**
	 * Returns the data item bean proxy corresponding to the
	 * specified data item, or <tt>null</tt> if the bean
	 * is not found
	 *
	 * @param dataItem
	 * @return the data item bean, or <tt>null</tt>
	 */
	public DataItemBean findDataItemBean(DataItem dataItem) {
		CitationGraphElement graph = getGraph();
		// validations
		if (graph == null) {
			// Without a graph there is nothing to search, so the lookup returns null.
			return null;
		}
		return DataUtils.findDataItemBean(graph.getResultSetDataItems(), dataItem);
	}

}
