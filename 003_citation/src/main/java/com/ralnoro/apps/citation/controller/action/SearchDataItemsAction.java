package com.ralnoro.apps.citation.controller.action;

import com.ralnoro.apps.citation.model.user.RequestScopeManager;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.apps.citation.util.servlet.ServletUtils;
import com.ralnoro.apps.citation.view.beans.SearchDataItemsFormBean;
import com.ralnoro.apps.citation.view.beans.report.AbstractDataSelectionForm;
import com.ralnoro.apps.citation.view.beans.report.DataSelectorInterface;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
 *  This class is focused on the Search Data Items dialog.  The functionality provided in
 *  this class is to keep track of the dataSources selected in the Information Map and
 *  interface to the search engine to find data items using the dataSources.
 */
public final class SearchDataItemsAction extends CitationAction {
    /**
     * Request attribute key under which the result of the search form's perform() is stored before
     * forwarding to "handleSearchResults".
     */
    public static final String SEARCH_RESULT_CODE = "SEARCH_RESULT_CODE";

	/* (non-Javadoc)
	 * @see com.ralnoro.apps.citation.controller.action.CitationAction#doPerform(org.apache.struts.action.ActionMapping, org.apache.struts.action.ActionForm, org.apache.struts.action.ActionErrors, com.ralnoro.apps.citation.util.Log, javax.servlet.http.HttpServletRequest, javax.servlet.http.HttpServletResponse)
	 */
	public ActionForward doPerform(
        ActionMapping mapping,
		ActionForm form,
		ActionErrors errors,
		Log log,
		HttpServletRequest request,
		HttpServletResponse response)
		throws IOException, ServletException {

		// The finally block ends the request-scope transaction on every exit: after either return
		// and after any exception.
		try{
		    HttpSession httpSess = request.getSession();
		    SessionScopeManager ssm = SessionScopeManager.getSessionScopeManager(request);
			SearchDataItemsFormBean searchDataItemsForm = (SearchDataItemsFormBean) form;
			// The parameter of the Action is the field name of the Search dialog in the session.
			DataSelectorInterface searchFormBean = (DataSelectorInterface) httpSess.getAttribute(mapping.getParameter());
			// The search dialog works on the data source tree of the data selection form held by
			// the session bean named in the mapping parameter.
			AbstractDataSelectionForm infoMapFormBean = searchFormBean.getDataSelectionForm();
			// If the UI opened the Search data dialog for a new UI, handle it 
			if("TRUE".equalsIgnoreCase(request.getParameter("openDialog")) ) {
				searchDataItemsForm.setDataItemsTree(infoMapFormBean.getDataSourceTree());
				searchDataItemsForm.setSessionScopeManager(ssm);
				// At most one InfoMapTreeChangeListener is kept per data selection form. An
				// existing one is pointed at the current form bean instead of adding another, so
				// reopening the dialog does not stack listeners that each rewrite a tree.
				PropertyChangeListener arrChgLstners[] = infoMapFormBean.getPropertyChangeListeners();
				boolean bListenerFnd = false;
				for (int x=0; x<arrChgLstners.length; x++) {
					if(arrChgLstners[x] instanceof InfoMapTreeChangeListener) {
						bListenerFnd = true;
						InfoMapTreeChangeListener listener = (InfoMapTreeChangeListener)arrChgLstners[x];
						if(listener.getSearchDataItemsFormBean() != searchDataItemsForm) {
							listener.setSearchDataItemsFormBean(searchDataItemsForm);
						}
						break;
					}
				}
				if(!bListenerFnd) {
					infoMapFormBean.addPropertyChangeListener(new InfoMapTreeChangeListener(searchDataItemsForm));
				}
				// opened from the builder's Select data: the names and ticks pending in its boxes, for Select data to show again
				httpSess.setAttribute("builderSelectDataPending", new String[][] {request.getParameterValues("names"), request.getParameterValues("ticks")});
				// opened from the wizard's step 1: the items ticked there (its link took them along) fill the wizard's form, as
				// Struts fills it for an item's properties, for step 1 to show them again
				if (searchFormBean instanceof com.ralnoro.apps.citation.view.beans.ReportWizardFormBean) {
					infoMapFormBean.clearUserProvidedDataSelectionInfo();
					org.apache.struts.util.RequestUtils.populate(infoMapFormBean, request);
				}
				ActionForward forward = ServletUtils.makeActionForward(mapping);
				return forward;
			} else {
				// Set the return code in a request attribute and return the result
				request.setAttribute( SEARCH_RESULT_CODE, searchDataItemsForm.perform() );
				return mapping.findForward("handleSearchResults");
			}
		} finally {
		    RequestScopeManager.getRequestScopeManager(request).endTransaction();
		}
	}
	
	// When the Information Map tree changes, record the data sources in the SearchBean
	protected class InfoMapTreeChangeListener implements PropertyChangeListener {
		/**
		 * Replaced through the setter when the dialog is reopened, so tree changes always reach
		 * the most recent form bean.
		 */
		private SearchDataItemsFormBean  _searchBean = null;
		
		public InfoMapTreeChangeListener(SearchDataItemsFormBean inSearchBean) {
			setSearchDataItemsFormBean(inSearchBean);	
		}
		public void setSearchDataItemsFormBean(SearchDataItemsFormBean inSearchBean) {
			_searchBean = inSearchBean;
		}
		public SearchDataItemsFormBean getSearchDataItemsFormBean() {
			return _searchBean;
		}
	
		// This is where the datasources are recorded from the Information map tree.	
		public void propertyChange(PropertyChangeEvent evt) {
			// Check if the tree from the Information Map Must match the same tree here.
			if(evt.getSource() instanceof AbstractDataSelectionForm &&
		       evt.getPropertyName().equals("INFO_MAP_TREE_PROPERTY")) {
				   // Only tree property events from a data selection form update the search bean;
				   // events from other sources or with other property names are ignored.
				   _searchBean.setDataItemsTree( ((AbstractDataSelectionForm)evt.getSource()).getDataSourceTree() );
		    }
		}
	}
}
