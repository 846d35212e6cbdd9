package com.ralnoro.apps.citation.view.beans.reportlinking.runtime;

import com.ralnoro.apps.citation.model.remoteservices.bridge.ci.CIPrompts;
import com.ralnoro.apps.citation.model.report.service.reportlinking.AreaDescriptor;
import com.ralnoro.apps.citation.model.report.service.reportlinking.ci.CIServiceAdapter;
import com.ralnoro.apps.citation.view.beans.reportmanagement.PromptProcessor;

import org.apache.struts.action.ActionForm;

/**
 * Action form for Export to CI dialog.
 *
 */
public class ExportToCustomerIntelForm extends ActionForm {

	/**
	 * Receipt from the caller that opened the dialog; null until initialize runs, which the title
	 * and area getters allow for.
	 */
	private ExportToCustomerIntelOpenReceipt _openReceipt;
	private CIServiceAdapter _serviceAdapter;
	private CIPrompts _ciPrompts;
	private PromptProcessor _promptProcessor;
	
	/** The user clicked on the "export" button. */
	public static final String CLOSE_ACTION_EXPORT = "CLOSE_ACTION_EXPORT";
        
	/** The user clicked on the "cancel" button. */
	public static final String CLOSE_ACTION_CANCEL = "CLOSE_ACTION_CANCEL";
	/**
	 * User clicked on the "cancel" (CLOSE_ACTION_CANCEL) or "export"            
	 * (CLOSE_ACTION_EXPORT) button.
	 */
	private String closeAction;
	
	/**
	 * Initializes this form.
	 */
    public void initialize(
    		ExportToCustomerIntelOpenReceipt openReceipt,
    		CIServiceAdapter serviceAdapter,
    		CIPrompts ciPrompts,
    		PromptProcessor promptProcessor ) {
    	// Receipt and adapter are set only here; resetPrompts can later replace the prompts while
    	// both stay in place.
    	_openReceipt = openReceipt;
    	_serviceAdapter = serviceAdapter;
    	resetPrompts ( ciPrompts, promptProcessor );
    }
    
    /**
     * Resets the ci prompts to the latest generated ones.
     * 
     * @param ciPrompts
     * @param promptProcessor
     */
    public void resetPrompts ( CIPrompts ciPrompts, PromptProcessor promptProcessor ) {
    	// Prompt and processor are replaced as a pair, so getPromptProcessor always names the
    	// processor that built getCIPrompts.
    	_ciPrompts = ciPrompts;
    	_promptProcessor = promptProcessor;
    }    
    
    /**
     * @return the open receipt, null if not initialized
     */
    private ExportToCustomerIntelOpenReceipt getOpenReceipt() {
    	return _openReceipt;
    }
    
    /**
     * @return the CI service adapter
     */
    public CIServiceAdapter getServiceAdapter () {
    	return _serviceAdapter;
    }
    
    /**
     * @return the CI prompts
     */
    public CIPrompts getCIPrompts() {
    	return _ciPrompts;
    }
    
    /**
     * @return	prompt processor instance used to build the ci prompts.
     */
    public PromptProcessor getPromptProcessor () {
    	return _promptProcessor;
    }
    
    /**
     * @return label of the link definition, null if there is no open receipt
     */
    public String getExportDialogTitle() {
    	ExportToCustomerIntelOpenReceipt receipt = getOpenReceipt();
    	// Assumes every stored receipt carries a link definition; only a missing receipt is
    	// handled.
    	return receipt != null ? receipt.getLinkDefinition().getLabel() : null;
    }    	
    
    /**
     * @return	currently activated area that triggered the event,
     * 			null if there is no open receipt.
     */
    public AreaDescriptor getActivatedAreaDescriptor () {
    	final ExportToCustomerIntelOpenReceipt receipt = getOpenReceipt();
    	return receipt != null ? receipt.getActivatedAreaDescriptor() : null;
    }
    
	/**
	 * @return user action when clicking a the "export" or "cancel" button
	 */
	public String getCloseAction() {
		return closeAction;
	}
	
	/**
	 * Sets the description for "export" or "cancel" dialog action.
	 * 
	 * @param closeAction either CLOSE_ACTION_EXPORT or CLOSE_ACTION_CANCEL
	 */
	public void setCloseAction(String closeAction) {
		// Any string is accepted; callers compare the value with CLOSE_ACTION_EXPORT and
		// CLOSE_ACTION_CANCEL.
		this.closeAction = closeAction;
	}
}
