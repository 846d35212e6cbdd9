package com.ralnoro.apps.citation.view.beans.reportlinking.runtime;

import com.ralnoro.apps.citation.model.report.service.reportlinking.AreaDescriptor;
import com.ralnoro.report.models.actions.AbstractAction;
import com.ralnoro.report.render.view.html.adapters.VisualAdapterInterface;

/**
 * This is a helper object to be used by ExportToCustomerIntel action chain. 
 * It stores a number of parameters needed to generate the export report prompts.
 * 
 * Usage scenario:
 * 
 * The original caller must instantiate this bean and store its' instance into the 
 * HttpServletRequest (REQUEST_ATTRIBUTE_NAME). It can then forward to the 
 * ExportToCustomerIntel action.
 * 
 * The receiving action will get a hold of this bean and act upon it.
 */
public class ExportToCustomerIntelOpenReceipt {
	
    /**
     * This is the name of the envelope stored in the HttpServletRequest to 
     * communicate between the original callee and ExportToCustomerIntel jsp action.
     */
    public static final String REQUEST_ATTRIBUTE_NAME = 
    	"com.ralnoro.apps.citation.controller.action.reportlinking.runtime.EXPORT_TO_CI_OPEN_RECEIPT";

	/**
	 * Store the definition of the action that triggered the export to CI.
	 */
	private AbstractAction _linkDefinition;

	/**
	 * Stores the visual adapter having triggered the export
	 */
	private VisualAdapterInterface _linkedVisualAdapter;

	/**
	 * Describes which part of the adapter where activated/clicked when the link was invoked.
	 */
	private AreaDescriptor _activatedAreaDescriptor;

	/**
	 * @return the link definition being run
	 */
	public AbstractAction getLinkDefinition() {
		// ExportToCustomerIntelForm.getExportDialogTitle reads the label from this without a null
		// check, so a receipt put in the request needs a link definition.
		return _linkDefinition;
	}
	
	/**
	 * Sets the link definition being run
	 */
	public void setLinkDefinition(AbstractAction linkDefinition) {
		this._linkDefinition = linkDefinition;
	}

	/**
	 * @return	visual adapter that triggered the export, null if there is not.
	 */
	public VisualAdapterInterface getLinkedVisualAdapter() {
		// All three fields start as null, and each setter takes null too.
		return _linkedVisualAdapter;
	}

	/**
	 * Sets visual adapter that triggered the export
	 * 
	 * @param visualAdapter null or non-null value.
	 */
	public void setLinkedVisualAdapter(VisualAdapterInterface visualAdapter) {
		this._linkedVisualAdapter = visualAdapter;
	}
	
	/**
	 * @return	currently activated area that triggered the event, null if unknown.
	 */
	public AreaDescriptor getActivatedAreaDescriptor () {
		// Passed through unchanged by ExportToCustomerIntelForm.getActivatedAreaDescriptor, which
		// also answers null when there is no receipt.
		return _activatedAreaDescriptor;
	}

	/**
	 * Sets currently activated area
	 */
	public void setActivatedAreaDescriptor (AreaDescriptor areaDescriptor) {
		// No copy is made; the receipt keeps the caller's descriptor instance.
		this._activatedAreaDescriptor = areaDescriptor;
	}
}
