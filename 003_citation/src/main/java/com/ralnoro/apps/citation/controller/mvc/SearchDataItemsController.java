package com.ralnoro.apps.citation.controller.mvc;

import com.ralnoro.apps.citation.model.user.RequestScopeManager;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.mvc.ActionErrorObjects;
import com.ralnoro.apps.citation.util.mvc.ActionMappingEntity;
import com.ralnoro.apps.citation.util.mvc.MvcConfig;
import com.ralnoro.apps.citation.util.servlet.ServletUtils;
import com.ralnoro.apps.citation.view.beans.ActionFormObject;
import com.ralnoro.apps.citation.view.beans.SearchDataItemsFormBean;
import com.ralnoro.apps.citation.view.beans.report.AbstractDataSelectionForm;
import com.ralnoro.apps.citation.view.beans.report.DataSelectorInterface;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.IOException;

import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.SessionAttribute;
import org.springframework.web.servlet.ModelAndView;

/**
 * Controller for browsing/searching form bean.
 */
@Controller
public class SearchDataItemsController extends CitationController
{

	// --------------------------------------------------------- Instance Variables/Final Constants
	public final static String SEARCH_RESULT_CODE = "SEARCH_RESULT_CODE";

	// --------------------------------------------------------- Methods
	/**
	 * Process requests from the view layer.
	 *
	 * @param form     The form bean from session scope, or null if there is none.
	 * @param request  The Servlet API request.
	 * @param response The Servlet API response.
	 * @return Return a ModelAndView which specifies the forward page (JSP).
	 * @throws IOException
	 * @throws ServletException
	 */
	@RequestMapping("/wizardSearchDataItems.rest")
	public ModelAndView wizardSearchDataItems(@SessionAttribute(required = false, name = "searchDataItemsForm") SearchDataItemsFormBean form,
			HttpServletRequest request, HttpServletResponse response) throws IOException, ServletException {
		// Both routes bind the same "searchDataItemsForm" session bean and differ only in the
		// mapping they run through.
		ActionMappingEntity mappingEntity = MvcConfig.getActionMappingEntity("/wizardSearchDataItems");
		return super.processRest(mappingEntity, form, request, response);
	}

	/**
	 * Process requests from the view layer.
	 *
	 * @param form     The form bean from session scope, or null if there is none.
	 * @param request  The Servlet API request.
	 * @param response The Servlet API response.
	 * @return Return a ModelAndView which specifies the forward page (JSP).
	 * @throws IOException
	 * @throws ServletException
	 */
	@RequestMapping("/builderSearchDataItems.rest")
	public ModelAndView builderSearchDataItems(@SessionAttribute(required = false, name = "searchDataItemsForm") SearchDataItemsFormBean form,
			HttpServletRequest request, HttpServletResponse response) throws IOException, ServletException {
		ActionMappingEntity mappingEntity = MvcConfig.getActionMappingEntity("/builderSearchDataItems");
		return super.processRest(mappingEntity, form, request, response);
	}

