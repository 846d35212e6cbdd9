/*
 * Builds a navigation summary of one report section: its label, a table-of-contents entry and,
 * when the section pages into several by-groups, one by-group record per page with its labels. The
 * factory first checks that the report's information maps are secure. If processing is allowed, it
 * then gets the section's page navigation, runs its parent query in a background task under the
 * session's report rendering lock, and reads the page count. By-groups are chained to each other
 * as they are added, and getByGroups later freezes the list into an array.
 */
package com.ralnoro.apps.citation.model.report;

import com.ralnoro.apps.citation.model.pfs.LogHelper;
import com.ralnoro.apps.citation.model.security.InformationMapSecurity;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.apps.citation.util.PropertyHelper;
import com.ralnoro.apps.citation.util.progress.AsyncCancellableHelper;
import com.ralnoro.apps.citation.util.progress.CancellationAgent;
import com.ralnoro.apps.citation.webreport.RendererException;
import com.ralnoro.report.models.SASReport;
import com.ralnoro.report.render.ReportCancelledException;
import com.ralnoro.report.render.models.ReportModelException;
import com.ralnoro.report.render.models.ReportModelInterface;
import com.ralnoro.report.render.models.navigation.NavigationException;
import com.ralnoro.report.render.models.navigation.PageLocatorInterface;
import com.ralnoro.report.render.models.navigation.PageNavigationInterface;

import java.util.ArrayList;
import java.util.List;

/**
 * Represents interesting information about a section that is
 * collected from a single section of a SASReport
 */
final class SectionAbstraction {

	private String _label;
	/**
	 * Stays null until the first getByGroups call turns the list into this array.
	 */
	private ByGroupAbstraction[] _byGroups; // when finished
	/**
	 * Holds by-groups only until getByGroups runs; it is then set to null, and any later
	 * addByGroup throws IllegalStateException.
	 */
	private List<ByGroupAbstraction> _byGroupList; // while building up the sections
	private TOCEntry _entry;
	/**
	 * The most recently added by-group; each new one is passed this value through link, and the
	 * result replaces it.
	 */
	private ByGroupAbstraction _currentLink;

	/**
	 * Inspect the structure of the report section to gather by group information
	 * @param okToProcess whether or not to bother trying first
	 * @param sessionScopeManager manages the session
	 * @throws ReportNavigationException if the information maps are not secure or paging fails
	 */
	static SectionAbstraction createSectionAbstraction( ReportModelInterface model, int sectionIndex, String sectionLabel,
			boolean okToProcess, SessionScopeManager sessionScopeManager, ReportNavigation navigation )
		throws ReportNavigationException  {

	    SASReport sasReport = model.getSASReport();
	    // The security check runs only when the model has a SASReport; a null report goes straight
	    // on to the walk.
	    if ( null != sasReport
	            && !InformationMapSecurity.getInstance( sessionScopeManager ).areReportInformationMapsSecure( sasReport, sessionScopeManager ) ) {
	        
	        RendererException rendererException = new RendererException( true, RendererException.SECURITY, null,
                    new RendererException.RendererExceptionParams( sessionScopeManager, sasReport, null ) );
	        throw ReportNavigationException.makeCouldNotRetrieveDataException( rendererException, sessionScopeManager );
	    }

		final Log log = sessionScopeManager.getLog( SectionAbstraction.class );		
		boolean willLogDebug = log.willLog( Log.DEBUG );
		if ( willLogDebug ) {
			log.log( Log.DEBUG, "Walking section ", sectionIndex, " [called \"", sectionLabel, "\"]" );
		}
		PageNavigationInterface scroller = null;
		int byGroupCount = 0;
		// When processing is not allowed, no parent query runs and the count stays 0, so the
		// scroller is still null below.
		if ( okToProcess ) {
		    scroller = getByGroupScroller( model, sectionIndex, sessionScopeManager );
		    byGroupCount = getByGroupCount( scroller, sessionScopeManager );
		}
		if ( willLogDebug ) {
			log.log( Log.DEBUG, "Section ", sectionIndex, " bygroup count is ", byGroupCount );			
		}
		final SectionAbstraction sectionAbstraction; 
		// Example: a count of 3 builds a section with no entry target and three by-groups for
		// pages 0 to 2. A count of 1 targets page 0 directly. A count of 0, including the
		// not-processed case, uses a dummy locator built from the navigation.
		if ( byGroupCount > 1 ) {
			sectionAbstraction = new SectionAbstraction( sectionLabel );
			for (int i = 0; i < byGroupCount; i++) {
			    processByGroups( sectionIndex, scroller, sectionAbstraction, i, sessionScopeManager );
			}
		} else {
			PageLocatorInterface pli = 0 == byGroupCount ? new ReportNavigation.DummyPageLocator( navigation ) : getSafePageLocatorInterface( scroller, 0, sessionScopeManager );
			sectionAbstraction = new SectionAbstraction( sectionLabel, ReportTarget.makeTarget( sectionIndex, pli, scroller ) );
		}
		return sectionAbstraction;
	}
	
