package com.ralnoro.apps.citation.util.progress;

import com.ralnoro.apps.citation.model.pfs.LogHelper;
import com.ralnoro.apps.citation.model.pfs.LogL10N;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.model.user.ThreadRegisteringLock;
import com.ralnoro.apps.citation.util.ContainerCapabilities;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.apps.citation.util.PropertyHelper;
import com.ralnoro.apps.citation.util.thread.ThreadPool;
import com.ralnoro.apps.citation.util.thread.WorkerThreadInterface;
import com.ralnoro.report.render.CancellationInterface;
import com.ralnoro.report.render.ReportCancelledException;

/**
 * Runs a task, in a pooled thread when allowed, and lets callers wait for it with a timeout.
 * <ul>initiateCancel()<li>allows caller to cancel a multi-threaded operation</ul>
 */
public final class AsyncCancellableHelper implements CancellationInterface, CancellationListenerInterface
{
	private static final boolean CONTAINER_ALLOWS_THREADED_RENDER = ContainerCapabilities.instance().threadedRenderOK();

	/**<ul>wrs.AsyncCancellableHelper.shouldBeMultiThreaded</ul>*/	
	private static final boolean SHOULD_BE_MULTI_THREADED =
		PropertyHelper.getPropertyAsBool( "wrs.AsyncCancellableHelper.shouldBeMultiThreaded", true );

	/**<ul>wrs.AsyncCancellableHelper.forwardInterruptToRunner</ul> */
	private static final boolean FORWARD_INTERRUPT_TO_RUNNER =
		PropertyHelper.getPropertyAsBool( "wrs.AsyncCancellableHelper.forwardInterruptToRunner", true );

	private static boolean _needToLogThreadingUse = true;
	private static int _NEXT_IDENT_NUM = 1;
	private Object _waitObject;
	private Object _taskDescription;//for debugging and logging purposes not output to end user.
	private Runnable _taskToExecute;
	private Class _taskToExecuteClass;
	private WorkerThreadInterface _workerThreadInterface;
	private ProgressReport _progressReport;
	private CancellationAgent _cancellationAgentToProxy;
	boolean _isDone;
	private boolean _hasBeenCancelled;
	private Exception _executionException;
	private Runnable _myInternalRunnable;
	private long _startTime;
	private long _endTime;// 0L if still running.
	private boolean _timeoutInitiatedCancel; 
	private ProgressReport _progress;
	private boolean _forceIsCancelledFalse;
	private int _identNum;//not needed for proper operation; used for debugging purposes only (counts # of these objects constructed)
	
	public AsyncCancellableHelper( CancellationAgent cancellationAgentToProxy, Runnable taskToExecute, Object taskDescription )
	{
		_cancellationAgentToProxy = cancellationAgentToProxy;
		// The report belongs to the constructing thread, so the helper must be built on the thread
		// whose transaction should be cancelled.
		_progressReport = cancellationAgentToProxy.getThisThreadsProgressReport(); 
		_taskToExecute = taskToExecute;
		_taskToExecuteClass = taskToExecute.getClass();
		_taskDescription = taskDescription;
		if( Transactions.VERBOSE_LOG_CANCELS )
			_identNum = _NEXT_IDENT_NUM++;
	}
	
	private ProgressReport getProgressReport()
	{
		return _progressReport;
	}
	
	public void setIsCancelledForcedToFalse( boolean forceIsCancelledFalse )
	{
		_forceIsCancelledFalse = forceIsCancelledFalse;
	}

	/** 
	 * @return true if either this helper has been cancelled or the progressReports 
	 * isCancelled => true; always false while forced to false
	 */
	public boolean isCancelled() 
	{
		boolean rval;
		
		// The force flag overrides both this helper's own flag and the progress report.
		if( _forceIsCancelledFalse )
			rval = false;
		else
			rval = _hasBeenCancelled || (_progressReport != null && _progressReport.isCancelled());
			
		if( Transactions.VERBOSE_LOG_CANCELS && rval )
		{
			Log log = getLog();
			if( log.willLog( Transactions.VERBOSE_CANCEL_LOG_LEVEL ) )
			{
				StringBuilder msg = new StringBuilder( 300 ).append( "Caller notices isCancelled(): " ).append( toString( true ) );
				log.logShortStackTrace( Transactions.VERBOSE_CANCEL_LOG_LEVEL, msg.toString(), 10 );				
			}
		}
		return rval;
	}
	