	/* (non-Javadoc)
	 * @see com.ralnoro.apps.citation.controller.mvc.CitationController#doPerform(
	 * com.ralnoro.apps.citation.util.mvc.ActionMappingEntity, com.ralnoro.apps.citation.view.beans.ActionFormObject,
	 * com.ralnoro.apps.citation.util.mvc.ActionErrorObjects, jakarta.servlet.http.HttpServletRequest,
	 * jakarta.servlet.http.HttpServletResponse)
	 */
	@Override
	public ModelAndView doPerform(ActionMappingEntity mapping, ActionFormObject form,
			ActionErrorObjects errors, HttpServletRequest request, HttpServletResponse response) throws IOException, ServletException  {

		// The finally block ends the request transaction on every exit, including the early
		// dialog-open return and any exception.
		try {
			HttpSession session = request.getSession();
			SessionScopeManager sessionScopeManager = SessionScopeManager.getSessionScopeManager(request);
			SearchDataItemsFormBean searchBean = (SearchDataItemsFormBean)form;

			// The mapping parameter names the session attribute that holds the calling data
			// selector, so that attribute must be present before this action runs.
			DataSelectorInterface selectionInterface = (DataSelectorInterface)session.getAttribute(
					mapping.getParameter());
			AbstractDataSelectionForm dataSelectionForm = selectionInterface.getDataSelectionForm();

			String openSearchDialog = request.getParameter("openDialog");
			// The match is case-insensitive; a missing value or any other value skips setup and
			// runs the search instead.
			if("TRUE".equalsIgnoreCase(openSearchDialog)) {
				searchBean.setDataItemsTree(dataSelectionForm.getDataSourceTree());
				searchBean.setSessionScopeManager(sessionScopeManager);

				// At most one tree listener is kept on the selection form. Reopening the dialog
				// repoints the existing listener to the current bean instead of adding another, so
				// listeners do not pile up and older beans stop receiving updates.
				PropertyChangeListener[] listeners = dataSelectionForm.getPropertyChangeListeners();
				boolean listenerRegistered = false;
				for(int i = 0; i < listeners.length; i++) {
					if(listeners[i] instanceof InfoMapTreeChangeListener) {
						InfoMapTreeChangeListener tcl = (InfoMapTreeChangeListener)listeners[i];
						// This is a reference comparison: the listener is rebound whenever the
						// session holds a different bean instance.
						if( tcl.getSearchDataItemsFormBean() != searchBean) {
							tcl.setSearchDataItemsFormBean(searchBean);
						}
						listenerRegistered = true;
						break;
					}
				}
				if(!listenerRegistered) {
					dataSelectionForm.addPropertyChangeListener(new InfoMapTreeChangeListener(searchBean));
				}

				return ServletUtils.makeRestForward(mapping);
			}

			// The search status is passed as a request attribute so the "handleSearchResults"
			// forward can choose what to show.
			int searchStatus = searchBean.perform();
		    request.setAttribute(SEARCH_RESULT_CODE, searchStatus);
			ModelAndView actionForward = new ModelAndView(mapping.forward("handleSearchResults"));
			return actionForward;
		}

		finally {
			RequestScopeManager.getRequestScopeManager(request).endTransaction();
		}
	}

	/**
	 * PropertyChangeListener used to synchronize the search dialog's infoMap tree with the calling data selector dialog's
	 * infoMap tree.
	 */
	protected class InfoMapTreeChangeListener implements PropertyChangeListener
	{
		private SearchDataItemsFormBean _searchBean = null;

		/**
		 * Creates a new instance of InfoMapTreeChangeListener.
		 */
		public InfoMapTreeChangeListener(SearchDataItemsFormBean searchBean)
		{
			setSearchDataItemsFormBean(searchBean);
		}

		/**
		 * @param searchBean The search form bean to set.
		 */
		public void setSearchDataItemsFormBean(SearchDataItemsFormBean searchBean)
		{
		  _searchBean = searchBean;
		}

		/**
		 * @return Returns the search form bean.
		 */
		public SearchDataItemsFormBean getSearchDataItemsFormBean()
		{
			return _searchBean;
		}

		/* (non-Javadoc)
		 * @see java.beans.PropertyChangeListener#propertyChange(java.beans.PropertyChangeEvent)
		 */
		@Override
		public void propertyChange(PropertyChangeEvent e)
		{
			// Only tree-property events from a data selection form are handled. The tree is read
			// from the source rather than from the event's new value, so the search bean always
			// gets the form's current tree.
			if(e.getSource() instanceof AbstractDataSelectionForm
					&& e.getPropertyName().equals("INFO_MAP_TREE_PROPERTY")) {
				_searchBean.setDataItemsTree(((AbstractDataSelectionForm)e.getSource()).getDataSourceTree());
			}
		}
	}

}
