/*
 * Stores change hints per report element in an insertion-ordered map and tracks which elements
 * have hint tracking turned off. It answers whether unprocessed hints exist, overall or under a
 * given element, and whether the renderer must be reset. A strategy value is read once from a
 * property when the class loads, and it changes how processAdapter and isRendererResetNeeded
 * behave. Disabling tracking for an element drops its stored hint and makes later setChangeHint
 * calls for it do nothing. Most methods lock the instance, which guards the hint map, the disabled
 * list and the lazily built rendering context.
 */
package com.ralnoro.apps.citation.view.beans.reportmanagement;

import com.ralnoro.apps.citation.model.report.RenderingCallbacksInterface;
import com.ralnoro.apps.citation.model.rom2.CitationReport;
import com.ralnoro.apps.citation.model.rom2.modhints.CitationReportElementChangeHint;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.L10N;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.apps.citation.util.PropertyHelper;
import com.ralnoro.report.models.ReportElement;
import com.ralnoro.report.render.view.html.adapters.AbstractTransformationBeanAdapter;
import com.ralnoro.report.render.view.html.adapters.graph.GraphAdapter;
import com.ralnoro.report.render.view.html.adapters.graph.OLAPGraphAdapter;
import com.ralnoro.report.render.view.html.hints.HintsNotProcessedException;
import com.ralnoro.report.render.view.html.hints.ReportElementChangeHintInterface;
import com.ralnoro.util.ListFactory;

import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import javax.servlet.http.HttpServletRequest;

class WRSReportHints implements WRSReportHintsInterface {

	/**
	 * Keys are report elements and values are their hints. LinkedHashMap keeps the order in which
	 * targets were first added, so scans visit hints in that order.
	 */
	private Map _reportElementChanges;

	/**
	 * Created only on the first disable. While it is null, every element counts as tracked.
	 */
	private Collection _disabledTrackingElements = null;

	private HttpServletRequest _request = null;

	private ReportHintsRenderingContext _renderingContextMgr = null;
	
	private RenderingCallbacksInterface _callbacks;
	
	private SessionScopeManager _sessionScopeManager;

	private static final int __PROCESS_HINTS_STRATEGY_GREEDY = 0;

	private static final int __PROCESS_HINTS_STRATEGY_REINIT = 1;

	private static final int __PROCESS_HINTS_STRATEGY_REINIT_GRAPHS = 2;

	private static final int _PROCESS_HINTS_STRATEGY;
	/**
	 * Any property value other than 0, 1 or 2 falls back to the greedy strategy. For example, a
	 * value of 5 gives 0 and a value of 2 gives the graph-reinit strategy.
	 */
	static
	{
		final int defaultValue = __PROCESS_HINTS_STRATEGY_GREEDY;
		int valueToUse = defaultValue;
		
		String propertyKey = "wrs.report.renderer.process.delta.strategy"; 
		
		int propertyValue = PropertyHelper.getPropertyAsInt( propertyKey, defaultValue );
		switch (propertyValue) 
		{
			case __PROCESS_HINTS_STRATEGY_GREEDY:
			case __PROCESS_HINTS_STRATEGY_REINIT:
			case __PROCESS_HINTS_STRATEGY_REINIT_GRAPHS:
			{
				valueToUse = propertyValue;
			}
			break;
			default:
			{
				//No valid value was provided. Use default.
			}
		}
		
		_PROCESS_HINTS_STRATEGY = valueToUse;
	}

	private static final String _MSG_GRAPH_HINTS_DISABLED = "wrs.error.disabled.graph.hints.txt";

	WRSReportHints( RenderingCallbacksInterface callbacks, SessionScopeManager sessionScopeManager ) {
		_reportElementChanges = new LinkedHashMap();
		_callbacks = callbacks;
		_sessionScopeManager = sessionScopeManager;
	}

	public HttpServletRequest getRequest() {
		return _request;
	}

	public void setRequest( HttpServletRequest request ) {
		_request = request;
	}
	
	/**
	 * Uses the default L10N when no session scope manager was supplied.
	 */
	private L10N _getResourceBundle()
	{
		final SessionScopeManager ssm = getSessionScopeManager();
		return ssm == null ? L10N.getDefaultL10N() : ssm.getL10N();
	}
	
	/**
	 * Uses a session-independent log when no session scope manager is present.
	 */
	private Log _getLog()
	{
		if(null != _sessionScopeManager)
		{
			return _sessionScopeManager.getLog( this );
		}
		else
		{
			return SessionScopeManager.getLogWOSession( this );
		}
	}

