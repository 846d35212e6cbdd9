package com.ralnoro.apps.citation.model.report;

import com.ralnoro.apps.citation.model.pfs.LogL10N;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.apps.citation.util.progress.CancellationAgent;
import com.ralnoro.apps.citation.view.beans.reportmanagement.OpenReport;
import com.ralnoro.apps.citation.view.beans.reportmanagement.OpenReportManager;
import com.ralnoro.apps.citation.webreport.RendererException;
import com.ralnoro.iquery.dataretrieval.DataRetrievalException;
import com.ralnoro.iquery.dataretrieval.QueryConnector;
import com.ralnoro.iquery.execution2.ExecutionException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Manages <code>QueryConnector</code> associations with
 * {@link RenderingImpl}s such that later 
 * <code>RenderingInterface</code> calls may "close" the associated 
 * <code>QueryConnector</code>es.
 */
public final class QueryConnectorManager
{
  private static final String _LOGOUT_TERMINATING_RUNNING_REPORT =
    "wrs.model.report.logout.terminating.running.report.fmt.txt";
  
  /**
   * These are option codes for QueryConnector.closeResources: completion is 4097 (0x1001), report
   * closure is 4111 (0x100F) and logoff is 61711 (0xF10F).
   */
  private static final int _RENDERING_COMPLETION_OPTIONS = 4097;
  private static final int _REPORT_CLOSURE_OPTIONS = 4111;
  private static final int _USER_LOGOFF_OPTIONS = 61711;
 
  // /////////////////////////////////////////
  // INTERNAL SCOPE INSTANCE DATA
  // /////////////////////////////////////////

  private SessionScopeManager _session;
  /**
   * Holds the clients currently between render begin and end. It is a synchronized list, so
   * iteration must hold its lock, as every loop here does.
   */
  private List<QueryConnectorClientInterface> _activeClients;
  /**
   * Deferred clients, keyed by renderer unique key. The map stays null until the first deferral,
   * and init resets it to null.
   */
  private Map<Object, List<QueryConnectorClientInterface>> _unclosedConnectors;
  
  // /////////////////////////////////////////
  // INTERNAL SCOPE CONSTRUCTORS
  // /////////////////////////////////////////

  /**
   * Constructor for class <code>QueryConnectorManager</code>
   * 
   * @param session session associated this manager
   */
  public QueryConnectorManager(SessionScopeManager session)
  {
	_session = session;
    init();
  }
  
  /**
   * Finds the query connector client associated with the current open report.
   * 
   * @param ssm session scope manager
   * 
   * @return the client, null if not found
   */
  public static QueryConnectorClientInterface findQueryConnectorClient(SessionScopeManager ssm)
  {
    QueryConnectorClientInterface rval = null;
    
    OpenReportManager openReportManager = OpenReportManager.getOpenReportManager(ssm);
    if (null != openReportManager)
    {
      OpenReport currentOpenReport = openReportManager.getCurrentOpenReport();
      if (null != currentOpenReport)
      {
        WebReportInterface wri = currentOpenReport.getWebReport();
        if (null != wri)
        {
          try
          {
            rval = wri.getQueryConnectorClient();
          }
          catch (RendererException e)
          {
            ssm.getLog(MultiRequestPageTracker.class).log(Log.WARN, e);
          }
        }
      }
    }
    
    return rval;
  }

  /**
   * Initializes this.
   */
  private void init()
  {
    _activeClients = Collections.synchronizedList(new ArrayList<QueryConnectorClientInterface>(2));
    _unclosedConnectors = null;
  }

  /**
   * Checks in the given <code>QueryConnectorClientInterface</code> provided to 
   * an external client so it is separate from any others.  Use this when the 
   * client will be responsible for closing the connector.
   * 
   * <p>NOTE: The external user is responsible for cleaning up the connection.</p>
   * 
   * @param externalClient the external client
   */
  public final void checkInNewQueryConnectorClient(QueryConnectorClientInterface externalClient)
  {
    Log log = getLog();
    
    log.log(Log.INFO, "Checking in a QueryConnector");
    
    QueryConnectorKey key = getRendererKey();
    
    // While the current report is rendering, the client is deferred under the renderer key until
    // renderEnds or reportClosed cleans that key up.
    if (null != key && key.isRendering())
    {
      List<QueryConnectorClientInterface> connectors = getUnclosedConnectors(true).get(key.getKey());
      
      if (null == connectors)
      {
        connectors = new ArrayList<QueryConnectorClientInterface>(1);
        getUnclosedConnectors(true).put(key.getKey(), connectors);
      }
      
      log.log(Log.INFO, "Added to list to be closed for ", key.getKey());
      
      connectors.add(externalClient);
    }
    else
    {
      // Outside rendering, an internal client is closed at once; any other client is left to its
      // caller.
      if (externalClient instanceof InternalQueryConnectorClient)
      {
        ((InternalQueryConnectorClient) externalClient).cleanup();
      }
    }
  }
  