	/** throws if cancelled (i.e., invokes isCancelled() ) see also {@link #isCancelled()}
	 * 
	 * @throws ReportCancelledException with minimal data about root cause.
	 */
	public void throwIfCancelled()
		throws ReportCancelledException
	{
		if( isCancelled() )
		{
			String tag = _timeoutInitiatedCancel ? "wrs.util.progress.asyncCancellableHelper.timeoutCancel.txt" : "wrs.util.progress.asyncCancellableHelper.userCancel.txt";
			throw new ReportCancelledException( new LogL10N( tag ).toString() );
		}
	}

	public void operationHasBeenCancelled()
	{
		// The flag is set before interrupting and waking, so the waiting loop sees isCancelled()
		// as true when it resumes.
		_hasBeenCancelled = true;
		interruptWorkerThread();
		wakeMeUp();//wakes the thread waiting for the task to complete
	}
		
	/**
	 * 
	 * @param secToWait via execAsyncAndWait()--when 0 there is no deadline.
	 * @param synchronizationObject lock used by caller.  Only one of this and caller should wait on this.
	 * @param operationType {@link #IS_RENDER_OP} or {@link #IS_NON_RENDER_OP}
	 * @return the exception thrown by the task, or null
	 * @throws ReportCancelledException if either the call times out or this.isCancelled() is true
	 */
	public Exception waitForDoneOrCancel( final int secToWait, final Object synchronizationObject, int operationType )
		throws ReportCancelledException
	{
		return waitForDoneOrCancel( secToWait, synchronizationObject, true, operationType );
	}

	public static final int IS_RENDER_OP = 1 << 0;

	public static final int IS_NON_RENDER_OP = 1 << 1; 

	/** executes asynchronously when allowed, but does not wait for doneOrCancel.  Watch out for thread explosion. */
	public void execAsyncDoNotWait( final Object synchronizationObject, int operationType )
		throws ReportCancelledException
	{
		waitForDoneOrCancel( 0, synchronizationObject, false, operationType );
	}
	
	/** when shouldWait, does not return until task complete or cancelled or timesout and we give up on waiting.  */
	private Exception waitForDoneOrCancel( final int secToWait, final Object synchronizationObject, boolean shouldWait, int operationType )
		throws ReportCancelledException
	{
		_waitObject = synchronizationObject;
		try{ 
			// A non-null _myInternalRunnable marks an earlier call, so each helper runs exactly
			// one task.
			if( _myInternalRunnable != null )
				throw new IllegalStateException( "this method can only be called once" );
			if( synchronizationObject == null )
				throw new IllegalArgumentException( "synchronizationObject must be non-null" );
		
			_timeoutInitiatedCancel = false;
			_myInternalRunnable = new MyRunnable();
	
			_startTime = now();
			
			// Registration happens before the task starts so that a cancel arriving mid-run
			// reaches this helper. MyRunnable's finally deregisters it.
			registerForCancel( true );
			doLogging( shouldWait, secToWait );
			
			boolean asyncAllowed = SHOULD_BE_MULTI_THREADED && operationIsAllowedToBeMultiThreaded( operationType );   
			// There are three paths: pooled without waiting, pooled with a bounded wait, or inline
			// in the caller's thread. Without waiting, _endTime records dispatch, not completion.
			if( !shouldWait && asyncAllowed )
				ThreadPool.instance().executeAsynchronously( _myInternalRunnable );
			else if( asyncAllowed )
				execAsyncAndWait( secToWait );
			else
				_myInternalRunnable.run();
			
			_endTime = now();
			
			// This throws on cancellation even if the task finished. A task failure is returned,
			// not thrown.
			throwIfCancelled();
		}
		finally {
			ThreadRegisteringLock.deregisterIfYours( synchronizationObject );
		}

		return getExecutionException();//possibly null.
	}
	
