package com.ralnoro.apps.citation.view.beans.filterrank.viewelement;

import com.ralnoro.apps.citation.model.iq.data2.filterrank.FilterRankException;
import com.ralnoro.apps.citation.model.iq.data2.olap.MetadataManagerInterface;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.CommonUtils;
import com.ralnoro.report.models.table.Table;
import com.ralnoro.report.render.view.html.adapters.table.MDTableAdapter;
import com.ralnoro.servlet.tbeans.html.TreeView;
import com.ralnoro.storage.olap.OLAPDataSetInterface;

import org.apache.struts.action.ActionMessage;

/**
 *   This class is responsible for state storage while filter manipulation
 * is being performed in the UI for OLAP crosstabs.
 * 
 */
public class FilterRankDialogModel_OLAPCrosstab
	extends BaseFilterRankDialogModel_Crosstab
{
	private MetadataManagerInterface _olapMetadataManager = null;

    // Context giving access to the OLAP data set and metadata manager; created on demand.
    private MDFilterRankDialogModelContextInterface _mdFilterContext = null;

    public FilterRankDialogModel_OLAPCrosstab () {
    	// do nothing
    }

	public FilterRankDialogModel_OLAPCrosstab(
		final Table crosstab,
		final SessionScopeManager sessionScopeMgr
	) throws FilterRankException {    	
        this(crosstab, null, sessionScopeMgr);
	}

	public FilterRankDialogModel_OLAPCrosstab(
		final Table crosstab,
		final MDTableAdapter mdTableAdapter,
		final SessionScopeManager sessionScopeMgr
	) throws FilterRankException {    	
        super(crosstab, mdTableAdapter, sessionScopeMgr);
    }

    public MetadataManagerInterface getOlapMetadataManager () {
        return _olapMetadataManager;
    }
    /**
     * Sets the metadata manager to use for this dialog.
     */
    public void setOlapMetadataManager(final MetadataManagerInterface olapMetadataManager) {
        _olapMetadataManager = olapMetadataManager;
    }
    
    /**
     * Built once and cached, capturing the metadata manager and data set at that moment; set the
     * metadata manager before the first call, or the context keeps the old one.
     */
    @Override
	protected MDFilterRankDialogModelContextInterface getMDFilterContext() {
		if (_mdFilterContext == null) {
	        OLAPDataSetInterface olapDataSet = null;
			MDTableAdapter mdTableAdapter = getTableAdapter();
			// Without a table adapter the context is built with a null data set.
			if (mdTableAdapter != null) {
	            olapDataSet = mdTableAdapter.getTableModelAdapter();
			}
			_mdFilterContext = new OLAPFilterDialogContext(this, olapDataSet, _olapMetadataManager);
		}
	    return _mdFilterContext;
	}

    /* override so that we can replace the base class strategy with one that can deal with OLAP data
     */
    @Override
    protected FilterRankDialogModelStrategyInterface getDialogStrategy() {
        FilterRankDialogModelStrategyInterface dialogStrategy = super.getDialogStrategy();
        // Replaces any strategy that is not the OLAP kind, so the value returned is always an
        // OLAPFilterRankDialogModelStrategy.
        if (dialogStrategy == null || false == dialogStrategy instanceof OLAPFilterRankDialogModelStrategy) {
            dialogStrategy = new OLAPFilterRankDialogModelStrategy(this, getMDFilterContext(), getSessionScopeManager());
            setDialogStrategy(dialogStrategy);
        }
        return dialogStrategy;    	
    }

    /* Used to ensure that the dialog strategy being used by the model instance
     * conforms to what this concrete subclass expects.  
     * 
     */
    private OLAPFilterRankDialogModelStrategy getOLAPFilteringStrategy() {
        FilterRankDialogModelStrategyInterface dialogStrategy = getDialogStrategy();
        // This cast cannot fail, because getDialogStrategy only returns the OLAP strategy type.
        return (OLAPFilterRankDialogModelStrategy)dialogStrategy;
    }

    public boolean isPercentageRankingAllowed() {
        return true;
    }

    /* Returns the starting or ending time member treeview when it is the
     * requesting one, otherwise defers to the base class.
     */
    protected TreeView getRequestingTreeView(final CategoryBasedConditionOptions catOptions) {
    	TreeView treeView = null;
        String viewElementTreeViewId = getRequestingTreeViewId();

        // The starting tree view is checked before the ending one; the base class is asked only
        // when neither matches.
        TreeView timeMemberTreeView = catOptions.getStartingTimeMemberTreeView();
        if (timeMemberTreeView != null && CommonUtils.equalsConsiderNull(viewElementTreeViewId, timeMemberTreeView.getId())) {
        	treeView = timeMemberTreeView;
        } 
        else {
        	timeMemberTreeView = catOptions.getEndingTimeMemberTreeView();
	        if (timeMemberTreeView != null && CommonUtils.equalsConsiderNull(viewElementTreeViewId, timeMemberTreeView.getId()))
	            treeView = timeMemberTreeView;
        }
    	if (treeView == null)
    		treeView = super.getRequestingTreeView(catOptions);
    	
    	return treeView;
    }

	/**
     * @param catOptions The abstraction that has all information
     * necessary to perform a category level contextual search
     * 
     * @return A localized ActionMessage instance if a problem occurred,
     * or null to indicate that the action completed successfully with
     * no errors.
	 */
    protected ActionMessage loadSearchResults(CategoryBasedConditionOptions catOptions) {
        return getOLAPFilteringStrategy().loadSearchResults(catOptions);
    }

}