	private static PageNavigationInterface getByGroupScroller( ReportModelInterface rmi, int section, SessionScopeManager sessionScopeManager ) throws ReportNavigationException {
		PageNavigationInterface pni;
		try {
			pni = rmi.getPageNavigationInterface( section );
		} catch (ReportModelException rme) {
			throw ReportNavigationException.makeCouldNotGetDataException( rme, sessionScopeManager );
		}
		executeParentQuery( pni, sessionScopeManager );
		return pni;
	}
	
	/**
	 * The page index is used as the by-group index. Every label of every locator entry is added to
	 * that by-group in order, with no check for duplicates.
	 */
	private static void processByGroups( int section, PageNavigationInterface pni, SectionAbstraction sectionAbstraction, int page, SessionScopeManager sessionScopeManager ) throws ReportNavigationException {
		PageLocatorInterface pli = getSafePageLocatorInterface( pni, page, sessionScopeManager );				
		final ByGroupAbstraction bygroup = new ByGroupAbstraction( ReportTarget.makeTarget( section, pli, pni ) );
		sectionAbstraction.addByGroup( bygroup );
		for ( int i = 0, limitI = pli.count(); i < limitI; i++ ) {
			final String[] byGroupLabels = pli.getByGroupLabels( i );
			for ( final String byGroupLabel : byGroupLabels ) {
			    bygroup.addName( byGroupLabel );
			}
		}		
	}
	
	/**
	 * The target may be null, as the label-only constructor passes it, and the TOC entry is then
	 * built with a null target.
	 */
	SectionAbstraction( String label, ReportTarget target ) {
		_label = label;
		_byGroups = null;
		_byGroupList = new ArrayList<ByGroupAbstraction>();
		_entry = new TOCEntry( label, target );
		_currentLink = null;	
	}
	
	SectionAbstraction( String label ) {
		this( label, null );
	}

	private static int getByGroupCount( PageNavigationInterface scroller, SessionScopeManager sessionScopeManager ) throws ReportNavigationException {
		try {
			return scroller.getPageCount();
		} catch (NavigationException ne) {
			throw ReportNavigationException.makeCouldNotGetPageCountException( ne, sessionScopeManager );
		}
	}
	
	private static PageLocatorInterface getSafePageLocatorInterface( PageNavigationInterface pni, int page, SessionScopeManager sessionScopeManager )
	    throws ReportNavigationException {
		try {
			final PageLocatorInterface pli = pni.getPageLocatorInterface( page );
			return pli;
		} catch (NavigationException ne) {
			throw ReportNavigationException.makeCouldNotGetPageLocatorException( ne, sessionScopeManager );
		}
	}

	/**
	 * Must be called before getByGroups, which drops the list.
	 */
	final void addByGroup( ByGroupAbstraction byGroup ) throws IllegalStateException {
		if ( null == _byGroupList ) {
			throw new IllegalStateException();
		}
		_currentLink = byGroup.link( _currentLink );
		_byGroupList.add( byGroup );
	}
		
	/**
	 * Only the first call does any work. It calls processMissingNames on the last chained
	 * by-group, copies the list to an array and drops the list; later calls return the same array.
	 * With no by-groups the result is an empty array.
	 */
	final ByGroupAbstraction[] getByGroups() {
		if ( null == _byGroups ) {
			if ( null != _currentLink ) {
				_currentLink.processMissingNames();
			}
			_byGroups = _byGroupList.toArray( new ByGroupAbstraction[ _byGroupList.size() ] );
			_byGroupList.clear();
			_byGroupList = null;
		}
		return _byGroups;
	}
	