	/**
	 * @param operationType same as value passed to method calling this 
	 * <span class='impl'>
	 * <br/>return false if operation is a render op AND container 
	 * does not allow threaded rendering.
	 * </span>
	 */
	private static boolean operationIsAllowedToBeMultiThreaded( int operationType )
	{
		boolean isARenderOp = ( (operationType & IS_RENDER_OP) == IS_RENDER_OP );
		// Only a render op is refused threading, and only when the container disallows threaded
		// rendering. Any value carrying the IS_RENDER_OP bit counts as a render op.
		boolean operationIsAllowedToBeMultiThreaded = CONTAINER_ALLOWS_THREADED_RENDER || !isARenderOp;  
		return operationIsAllowedToBeMultiThreaded;
	}

	/** helper method to log these values.
	 * @param shouldWait -whether the caller waits for the task.
	 * @param secToWait -seconds to wait, 0 means no time limit.
	 */
	private void doLogging( boolean shouldWait, int secToWait )
	{
		int logLevel = Transactions.VERBOSE_CANCEL_LOG_LEVEL;
		Log log = getLog();
		
		if( _needToLogThreadingUse )
		{
			_needToLogThreadingUse = false;
			log = LogHelper.getLogWOSession( AsyncCancellableHelper.class );
			log.log( logLevel, "-threaded- report rendering ",
				SHOULD_BE_MULTI_THREADED ? "IS " : "is NOT ", "enabled." );
		}
		
		if( log.willLog( logLevel ) )
		{
			String timeDesc;
			if( SHOULD_BE_MULTI_THREADED )
				timeDesc = shouldWait ?
					"threaded, will wait (" + secToWait + ") seconds" : "threaded, will NOT wait";
			else
				timeDesc = "unthreaded (run IN caller's thread)";

			log.log( logLevel, "Current task ", timeDesc, " - ", this );
		}
	}

	/** blocks until the task is done, cancelled or timed out.
	 * @param secToWait 0 means no time limit
	 */
	private void execAsyncAndWait( int secToWait )
	{
		// For example, a secToWait of 30 sets the deadline at start + 30,000 ms. A value of 0 or
		// less means there is no deadline.
		long endBefore = secToWait > 0 ? (_startTime + (1000L * secToWait)) : Long.MAX_VALUE;
		Object waitObject = getWaitObject();
		
		// The worker is submitted while this monitor is held. Its wakeMeUp blocks until wait()
		// releases the monitor, so its notifyAll cannot be lost.
		synchronized( waitObject )
		{
			WorkerThreadInterface worker = ThreadPool.instance().executeAsynchronously( _myInternalRunnable );
			_workerThreadInterface = worker;
			try {
				long remainingMsec = endBefore - now();
				while( !isCancelled() && !isDone() && worker.isActive() )
				{
					if( remainingMsec > 0 )
						waitObject.wait( remainingMsec );
					remainingMsec = endBefore - now();
					// Less than 25 ms left counts as a timeout. The remainingMsec > 0 guard
					// matters because wait(0) blocks with no limit and a negative value throws.
					if( remainingMsec < 25 )
					{
						getLog().log( Log.ERROR,
							new LogL10N( "wrs.model.asynccancellablehelper.timeout.txt" ) );
						initiateCancel();
						// This is set after the cancel so that throwIfCancelled in the caller
						// reports a timeout rather than a user cancel.
						_timeoutInitiatedCancel = true;
						break;
					}
				}
			}
			catch( InterruptedException e ) { 
				getLog().log( Log.WARN, "interrupted. Telling worker thread then returning to user." );
				initiateCancel();
				if( _workerThreadInterface != null && FORWARD_INTERRUPT_TO_RUNNER )
					_workerThreadInterface.interrupt();
			}
			finally {	
				// Clearing the field stops later cancels from interrupting the pooled worker once
				// this wait has ended.
				_workerThreadInterface = null;
			}
		}
	}

