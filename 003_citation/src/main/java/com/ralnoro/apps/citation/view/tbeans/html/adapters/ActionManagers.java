/*
 * Lazily creates and caches one action manager per kind of page item (text, image, listing,
 * crosstab, crosstab sort and move, relational graph, ESRI map, OLAP graph, linked container),
 * each built from the same session scope manager. Every instance it creates is also appended to a
 * shared list, so close() can close them all in one pass. Two dispatching getters pick the table
 * or graph manager from the adapter's class and view element, and delegate to the cached getters.
 * The getters that create or return the cached managers are synchronized on this object, so no two
 * threads can create two copies of one manager.
 */
package com.ralnoro.apps.citation.view.tbeans.html.adapters;

import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.view.tbeans.html.adapters.graph.ESRIActionManager;
import com.ralnoro.apps.citation.view.tbeans.html.adapters.graph.GraphActionManager;
import com.ralnoro.apps.citation.view.tbeans.html.adapters.graph.OLAPGraphActionManager;
import com.ralnoro.apps.citation.view.tbeans.html.adapters.graph.RelationalGraphActionManager;
import com.ralnoro.apps.citation.view.tbeans.html.adapters.table.CrosstabActionManager;
import com.ralnoro.apps.citation.view.tbeans.html.adapters.table.CrosstabMoveActionManager;
import com.ralnoro.apps.citation.view.tbeans.html.adapters.table.CrosstabSortActionManager;
import com.ralnoro.apps.citation.view.tbeans.html.adapters.table.ListingActionManager;
import com.ralnoro.apps.citation.view.tbeans.html.adapters.table.TableActionManager;
import com.ralnoro.report.models.ViewElement;
import com.ralnoro.report.models.graph.Graph;
import com.ralnoro.report.render.view.html.adapters.VisualAdapterInterface;
import com.ralnoro.report.render.view.html.adapters.graph.GraphAdapter;
import com.ralnoro.report.render.view.html.adapters.graph.OLAPGraphAdapter;
import com.ralnoro.report.render.view.html.adapters.table.AbstractTableAdapter;
import com.ralnoro.report.render.view.html.adapters.table.MDTableAdapter;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;

/**
 * Repository of ActionManagers.
 */
public class ActionManagers {
  /**
   * Passed unchanged to the constructor of every manager created here; it is the only state the
   * managers receive from this class.
   */
  private SessionScopeManager _sessionManager;

  /**
   * Each of these fields stays null until its getter first runs, and from then on holds the single
   * instance that the getter returns on every later call.
   */
  private ListingActionManager _listingActionManager = null;
  private CrosstabActionManager _crosstabActionManager = null;
  private CrosstabSortActionManager _crosstabSortActionManager = null;
  private CrosstabMoveActionManager _crosstabMoveActionManager = null;
  private ESRIActionManager _esriActionManager = null;
  private RelationalGraphActionManager _relationalGraphActionManager = null;
  private OLAPGraphActionManager _olapGraphActionManager = null;
  private LinkedContainerActionManager _linkedContainerActionManager = null;
  private ReportElementActionManager _textActionManager = null;
  private ReportElementActionManager _imageActionManager = null;

  /**
   * Holds every manager created so far, in creation order, so close() can close them; 8 is only
   * the starting capacity and the list grows. After a non-empty close() it is replaced by an empty
   * list, so managers created later are still recorded.
   */
  private Collection _managerInstances = Collections.synchronizedList(new ArrayList(8));


  /**
   * No manager is created here; each one is built only when its getter is first called.
   */
  public ActionManagers(SessionScopeManager sessionManager) {
    _sessionManager = sessionManager;
  }

  /**
   * Closes managers in creation order, then starts a new empty list. With no managers created this does
   * nothing and the list stays usable.
   */
  public synchronized void close() {
    // Each entry is cast to ReportElementActionManager, so every manager type added to the list
    // must be one; a ClassCastException would stop the loop and leave later managers open.
    if (!_managerInstances.isEmpty()) {
      for (Iterator iter = _managerInstances.iterator(); iter.hasNext();) {
        ReportElementActionManager tam = (ReportElementActionManager) iter.next();
        tam.close();

      }
      _managerInstances.clear();
      _managerInstances = Collections.synchronizedList(new ArrayList(8));
    }
  }

  /**
   * Creation and registration happen together under the object's lock, so a manager is added to
   * the list exactly once, on the first call; later calls return the same object.
   */
  public synchronized ReportElementActionManager getTextActionManager() {
    if (_textActionManager == null) {
      _textActionManager = new ReportElementActionManager(_sessionManager);
      // Instantiate & add to collection.
      _managerInstances.add(_textActionManager);
    }
    return _textActionManager;
  }
  
