package com.ralnoro.apps.citation.view.beans.filterrank.viewelement;

import com.ralnoro.apps.citation.model.iq.data2.filterrank.FilterRankException;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.CommonUtils;
import com.ralnoro.apps.citation.view.beans.filterrank.FilterRankInvocationContext;
import com.ralnoro.report.models.VisualElement;
import com.ralnoro.report.render.view.html.adapters.AbstractDynamicTransformationBeanAdapter;

import java.util.List;

/**
 * As described by the contract of the superclass, with trivial handling of
 * the invocation context.
 */
public class BaseFilterRankDialogModel_Graph extends BaseFilterRankDialogModel_ViewElement {
	/**
	 * Creates a new BaseFilterRankDialogModel_Graph object. 
	 * Protected since this class is special purpose.
	 * 
	 * @param ve
	 * @param tba
	 * @param sessionScopeManager
	 * @throws FilterRankException
	 */
	protected BaseFilterRankDialogModel_Graph(
		final VisualElement ve,
		final AbstractDynamicTransformationBeanAdapter tba,
		final SessionScopeManager sessionScopeManager)
		throws FilterRankException
	{
		super(ve, tba, sessionScopeManager);
	}

	/**
	 * Gets the graph adapter from whence this model was built.
	 * 
	 * @return AbstractDynamicTransformationBeanAdapter
	 */
	protected AbstractDynamicTransformationBeanAdapter getGraphAdapter(){
		// This holds when the model was built with an AbstractDynamicTransformationBeanAdapter.
		// Any other adapter type fails with ClassCastException, and null passes through.
		return this.getViewElementAdapter();
	}
	
	public List getReasonsMeasureBasedFilterCreationDisabled() {
	        // The superclass reasons pass through CommonUtils.nonNull with 0, so callers depend on
	        // that helper's handling of a null list instead of on the superclass value directly.
	        return CommonUtils.nonNull(super.getReasonsMeasureBasedFilterCreationDisabled(), 0);
	 }
 	/**
 	 * As described by the contract of the superclass, but does nothing for
 	 * graphs.
 	 * 
     * @param invocationContext the invocation context
     * 
     */
    protected void processInvocationContext(
            FilterRankInvocationContext invocationContext)
    {
        // Graph does nothing with the invocation context.
        
    }

}