	/** @param isRegister -if true trying to register, else to deregister */
	private void registerForCancel( boolean isRegister )
	{
		getSession().registerAsyncCancellableHelper( isRegister, this );//for unconditional cancellation.
		
		ProgressReport progress = getProgressReportForCancellation();
		if( progress != null )
		{
			if( isRegister )
				_progress.registerCancelListener( this ); 
			else
				_progress.deregisterCancelListener( this ); 
		}
	}

	/** side effect: set _progress */
	private ProgressReport getProgressReportForCancellation()
	{
		if( _progress == null )
			_progress = getProgressReport();
		return _progress;
	}

	/** allows external code to cancel */
	public void initiateCancel()
	{
		_hasBeenCancelled = true;
		ProgressReport report = getProgressReport();
		if( report != null )
			report.cancelTransaction(); 
		interruptWorkerThread();
	}

	/**
	 * <ul>wrs.cancelIncludesPooledThreadInterrupt
	 * <li>if true, a cancel request via initiateCancel() or async wait cancellation etc will result in the worker thread being interrupted</ul>
	 * <p> defaulted to true.
	 */
	private static final boolean WORKER_THREAD_INTERRUPT_ALLOWED =
		PropertyHelper.getPropertyAsBool( "wrs.cancelIncludesPooledThreadInterrupt", true );
	
	private void interruptWorkerThread()
	{
		if( WORKER_THREAD_INTERRUPT_ALLOWED )
		{
			// A local copy is taken because execAsyncAndWait's finally may null the field
			// concurrently.
			WorkerThreadInterface worker = _workerThreadInterface;//paranoid.
			if( worker != null )
			{
				getLog().log( Log.WARN, "Interruption notification received...interrupting task...", this );
				worker.interrupt();
			}
		}
	}
		
	/** @return -elapsed time so far in seconds */
	public int getElapsedSec()
	{
		// _endTime is 0L while running, so interim calls measure up to now.
		long end = _endTime == 0L ? now() : _endTime;//in case this is called for interim reporting purposes.
		long elapsed = end - _startTime;
		return (int)(elapsed/1000L);
	}
	
	private long now()
	{
		return System.currentTimeMillis();
	}

	/** wakes any thread waiting on the wait object, e.g. after a cancel or task completion */
	private void wakeMeUp()
	{
		Object waitObject = getWaitObject();
		synchronized( waitObject ){
			waitObject.notifyAll();
		}
	}

	private Object getWaitObject()
	{
		return _waitObject;
	}
		
	/** @return true means the task finished, normally or with an error */
	private boolean isDone()
	{
		return _isDone;
	}

	public Exception getExecutionException()
	{
		return _executionException;
	}
	
	public String toString()
	{
		return toString( isCancelled() );
	}
	
	private String toString( boolean isCancelledValue )
	{
		StringBuilder rval = new StringBuilder( 500 );
		rval.append( "AsyncCancellableHelper: " );
		if( _taskDescription != null )
			rval.append( _taskDescription ).append( ", " );
		rval.append( "started (" ).append( _myInternalRunnable != null );	
		rval.append( "), done (" ).append( isDone() );
		rval.append( "), cancelled (" ).append( isCancelledValue );
		rval.append( "), elapsed Sec (" ).append( getElapsedSec() );
		rval.append( "), client Runnable (" ).append( _taskToExecuteClass );
		rval.append( ")" );
		if( Transactions.VERBOSE_LOG_CANCELS )
			rval.append( ", HelperIDENT (" ).append( _identNum ).append( ")" );
		rval.append( "." );
		return rval.toString();
	}
	
	private SessionScopeManager getSession()
	{
		return _cancellationAgentToProxy.getSession();
	}

	private Log getLog()
	{
		return getSession().getLog( this );
	}

	/** proxies user task */
	private class MyRunnable implements Runnable
	{
		public void run()
		{
			try {
				_taskToExecute.run();
			}
			catch( Exception e ) {
				// Only Exception is captured. Errors propagate out of run() once the finally has
				// completed.
				_executionException = e;
			}
			finally {
				// Order matters: _isDone is set before wakeMeUp so the waiting loop sees
				// completion when notified.
				registerForCancel( false );//makes garbage collectible
				_taskToExecute = null;//release the task
				_isDone = true;
				wakeMeUp();
			}
		}
	}
}