  /**
   * Checks out a new <code>QueryConnectorClientInterface</code> for internal use.
   * 
   * @return the new connector client.
   */
  public final QueryConnectorClientInterface checkOutNewQueryConnectorClient()
  {
    getLog().log(Log.INFO, "Checking out a QueryConnector");
    // The constructor registers the client as active at once, which may cancel other synchronous
    // category 3 clients.
    return new InternalQueryConnectorClient();
  }
  

  /**
   * Transitions to '<code>Rendering</code>' state.
   * 
   * @param connectorClient the connector being used
   * 
   * @exception IllegalArgumentException if external client throws out of state.
   */
  final void renderBegins(QueryConnectorClientInterface connectorClient) 
    throws IllegalArgumentException
  {
    // local is false here, so an internal client throws IllegalArgumentException. Internal clients
    // are driven only through their own constructor and cleanup.
    doRenderBegins(connectorClient, false);
  }
  
  /**
   * Transitions to '<code>Opened</code>' state.
   * 
   * @param connectorClient the connector being used
   
   * @exception IllegalArgumentException if external client throws out of state.
   */
  final void renderEnds(QueryConnectorClientInterface connectorClient) 
    throws IllegalArgumentException
  {
    doRenderEnds(connectorClient, false);

    // Deferred clients are cleaned only after this client's own resources have been closed.
    cleanupPendingClients();
  }

  /**
   * Transition to '<code>Opened</code>' state.
   * 
   * @param connectorClient the connector being used
   */
  final void reportClosed(QueryConnectorClientInterface connectorClient)
  {
    getLog().log(Log.INFO, "reportClosed(", connectorClient, ")");
    
    // The client is removed without the extraneous-operation check, so internal clients are
    // accepted here too.
    _activeClients.remove(connectorClient);

    if (connectorClient.canBeClosedWhenRenderingComplete())
    {
      try
      {
        // Close failures are dropped without logging.
        closeResources(connectorClient, _REPORT_CLOSURE_OPTIONS);
      }
      catch (DataRetrievalException e)
      {
        //ignored
      }
      catch (ExecutionException e)
      {
        //ignored
      }
    }

    cleanupPendingClients();
  }
  
  /**
   * Handles situation when user logs off but a rendering may be in process.
   */
  public final void logoff()
  {
    getLog().log(Log.INFO, "logoff");
    
    try
    {
      // Clients are cancelled while holding the list lock. Cancelling does not remove them; only
      // init in specialCancellationCleanup drops them.
      synchronized (_activeClients)
      {
        for (QueryConnectorClientInterface client : _activeClients)
        {
          cancelClient(client);
        }
      }
    }
    finally
    {
      try
      {
        // This runs even if a cancellation throws, and it closes through a new QueryConnector
        // rather than through any client's connector.
        doCloseResources(_USER_LOGOFF_OPTIONS, new QueryConnector());
      }
      catch (DataRetrievalException e)
      {
        getLog().log(Log.WARN, e);
      }
      catch (ExecutionException e)
      {
        getLog().log(Log.WARN, e);
      }
      finally
      {
        // Deferred clients are discarded without their cleanup being run.
        Map map = getUnclosedConnectors(false); 
        if (null != map)
        {
          map.clear();
        }
      }
    }
  }
  
  /**
   * Cleans up the manager to reflect a "specialCancellationCleanup()"
   * in which the manager is basically treated the same as
   * in the case when a user logs off. 
   */
  public void specialCancellationCleanup()
  {
    Log log = getLog();
    
    log.log(Log.INFO, 
      "specialCancellationCleanup(), all processing as if 'logoff', then reset");
    
    logoff();

    // After logoff, this replaces the active list and discards the deferred map, so the manager
    // starts empty.
    init();
  }
  
  //-----------------------------------------
  //PRIVATE METHODS
  //-----------------------------------------
  
  /**
   * Cancels the given client. 
   * 
   * <p>Does NOT remove it from the list of active clients.</p>
   * 
   * @param client the client to cancel.
   */
  private void cancelClient(Object client)
  {
    QueryConnectorClientInterface victim = (QueryConnectorClientInterface)client;

    getLog().log(Log.WARN,
        new LogL10N(_LOGOUT_TERMINATING_RUNNING_REPORT,
          victim));

    cancel(victim);
  }
  
  /**
   * Cancels the given client.
   * 
   * @param client client to cancel
   */
  private static void cancel(QueryConnectorClientInterface client)
  {
    CancellationAgent agent = client.getCancellationAgent();
    
    // Internal clients always return a null agent, so they are never cancelled here.
    if (null != agent)
    {
      agent.initiateCancellation();
    }
  }
  