	/**
	 * Suppress tracking of changes for a specific render element. By default,
	 * all render elements are tracked for change.
	 * 
	 * @param target
	 * @param enabled
	 */
	public synchronized void setHintTrackingEnabled( ReportElement target,
			boolean enabled ) {
		// Enabling only removes the element from the disabled list. A hint dropped while tracking
		// was disabled is not restored.
		if ( enabled == true ) {
			if ( _disabledTrackingElements != null ) {
				_disabledTrackingElements.remove( target );
			}
		} else {
			// Drops any stored hint first, so a disabled element never keeps a hint.
			removeChangeHint( target );
			if ( _disabledTrackingElements == null ) {
				_disabledTrackingElements = ListFactory.newList();
			}
			// The contains check keeps the list free of duplicates, so the single remove in the
			// enabling branch fully re-enables the element.
			if ( !_disabledTrackingElements.contains( target ) ) {
				_disabledTrackingElements.add( target );

			}
		}
	}

	/**
	 * Return whether render change tracking is enabled for a specific render
	 * element.
	 * 
	 * @param target
	 */
	public synchronized boolean isHintTrackingEnabled( ReportElement target ) {

		if ( _disabledTrackingElements != null ) {
			return !_disabledTrackingElements.contains( target );
		} else {
			return true;
		}
	}

	public synchronized ReportElementChangeHintInterface getChangeHint(
			ReportElement target ) {
		return (ReportElementChangeHintInterface) _reportElementChanges
				.get( target );
	}

	public synchronized void setChangeHint( ReportElement target,
			ReportElementChangeHintInterface hint ) {

		// Null hints and hints for disabled elements are ignored without error. A new hint for the
		// same target replaces the old one.
		if ( ( hint != null ) && isHintTrackingEnabled( target ) ) {
			_reportElementChanges.put( target, hint );
		}
	}

	/**
	 * Remove a hint for a target
	 * 
	 * @param target
	 */
	public synchronized void removeChangeHint( ReportElement target ) {
		_reportElementChanges.remove( target );
	}

	/**
	 * Remove all change hints for all targets
	 */
	public synchronized void reset() {
		_reportElementChanges.clear();
	}

	// Remove all processed hints for targets
	public synchronized void resetProcessedHints() {
		synchronized ( _reportElementChanges ) {
			// Removing through the iterator lets processed entries be dropped during the scan
			// without a ConcurrentModificationException.
			Iterator iter = _reportElementChanges.entrySet().iterator();
			while ( iter.hasNext() ) {
				Map.Entry entry = (Map.Entry) iter.next();
				if ( ( (ReportElementChangeHintInterface) entry.getValue() )
						.isProcessed() ) {
					iter.remove();
				}
			}
		}
	}

	/**
	 * Reports enabled only while at least one unprocessed hint exists.
	 */
	public synchronized boolean isEnabled() {
		return hasUnprocessedRenderingHints();
	}

	
	public synchronized boolean hasUnprocessedRenderingHintsConsideringDescendants( ReportElement citationGroup ) {
		if ( !hasHints() ) { //no hints at all
			return false;
		}
		Set/*ReportElement*/ targets = _reportElementChanges.keySet();
		for(Iterator itr=targets.iterator(); itr.hasNext(); ) {
			ReportElement target = (ReportElement) itr.next();
			// Matches the group itself by identity or any target that CitationReport.isAncestor
			// places under it. A processed hint on one match does not stop the search.
			if ( (target == citationGroup) //look for descendants
			||	( CitationReport.isAncestor (citationGroup, target))) {
				ReportElementChangeHintInterface hint = (ReportElementChangeHintInterface) _reportElementChanges
				.get( target );
				if (!hint.isProcessed()) {
					return true; 
				}
			}
		}
		return false; //no unprocessed hints found
	}


	
	private boolean hasHints() {
		return ( !_reportElementChanges.isEmpty() );
	}

	public synchronized boolean hasUnprocessedRenderingHints() {
		if ( !hasHints() ) { //no hints at all
			return false;
		}
		Collection changes = _reportElementChanges.values();
		for(Iterator itr=changes.iterator(); itr.hasNext(); ) {
			ReportElementChangeHintInterface hint = (ReportElementChangeHintInterface) itr.next();
			if (!hint.isProcessed()) {
				return true;
			}
		}
		return false;
	}

