/*
 * A Struts action that opens, applies and closes the filter/rank dialog for one visual element of
 * the current report. On open, it picks a dialog model class and a forward name based on the
 * report session mode. In edit-time mode, the choice follows the type of the section's visual
 * element at the given index: a list, an OLAP or relational crosstab, or an OLAP or relational
 * graph. In view-time mode, it follows the type of the rendered adapter found from the request,
 * which also yields an invocation context. The built model handles the open request and is stored
 * in the session under the mapping's name, and applyDialog and closeDialog later receive it as
 * their form. Apply and close each pick their forward from request parameters, trying the success
 * or failure forward first and then the default one.
 */
package com.ralnoro.apps.citation.controller.action.report;

import com.ralnoro.apps.citation.controller.action.CitationDialogAction;
import com.ralnoro.apps.citation.model.iq.data2.filterrank.FilterRankException;
import com.ralnoro.apps.citation.model.rom2.CitationReport;
import com.ralnoro.apps.citation.model.rom2.CitationSection;
import com.ralnoro.apps.citation.model.rom2.CitationVisualElement;
import com.ralnoro.apps.citation.model.rom2.graph.CitationGraphElement;
import com.ralnoro.apps.citation.model.rom2.table.CitationTable;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.CommonUtils;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.apps.citation.view.beans.filterrank.FilterRankDialogModel;
import com.ralnoro.apps.citation.view.beans.filterrank.FilterRankInvocationContext;
import com.ralnoro.apps.citation.view.beans.filterrank.list.FilterRankDialogModel_List;
import com.ralnoro.apps.citation.view.beans.filterrank.viewelement.FilterRankDialogModel_OLAPCrosstab;
import com.ralnoro.apps.citation.view.beans.filterrank.viewelement.FilterRankDialogModel_OLAPGraph;
import com.ralnoro.apps.citation.view.beans.filterrank.viewelement.FilterRankDialogModel_ROLAPCrosstab;
import com.ralnoro.apps.citation.view.beans.filterrank.viewelement.FilterRankDialogModel_RelationalGraph;
import com.ralnoro.apps.citation.view.beans.filterrank.viewelement.FilterRankInvocationContext_Crosstab;
import com.ralnoro.apps.citation.view.beans.reportmanagement.OpenReport;
import com.ralnoro.apps.citation.view.beans.reportmanagement.OpenReportManager;
import com.ralnoro.apps.citation.view.tbeans.html.adapters.ReportElementActionManager;
import com.ralnoro.report.models.DataViewElement;
import com.ralnoro.report.models.graph.Graph;
import com.ralnoro.report.models.table.Table;
import com.ralnoro.report.render.view.html.adapters.VisualAdapterInterface;
import com.ralnoro.report.render.view.html.adapters.graph.GraphAdapter;
import com.ralnoro.report.render.view.html.adapters.graph.OLAPGraphAdapter;
import com.ralnoro.report.render.view.html.adapters.table.AbstractMDTableAdapter;
import com.ralnoro.report.render.view.html.adapters.table.MDTableAdapter;
import com.ralnoro.report.render.view.html.adapters.table.TableAdapter;
import com.ralnoro.servlet.tbeans.olaptableview.html.OLAPTableView;
import com.ralnoro.servlet.tbeans.olaptableview.html.OLAPTableViewComposite;
import com.ralnoro.storage.olap.TupleInterface;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public class FilterRankAction extends CitationDialogAction {

	public static final String INVOCATION_CONTEXT_REQUEST_KEY = FilterRankAction.class.getName()+".INVOCATION_CONTEXT_REQUEST_KEY";
	public static final String RF_CMD_CHANGE_SELECTED_DATA_ITEM = "CHANGE_SELECTED_DATA_ITEM";
	public static final String RF_CMD_COMMIT = "COMMIT";
	public static final String RF_CMD_KEY = "RfCmdKey";

	/**
	 * These are names of request parameters whose values are forward names, not forward names
	 * themselves.
	 */
	public static final String FORWARD_SUCCESS = "FORWARD_SUCCESS";
	public static final String FORWARD_FAILURE = "FORWARD_FAILURE";
	public static final String FORWARD_DEFAULT = "FORWARD_DEFAULT";

	// request parameter and values selecting a measure filter/rank invocation from a crosstab
	public static final String XTAB_INVOKE_CONDITION_TYPE_PARM = "xtIvCondition";
	public static final String XTAB_INVOKE_CONDITION_TYPE_MEASURE_FILTER = "mf";
	/**
	 * Only the rank value is tested, so any other non-null value of the parameter, including mf,
	 * opens the dialog on the filter condition type.
	 */
	public static final String XTAB_INVOKE_CONDITION_TYPE_MEASURE_RANK = "mr";
	
	@Override
	public ActionForward openDialog(ActionMapping mapping, ActionForm form, ActionErrors errors, Log log, HttpServletRequest request, HttpServletResponse response, int visualElementIndex) throws IOException, ServletException {
		OpenReport openReport = OpenReportManager.getCurrentOpenReport(SessionScopeManager.getSessionScopeManager(request));
		// With no open report there is no object to lock on, so the core runs without
		// synchronization. Otherwise, opens on the same report object run one after another.
		if (null == openReport) {
			return _pocessOpenDialogCore(openReport, request, mapping, errors, visualElementIndex);
		}
		synchronized (openReport) {
			// serializes dialog opens against this report...
			return _pocessOpenDialogCore(openReport, request, mapping, errors, visualElementIndex);
		}
	}
		
	private ActionForward _pocessOpenDialogCore(OpenReport openReport, HttpServletRequest request, ActionMapping mapping, ActionErrors errors, int visualElementIndex) {
		ActionForward fwd = null;
		SessionScopeManager ssMgr = SessionScopeManager.getSessionScopeManager(request);
		int reportViewMode = OpenReportManager.getReportSessionMode(ssMgr);
		
		FilterRankDialogModel frsDialogModel = null;
		FilterRankInvocationContext _context = null;
		
		// session mode 1 is view-time, 0 is edit-time
		boolean viewTimeMode = (null != openReport) && (1 == reportViewMode);
		// An open report in any session mode other than 0 or 1 leaves both flags false. In that
		// case no model is built, nothing is stored in the session, and a null forward is
		// returned.
		boolean editTimeMode = (null != openReport) && (0 == reportViewMode);

		CitationSection currentCitationSection = null;
		
		try {
			// The section is fetched before the mode branches because the edit-time branch needs
			// its visual element and the OLAP models in both branches need its report's metadata
			// manager. Any exception here goes to the error page.
			currentCitationSection = openReport.getCurrentCitationSection();
		} catch (Exception e) {
			return sendToErrorPage(e, getServlet().getServletContext(), mapping, request);
		} 
		
		if (editTimeMode) {
			// edit-time case...
			CitationVisualElement cve = currentCitationSection.getVisualElement(visualElementIndex);

			// An element that is neither a table nor a graph leaves both the model and the forward
			// null.
			if (cve instanceof CitationTable) {
				CitationTable ct = (CitationTable)cve;
	
				if (!ct.isCrosstab()) {// list
					// create the model
					try {
						// Edit-time models are built from the model element and the session
						// manager only, while the view-time branch below also passes the rendered
						// adapter.
						frsDialogModel = new FilterRankDialogModel_List(ct.getTable(), ssMgr);
					
						fwd = mapping.findForward("filterRankListDialog");
					} catch (FilterRankException e) {
						return sendToErrorPage(e, getServlet().getServletContext(), mapping, request);
					}
				} else {// crosstab
					// create the model
					try {
						// OLAP variants receive the report's OLAP metadata manager right after
						// construction, whereas ROLAP variants receive none.
						if (ct.isOLAP()) {
							frsDialogModel = new FilterRankDialogModel_OLAPCrosstab(ct.getTable(), ssMgr);
							((FilterRankDialogModel_OLAPCrosstab)frsDialogModel).setOlapMetadataManager(currentCitationSection.getReport().getOLAPMetadataManager());
							fwd = mapping.findForward("filterRankOlapCrosstabDialog");
						} else {
							frsDialogModel = new FilterRankDialogModel_ROLAPCrosstab(ct.getTable(), ssMgr);
							fwd = mapping.findForward("filterRankRolapCrosstabDialog");
						}
					} catch (FilterRankException e) {
						return sendToErrorPage(e, getServlet().getServletContext(), mapping, request);
					}
				}
			} else if(cve instanceof CitationGraphElement){// graph
				CitationGraphElement graph = (CitationGraphElement) cve;
				
				// create the model
				try {
					if(graph.isOLAP()){
						frsDialogModel = new FilterRankDialogModel_OLAPGraph(graph.getGraph(), ssMgr);
						((FilterRankDialogModel_OLAPGraph)frsDialogModel).setOlapMetadataManager(currentCitationSection.getReport().getOLAPMetadataManager());
						fwd = mapping.findForward("filterRankOlapGraphDialog");
					}else{
						frsDialogModel = new FilterRankDialogModel_RelationalGraph(graph.getGraph(), ssMgr);
						fwd = mapping.findForward("filterRankRelationalGraphDialog");
					}
				} catch (FilterRankException e) {
					return sendToErrorPage(e, getServlet().getServletContext(), mapping, request);
				}
			}
			
			// set the report mode (edit-time)
			if(null != frsDialogModel){
				frsDialogModel.setReportMode(FilterRankDialogModel.REPORT_MODE_BUILDER);
			}
		} else if (viewTimeMode) {
			// view-time case...

			// determine the invocation source...
			try {
				// Finds the rendered element the request targets and, for a crosstab, the tab and
				// condition type to show.
				_context = _acquireViewTimeInvocationContext(request);
			} catch (Exception e) {
				return sendToErrorPage(e, getServlet().getServletContext(), mapping, request);
			}

			// _context is never null here because the helper returns a new context on both of its
			// paths. Its adapter can still match none of the four types below, which leaves the
			// model null.
			VisualAdapterInterface veAdapter = _context.getViewElementAdapter();
			
			// The first matching adapter type wins, and each type maps to exactly one model class
			// and one forward name.
			if (veAdapter instanceof TableAdapter) {
				TableAdapter tAdapter = (TableAdapter)veAdapter;
				// create the model
				try {
					frsDialogModel = new FilterRankDialogModel_List(tAdapter.getViewElement(), tAdapter, ssMgr);
				
					fwd = mapping.findForward("filterRankListDialog");
				} catch (FilterRankException e) {
					return sendToErrorPage(e, getServlet().getServletContext(), mapping, request);
				}
			} else if (veAdapter instanceof MDTableAdapter) {
				MDTableAdapter tAdapter = (MDTableAdapter)veAdapter;
				
				// Unlike the edit-time branch, OLAP versus relational is decided here by the
				// structure of the element's data selection.
				boolean isOlap = CitationReport.getDataSelection((DataViewElement)tAdapter.getViewElement()).getStructure().isOLAP();

				// create the model
				try {
					if(isOlap){
						frsDialogModel = new FilterRankDialogModel_OLAPCrosstab(tAdapter.getViewElement(), tAdapter, ssMgr);
						((FilterRankDialogModel_OLAPCrosstab)frsDialogModel).setOlapMetadataManager(currentCitationSection.getReport().getOLAPMetadataManager());
						fwd = mapping.findForward("filterRankOlapCrosstabDialog");
					}else{
						frsDialogModel = new FilterRankDialogModel_ROLAPCrosstab(tAdapter.getViewElement(), tAdapter, ssMgr);
						fwd = mapping.findForward("filterRankRolapCrosstabDialog");
					}
				} catch (FilterRankException e) {
					return sendToErrorPage(e, getServlet().getServletContext(), mapping, request);
				}
			} else if (veAdapter instanceof GraphAdapter) {
				GraphAdapter gAdapter = (GraphAdapter)veAdapter;
				// create the model
				try {
					// Plain graph adapters always get the relational model, while OLAP graph
					// adapters are matched by the next branch.
					frsDialogModel = new FilterRankDialogModel_RelationalGraph((Graph)gAdapter.getViewElement(), gAdapter, ssMgr);
					fwd = mapping.findForward("filterRankRelationalGraphDialog");
				} catch (FilterRankException e) {
					return sendToErrorPage(e, getServlet().getServletContext(), mapping, request);
				}
				
			} else if (veAdapter instanceof OLAPGraphAdapter) {
				OLAPGraphAdapter ogAdapter = (OLAPGraphAdapter)veAdapter;
				// create the model
				try {
					frsDialogModel = new FilterRankDialogModel_OLAPGraph((Graph)ogAdapter.getViewElement(), ogAdapter, ssMgr);
					((FilterRankDialogModel_OLAPGraph)frsDialogModel).setOlapMetadataManager(currentCitationSection.getReport().getOLAPMetadataManager());
					fwd = mapping.findForward("filterRankOlapGraphDialog");
				} catch (FilterRankException e) {
					return sendToErrorPage(e, getServlet().getServletContext(), mapping, request);
				}
			}
			
			// set the report mode (view-time)
			if(null != frsDialogModel){
				frsDialogModel.setReportMode(FilterRankDialogModel.REPORT_MODE_VIEWER);				
			}
		}
		
		ssMgr.getLog(this).log(Log.DEBUG, frsDialogModel);

		// When no model was built, nothing is stored and the possibly null forward is returned as
		// is.
		if (null != frsDialogModel) {
			frsDialogModel.processOpenDialogRequest(_context, request, errors);
			// The model reports open problems through errors. On any error, the session entry for
			// this mapping is removed and only the first error is sent to the error page.
			if (!errors.isEmpty()) {
				// result is bad - we're outta here!
				request.getSession().removeAttribute(mapping.getName());
				return sendToErrorPage(errors.get().next(), getServlet().getServletContext(), mapping, request);
			} 
			// The model is stored under the mapping's form-bean name, the key Struts uses to find
			// a session-scoped form, so applyDialog and closeDialog receive this same model.
			request.getSession().setAttribute(mapping.getName(), frsDialogModel);
		} 

		return fwd;
	}

	private FilterRankInvocationContext _acquireViewTimeInvocationContext(HttpServletRequest request) throws Exception {
		FilterRankInvocationContext context = null;
		
		// The adapter of the report element targeted by this request is resolved from the current
		// report.
		VisualAdapterInterface veAdapter = ReportElementActionManager.findReportElementAdapterInCurrentReport(request);
		
		MDTableAdapter _mda = null;
		
		// Only crosstab adapters get the extended context, which carries the active tab, the
		// invocation source, an optional tuple and the measure condition type.
		if (veAdapter instanceof MDTableAdapter) {
			_mda = (MDTableAdapter)veAdapter;

			String activationPoint = request.getParameter(XTAB_INVOKE_CONDITION_TYPE_PARM);
			FilterRankInvocationContext_Crosstab _cxc = new FilterRankInvocationContext_Crosstab();

			if (null != activationPoint) {// measure condition invocation

				TupleInterface activationTuple = null;
				
				// establish measure rank/filter active tab
				_cxc.setActiveTabId("TAB_ID_MEASURE_FILTERS");

				// This default stays in place whenever the tuple lookup below fails.
				String _is = "INVOCATION_SOURCE_TABLE";
				try {
					activationTuple = _findActivationTuple(_mda, request);
					// An axis numbered 1 marks a row tuple, and any other axis number is treated
					// as a column tuple.
					_is = (1 == activationTuple.getAxis().getAxisNumber()) 
								? "INVOCATION_SOURCE_ROW_TUPLE" 
								: "INVOCATION_SOURCE_COLUMN_TUPLE";
					_cxc.setTuple(activationTuple);
				} catch (Exception e) {
					SessionScopeManager.getLog(request, this).log(Log.WARN, e);
				}
				
				_cxc.setInvocationSource(_is);
				_cxc.setActiveMeasureConditionType(XTAB_INVOKE_CONDITION_TYPE_MEASURE_RANK.equals(activationPoint) 
													? "CONDITION_TYPE_RANK" 
													: "CONDITION_TYPE_FILTER");
			} else {// no activation point
				// establish category filters active tab
				_cxc.setActiveTabId("TAB_ID_CATEGORY_FILTERS");
				_cxc.setInvocationSource("INVOCATION_SOURCE_TABLE");
				_cxc.setActiveMeasureConditionType(null);
			}
			
			// Both context kinds are marked as viewer invocations and carry the adapter that later
			// selects the model class.
			_cxc.setReportContext("REPORT_CONTEXT_VIEWER");
			_cxc.setViewElementAdapter(_mda);
			context = _cxc;
		} else {
			// Non-crosstab elements get the base context, with no tab, tuple or condition type
			// set.
			context = new FilterRankInvocationContext();
			context.setReportContext("REPORT_CONTEXT_VIEWER");
			context.setViewElementAdapter(veAdapter);
		}
		
		return context;
	}

	/**
	 * Returns the activation tuple.
	 *
	 */
	private TupleInterface _findActivationTuple(MDTableAdapter adapter, HttpServletRequest request) throws Exception {
		// axisIndex and tupleIndex must be integer request parameters, because Integer.valueOf
		// throws NumberFormatException when either is missing or malformed.
		String _fas = request.getParameter("axisIndex");
		int fas = Integer.valueOf(_fas);
		String _fat = request.getParameter("tupleIndex");
		int fat = Integer.valueOf(_fat);
		OLAPTableView tView = _getOlapTableView(adapter);
		TupleInterface[] tuples = tView.getModel().getResultSetMetadata().getTuples(fas, fat, 1);
		
		// Only the first returned tuple is used, and when none come back the caller receives null.
		if(CommonUtils.isNotEmpty(tuples)){
			return tuples[0];
		}else{
			return null;
		}
	}
	
	/**
	 * Convenience method to retrieve OLAPTableViewComposite from AbstractMDTableAdapter.
	 * The cast goes through Object to get past the compiler's inconvertible-types check.
	 */
	private static OLAPTableViewComposite _getOlapTableViewComposite(AbstractMDTableAdapter adapter) {
		return (OLAPTableViewComposite)(Object)(adapter.getTransformationBean());
	}	

	/**
	 * Convenience method to retrieve OLAPTableView from AbstractMDTableAdapter.
	 */
	private static OLAPTableView _getOlapTableView(AbstractMDTableAdapter adapter) {
		OLAPTableView oTableView = null;
		OLAPTableViewComposite oTableViewComposite = _getOlapTableViewComposite(adapter);
		if(null != oTableViewComposite){
			// The table view is the child component of the composite registered as
			// OLAPTABLEVIEW_TABLEDATA. A null composite yields a null view.
			oTableView = (OLAPTableView)oTableViewComposite.getComponent("OLAPTABLEVIEW_TABLEDATA");
		}
		return oTableView;
	}

	@Override
	public ActionForward applyDialog(ActionMapping mapping, ActionForm form, ActionErrors errors, Log log, HttpServletRequest request, HttpServletResponse response) throws IOException, ServletException {
		log.log(Log.DEBUG, "ENTERING applyDialog()....");

		// process the request
		FilterRankDialogModel frsDialogModel = (FilterRankDialogModel)form;
		// The dialog model stored in the session arrives as the Struts form, applies the user's
		// choices and reports problems through errors. It stays in the session afterwards.
		frsDialogModel.processApplyDialogRequest(request, response, errors);
		
		log.log(Log.DEBUG, "EXITING applyDialog()....");
		
		String resultCodeFwd = null;
		
		// For example, with no errors, a blank FORWARD_SUCCESS parameter and FORWARD_DEFAULT=x,
		// the mapping's forward named x is used.
		if (!errors.isEmpty()) {
			// result is bad - we're outta here!
			resultCodeFwd = request.getParameter(FORWARD_FAILURE);
		} else {
			resultCodeFwd = request.getParameter(FORWARD_SUCCESS);
		}
		
		if (CommonUtils.isEmptyOrWhiteSpace(resultCodeFwd)) {
			resultCodeFwd = request.getParameter(FORWARD_DEFAULT);
		}
		
		ActionForward fwd = null;
		
		if (!CommonUtils.isEmptyOrWhiteSpace(resultCodeFwd)) {
			fwd = mapping.findForward(resultCodeFwd);
		}

		// fwd wasn't specified... 
		if (null == fwd) {
			// The input page is used only when the mapping configures one; otherwise null is
			// returned.
			if (!CommonUtils.isEmptyOrWhiteSpace(mapping.getInput())) {
				// return to input form...
				fwd = mapping.getInputForward();
			}
		}
		return fwd;
	}

	@Override
	public ActionForward closeDialog(ActionMapping mapping, ActionForm form, ActionErrors errors, Log log, HttpServletRequest request, HttpServletResponse response, int visualElementIndex) throws IOException, ServletException {
		FilterRankDialogModel frsDialogModel = (FilterRankDialogModel)form;
		String resultCodeFwd = null;
		
		// Locks on the model object, so requests synchronizing on the same model run one at a
		// time.
		synchronized (frsDialogModel) {
			log.log(Log.DEBUG, frsDialogModel);
			
			// process the request
			frsDialogModel.processCloseDialogRequest(request, errors);
			
			if (!errors.isEmpty()) {// bad result; we're outta here!
				// The outcome is stored on the request under the CitationAction result-code key
				// for later processing of this request.
				request.setAttribute("com.ralnoro.apps.citation.controller.action.CitationAction.RESULT_CODE_KEY", RC_FAILURE);
				resultCodeFwd = request.getParameter(FORWARD_FAILURE);
			} else {// good result
				// report the success
				request.getSession().removeAttribute(mapping.getName());
				frsDialogModel.tearDown();
				request.setAttribute("com.ralnoro.apps.citation.controller.action.CitationAction.RESULT_CODE_KEY", RC_SUCCESS);
				resultCodeFwd = request.getParameter(FORWARD_SUCCESS);
			}
			
			if (CommonUtils.isEmptyOrWhiteSpace(resultCodeFwd)) {
				resultCodeFwd = request.getParameter(FORWARD_DEFAULT);
			}
		}

		// Unlike applyDialog, this uses the input forward whenever the named forward is not found,
		// without checking that an input is configured.
		ActionForward fwd = mapping.findForward(resultCodeFwd);

		// fwd wasn't specified... 
		if (null == fwd) {
			fwd = mapping.getInputForward();
		}
		return fwd;
	}

}
