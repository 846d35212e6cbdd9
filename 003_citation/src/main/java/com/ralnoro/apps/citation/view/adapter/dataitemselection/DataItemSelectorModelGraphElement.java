/*
 * Common base for selectors of graph elements. It treats the report element as a
 * CitationGraphElement, reports the chart type of that element's owning graph, and uses the graph
 * status-message key for getStatusMessage.
 */
package com.ralnoro.apps.citation.view.adapter.dataitemselection;

import com.ralnoro.apps.citation.model.rom2.graph.CitationGraphElement;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;

/**
 * Title: CitationiDataItemSelectorModelGraphElement
 */
public class DataItemSelectorModelGraphElement
        extends DataItemSelectorModel

{

    /**
     * Constructor
     * 
     * @param element
     * @param sessionScopeManager
     */
    protected DataItemSelectorModelGraphElement(
            CitationGraphElement element,
            SessionScopeManager sessionScopeManager)
    {
        super(element, sessionScopeManager);
    }
    protected CitationGraphElement getGraphElement()
    {
        return (CitationGraphElement) getReportElement();
    }

    public int getGraphType()
    {
        return getGraphElement().getGraph().getChartType();
    }
    
    public String getStatusMessage()
    {
        return getStatusMessage("dataItem.data.status.message.graph.txt");
    }
}
