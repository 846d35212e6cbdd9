/*
 * Creates CIServiceAdapter instances through a single shared factory. newServiceAdapter accepts
 * only visual adapters that are transformation bean adapters and also table, ROLAP table or graph
 * adapters; any other adapter, null included, makes it throw IllegalArgumentException naming the
 * rejected type.
 */
package com.ralnoro.apps.citation.model.report.service.reportlinking.ci;

import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.report.models.actions.AbstractAction;
import com.ralnoro.report.render.view.html.adapters.AbstractTransformationBeanAdapter;
import com.ralnoro.report.render.view.html.adapters.VisualAdapterInterface;
import com.ralnoro.report.render.view.html.adapters.graph.GraphAdapter;
import com.ralnoro.report.render.view.html.adapters.table.ROLAPTableAdapter;
import com.ralnoro.report.render.view.html.adapters.table.TableAdapter;

public class CIServiceAdapterFactory {

    private CIServiceAdapterFactory() { }
    
    public static CIServiceAdapterFactory getInstance() {
        return __INSTANCE;
    }
    
    
    
    /**
     *  Creates a service adapter for a table, ROLAP table or graph adapter; throws
     *  IllegalArgumentException for any other type of visual adapter.
     */
    public CIServiceAdapter newServiceAdapter(final VisualAdapterInterface visualAdapter, final AbstractAction actionDefinition, final SessionScopeManager sessionScopeManager) {
        // The AbstractTransformationBeanAdapter test is what makes the cast below valid, and the
        // adapter must also match one of the three listed kinds; a null adapter fails both tests
        // and reaches the throw.
        if ( visualAdapter instanceof AbstractTransformationBeanAdapter && (
                visualAdapter instanceof TableAdapter || visualAdapter instanceof ROLAPTableAdapter ||
                    visualAdapter instanceof GraphAdapter)) {
            return new CIServiceAdapter(actionDefinition, (AbstractTransformationBeanAdapter)visualAdapter, sessionScopeManager);
        }
        // A null adapter is reported as "null" rather than through getClass, so building the
        // message cannot itself throw.
        throw new IllegalArgumentException(
            "Service adapter could not be created. An invalid type of visual adapter"
            + "was specified. Type specified was ["
            + (visualAdapter == null ? "null" : visualAdapter.getClass().getName()) + "]."
            + "Types allowed are { TableAdapter, ROLAPTAbleAdapter, GraphAdapter}.");
    }
    
    
    /**
     * Set during class initialization, which finishes before getInstance can return, so
     * getInstance never returns null.
     */
    private static CIServiceAdapterFactory __INSTANCE = new CIServiceAdapterFactory();
}