	final TOCEntry getEntry() {
		return _entry;
	}
	
	final String getLabel() {
		return _label;
	}
	
	/**
	 * Runs the parent query in the background and waits until it is done or cancelled.
	 */
	private static void executeParentQuery( PageNavigationInterface pni, SessionScopeManager ssm ) throws ReportNavigationException {
        // The task registers usage with this tracker while it runs and deregisters it afterwards.
        final IQUsageTracker usageTracker = ssm.getIQUsageTracker();
        final ParentQueryTask task = new ParentQueryTask( pni, usageTracker, ssm );
        CancellationAgent agent = new CancellationAgent( ssm );
        final String description = "Execute Parent Query";
        AsyncCancellableHelper helper = new AsyncCancellableHelper( agent, task, description );
        // The rendering timeout is read in seconds and passed to the wait together with the
        // session's rendering lock.
        final int timeout = ContentProvider.getRenderingTimeoutInSeconds();
        final Object lock = ssm.getLocks().getReportRenderingLock();
        final int operationType = 1;
        try {
            // we want this to be single threaded
            helper.waitForDoneOrCancel(timeout, lock, operationType );
        } catch (ReportCancelledException e) {
            throw ReportNavigationException.makeCouldNotRetrieveDataException( e, ssm );
        }
        // The task catches its own errors instead of throwing them, so they have to be read back
        // here after the wait and rethrown.
        final Throwable t = task.getThrown();
        if ( null != t ) {
            throw ReportNavigationException.makeCouldNotRetrieveDataException( t, ssm );
        }
	}
		
	/**
	 * Runs the forced data retrieval for one page navigation and keeps any Throwable it raises for
	 * executeParentQuery to inspect.
	 */
	private static class ParentQueryTask implements Runnable {
		
		private PageNavigationInterface _pageNavigation;
		private IQUsageTracker _usageTracker;
		private Throwable _thrown;
		private final SessionScopeManager _ssm;
		
		private ParentQueryTask(PageNavigationInterface pageNavigation, IQUsageTracker usageTracker, SessionScopeManager ssm) {
			_pageNavigation = pageNavigation;
			_usageTracker = usageTracker;
			_ssm = ssm;
			_thrown = null;
		}
		
		/**
		 * The finally block clears the parent-query status and deregisters usage even when
		 * retrieval fails. Because Throwable is caught, errors as well as exceptions are stored
		 * rather than propagated.
		 */
		public void run() {
			final boolean force = true;
			final MultiRequestPageTracker tracker = MultiRequestPageTracker.findMultiRequestPageTracker( _ssm );
			
			_usageTracker.registerUsage();
			tracker.setParentQueryStatus( true );
			try {
	            // Waits first only when the named property is set to a positive value.
	            debugDelay( "run parent query", "wrs.keepAlive.ParentQueryDelay.seconds" );
				_pageNavigation.retrieveData( force );
			} catch (Throwable t) {
				_thrown = t;				
			} finally {
				tracker.setParentQueryStatus( false );
				_usageTracker.deregisterUsage();
			}
		}
		
		private Throwable getThrown() {
			return _thrown;
		}
		
	}
	
    /**
     * The property value is used as seconds even though the variable is named for minutes. For
     * example, 5 sleeps 5 × 1000L = 5000 ms, and the default of 0 skips the wait. The messages are
     * logged at ERROR level. If the thread is interrupted, the stack trace is printed and the
     * second message is still logged.
     */
    public static void debugDelay(String activity, String propertyName) {
        int debugMinutes = PropertyHelper.getPropertyAsInt(propertyName, 0);
        if (debugMinutes > 0) {
            Log log = LogHelper.getLogWOSession(SectionAbstraction.class);
            log.log(Log.ERROR, "DEBUG: About to ", activity, ", BEGIN wait: ",
                    debugMinutes, " second(s)");
            try {
                Thread.sleep(debugMinutes * 1000L);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            log.log(Log.ERROR, "DEBUG: About to ", activity, ",   END wait: ",
                    debugMinutes, " second(s)");
        }
    }
    
}