  private void cleanupPendingClients()
  {
    Map connectorMap = getUnclosedConnectors(false);
    
    if (null == connectorMap)
    {
      return;
    }
   
    QueryConnectorKey key = getRendererKey();
    
    if (null != key)
    {
      // Only the current renderer's entry is removed, and entries for other keys stay in the map.
      // With no open report, nothing is cleaned.
      List connectors = (List) connectorMap.remove(key.getKey());

      if (null != connectors)
      {
        Log log = getLog();
        
        // The guard avoids building the concatenated message when level 20000 is off.
        if (log.willLog(Log.INFO))
        {
          log.log(Log.INFO, 
              "Cleaning up " + connectors.size(), 
              " connectors for ",
              key.getKey());
        }
        
        for (Object client : connectors)
        {
          QueryConnectorManager.cleanupPendingClient(client);
        }
      }
    }
  }
  
  private static void cleanupPendingClient(Object client)
  {
    if (client instanceof InternalQueryConnectorClient)
    {
      ((InternalQueryConnectorClient)client).cleanup();
    }
  }

  private void closeResources(QueryConnectorClientInterface connectorClient, 
      int renderEndsCodes) throws DataRetrievalException, ExecutionException 
  {
    QueryConnector connector = connectorClient.getQueryConnector();

    doCloseResources(renderEndsCodes, connector);
  }
  
  private void doCloseResources(int renderEndsCodes, QueryConnector connector)
      throws DataRetrievalException, ExecutionException
  {
    Log log = getLog();

    if (log.willLog(Log.INFO))
    {
      // For example, the completion code 4097 is logged as "0x1001".
      log.log(Log.INFO, "QueryConnector.closeResources(0x", 
      Integer.toHexString(renderEndsCodes), ")");
    }
    
    connector.closeResources(_session.getSessionContext(), renderEndsCodes);
  }
  
  private void doRenderBegins(QueryConnectorClientInterface connectorClient, boolean local)
  {
    getLog().log(Log.INFO, "renderBegins(", connectorClient, ")");
    
    throwIfExtraneousOperation(connectorClient, local);
    
    // A client without a connector is not tracked, so renderEnds for it closes nothing either.
    if (null == connectorClient.getQueryConnector())
    {
      getLog().log(Log.INFO, "renderBegin w/o connector...must be batch.  Not tracking this one.");
      return;
    }
    
    // Only a synchronously rendering client triggers collision analysis.
    boolean needCollisionAnalysis = connectorClient.isRenderingSynchronously();
    int category = connectorClient.getCategory();
    
    // Cancelling colliding clients and adding this one happen under one lock, so no other begin or
    // end can interleave. Cancelled clients stay in the list.
    synchronized (_activeClients)
    {
      if (needCollisionAnalysis)
      {
        for (QueryConnectorClientInterface nextClient : _activeClients)
        {
          cancelCollidingClient(category, nextClient);
        }
      }
      
      _activeClients.add(connectorClient);
    }
  }

  private static void cancelCollidingClient(int category, Object nextClient)
  {
    QueryConnectorClientInterface victim = (QueryConnectorClientInterface) nextClient;
    // A client collides only when both clients are synchronous and share a category.
    if (victim.isRenderingSynchronously() &&
        victim.getCategory() == category)
    {
      cancel(victim);
    }
  }

  private void doRenderEnds(QueryConnectorClientInterface connectorClient, boolean local)
  {
    getLog().log(Log.INFO, "renderEnds(", connectorClient, ")");
    
    throwIfExtraneousOperation(connectorClient, local);
    
    if (null == connectorClient.getQueryConnector())
    {
      getLog().log(Log.INFO, "renderEnd w/o connector...must be batch.  Not tracking this one.");
      return;
    }
    
    // The completion code is kept whole only when this was the last active client. Otherwise the
    // mask below turns 4097 (0x1001) into 1.
    int renderEndsCodes = _RENDERING_COMPLETION_OPTIONS;
    
    synchronized (_activeClients)
    {
      _activeClients.remove(connectorClient);
      
      if (!_activeClients.isEmpty())
      {
        //If there are other clients on the Q/C, ask for the basic
        //shutdown.  This informs fgets, Data Agents, etc to stop
        //processing.  Async op would do this if something was in
        //progress, but we don't know that, or always know if other
        //threads are running the query connector at the same time,
        //therefore we indicate 'we cancelled other stuff that was running'
        
        renderEndsCodes &= ~0xf000;
      }
    }
    
    if (connectorClient.canBeClosedWhenRenderingComplete())
    {
      // A changed code only adds a log line; resources are still closed, using the reduced code.
      if (renderEndsCodes != _RENDERING_COMPLETION_OPTIONS)
      {
        getLog().log(Log.INFO, 
          "QueryConnectorClose NOTICED ASYNC OPERATIONS... DEFERRING CONNECTION CLOSE");
      }
      
      try
      {
        // Close failures are logged at level 20000 and not rethrown.
        closeResources(connectorClient, renderEndsCodes);
      }
      catch (DataRetrievalException e)
      {
        getLog().log(Log.INFO, "closing query connector", e);
      }
      catch (ExecutionException e)
      {
        getLog().log(Log.INFO, "closing query connector", e);
      }
    }
  }
  