  /**
   * Same class as the text manager but a separate instance, so text and image items keep separate
   * state and each is closed separately.
   */
  public synchronized ReportElementActionManager getImageActionManager() {
    if (_imageActionManager == null) {
      _imageActionManager = new ReportElementActionManager(_sessionManager);
      // Instantiate & add to collection.
      _managerInstances.add(_imageActionManager);
    }
    return _imageActionManager;
  }

  public synchronized CrosstabActionManager getCrosstabActionManager() {
    if (_crosstabActionManager == null) {
      _crosstabActionManager = new CrosstabActionManager(_sessionManager);
      // Instantiate & add to collection.
      _managerInstances.add(_crosstabActionManager);

    }
    return _crosstabActionManager;
  }

  public synchronized CrosstabSortActionManager getCrosstabSortActionManager() {
    if (_crosstabSortActionManager == null) {
      _crosstabSortActionManager = new CrosstabSortActionManager(_sessionManager);
      // Instantiate & add to collection.
      _managerInstances.add(_crosstabSortActionManager);

    }
    return _crosstabSortActionManager;
  }

  public synchronized CrosstabMoveActionManager getCrosstabMoveActionManager() {
    if (_crosstabMoveActionManager == null) {
      _crosstabMoveActionManager = new CrosstabMoveActionManager(_sessionManager);
      // Instantiate & add to collection.
      _managerInstances.add(_crosstabMoveActionManager);

    }
    return _crosstabMoveActionManager;
  }


  public synchronized ListingActionManager getListingActionManager() {
    if (_listingActionManager == null) {
      _listingActionManager = new ListingActionManager(_sessionManager);
      // Instantiate & add to collection.
      _managerInstances.add(_listingActionManager);

    }
    return _listingActionManager;

  }

  /**
   * This getter is not synchronized itself and relies on the synchronized getters it calls.
   * MDTableAdapter selects the crosstab manager; any other adapter, including null since
   * instanceof is false on null, gets the listing manager.
   */
  public TableActionManager getTableActionManager(AbstractTableAdapter va) {
    if (va instanceof MDTableAdapter) {
      return getCrosstabActionManager();
    }
    else {
      return getListingActionManager();
    }
  }

  /**
   * Shared by the graph dispatch below. A null adapter throws NullPointerException at
   * getViewElement. A view element that is not a Graph always gives false.
   */
  private static boolean _isESRIMap(VisualAdapterInterface va) {
    ViewElement ve = va.getViewElement();
    if (ve instanceof Graph) {
      Graph g = (Graph) ve;

      // chart type 13 is the ESRI map
      return g.getChartType() == 13;
    }
    else {
      return false;
    }
  }

  public synchronized RelationalGraphActionManager getRelationalGraphActionManager() {
    if (_relationalGraphActionManager == null) {
      _relationalGraphActionManager = new RelationalGraphActionManager(_sessionManager);
      // Instantiate & add to collection.
      _managerInstances.add(_relationalGraphActionManager);

    }
    return _relationalGraphActionManager;
  }

  public synchronized ESRIActionManager getESRIActionManager() {
    if (_esriActionManager == null) {
      _esriActionManager = new ESRIActionManager(_sessionManager);
      // Instantiate & add to collection.
      _managerInstances.add(_esriActionManager);

    }
    return _esriActionManager;
  }

  public synchronized OLAPGraphActionManager getOLAPGraphActionManager() {
    if (_olapGraphActionManager == null) {
      _olapGraphActionManager = new OLAPGraphActionManager(_sessionManager);
      // Instantiate & add to collection.
      _managerInstances.add(_olapGraphActionManager);

    }
    return _olapGraphActionManager;
  }

  /**
   * The ESRI test runs before the class tests, so a map graph gets the ESRI manager even when its
   * adapter is a GraphAdapter or an OLAPGraphAdapter. A non-graph adapter throws
   * IllegalArgumentException. A graph adapter that is neither class and not a map falls through
   * and returns null.
   */
  public GraphActionManager getGraphActionManager(VisualAdapterInterface va) {
    GraphActionManager result = null;
    if (!GraphActionManager.isGraph(va)) {
      throw new IllegalArgumentException("GraphActionManagers are only available for graph adapters.");
    }
    else if (_isESRIMap(va)) {
      result = getESRIActionManager();
    }
    else if (va instanceof GraphAdapter) {
      result = getRelationalGraphActionManager();
    }
    else if (va instanceof OLAPGraphAdapter) {
      result = getOLAPGraphActionManager();
    }
    return result;

  }

  /**
   * Follows the same create-once-and-register pattern as the other cached getters.
   */
  public synchronized LinkedContainerActionManager getLinkedContainerActionManager() {
    if (_linkedContainerActionManager == null) {
      _linkedContainerActionManager = new LinkedContainerActionManager(_sessionManager);
      // Instantiate & add to collection.
      _managerInstances.add(_linkedContainerActionManager);

    }
    return _linkedContainerActionManager;
  }

}