	/**
	 * @see com.ralnoro.apps.citation.view.beans.reportmanagement.WRSReportHintsInterface#processAdapter(com.ralnoro.report.render.view.html.adapters.AbstractTransformationBeanAdapter)
	 */
	public void processAdapter( final AbstractTransformationBeanAdapter adapter ) throws HintsNotProcessedException 
	{
		if(null == adapter)
		{
			return;
		}
		
		// The check applies only under strategy 2 and only to graph adapters. It casts the stored
		// hint to CitationReportElementChangeHint and throws with a localized message when that
		// hint has a renderer-affecting change.
		if ( __PROCESS_HINTS_STRATEGY_REINIT_GRAPHS == _PROCESS_HINTS_STRATEGY 
		&&  (adapter instanceof GraphAdapter || adapter instanceof OLAPGraphAdapter) )
		{
			synchronized(this)
			{
				CitationReportElementChangeHint hint = 
					(CitationReportElementChangeHint) getChangeHint(adapter.getViewElement());
				
				if(hint != null && hint.hasRendererEffectingChange())
				{
					//Renderer affecting hints on graphs are not processed with this strategy
					throw new HintsNotProcessedException(
						_getResourceBundle().getString( _MSG_GRAPH_HINTS_DISABLED ));
				}
			}
		}
		
		// For every strategy, the rest of this method only writes a debug log entry.
		Log log = _getLog();
		if ( log.willLog( Log.DEBUG ) )
		{
			log.log( Log.DEBUG, "Performing common hints processing...", 
				"\n\t Adapter type := ", adapter.getClass());
		}
	}

	/**
	 * @see com.ralnoro.apps.citation.view.beans.reportmanagement.WRSReportHintsInterface#isRendererResetNeeded()
	 */
	public synchronized boolean isRendererResetNeeded() {
		//A reset is needed if the report hint or the current section hint
		//carries a change that affects the renderer
		if ( __PROCESS_HINTS_STRATEGY_REINIT == _PROCESS_HINTS_STRATEGY )
		{
			// Under the reinit strategy, any unprocessed hint anywhere forces a reset.
			return hasUnprocessedRenderingHints();
		}
		else
		{
			try
			{
				ReportElementChangeHintInterface reportHint = getRenderingCallbacks().
					getCitationReportForCallback().getChangeHint();
			
				if(reportHint instanceof CitationReportElementChangeHint)
				{
					CitationReportElementChangeHint h = (CitationReportElementChangeHint) reportHint;
					// Checks each change type on the report hint except type 2, and returns true
					// at the first present change that affects the renderer.
					int[] changes = CitationReportElementChangeHint.getChangeTypes();
					for(int i=0; i<changes.length; i++)
					{
						int type = changes[i];
						if( (2 != type) && h.hasChange(type))
						{
							if(h.isRendererEffectingChange(type))
							{
								return true;
							}
						}
					}
				}
				else if(reportHint != null)
				{
					// A non-null report hint of any other class is treated as needing a reset.
					return true;
				}
			
				ReportElementChangeHintInterface sectionHint = getRenderingCallbacks().
					getCurrentCitationSectionForCallback().getChangeHint();
			
				// The current section's hint forces a reset on a structure change or a pending
				// query refresh.
				if(sectionHint != null && (sectionHint.hasStructureChanged() || sectionHint.isQueryRefreshNeeded()))
				{
					return true;
				}
			}
			catch (Exception e) 
			{
				// Any exception here, such as one from missing callbacks, yields true.
				return true; //Assume a reset is needed when the state cannot be determined
			}
			return false;
		}
	}

	/**
	 * @see com.ralnoro.apps.citation.view.beans.reportmanagement.WRSReportHintsInterface#getRenderingContextManager()
	 */
	public synchronized ReportHintsRenderingContext getRenderingContextManager() {
		// Built on first request and reused for the life of this object.
		if ( _renderingContextMgr == null ) {
			_renderingContextMgr = new ReportHintsRenderingContext();
		}
		return _renderingContextMgr;
	}

	/**
	 * @see com.ralnoro.apps.citation.view.beans.reportmanagement.WRSReportHintsInterface#getRenderingCallbacks()
	 */
	public RenderingCallbacksInterface getRenderingCallbacks() {
		return _callbacks;
	}
	
	/**
	 * @see com.ralnoro.apps.citation.view.beans.reportmanagement.WRSReportHintsInterface#getSessionScopeManager()
	 */
	public SessionScopeManager getSessionScopeManager() {
		return _sessionScopeManager;
	}
}