  private Log getLog()
  {
    return _session.getLog(this);
  }
  
  private QueryConnectorKey getRendererKey()
  {
    OpenReport report = OpenReportManager.getCurrentOpenReport(_session);
    if (null == report)
    {
      return null;
    }
    
    RenderingInterface renderer = report.getWebReport();
    if (null == renderer)
    {
      return null;
    }
    
    // isRendering is a snapshot taken now. The key is null when there is no open report or no web
    // report.
    return new QueryConnectorKey(renderer.getUniqueKey(), report.isRendering());
  }
  
  private Map<Object, List<QueryConnectorClientInterface>> getUnclosedConnectors(boolean createIfNull) 
  {
    if (null == _unclosedConnectors && createIfNull)
    {
      // The map is wrapped as a synchronized map, but the lists it holds are plain ArrayLists.
      setUnclosedConnectors(new HashMap<Object, List<QueryConnectorClientInterface>>(3));
    }
    
    return _unclosedConnectors;
  }
  
  private void setUnclosedConnectors(Map<Object, List<QueryConnectorClientInterface>> unclosedConnectors)
  {
    _unclosedConnectors = Collections.synchronizedMap(unclosedConnectors);
  }
  
  /**
   * local is true only on calls made from InternalQueryConnectorClient.
   */
  private static void throwIfExtraneousOperation(QueryConnectorClientInterface client, boolean local)
    throws IllegalArgumentException
  {
    if (!local &&
        client instanceof InternalQueryConnectorClient)
    {
      //Internal clients may only be driven by this manager itself.
      throw new IllegalArgumentException();
    }
  }
  
  //-------------------------------------------------------------------------
  //INTERNAL SCOPE INNER CLASSES
  //-------------------------------------------------------------------------
  
  private class InternalQueryConnectorClient implements QueryConnectorClientInterface
  {
    /**
     * An internal client owns its own connector from QueryCachePolicy.ALWAYS and is active from
     * construction until cleanup.
     */
    private QueryConnector _queryConnector;
    
    
    /**
     * Constructor for class <code>InternalQueryConnectorClient</code>
     */
    InternalQueryConnectorClient()
    {
      // The connector must be set before doRenderBegins, which skips tracking a client whose
      // connector is null.
      _queryConnector = QueryCachePolicy.ALWAYS.createQueryConnector();
      
      doRenderBegins(InternalQueryConnectorClient.this, true);
    }
    
    final void cleanup()
    {
      // This runs before the connector is cleared, because doRenderEnds returns early for a null
      // connector. A second cleanup therefore closes nothing.
      doRenderEnds(InternalQueryConnectorClient.this, true);
      
      _queryConnector = null;
    }
    
    /**
     * (non-Javadoc)
     * 
     * @see QueryConnectorClientInterface#getCancellationAgent()
     */
    public final CancellationAgent getCancellationAgent()
    {
      return null;
    }
    
    /**
     * (non-Javadoc)
     * 
     * @see QueryConnectorClientInterface#getCategory()
     */
    public final int getCategory()
    {
      // Internal clients have fixed category 3 and render synchronously, so they collide with each
      // other. With no cancellation agent, the collision has no effect on them.
      return 3;
    }
    
    /**
     * (non-Javadoc)
     * 
     * @see QueryConnectorClientInterface#getQueryConnector()
     */
    public final QueryConnector getQueryConnector()
    {
      return _queryConnector;
    }
    
    /**
     * (non-Javadoc)
     * 
     * @see QueryConnectorClientInterface#isRenderingSynchronously()
     */
    public final boolean isRenderingSynchronously()
    {
      return true;
    }
    
    /**
     * (non-Javadoc)
     * 
     * @see QueryConnectorClientInterface#canBeClosedWhenRenderingComplete()
     */
    public boolean canBeClosedWhenRenderingComplete()
    {
      return true;
    }
  }
  
  /**
   * Pairs a renderer's unique key with whether its report was rendering when the key was built.
   */
  private static class QueryConnectorKey
  {
    private Object _key;
    private boolean _isRendering;
    
    private QueryConnectorKey(Object key, boolean isRendering)
    {
      _key = key;
      _isRendering = isRendering;
    }
    
    final Object getKey()
    {
      return _key;
    }
    
    final boolean isRendering()
    {
      return _isRendering;
    }
  }
}
