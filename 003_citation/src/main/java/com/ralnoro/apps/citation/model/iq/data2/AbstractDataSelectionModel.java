/*
 * Keeps a data source (a BusinessModel), a working DataSelection and an array of DataItemBean
 * result items, and provides the operations that build, check and reshape that selection.
 * initialize stores the session and resets defaults. It then loads the data source, which sets the
 * OLAP flag, rebuilds the available measures and fires DATA_SOURCE_PROPERTY when the instance
 * changes. It asks the subclass for a selection when none is given, wraps the selection's result
 * items as beans and starts listening to the selection. resolveDataSelection runs validate and
 * then the subclass's updateDataSelection, and setQueryRoleAssignments registers new items,
 * rebuilds the role list and unregisters dropped items together with their filters and sorts.
 * Events raised by the current selection are re-fired with this model as source, and close stops
 * listening before disposing the selection.
 */
package com.ralnoro.apps.citation.model.iq.data2;

import com.ralnoro.apps.citation.model.rom.parser.ParserException;
import com.ralnoro.apps.citation.model.rom.parser.ParserWrapper;
import com.ralnoro.apps.citation.model.rom.parser.UniquelyKeyedHashMap;
import com.ralnoro.apps.citation.model.rom2.CitationReport;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.CommonUtils;
import com.ralnoro.apps.citation.util.L10N;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.apps.citation.util.PropertyHelper;
import com.ralnoro.apps.citation.view.tbeans.model.data.CubeComponentNode;
import com.ralnoro.iquery.metadata.InvalidIDException;
import com.ralnoro.iquery.metadata.MetadataException;
import com.ralnoro.iquery.metadata.NamedObjectInterface;
import com.ralnoro.iquery.metadata.business.BusinessItem;
import com.ralnoro.iquery.metadata.business.BusinessModel;
import com.ralnoro.iquery.metadata.business.BusinessModelResource;
import com.ralnoro.iquery.metadata.business.BusinessQuery;
import com.ralnoro.iquery.metadata.business.BusinessQueryProperty;
import com.ralnoro.iquery.metadata.business.DataItem;
import com.ralnoro.iquery.metadata.business.DataItemActionType;
import com.ralnoro.iquery.metadata.business.DataItemReference;
import com.ralnoro.iquery.metadata.business.DataSelection;
import com.ralnoro.iquery.metadata.business.DataSource;
import com.ralnoro.iquery.metadata.business.DataSourceTable;
import com.ralnoro.iquery.metadata.business.InformationMap;
import com.ralnoro.iquery.metadata.business.LookThroughDataSelection;
import com.ralnoro.iquery.metadata.business.LookupByDataItem;
import com.ralnoro.iquery.metadata.business.QualifiedColumn;
import com.ralnoro.iquery.metadata.business.Role;
import com.ralnoro.iquery.metadata.business.RootDataItem;
import com.ralnoro.iquery.metadata.business.SelectedItem;
import com.ralnoro.iquery.metadata.business.impl.DataSelectionImpl;
import com.ralnoro.iquery.metadata.expr.ExpressionInterface;
import com.ralnoro.iquery.metadata.expr.FractionOfTotalExpression;
import com.ralnoro.iquery.metadata.physical.Column;
import com.ralnoro.iquery.metadata.physical.Cube;
import com.ralnoro.iquery.metadata.physical.Hierarchy;
import com.ralnoro.iquery.metadata.physical.Measure;
import com.ralnoro.iquery.metadata.physical.PhysicalResource;
import com.ralnoro.iquery.metadata.physical.Table;
import com.ralnoro.util.ListFactory;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.security.InvalidParameterException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;

/**
 * <p>
 * Base model class for DataDefinition functionality.
 */
public abstract class AbstractDataSelectionModel implements PropertyChangeListener
{
    /**
     * Read once at class load with a default of true; when false, close() skips closing each
     * result bean but still disengages, clears the beans and disposes the selection.
     */
    private final static boolean ALLOW_FULL_CLOSE = PropertyHelper.getPropertyAsBool(
            "wrs.abstractDataSelectionModel.hotfix.allowFullClose", true );

    /**
     * Fired by _setDataSourceInfo only when the BusinessModel instance is replaced; the old and
     * new values are the previous and the new data source.
     */
    public final static String DATA_SOURCE_PROPERTY_NAME = "DATA_SOURCE_PROPERTY";

    /**
     * Passed to CitationReport.generateID in _newDataItemCore to build the intra-model ID of each
     * item created from a physical resource.
     */
    private final static String _PHYSICAL_RES_PREFIX = "PHY_RES_";

    /**
     * One static option set is shared by every instance and passed unchanged to
     * DataSelectionImpl.newDataItem for each physical-resource item, so editing it affects all
     * models.
     */
    private final static Properties OPTIONS = new Properties();
    /**
     * Fills the shared options once at class load, before any instance can call _newDataItemCore.
     */
    static
    {
        OPTIONS.setProperty( "INIT_CAP", "0" );
        OPTIONS.setProperty( "REPLACE_UNDERSCORES", "1" );
        OPTIONS.setProperty( "USE_LABELS", "1" );
    }

    /**
     * Bit flags for setDefaults. ALL_DEFAULTS is 1 | 2 = 3, so setDefaults(3) resets both the base
     * state and the selection state.
     */
    protected static final int DEFAULTS_BASE = 1;
    protected static final int DEFAULTS_DATA_SOURCE = 2;
    protected static final int ALL_DEFAULTS = DEFAULTS_BASE | DEFAULTS_DATA_SOURCE;

    /**
     * Null until _baseInitialization runs; getLog and getResourceBundle fall back to session-less
     * variants while it is null.
     */
    private SessionScopeManager _session;

    /**
     * Created in the constructor with this model as the event source. The model is also registered
     * as its own listener, so propertyChange receives this model's own events as well.
     */
    private PropertyChangeSupport _propertySupport;

    /**
     * Set true by _setDataSourceInfo when the data source instance changes; initialize and
     * setDefaults reset it to false.
     */
    private boolean _hasDataSourceChanged = false;

    /**
     * Replaced by _setDataSourceInfo; every factory method throws IllegalStateException while it
     * is null.
     */
    private BusinessModel _dataSource = null;

    /**
     * The working selection; this model is registered on it as a listener from initialize until
     * disengage or close removes it.
     */
    private DataSelection _queryItems = null;

    /**
     * Taken from the structure of the first DataSource object in the data source; decides whether
     * validate applies the OLAP checks.
     */
    private boolean _isOLAP;

    /**
     * Result item beans in the order of the selection's result items. The constructor sets an
     * empty array, and only close sets it to null.
     */
    private DataItemBean[] _workingDataItems;

    private boolean _isInitialized = false;

    /**
     * Rebuilt on every data source load. Holds Measure, Column or DataItem objects depending on
     * the resource type, and its indexes are the ones used by getAvailableMeasure.
     */
    private List<ExpressionInterface> _availableMeausures = new ArrayList<ExpressionInterface>();

    /**
     * Label-to-expression map built lazily by getMeasureMap. The same instance is cleared and
     * refilled on each rebuild, so callers holding it see later changes.
     */
    private UniquelyKeyedHashMap _dataSourceMeasureMap = new UniquelyKeyedHashMap();

    /**
     * Aggregation modes returned by getQueryAggregation and accepted by updateQueryAggregation;
     * any other value passed to updateQueryAggregation is ignored.
     */
    public static final int QUERY_AGGREGATION_DETAIL = 0;
    public static final int QUERY_AGGREGATION_DETAIL_NO_DUPLICATES = 1;
    public static final int QUERY_AGGREGATION_CATEGORY_SUMMARIZATION = 2;

    /**
     * Constructor is protected since this is an abstract class
     */
    protected AbstractDataSelectionModel()
    {
        // The model listens to its own support object, so every event it fires also reaches
        // propertyChange, where the source check stops it from being fired again.
        _propertySupport = new PropertyChangeSupport( this );
        _propertySupport.addPropertyChangeListener( this );
        // clearResultSetDataItems finds the array still null and installs an empty one, so
        // getResultSetDataItems returns an empty array rather than null before initialize.
        setInitialized( false );
        clearResultSetDataItems();
    }

    /**
     * Stores the session and then resets the data source, change flag, OLAP flag, selection
     * reference and result beans through setAllDefaults.
     */
    private void _baseInitialization( SessionScopeManager session ) throws IllegalArgumentException
    {
        // must be set first
        _session = session;

        // defaults
        setAllDefaults();
    }

    /**
     * @param dataSource
     * @param query
     *            may be null
     * @param session
     * @throws DataSelectionException
     */
    protected void initialize( BusinessModel dataSource, DataSelection query, SessionScopeManager session )
            throws DataSelectionException
    {
        // Runs before the data source is loaded, because setDataSource's error path reads the
        // session for its localized message.
        _baseInitialization( session );

        try
        {
            // setDataSource may set the changed flag and fire DATA_SOURCE_PROPERTY; resetting the
            // flag right after means a freshly initialized model reports no data source change.
            setDataSource( dataSource, session.getLocale() );
            setDataSourceChanged( false );
        }
        catch ( RuntimeException e )
        {
            setInitialized( false );
            throw e;
        }
        catch ( DataSelectionException e )
        {
            setInitialized( false );
            throw e;
        }
        catch ( Exception e )
        {
            setInitialized( false );
            throw new DataSelectionException( DataSelectionException.LOAD_DATA_SOURCE_FAILED, e );
        }

        // When no query is supplied, the subclass's createDataSelection decides what kind of
        // selection to build for this data source.
        if ( query == null )
        {
            // let the subclass determine the type of query
            query = createDataSelection( dataSource );
        }

        // The beans are built from the query's result items before this model registers as a
        // listener, so building them triggers no forwarded events.
        readDataItems( query );

        // Moves the listener registration: it is removed from any selection still referenced, then
        // the new selection becomes current and this model listens to it.
        if ( _queryItems != null )
        {
            _queryItems.removeListener( this );
        }
        _queryItems = query;
        _queryItems.addListener( this );
    }

    /**
     * @param query
     * @throws DataSelectionException
     */
    protected void readDataItems( DataSelection query ) throws DataSelectionException
    {
        // Each result item becomes a bean through getMutableInstance, in list order; an empty or
        // null list yields an empty array.
        setResultSetDataItems( this._getDataItemBeans( query.getResultItems() ) );
    }

    public void close()
    {
        // A failure while closing a bean is logged as a warning and ends the loop, but the rest of
        // close still runs.
        if ( ALLOW_FULL_CLOSE )
        {
            try
            {
                // close every result set bean associated with this model
                DataItemBean[] beans = this.getResultSetDataItems();
                // The null check covers an array already cleared by an earlier close.
                for ( int i = 0; beans != null && i < beans.length; i++ )
                {
                    beans[i].close();
                }
            }
            catch ( Exception e )
            {
                getLog().log( Log.WARN, e );
            }
        }

        // Removing the listener first means this model no longer forwards events from the
        // selection by the time dispose runs.
        disengage();

        // After close, getResultSetDataItems returns null, and getResultSetItemCount reports 0
        // through its null check.
        setResultSetDataItems( null );
        if ( _queryItems != null )
        {
            try
            {
                // A failure in dispose is only logged, so close never throws.
                _queryItems.dispose();
            }
            catch ( Exception e )
            {
                getLog().log( Log.WARN, e );
            }
        }
    }

    /**
     * <p>
     * Disengages report model from DataSelection to allow DataSelection to be
     * reused elsewhere.
     */
    public void disengage()
    {
        // Only the listener registration is dropped; _queryItems keeps its reference, so
        // getDataSelection still returns the selection afterward.
        if ( _queryItems != null )
        {
            _queryItems.removeListener( this );
        }
    }

    protected void setInitialized( boolean initialized )
    {
        _isInitialized = initialized;
    }

    protected boolean isInitialized()
    {
        return this._isInitialized;
    }

    /**
     * Builds one bean per item through getMutableInstance, so array index i corresponds to list
     * position i; a null or empty list gives a new empty array.
     */
    private DataItemBean[] _getDataItemBeans( List dataItems ) throws DataSelectionException
    {
        DataItemBean[] array;
        if ( CommonUtils.isEmpty( dataItems ) )
        {
            array = new DataItemBean[0];
        }
        else
        {
            array = new DataItemBean[dataItems.size()];
            int i = 0;
            for ( Iterator it = dataItems.iterator() ; it.hasNext() ; i++ )
            {
                array[i] = getMutableInstance( (DataItem)it.next() );
            }
        }
        return array;
    }

    /**
     * The base class allows empty selections, so validate never throws DATA_SELECTION_EMPTY unless
     * a subclass overrides this.
     */
    public boolean isEmptySelectionAllowed()
    {
        return true;
    }

    /**
     * @return boolean
     */
    public boolean hasDataSourceChanged()
    {
        return _hasDataSourceChanged;
    }

    /**
     * @param sourceChanged
     *            boolean
     */
    protected void setDataSourceChanged( boolean sourceChanged )
    {
        _hasDataSourceChanged = sourceChanged;
    }

    /**
     * @param dataSource
     * @param locale
     * @throws DataSelectionException
     */
    protected void setDataSource( BusinessModel dataSource, Locale locale ) throws DataSelectionException
    {
        try
        {
            // At least one DataSource object is required; without one the load fails with
            // LOAD_DATA_SOURCE_FAILED before any state changes.
            List sources = dataSource.getObjects( true, DataSource.class );
            if ( sources == null || sources.size() < 1 )
            {
                throw new DataSelectionException( DataSelectionException.LOAD_DATA_SOURCE_FAILED );
            }

            List list = dataSource.getObjects( true, DataSource.class );

            // Only the first DataSource's structure decides the OLAP flag, even when several are
            // present.
            _setDataSourceInfo( dataSource, ( (DataSource)list.get( 0 ) ).getStructure().isOLAP(), locale );
        }
        catch ( RuntimeException e )
        {
            throw e;
        }
        catch ( DataSelectionException e )
        {
            throw e;
        }
        catch ( Exception e )
        {
            String msg = L10N.getL10N( this._session ).getString( "wrs.view.beans.report.errorUsingPreviousMap.txt" );
            getLog().log( Log.ERROR, msg, e );

            throw new DataSelectionException( DataSelectionException.LOAD_DATA_SOURCE_FAILED, e );
        }
    }

    private void _setDataSourceInfo( BusinessModel dataSource, boolean isOLAP, Locale locale )
            throws DataSelectionException
    {
        // Kept so the change test below can compare the instances and the event can carry the old
        // value.
        BusinessModel previous = this._dataSource;

        this._dataSource = dataSource;
        this._isOLAP = isOLAP;
        // Measures are recomputed on every call, even when the same instance is set again, and
        // they read the data source just assigned above.
        this._updateAvailableMeasures( locale );

        // Identity comparison: setting the same BusinessModel twice refreshes the measures but
        // fires no event and leaves the flag alone.
        if ( this._dataSource != previous )
        {
            // notify listeners of the data source change
            setDataSourceChanged( true );

            firePropertyChangeEvent( DATA_SOURCE_PROPERTY_NAME, previous, this._dataSource );
        }
    }

    /**
     * @return the dataSource
     */
    protected BusinessModel getDataSource()
    {
        return _dataSource;
    }

    /**
     * @return the current DataSelection
     */
    public DataSelection getDataSelection()
    {
        return _queryItems;
    }

    /**
     * @return boolean
     */
    public boolean isOLAP()
    {
        return _isOLAP;
    }

    /**
     * Installs a new empty array only when the current one is null or non-empty, so an existing
     * empty array is kept as is.
     */
    protected void clearResultSetDataItems()
    {
        DataItemBean[] beans = getResultSetDataItems();
        if ( beans == null || beans.length != 0 )
        {
            setResultSetDataItems( new DataItemBean[0] );
        }
    }

    /**
     * @return the result set data item beans
     */
    public DataItemBean[] getResultSetDataItems()
    {
        return _workingDataItems;
    }

    protected void setResultSetDataItems( DataItemBean[] workingDataItems )
    {
        _workingDataItems = workingDataItems;
    }

    /**
     * @param index
     * @return the result set item at <code>index</code> if within range,
     *         <code>null</code> otherwise
     */
    public DataItemBean getResultSetDataItem( int index )
    {
        // Out-of-range indexes, for example -1 or the array length, and a cleared array all give
        // null instead of an exception.
        DataItemBean item = null;
        if ( _workingDataItems != null )
        {
            if ( index > -1 && index < _workingDataItems.length )
            {
                item = _workingDataItems[index];
            }
        }
        return item;
    }

    public int getResultSetItemCount()
    {
        DataItemBean[] beans = getResultSetDataItems();
        return beans == null ? 0 : beans.length;
    }

    /**
     * @return collection of orphaned result set items. This operation perserves
     *         order.
     */
    public DataItemBean[] getOrphanedResultSetDataItems()
    {
        // The list is created only when the first orphan is found. With no orphans a fresh empty
        // array is returned, and the result keeps the result-set order.
        List orphanedItems = null;
        int len = getResultSetDataItemCount();
        for ( int i = 0 ; i < len ; i++ )
        {
            // i stays below the count, so the bean is taken from inside the array.
            DataItemBean item = getResultSetDataItem( i );
            if ( item.isOrphaned() )
            {
                orphanedItems = CommonUtils.nonNull( orphanedItems );
                orphanedItems.add( item );
            }
        }
        return orphanedItems == null ? new DataItemBean[0] : (DataItemBean[])orphanedItems
                .toArray( new DataItemBean[orphanedItems.size()] );
    }

    /**
     * Retrieves the data item beans (from <code>items</code> collection) that
     * are considered to be dependent on <code>target</code>
     */
    public Collection getDependentDataItems( DataItemBean target, Collection items )
    {
        // Finds the objects based on the target's DataItem by asking the target's own business
        // model, then keeps only those that have a matching bean in items.
        Collection list;
        if ( CommonUtils.isEmpty( items ) )
        {
            // short circuit :)
            list = ListFactory.newList( 0 );
        }
        else
        {
            try
            {
                DataItem item = target.getDataItem();
                // Any failure in this lookup or the matching is logged as a warning and yields an
                // empty list rather than an exception.
                Collection deps = item.getBusinessModel().getObjectsBasedOn( item, DataItem.class );
                list = AbstractDataSelectionModel.toDataItemBeans( deps, items );
            }
            catch ( Exception e )
            {
                getLog().log( Log.WARN, e );
                list = ListFactory.newList( 0 );
            }
        }
        return list;
    }

    /**
     * @return possibly empty collection of <code>DataItemBean</code>s that are
     *         dependencies of <code>target</code>
     */
    public Collection getDataItemDependencies( DataItemBean target, Collection candidates )
    {
        // The reverse of getDependentDataItems: it keeps the candidates on which the target
        // depends, tested with DataUtils.isResourceDependentOn, in candidate order.
        List deps;
        if ( CommonUtils.isEmpty( candidates ) )
        {
            // short circuit :)
            deps = ListFactory.newList( 0 );
        }
        else
        {
            deps = ListFactory.newList( candidates.size() );
            for ( Iterator i = candidates.iterator() ; i.hasNext() ; )
            {
                DataItemBean item = (DataItemBean)i.next();
                DataItem candidate = item.getDataItem();
                if ( DataUtils.isResourceDependentOn( target.getDataItem(), candidate ) )
                {
                    deps.add( item );
                }
            }
        }
        return deps;
    }

    /**
     * Converts given <code>DataItem</code>s into equivalent
     * <code>DataItemBean</code>s and returns matches in sub-collection
     * <code>clonePool</code>.
     */
    protected static Collection toDataItemBeans( Collection deps, Collection clonePool )
    {
        // Keeps the order of deps and drops any DataItem with no matching bean in clonePool, so
        // the result can be shorter than deps.
        List list = ListFactory.newList( deps.size() );
        for ( Iterator it = deps.iterator() ; it.hasNext() ; )
        {
            DataItem candidate = (DataItem)it.next();
            DataItemBean clone = DataUtils.findDataItemBean( clonePool, candidate );
            if ( clone != null )
            {
                list.add( clone );
            }
        }
        return list;
    }

    /**
     * Takes the potential labels that were specified, and determines if they
     * are valid labels.
     * 
     * @param items
     *            result items
     * @param strings
     *            labels
     * @throws DataSelectionException
     *             if a label is invalid, it blocks it from being set
     */
    public void validateDataItemLabelCandidates( DataItemBean[] items, String[] strings ) throws DataSelectionException
    {
        // Labels are paired with items by index, so strings must hold at least items.length
        // entries. The first invalid label throws and stops the loop, leaving later labels
        // unchecked.
        DataItemBean item;
        int len = items.length;
        for ( int i = 0 ; i < len ; i++ )
        {
            item = items[i];
            String label = strings[i];
            item.validateLabel( label );
        }
    }

    /**
     * @param dataSource
     * @return
     */
    protected abstract DataSelection createDataSelection( BusinessModel dataSource );

    /**
     * @param item
     * @param queryItems
     * @throws DataSelectionException
     */
    protected void resolveDataItemReference( DataItemBean item, DataSelection queryItems ) throws DataSelectionException
    {
        // A resolved item must come from the given selection, compared by identity on its
        // DataItem's business model; otherwise GLOBAL_ERROR is thrown naming the item's label.
        if ( item.isResolved() )
        {
            // Item already resolved, so make sure that this was resolved from
            // current query, and return...
            if ( queryItems != item.getDataItem().getBusinessModel() )
            {
                throw new DataSelectionException( DataSelectionException.GLOBAL_ERROR,
                        null, "Working Data Item " + item.getLabel() + " was not resolved from current model DataSelection." );
            }
            return;
        }

        // An unresolved item is assumed to be a reference bean; any other bean type fails this
        // cast with ClassCastException.
        DataItemReferenceBean reference = (DataItemReferenceBean)item;
        String itemId = reference.getDataSourceItemId();

        BusinessModel businessModel = getDataSource();
        BusinessItem businessItem = null;
        try
        {
            // The stored data source item ID is looked up in the current data source; a metadata
            // failure becomes SELECTED_ITEM_NOT_IN_CURRENT_DATA_SOURCE carrying the bean's label.
            businessItem = businessModel.getBusinessItemByID( itemId );
        }
        catch ( MetadataException e )
        {
            throw new DataSelectionException( DataSelectionException.SELECTED_ITEM_NOT_IN_CURRENT_DATA_SOURCE, e, reference.getLabel() );
        }

        // Only DataItems can be referenced; any other business item is rejected with
        // LOAD_DATA_ITEMS_FAILED.
        if ( !( businessItem instanceof DataItem ) )
        {
            throw new DataSelectionException( DataSelectionException.LOAD_DATA_ITEMS_FAILED, null,
                    "data source item (" + businessItem.getLabel() + ") could not be resolved. Is not a dataItem. " );
        }

        try
        {
            // Need to create a proxy object
            DataItem proxy = queryItems.newDataItemReference( (DataItem)businessItem );

            // The bean gets the proxy created in the query and the proxy's ID as its inter-model
            // ID, which marks the reference as resolved against this selection.
            reference.setDataItem( proxy );
            reference.setInterModelId( proxy.getID() );
        }
        catch ( MetadataException e )
        {
            throw new DataSelectionException( DataSelectionException.LOAD_DATA_ITEMS_FAILED, e );
        }
    }

    /**
     * Binds a user-defined bean to the current selection and, for calculated items, derives the
     * bean's format by parsing its expression against the measure map and the locale.
     */
    public void resolveUserDefinedItem( DataItemBean item, Locale locale ) throws DataSelectionException
    {
        DataSelection queryItems = getDataSelection();
        try
        {
            DataItem dataItem = null;

            // An unresolved item gets a new root data item wrapped in a reference inside the
            // current selection, so the item lives in the query through a reference.
            if ( !item.isResolved() )
            {
                // need to map user-defined item into a DataItem... need to
                // insert the item into the query with a dataItemReference, and
                // then set this as the item for the bean
                dataItem = queryItems.newDataItemReference( queryItems.newDataItem() );
                item.setDataItem( dataItem );
                item.setInterModelId( dataItem.getID() );
            }
            else
            {
                dataItem = item.getDataItem();
                // A resolved item with a DataItem from another selection is rejected; a resolved
                // item with a null DataItem passes and is parsed without a target.
                if ( dataItem != null && queryItems != dataItem.getBusinessModel() )
                {
                    throw new DataSelectionException( DataSelectionException.GLOBAL_ERROR, null,
                            "Working Data Item " + item.getLabel() + " was not resolved from current model DataSelection." );
                }
            }

            // parse the calculated item's expression to derive the item format
            DataItem target = dataItem;
            if ( target != null )
            {
                // Parsing uses the root ancestor of the reference chain, not the proxy itself.
                target = DataItemBean.getRootAncestor( target );
            }

            if ( item instanceof CalculatedItemBean )
            {
                // Only the format of the parsed expression is kept; the expression text on the
                // bean is not changed here.
                item.setFormat( ParserWrapper.stringToExpression( ( (CalculatedItemBean)item ).getExpression(),
                        getMeasureMap( false ), target, queryItems, locale ).getFormat() );
            }
        }
        catch ( RuntimeException e )
        {
            throw e;
        }
        catch ( ParserException e )
        {
            throw new DataSelectionException( DataSelectionException.USER_DEFINED_ITEM_EXPRESSION_NOT_VALID, e );
        }
        catch ( Exception e )
        {
            throw new DataSelectionException( DataSelectionException.LOAD_DATA_ITEMS_FAILED, e );
        }
    }

    /**
     * Subclasses may override this to skip the OLAP completeness checks in
     * {@link #validate(DataRequest)}.
     * 
     * @return
     */
    protected boolean verifyCompleteOLAPDataSelection()
    {
        // When this returns false, validate still checks that relative time items have a time
        // dimension but no longer requires a measure or a category.
        return true;
    }

    /**
     * @param request
     *            (never <code>null</code>)
     * @throws DataSelectionException
     */
    protected void validate( DataRequest request ) throws DataSelectionException
    {
        // Counts the kinds of request items. Measure and category are exclusive (else-if), while
        // constant, time dimension and relative time are tested for each item separately.
        Collection resultItems = request.getResultItems();

        if ( !isEmptySelectionAllowed() && resultItems.isEmpty() )
        {
            throw new DataSelectionException( DataSelectionException.DATA_SELECTION_EMPTY );
        }

        DataItemBean item;
        Iterator it;
        it = resultItems.iterator();

        int measureCount = 0;
        int categoryCount = 0;
        int constantCount = 0;
        // Example: [constant measure, category] gives measure 1, category 1, constant 1 and
        // itemCount 2, so the all-constants check does not fire.
        int itemCount = resultItems.size();
        boolean hasTimeDimension = false;
        boolean hasRelativeTimeItem = false;

        while ( it.hasNext() )
        {
            item = (DataItemBean)it.next();

            if ( item.isMeasure() )
            {
                measureCount++;
            }
            else if ( item.isCategory() )
            {
                categoryCount++;
            }

            if ( item.isConstant() )
            {
                constantCount++;
            }

            if ( item.isTimeDimension() )
            {
                hasTimeDimension = true;
            }

            if ( item.isRelativeTimeItem() )
            {
                hasRelativeTimeItem = true;
            }
        }

        // An empty request skips every check below, which is why the empty case is decided only by
        // isEmptySelectionAllowed.
        if ( itemCount > 0 )
        {
            boolean constantsOnly = false;
            // All items must be constants to fail here; for example, 2 constants out of 2 items
            // throws CONSTANT_DATA_ONLY.
            if ( constantCount == itemCount )
            {
                constantsOnly = true;
            }

            if ( constantsOnly )
            {
                // a selection made only of constants is not allowed
                throw new DataSelectionException( DataSelectionException.CONSTANT_DATA_ONLY );
            }
            else if ( isOLAP() ) // Ensure the minimum fields are selected
            {
                // OLAP checks run in a fixed order: measure, then category, then relative time.
                // For example, 1 measure, 0 categories and a relative time item reports
                // OLAP_CATEGORY_REQUIRED.
                if ( verifyCompleteOLAPDataSelection() && measureCount < 1 )
                {
                    throw new DataSelectionException( DataSelectionException.OLAP_MEASURE_REQUIRED );
                }
                else if ( verifyCompleteOLAPDataSelection() && categoryCount < 1 )
                {
                    throw new DataSelectionException( DataSelectionException.OLAP_CATEGORY_REQUIRED );
                }
                else if ( hasRelativeTimeItem && !hasTimeDimension )
                {
                    throw new DataSelectionException( DataSelectionException.RELTIME_REQUIRES_TIME );
                }
            }
        }
    }

    /**
     * Manage the items of this query.
     * <ul>
     * <li>add item
     * <li>add proxy
     * <li>remove
     * <li>set selected
     * </ul>
     * 
     * @throws DataSelectionException
     */
    protected abstract void updateDataSelection( DataRequest request ) throws DataSelectionException;

    /**
     * Collects the items of the query grouped by their roles.
     * 
     * @return
     */
    protected DataItemRoleAssignments extractRoleAssignments( BusinessQuery queryItems )
    {
        // Groups each selected item's DataItem under its role, in selected-item order. This relies
        // on getItemsInRole returning a list that accepts add.
        DataItemRoleAssignments table = new DataItemRoleAssignments();

        List selectedItems = queryItems.getSelectedItems();
        if ( CommonUtils.isNotEmpty( selectedItems ) )
        {
            for ( Iterator it = selectedItems.iterator() ; it.hasNext() ; )
            {
                SelectedItem selectedItem = (SelectedItem)it.next();
                table.getItemsInRole( selectedItem.getRole() ).add( selectedItem.getItem() );
            }
        }

        return table;
    }

    /**
     * Sets all query roles at once.
     * 
     * @param assignments
     *            (never <code>null</code>)
     * @throws DataSelectionException
     */
    protected final void setQueryRoleAssignments( DataItemRoleAssignments assignments ) throws DataSelectionException
    {
        // add new items to query
        DataSelection queryItems = getDataSelection();
        // Captured before setSelectedItems replaces the list, so the last phase can find dropped
        // items and _toSelectedItems can reuse existing SelectedItem settings.
        Collection currentSelectedItems = queryItems.getSelectedItems();
        for ( Iterator i = assignments.getDataItems().iterator() ; i.hasNext() ; )
        {
            DataItem item = (DataItem)i.next();
            // Only items from the selection's own business model that the selection does not yet
            // contain are registered; registering also applies the subclass defaults.
            if ( item.getBusinessModel() == queryItems.getBusinessModel()
                    && !AbstractDataSelectionModel.containsBusinessItem( queryItems, item ) )
            {
                registerNewItem( item, queryItems );
            }
        }

        // build collection of SelectedItems and set them for query
        try
        {
            List newSelectedItems = ListFactory.newList();
            // The order of roles from getRolesWithDataItems, and of items inside each role, sets
            // the order of the new selected-item list.
            List rolesWithItems = assignments.getRolesWithDataItems();
            for ( Iterator i = rolesWithItems.iterator() ; i.hasNext() ; )
            {
                Role r = (Role)i.next();
                newSelectedItems.addAll( _toSelectedItems( assignments.getItemsInRole( r ), currentSelectedItems, r ) );
            }
            queryItems.setSelectedItems( newSelectedItems );
        }
        catch ( MetadataException e )
        {
            // Metadata failures while rebuilding the list go through the overridable factory with
            // an empty message.
            throw newDataSelectionException( DataSelectionException.BUILD_QUERY, e, "" );
        }

        // remove items from query
        if ( !CommonUtils.isEmpty( currentSelectedItems ) )
        {
            for ( Iterator i = currentSelectedItems.iterator() ; i.hasNext() ; )
            {
                SelectedItem currentSelectedItem = (SelectedItem)i.next();
                if ( assignments.getDataItemRole( currentSelectedItem.getItem() ) == null )
                {
                    unregisterItem( queryItems, currentSelectedItem.getItem() );
                }
            }
        }
    }

    /**
     * @return never <code>null</code>
     */
    private List _toSelectedItems( List/*<DataItem>*/ dataItems, Collection/*<SelectedItem>*/ currentSelectedItems,
                                   Role targetRole )
    {
        // Empty input returns the shared immutable empty list, which the caller only passes to
        // addAll.
        List ret;
        if ( CommonUtils.isEmpty( dataItems ) )
        {
            ret = Collections.EMPTY_LIST;
        }
        else
        {
            ret = ListFactory.newList( dataItems.size() );
            for ( Iterator i = dataItems.iterator() ; i.hasNext() ; )
            {
                DataItem item = (DataItem)i.next();
                SelectedItem selectedItem = null;
                // An item not yet selected gets a new SelectedItem. A selected one is cloned so
                // its other settings carry over, and only the role is replaced.
                SelectedItem currentRole = DataUtils.findSelectedItem( item, currentSelectedItems );
                if ( currentRole == null )
                {
                    selectedItem = new SelectedItem( item, targetRole );
                }
                else
                {
                    try
                    {
                        selectedItem = (SelectedItem)currentRole.clone();
                    }
                    catch ( CloneNotSupportedException e )
                    {
                        // ignore
                    }
                    selectedItem.setRole( targetRole );
                }
                ret.add( selectedItem );
            }
        }
        return ret;
    }

    /**
     * @param newItem
     * @throws DataSelectionException
     */
    protected abstract void setDefaultsForNewItem( DataItem newItem ) throws DataSelectionException;

    /**
     * @param queryItems
     * @param resource
     * @throws DataSelectionException
     */
    protected void unregisterItem( DataSelection queryItems, DataItem resource ) throws DataSelectionException
    {
        try
        {
            // Follows the reference chain while each base belongs to this selection. Example: R1
            // -> R2 (both in the query) -> B (outside) ends with root R2, which is purged and
            // removed.
            DataItem root = resource;
            while ( root instanceof DataItemReference )
            {
                DataItem v = ( (DataItemReference)root ).getBaseDataItem();
                if ( queryItems != v.getBusinessModel() )
                {
                    break;
                }
                root = v;
            }

            purgeDependencies( queryItems, root );

            // The root is removed only when it belongs to this selection, so an item whose chain
            // leaves the query at once is only purged.
            if ( root.getBusinessModel() == queryItems )
            {
                queryItems.removeBusinessItem( root );
            }
        }
        catch ( MetadataException e )
        {
            throw new DataSelectionException( DataSelectionException.BUILD_QUERY, e );
        }
    }

    /**
     * Wraps the single item in a list because the DataUtils purge helpers work on collections;
     * filters and rankings are purged before sorts.
     */
    protected void purgeDependencies( DataSelection queryItems, DataItem itemToBePurged ) throws DataSelectionException
    {
        // filters
        List collection = Collections.singletonList( itemToBePurged );
        DataUtils.purgeFilterAndRankings( queryItems, collection );
        // sorts
        DataUtils.purgeSorts( queryItems, collection );
    }

    /**
     * @param request
     * @throws DataSelectionException
     */
    protected synchronized void resolveDataSelection( DataRequest request ) throws DataSelectionException
    {
        // Synchronized on the model. Without a data source it throws IllegalStateException, and
        // validate must pass before the subclass changes the selection.
        if ( getDataSource() == null )
        {
            throw new IllegalStateException(
                    "No data source has been specified or loaded successfully to choose DataItems from" );
        }

        try
        {
            validate( request );
            updateDataSelection( request );
        }
        catch ( DataSelectionException e )
        {
            throw e;
        }
    }

    /**
     * Sets the sort order precedence of the data selection.
     * 
     * @param items
     * @throws DataSelectionException
     */
    public void setSortPriority( List items ) throws DataSelectionException
    {
        // Every bean's DataItem must already be in the selection. A missing one throws
        // GLOBAL_ERROR before anything is applied, so a partial order is never set.
        DataSelection dataSelection = getDataSelection();
        List order = new ArrayList( items.size() );
        for ( Iterator i = items.iterator() ; i.hasNext() ; )
        {
            DataItemBean current = (DataItemBean)i.next();

            // have to convert to the non-shadow version
            DataItem item = current.getDataItem();
            if ( !dataSelection.contains( item ) )
            {
                throw new DataSelectionException( DataSelectionException.GLOBAL_ERROR, null );
            }
            // The precedence list follows the order of the given beans, with the first bean taking
            // the highest precedence.
            order.add( item );
        }
        try
        {
            dataSelection.setSortOrderPrecedence( order );
        }
        catch ( MetadataException e )
        {
            throw new DataSelectionException( DataSelectionException.GLOBAL_ERROR, e );
        }
    }

    /**
     * @return List of DataItemBean (never <code>null</code>)
     * @throws DataSelectionException
     */
    public List getSortPriority() throws DataSelectionException
    {
        List beans;

        DataSelection dataSelection = getDataSelection();
        // Locks the selection object while its precedence list is read and mapped to result beans.
        synchronized ( dataSelection )
        {
            // get the current list of DataItems in the working set,
            // mapping them to the corresponding DataItemBean
            DataItemBean[] workingDataItems = getResultSetDataItems();
            List collection = dataSelection.getSortOrderPrecedence();

            beans = new ArrayList( collection.size() );
            for ( Iterator it = collection.iterator() ; it.hasNext() ; )
            {
                DataItem dataItem = (DataItem)it.next();
                // Each sort item must have a bean in the result set; one without a bean throws
                // GLOBAL_ERROR. An empty precedence list gives an empty list.
                DataItemBean item = DataUtils.findDataItemBean( workingDataItems, dataItem );
                if ( item == null )
                {
                    throw new DataSelectionException( DataSelectionException.GLOBAL_ERROR, null );
                }
                beans.add( item );
            }
        }
        return beans;
    }

    /**
     * @param newItem
     *            (never <code>null</code>)
     * @param queryItems
     *            (never <code>null</code>)
     * @throws DataSelectionException
     */
    protected void registerNewItem( DataItem newItem, DataSelection queryItems ) throws DataSelectionException
    {
        // Subclass defaults are applied before the item is added to the selection.
        setDefaultsForNewItem( newItem );

        try
        {
            // A user-defined item is added together with the reference chain behind it that lies
            // inside this selection. The walk stops at the first base outside the selection or at
            // a non-reference.
            boolean userDefined = DataItemBean.isUserDefinedInContainingQuery( newItem );
            if ( userDefined )
            {
                List plumbingItems = new ArrayList( 4 );

                // process base UDI plus any previous UDI referenced in
                // lineage (but not including a primitive query item)
                DataItem item = newItem;
                plumbingItems.add( item );
                boolean previousItem = true;
                while ( previousItem && item instanceof DataItemReference )
                {
                    item = ( (DataItemReference)item ).getBaseDataItem();
                    if ( item.getBusinessModel() == queryItems )
                    {
                        plumbingItems.add( item );
                    }
                    else
                    {
                        previousItem = false;
                    }
                }
                // now add DI beginning furthest from query
                for ( ListIterator i = plumbingItems.listIterator( plumbingItems.size() ) ; i.hasPrevious() ; )
                {
                    DataItem plumbingItem = (DataItem)i.previous();
                    queryItems.addBusinessItem( plumbingItem );
                }
            }
            else
            {
                queryItems.addBusinessItem( newItem );
            }
        }
        catch ( MetadataException e )
        {
            throw new DataSelectionException( DataSelectionException.BUILD_QUERY, e );
        }
    }

    /**
     * @return never null
     * @throws DataSelectionException
     */
    public List/*<DataItemBean>*/ getBusinessDataItems() throws DataSelectionException
    {
        List list = new ArrayList();
        // Existing result beans are reused; any other DataItem gets a new bean on each call, so
        // those beans are not shared between calls.
        List collection = getDataSelection().getObjects( false, DataItem.class );
        if ( collection != null )
        {
            // convert to the data items declared directly within the query
            DataItemBean[] items = getResultSetDataItems();
            for ( Iterator it = collection.iterator() ; it.hasNext() ; )
            {
                DataItem dataItem = (DataItem)it.next();
                DataItemBean item = DataUtils.findDataItemBean( items, dataItem );
                if ( item == null )
                {
                    list.add( getMutableInstance( dataItem ) );
                }
                else
                {
                    list.add( item );
                }
            }
        }
        return list;
    }

    /**
     * @param resultSetOnly
     *            use only the result items when the data source is a DataSelection
     * @return a possibly empty collection (never <code>null</code>)
     * @throws DataSelectionException
     */
    public List createReferencesToDataSourceDataItems( boolean resultSetOnly ) throws DataSelectionException
    {
        List newCandidates = new ArrayList();

        // list of items in data source
        List items = null;
        BusinessModel businessModel = getDataSource();
        // With a DataSelection as data source and resultSetOnly set, only its result items are
        // offered; otherwise all of the data source's DataItems are used, and a null data source
        // gives an empty list.
        if ( businessModel instanceof DataSelection && resultSetOnly )
        {
            DataSelection dataSelection = (DataSelection)businessModel;
            items = dataSelection.getResultItems();
        }
        else if ( businessModel != null )
        {
            items = businessModel.getObjects( false, DataItem.class );
        }
        if ( items != null )
        {
            for ( Iterator it = items.iterator() ; it.hasNext() ; )
            {
                DataItem currentItem = (DataItem)it.next();

                // create and add a new reference for it
                try
                {
                    String id = currentItem.getID();
                    // Each item gets a new reference created through the current selection, so
                    // each call yields new reference beans for every item.
                    DataItemReferenceBean candidate = newDataItemReferenceBean( id );
                    newCandidates.add( candidate );
                }
                catch ( MetadataException e )
                {
                    throw new DataSelectionException( DataSelectionException.GLOBAL_ERROR, e );
                }
            }
        }

        // return
        return newCandidates;
    }

    /**
     * @return
     */
    public abstract boolean isSynchronized();

    /**
     * @param candidates
     *            (representing current result item candidates)
     * @return never <code>null</code>
     * @throws DataSelectionException
     */
    public List getResultItemCandidates( Collection candidates ) throws DataSelectionException
    {
        List bag;
        // The subclass's isSynchronized chooses between matching candidates directly
        // (synchronized) and matching them through references in the selection (unsynchronized).
        if ( isSynchronized() )
        {
            bag = _getResultItemCandidatesSynchronized( candidates );
        }
        else
        {
            bag = _getResultItemCandidatesUnsynchronized( candidates );
        }

        return bag;
    }

    private List _getResultItemCandidatesUnsynchronized( Collection candidates ) throws DataSelectionException
    {
        List bag = new ArrayList();

        // current query result items
        DataSelection queryItems = getDataSelection();

        // attempt to get all items
        List items = this.getDataSource().getObjects( false, DataItem.class );
        // Items matching the outermost selection's result items come first, in that order, so the
        // candidates follow the parent report's column order.
        items = reorderCandidateItemsBasedOnParentResultItems( items );

        // collection of references separated from collection of current items
        List referenceCandidates = new ArrayList( candidates.size() );
        List currentItems = new ArrayList();
        // Candidates are split into reference beans and items owned by the current selection; any
        // other candidate stops the whole call with a localized GLOBAL_ERROR.
        for ( Iterator i = candidates.iterator() ; i.hasNext() ; )
        {
            DataItemBean bean = (DataItemBean)i.next();
            if ( bean instanceof DataItemReferenceBean )
            {
                referenceCandidates.add( bean );
            }
            else if ( bean.getDataItem().getBusinessModel() == queryItems )
            {
                currentItems.add( bean );
            }
            else
            {
                // a candidate that is neither a reference nor an item of the
                // current query is not accepted
                throw new DataSelectionException( DataSelectionException.GLOBAL_ERROR, null, getResourceBundle().processFormat(
                        "wrs.model.iq.data2.result.item.candidate.retrieval.failed.invalid.existing.candidate.encountered.fmt.txt", //$NON-NLS-1$
                        bean.getLabel() ) );
            }
        }
        DataItemBean[] refCandidateArray = (DataItemBean[])referenceCandidates
                .toArray( new DataItemBean[referenceCandidates.size()] );

        // cycle through all and get the references if they exist
        if ( items != null )
        {
            for ( Iterator it = items.iterator() ; it.hasNext() ; )
            {
                DataItemBean bean = null;

                DataItem model = (DataItem)it.next();
                // A null id collects every reference in the selection whose base has the same ID
                // as the data source item.
                List references = getDataItemReferences( queryItems, model, null );
                for ( Iterator iterator = references.iterator() ; iterator.hasNext() ; )
                {
                    // The first reference that has a candidate bean wins, so at most one bean is
                    // used per data source item.
                    bean = DataUtils.findDataItemBean( refCandidateArray, (DataItem)iterator.next() );
                    if ( bean != null )
                    {
                        // only support one reference at time
                        break;
                    }
                }

                // if no reference available, create the reference - be sure to
                // insert into current query.
                if ( bean == null )
                {
                    // With no matching candidate, a new reference bean is created through the
                    // current selection.
                    try
                    {
                        String id = model.getID();
                        bean = newDataItemReferenceBean( id );
                    }
                    catch ( MetadataException e )
                    {
                        throw new DataSelectionException( DataSelectionException.GLOBAL_ERROR, e );
                    }
                }

                // add to bag in order
                bag.add( bean );
            }
        }

        // last, append the list of current items
        bag.addAll( currentItems );

        return bag;
    }

    private List _getResultItemCandidatesSynchronized( Collection candidates ) throws DataSelectionException
    {
        List bag = new ArrayList();

        // attempt to get all items
        List items = this.getDataSource().getObjects( false, DataItem.class );
        items = reorderCandidateItemsBasedOnParentResultItems( items );

        // cycle through all and get the references if they exist
        DataItemBean[] candidateArray = (DataItemBean[])candidates.toArray( new DataItemBean[candidates.size()] );
        if ( items != null )
        {
            for ( Iterator it = items.iterator() ; it.hasNext() ; )
            {
                DataItemBean bean = null;

                DataItem model = (DataItem)it.next();
                // Candidates are matched directly against the data source items, and unmatched
                // items are wrapped through getMutableInstance; candidates matching no source item
                // are left out.
                bean = DataUtils.findDataItemBean( candidateArray, model );

                // if not in current set, create and add
                if ( bean == null )
                {
                    bean = getMutableInstance( model );
                }

                // add to bag in order
                bag.add( bean );
            }
        }

        return bag;
    }

    /**
     * Reorders set of all DI to match parent report model order for result
     * items.
     */
    private List/*<DataItem>*/ reorderCandidateItemsBasedOnParentResultItems( List/*<DataItem>*/ all )
    {
        DataSelection queryItems = getDataSelection();

        // get the root result items (within nested stack)
        while ( queryItems instanceof LookThroughDataSelection )
        {
            queryItems = ( (LookThroughDataSelection)queryItems ).getParentDataSelection();
        }
        List results = queryItems.getResultItems();

        int rCount = results.size();
        int aCount = all.size();
        List ordered = new ArrayList();
        for ( int i = 0 ; i < rCount ; i++ )
        {
            DataItem result = (DataItem)results.get( i );
            // Each parent result takes the first item whose root DataSelection ancestor equals it.
            // Example: all [X, Y, Z] with parent results [Z', X'], where Z' is Z's root and X' is
            // X's root, gives [Z, X, Y].
            for ( int j = 0 ; j < aCount ; j++ )
            {
                DataItem item = (DataItem)all.get( j );
                DataItem clone = DataItemBean.getRootDataSelectionAncestor( item );
                if ( clone.equals( result ) )
                {
                    ordered.add( item );
                    break;
                }
            }
        }
        // Items not matched keep their original relative order at the end.
        for ( int j = 0 ; j < aCount ; j++ )
        {
            DataItem item = (DataItem)all.get( j );
            if ( !ordered.contains( item ) )
            {
                ordered.add( item );
            }
        }
        return ordered;
    }

    /**
     * @return true if the selection has result items in the row role
     */
    protected static boolean hasRow( LookThroughDataSelection queryItems ) throws MetadataException
    {
        // A null or empty list of ROW result items both count as having no row.
        List rowItems = queryItems.getResultItems( Role.ROW );
        return rowItems != null && ( ! rowItems.isEmpty() );
    }

    /**
     * @param modelItems
     * @param idToLook
     * @return
     */
    protected DataItem getDataItem( Collection modelItems, String idToLook )
    {
        // Linear search by ID that returns the first match or null. An item whose ID cannot be
        // read is logged as a warning and skipped.
        DataItem matchedModelItem = null;

        for ( Iterator it = modelItems.iterator() ; it.hasNext() ; )
        {
            DataItem currentModelItem = (DataItem)it.next();
            try
            {
                if ( !idToLook.equals( currentModelItem.getID() ) )
                {
                    continue;
                }
                matchedModelItem = currentModelItem;
                break;
            }
            catch ( MetadataException e )
            {
                String msg = L10N.getL10N( this.getSessionScopeManager() ).processFormat(
                        "wrs.view.beans.report.skipDataItem.fmt.txt", e );
                getLog().log( Log.WARN, msg );
            }
        }
        return matchedModelItem;
    }

    /**
     * @param queryItems
     * @param modelItem
     * @param id
     *            optionally specify id for a particular reference
     * @return list will be empty if no references found
     */
    static List getDataItemReferences( DataSelection queryItems, DataItem modelItem, String id )
    {
        List references;

        // cycle through all and get the references if they exist
        List items = queryItems.getObjects( false, DataItemReference.class );
        if ( items != null )
        {
            references = new ArrayList( 1 );
            for ( Iterator it = items.iterator() ; it.hasNext() ; )
            {
                DataItemReference reference = (DataItemReference)it.next();
                try
                {
                    DataItem base = reference.getBaseDataItem();
                    if ( base.getID().equals( modelItem.getID() ) )
                    {
                        // found reference that matches given resource
                        if ( CommonUtils.isNotEmpty( id ) )
                        {
                            if ( reference.getID().equals( id ) )
                            {
                                // found reference that matches both resource and
                                // id
                                references.add( reference );
                                // done
                                break;
                            }
                        }
                        else
                        {
                            references.add( reference );
                        }
                    }
                }
                catch ( InvalidIDException e )
                {
                    // ignore
                }
            }
        }
        else
        {
            // A null object list gives an empty list, so callers can always iterate the result.
            references = new ArrayList( 0 );
        }

        return references;
    }

    /**
     * @param queryItems
     * @param item
     * @return
     */
    protected static boolean containsBusinessItem( DataSelection queryItems, BusinessItem item )
    {
        // Delegates to the selection's contains; the static form lets subclasses or static helpers
        // reach the same check.
        return queryItems.contains( item );
    }

    protected static Collection getItemNames( Collection items )
    {
        List names;
        //noinspection SynchronizationOnLocalVariableOrMethodParameter
        synchronized ( items )
        {
            // Locks the given collection while its bean labels are copied in iteration order;
            // every element must be a DataItemBean.
            names = new ArrayList( items.size() );
            for ( Iterator it = items.iterator() ; it.hasNext() ; )
            {
                names.add( ( (DataItemBean)it.next() ).getLabel() );
            }
        }
        return names;
    }

    public boolean isResultSetItemWithLabel( String rowAxisLabel )
    {
        // True when some result bean's DataItem has exactly this label.
        return getSelectedIndexWithLabel( rowAxisLabel ) != -1;
    }

    /**
     * @param label
     * @return -1 if no item has the specified label
     */
    public int getSelectedIndexWithLabel( String label )
    {
        return _getIndexWithLabel( getResultSetDataItems(), label );
    }

    private static int _getIndexWithLabel( DataItemBean[] selectedItems, String label )
    {
        int index = -1;
        int len = selectedItems.length;
        for ( int i = 0 ; i < len ; i++ )
        {
            // Compares the underlying DataItem's label, not the bean's, with null-aware equality,
            // and returns the first matching index; a null label matches an item whose label is
            // null.
            if ( CommonUtils.equalsConsiderNull( selectedItems[i].getDataItem().getLabel(), label ) )
            {
                index = i;
                break;
            }
        }
        return index;
    }

    /**
     * @return {@link List} of user defined result data items (never <code>null</code>)
     */
    protected static List getUserDefinedItems( DataSelection queryItems )
    {
        List collection = new ArrayList();
        DataItem item;
        // Keeps result-item order and only items reported as user-defined in their containing
        // query.
        List items = queryItems.getResultItems();
        int len = items.size();
        for ( int i = 0 ; i < len ; i++ )
        {
            item = (DataItem)items.get( i );
            if ( DataItemBean.isUserDefinedInContainingQuery( item ) )
            {
                collection.add( item );
            }
        }
        return collection;
    }

    /**
     * Requires both a data source and a selection, otherwise IllegalStateException. The ID is
     * resolved in the data source and must name a DataItem, otherwise
     * SELECTED_ITEM_NOT_IN_CURRENT_DATA_SOURCE is thrown.
     */
    public DataItemReferenceBean newDataItemReferenceBean( String dataItemId ) throws DataSelectionException
    {

        BusinessModel businessModel = getDataSource();
        if ( businessModel == null )
        {
            throw new IllegalStateException( "Data source must be set before using this method." );
        }

        DataSelection queryItems = getDataSelection();
        if ( queryItems == null )
        {
            throw new IllegalStateException(
                    "Data must have an existing DataSelection before using this method." );
        }

        try
        {
            BusinessItem businessItem = businessModel.getBusinessItemByID( dataItemId );
            if ( !( businessItem instanceof DataItem ) )
            {
                throw new DataSelectionException( DataSelectionException.SELECTED_ITEM_NOT_IN_CURRENT_DATA_SOURCE );
            }

            // The reference is created through the current selection and wrapped in a new
            // reference bean.
            DataItemReference dataItemReference = queryItems.newDataItemReference( (DataItem)businessItem );

            return new DataItemReferenceBean( dataItemReference );
        }
        catch ( MetadataException e )
        {
            throw new DataSelectionException( DataSelectionException.GLOBAL_ERROR, e );
        }
    }

    public DataItemBean newDataItemBean( PhysicalResource pr ) throws DataSelectionException
    {
        BusinessModel businessModel = getDataSource();
        if ( businessModel == null )
        {
            throw new IllegalStateException( "Data source must be set before using this method." );
        }

        DataSelection queryItems = getDataSelection();
        if ( queryItems == null )
        {
            throw new IllegalStateException(
                    "Data must have an existing DataSelection before using this method." );
        }

        try
        {
            DataItem dataItem;
            // Columns go through qualified-column lookup and usage setup; hierarchies and measures
            // are created directly; any other resource throws InvalidParameterException.
            if ( pr instanceof Column )
            {
                dataItem = _newDataItem( (Column)pr, queryItems );
            }
            else if ( pr instanceof Hierarchy || pr instanceof Measure )
            {
                dataItem = _newDataItemCore( pr, queryItems );
            }
            else
            {
                throw new InvalidParameterException();
            }
            return new DataItemBean( dataItem );
        }
        catch ( MetadataException e )
        {
            // A metadata failure is printed, logged at error level and wrapped as GLOBAL_ERROR.
            e.printStackTrace();
            getLog().log( Log.ERROR, e );
            throw new DataSelectionException( DataSelectionException.GLOBAL_ERROR, e );
        }
    }

    private DataItem _newDataItem( Column column, DataSelection dataSelection ) throws MetadataException
    {
        // The column is mapped onto the selection's data source table first, so the new item is
        // built on the qualified column.
        QualifiedColumn qc = getQualifiedColumn( dataSelection, column );
        DataItem dataItem = _newDataItemCore( qc, dataSelection );
        // Usage is AGGREGATE when the qualified column is a measure and CATEGORY otherwise; the
        // lookup is always by value.
        if ( DataUtils.isMeasure( qc ) )
        {
            dataItem.setUsage( DataItemActionType.USAGE_AGGREGATE );
        }
        else
        {
            dataItem.setUsage( DataItemActionType.USAGE_CATEGORY );
        }

        dataItem.setLookupType( LookupByDataItem.VALUE );

        return dataItem;
    }

    private DataItem _newDataItemCore( PhysicalResource pr, DataSelection dataSelection )
            throws MetadataException
    {
        // Requires the selection to be a DataSelectionImpl, otherwise this cast throws
        // ClassCastException; the shared static options are passed along.
        DataItem dataItem = ((DataSelectionImpl) dataSelection).newDataItem(pr,
                OPTIONS);

        // Each item created from a physical resource gets an ID generated with the PHY_RES_
        // prefix.
        dataItem.setIntraModelID( CitationReport
                .generateID( _PHYSICAL_RES_PREFIX ) );

        return dataItem;
    }

    /**
     * @param dataSelection
     * @param physicalItem
     * @return
     */
    public static QualifiedColumn getQualifiedColumn( DataSelection dataSelection, Column physicalItem )
            throws MetadataException
    {
        QualifiedColumn result;
        DataSourceTable dataSourceTable;
        // Only the first DataSourceTable of the selection is searched.
        List dataSources = dataSelection.getObjects( false, DataSourceTable.class );

        dataSourceTable = null;
        if ( ! dataSources.isEmpty() )
        {
            dataSourceTable = (DataSourceTable)dataSources.get( 0 );
        }

        result = null;
        List dataSourceColumns = dataSourceTable.getColumns();
        // A column that is already qualified is returned only when it belongs to that table. A
        // plain column matches the first qualified column whose underlying column is equal, and no
        // match gives null.
        if ( physicalItem instanceof QualifiedColumn )
        {
            if ( dataSourceColumns.contains( physicalItem ) )
            {
                result = (QualifiedColumn)physicalItem;
            }
        }
        else
        {
            for ( Iterator iterator = dataSourceColumns.iterator(); iterator.hasNext(); )
            {
                QualifiedColumn qualifiedColumn = (QualifiedColumn)iterator.next();
                if ( qualifiedColumn.getColumn().equals( physicalItem ) )
                {
                    result = qualifiedColumn;
                    break;
                }
            }
        }

        return result;
    }


    public CalculatedItemBean newCalculatedItemBean() throws DataSelectionException
    {
        BusinessModel businessModel = getDataSource();
        if ( businessModel == null )
        {
            throw new IllegalStateException( "Data source must be set before using this method." );
        }

        DataSelection queryItems = getDataSelection();
        if ( queryItems == null )
        {
            throw new IllegalStateException(
                    "Data must have an existing DataSelection before using this method." );
        }

        try
        {
            // The new root data item from the selection is wrapped together with the current
            // measure map, which the calculated bean receives for its expression.
            RootDataItem dataItem = queryItems.newDataItem();
            return new CalculatedItemBean( dataItem, getMeasureMap() );
        }
        catch ( MetadataException e )
        {
            throw new DataSelectionException( DataSelectionException.GLOBAL_ERROR, e );
        }
    }

    /**
     * Creates a percent-of-total item from the given expression.
     * 
     * @return
     */
    public DataItemBean newPercentItemBean( FractionOfTotalExpression expr ) throws MetadataException,
            DataSelectionException
    {
        BusinessModel businessModel = getDataSource();
        if ( businessModel == null )
        {
            throw new IllegalStateException( "Data source must be set before using this method." );
        }

        if ( getDataSelection() == null )
        {
            throw new IllegalStateException(
                    "Data must have an existing DataSelection before using this method." );
        }

        // A null expression throws IllegalArgumentException after the data source and selection
        // checks.
        if ( expr == null )
        {
            throw new IllegalArgumentException();
        }

        try
        {
            // The new root item takes the fraction-of-total expression, a fixed percent format
            // string and AGGREGATE usage; metadata failures inside become GLOBAL_ERROR.
            RootDataItem rootDataItem = getDataSelection().newDataItem();
            rootDataItem.setExpression( expr );
            rootDataItem.setFormat( "NLPCT10.2" );
            rootDataItem.setUsage( DataItemActionType.USAGE_AGGREGATE );
            return new DataItemBean( rootDataItem );
        }
        catch ( MetadataException e )
        {
            throw new DataSelectionException( DataSelectionException.GLOBAL_ERROR, e );
        }
    }

    /**
     * The order of the tests matters. Percent-of-total wins over user-defined, which wins over
     * reference, so a percent-of-total reference still gets a plain DataItemBean.
     */
    DataItemBean getMutableInstance( DataItem genericItem ) throws DataSelectionException
    {
        DataItemBean item;
        if ( DataItemBean.isPercentOfTotal( genericItem ) )
        {
            item = new DataItemBean( genericItem );
        }
        else if ( DataItemBean.isUserDefinedInContainingQuery( genericItem ) )
        {
            item = new CalculatedItemBean( genericItem, getMeasureMap() );
        }
        else if ( genericItem instanceof DataItemReference )
        {
            item = new DataItemReferenceBean( ( (DataItemReference)genericItem ) );
        }
        else
        {
            item = new DataItemBean( genericItem );
        }
        return item;
    }

    public DataItemWrapper getImmutableInstance( DataItem generic ) throws DataSelectionException
    {
        // Builds a new DataItemWrapper for the item on each call.
        return new DataItemWrapper( generic );
    }

    protected boolean isFlagSet( int flag, int flags )
    {
        // True only when every bit of flag is set in flags. For example, (1 & 3) == 1 is true,
        // while (3 & 1) == 3 is false.
        return ( flag & flags ) == flag;
    }

    protected SessionScopeManager getSessionScopeManager()
    {
        return _session;
    }

    protected Log getLog()
    {
        // Before initialize, or with a null session, the session-less log is used.
        return _session == null ? SessionScopeManager.getLogWOSession( this ) : _session.getLog( this );
    }

    protected L10N getResourceBundle()
    {
        // Falls back to the thread's localization when no session is set.
        return getSessionScopeManager() != null ? L10N.getL10N( getSessionScopeManager() ) : L10N.getThreadL10N();
    }

    /**
     * Subclasses can override this factory; setQueryRoleAssignments builds its BUILD_QUERY error
     * through it.
     */
    protected DataSelectionException newDataSelectionException( int code, Throwable t, String message )
    {
        return new DataSelectionException( code, t, message );
    }

    public int getAvailableMeasureCount()
    {
        return _availableMeausures.size();
    }

    public ExpressionInterface getAvailableMeasure( int index )
    {
        // An index outside 0..count-1 throws IndexOutOfBoundsException from List.get.
        return _availableMeausures.get( index );
    }

    public UniquelyKeyedHashMap getMeasureMap()
    {
        return getMeasureMap( false );
    }

    protected UniquelyKeyedHashMap getMeasureMap( boolean force )
    {
        // The map always holds the business model entry after a build, so it is never empty
        // afterward. Unforced calls then return the cached map until _updateAvailableMeasures
        // forces a rebuild.
        if ( force || _dataSourceMeasureMap.isEmpty() )
        {
            _dataSourceMeasureMap.clear();
            _dataSourceMeasureMap.put( "_BUSINESS_MODEL_", getDataSource() );

            for ( int i = 0, size = _availableMeausures.size(); i < size; i++ )
            {
                String label;
                // Each measure must implement NamedObjectInterface. Cube Measures use the
                // normalized cube label and everything else uses its own label.
                NamedObjectInterface measure = (NamedObjectInterface)getAvailableMeasure( i );
                if ( measure instanceof Measure )
                {
                    label = CubeComponentNode.getIQNormalizedCubeItemLabel( (Measure)measure );
                }
                else
                {
                    label = measure.getLabel();
                }

                // Duplicate labels get a counter starting at 2. Example: three measures labeled
                // Sales map to Sales, Sales (2) and Sales (3).
                if ( _dataSourceMeasureMap.get( label ) != null )
                {
                    // label already used, make it unique
                    String origLabel = label;
                    int qualifier = 2;

                    // create the new label
                    label = origLabel + " (" + qualifier + ")";

                    // keep trying to create new
                    // measure with incremented
                    // qualifiers between "(" and ")"
                    // until an unused name is
                    // found
                    while ( _dataSourceMeasureMap.get( label ) != null )
                    {
                        qualifier++;
                        label = origLabel + " (" + qualifier + ")";
                    }
                }

                // The label is unique here, so put adds a new key instead of replacing an earlier
                // measure.
                ExpressionInterface expr = _availableMeausures.get( i );
                _dataSourceMeasureMap.put( label, expr );
            }
        }
        return _dataSourceMeasureMap;
    }

    protected List findAvailableMeasures()
    {
        List list = new ArrayList();
        // Reads all DataItems of the data source; it requires a data source to be set.
        List modelItems = getDataSource().getObjects( false, DataItem.class );

        List references = new ArrayList();
        Map intact = new HashMap();

        for ( Iterator iterator = modelItems.iterator(); iterator.hasNext(); )
        {
            DataItem modelItem = (DataItem)iterator.next();
            // Only measures that DataItemWrapper reports as exposable are considered. References
            // go straight into the list, and the others go into a HashMap whose order is not
            // defined.
            if ( DataItemBean.isMeasure( modelItem ) && DataItemWrapper.isExposable( modelItem ) )
            {
                if ( modelItem instanceof DataItemReference )
                {
                    list.add( modelItem );
                }
                else
                {
                    intact.put( modelItem, modelItem );
                }
            }
        }

        for ( Iterator it = intact.keySet().iterator(); it.hasNext(); )
        {
            DataItem key = (DataItem)it.next();
            boolean key_is_ok = true;
            for ( Iterator it2 = references.iterator(); it2.hasNext(); )
            {
                DataItemReference key2 = (DataItemReference)it2.next();

                for ( Iterator it3 = DataItemBean.getReferenceChain( key2 ).iterator(); it3.hasNext(); )
                {
                    if ( intact.containsKey( key ) )
                    {
                        key_is_ok = false;
                        break;
                    }
                }
                if ( !key_is_ok )
                {
                    break;
                }

            }
            if ( key_is_ok )
            {
                list.add( key );
            }
        }
        references.clear();
        intact.clear();

        return list;

    }

    /**
     * Clears the measure list and refills it according to the resource type, then forces the
     * measure map to rebuild so its labels follow the new list.
     */
    private void _updateAvailableMeasures( Locale locale ) throws DataSelectionException
    {
        _availableMeausures.clear();

        BusinessModelResource businessModelResource = getBusinessModelResource();
        try
        {
            // A Cube contributes all its measures in cube order, and a Table contributes its
            // measure columns in column order.
            if ( businessModelResource instanceof Cube )
            {
                Cube cube = (Cube)businessModelResource;
                List list = cube.getMeasures();
                for ( Iterator iterator = list.iterator(); iterator.hasNext(); )
                {
                    Measure measure = (Measure)iterator.next();
                    _availableMeausures.add( measure );
                }
            }
            else if ( businessModelResource instanceof Table )
            {
                Table table = (Table)businessModelResource;

                List columns = table.getColumns();
                for ( Iterator iterator = columns.iterator(); iterator.hasNext(); )
                {
                    Column column = (Column)iterator.next();
                    if ( DataUtils.isMeasure( column ) )
                    {
                        _availableMeausures.add( column );
                    }
                }
            }
            else
            {
                // For any other resource, derived measures are sorted by label for the given
                // locale, which also fixes the otherwise undefined order from
                // findAvailableMeasures.
                List list = findAvailableMeasures();

                DataUtils.sortDataItemsByLabel( list, locale );
                for ( Iterator it = list.iterator(); it.hasNext(); )
                {
                    DataItem modelItem = (DataItem)it.next();
                    _availableMeausures.add( modelItem );
                }
            }
        }
        catch ( MetadataException e )
        {
            // A metadata failure leaves the list partly filled and skips the map rebuild.
            throw new DataSelectionException( DataSelectionException.LOAD_DATA_SOURCE_FAILED, e );
        }

        // Get the measure map to force an update.
        getMeasureMap( true );
    }

    protected void setAllDefaults()
    {
        setDefaults( ALL_DEFAULTS );
    }

    /**
     * @param flags
     */
    protected void setDefaults( int flags )
    {
        // The base flag clears the data source, the change flag and the OLAP flag. The data-source
        // flag drops the selection reference, without removing the listener, and empties the
        // result beans.
        if ( isFlagSet( DEFAULTS_BASE, flags ) )
        {
            _dataSource = null;
            setDataSourceChanged( false );
            _isOLAP = false;
        }

        if ( isFlagSet( DEFAULTS_DATA_SOURCE, flags ) )
        {
            _queryItems = null;
            clearResultSetDataItems();
        }
    }

    public int getQueryAggregation()
    {
        // A model with no result items reports category summarization.
        if ( getResultSetDataItemCount() == 0 )
        {
            return QUERY_AGGREGATION_CATEGORY_SUMMARIZATION;
        }

        boolean aggregation = false;
        for ( DataItemBean bean : getResultSetDataItems() )
        {
            // A single resolved item whose usage is not DETAIL makes the query categorical;
            // unresolved items are ignored.
            if ( !DataItemBean.isUnresolved( bean.getDataItem() ) )
            {
                if ( bean.getDataItem().getUsage() != DataItemActionType.USAGE_DETAIL )
                {
                    aggregation = true;
                    break;
                }
            }
        }

        // If true, a resolved item is not detail, so the query is categorical.
        if ( aggregation )
        {
            return QUERY_AGGREGATION_CATEGORY_SUMMARIZATION;
        }

        // Otherwise, check if the report is detailed with duplicates.
        else
        {
            // When every resolved item is DETAIL, including the case where all items are
            // unresolved, the distinct-values property decides between the two detail modes. For
            // example, two DETAIL items with distinct on give DETAIL_NO_DUPLICATES.
            if ( getDataSelection().getQueryProperty( BusinessQueryProperty.RETURN_DISTINCT_VALUES ) )
            {
                return QUERY_AGGREGATION_DETAIL_NO_DUPLICATES;
            }

            return QUERY_AGGREGATION_DETAIL;
        }
    }

    /**
     * Sets user defined items to AGGREGATE, resets references and sets
     * column based items to AGGREGATE or CATEGORY, and turns off distinct
     * values.
     */
    private void applyCategorySummariation() throws DataSelectionException
    {
        // Walks from the last result bean to the first. A metadata failure stops the walk, keeping
        // changes already made to higher indexes and leaving the distinct flag unchanged.
        for ( int i = getResultSetDataItemCount() - 1; i >= 0; i--  )
        {
            try
            {
                DataItemBean bean = getResultSetDataItem( i );
                if ( bean.isUserDefinedInContainingQuery() ) // UDI
                {
                    bean.getDataItem().setUsage( DataItemActionType.USAGE_AGGREGATE );
                }
                else // regular items
                {
                    DataItem item = bean.getDataItem();
                    // References get their usage reset. Plain items whose expression is a Column
                    // get AGGREGATE or CATEGORY from the measure test, and other plain items keep
                    // their usage.
                    if ( item instanceof DataItemReference )
                    {
                        ((DataItemReference)item).resetUsage();
                    }
                    else if ( item instanceof DataItem && item.getExpression() instanceof Column )
                    {
                        if ( DataUtils.isMeasure( (Column)item.getExpression() ) )
                        {
                            item.setUsage( DataItemActionType.USAGE_AGGREGATE );
                        }
                        else
                        {
                            item.setUsage( DataItemActionType.USAGE_CATEGORY );
                        }
                    }
                }
            }
            catch ( MetadataException e )
            {
                throw new DataSelectionException( DataSelectionException.BUILD_QUERY, e );
            }
        }

        try
        {
            // Category summarization always turns distinct values off.
            getDataSelection().setQueryProperty( BusinessQueryProperty.RETURN_DISTINCT_VALUES, false );
        }
        catch ( MetadataException e )
        {
            throw new DataSelectionException( DataSelectionException.BUILD_QUERY, e );
        }
    }

    private void applyDetailSummarization( boolean keepDuplicates ) throws DataSelectionException
    {
        for ( int i = getResultSetDataItemCount() - 1; i >= 0; i-- )
        {
            try
            {
                DataItemBean bean = getResultSetDataItem( i );
                // Every result item becomes DETAIL, and its format is checked right after the
                // usage change.
                bean.getDataItem().setUsage( DataItemActionType.USAGE_DETAIL );
                bean.verifyFormat();
            }
            catch ( MetadataException e )
            {
                throw new DataSelectionException( DataSelectionException.BUILD_QUERY, e );
            }
        }

        try
        {
            // Distinct values are on exactly when duplicates are not kept.
            getDataSelection().setQueryProperty( BusinessQueryProperty.RETURN_DISTINCT_VALUES, !keepDuplicates );
        }
        catch ( MetadataException e )
        {
            throw new DataSelectionException( DataSelectionException.BUILD_QUERY, e );
        }
    }

    public void updateQueryAggregation( int summarization ) throws DataSelectionException
    {
        if ( getDataSelection() == null )
        {
            throw new DataSelectionException( DataSelectionException.BUILD_QUERY );
        }

        switch ( summarization )
        {
            case QUERY_AGGREGATION_DETAIL:
            case QUERY_AGGREGATION_DETAIL_NO_DUPLICATES:
                // Trace: DETAIL (0) gives keepDuplicates true and distinct off, while
                // DETAIL_NO_DUPLICATES (1) gives keepDuplicates false and distinct on.
                applyDetailSummarization( summarization != QUERY_AGGREGATION_DETAIL_NO_DUPLICATES );
                break;
            case QUERY_AGGREGATION_CATEGORY_SUMMARIZATION:
                applyCategorySummariation();
                break;
            // Unknown modes leave the selection unchanged without an error.
            default:
                break;
        }
    }

    public boolean isDetailable()
    {
        DataItemBean[] items = getResultSetDataItems();
        // A null array and an empty array both count as detailable; one bean that disallows detail
        // usage makes the result false.
        if ( items != null )
        {
            for ( int i = 0; i < items.length; i++ )
            {
                if ( !items[i].isDetailUsageAllowed() )
                {
                    return false;
                }
            }
        }

        return true;
    }

    public int getResultSetDataItemCount()
    {
        // Same value as getResultSetItemCount, so it is also 0 after close.
        return getResultSetItemCount();
    }

    /**
     * @param queryItems
     */
    public static Role getHiddenRole( BusinessQuery queryItems )
    {
        return Role.getInactiveRole( queryItems );
    }

    public InformationMap getDataSourceInformationMap()
    {
        // Walks the base-model chain from the data source and returns the first InformationMap;
        // with no data source or no map it returns null.
        BusinessModel rootQuery = getDataSource();
        while ( rootQuery != null )
        {
            if ( rootQuery instanceof InformationMap )
            {
                return (InformationMap)rootQuery;
            }
            rootQuery = rootQuery.getBaseModel();
        }
        return null;
    }

    private String _newDataSelectionIdCandidate( String prefix )
    {
        // The prefix followed by a time-based tag from CommonUtils.
        return new StringBuilder( prefix ).append( newIdSuffix() ).toString();
    }

    public static final String newIdSuffix()
    {
        return CommonUtils.newTimeBasedIdentificationTag();
    }

    protected boolean isDataSelectionIdOk( String id )
    {
        // The base check rejects only empty or whitespace-only IDs; subclasses may reject more.
        return ! CommonUtils.isEmptyOrWhiteSpace( id );
    }

    protected final String newDataSelectionId( String prefix )
    {
        String id = _newDataSelectionIdCandidate( prefix );
        // Draws a new time-based candidate until isDataSelectionIdOk accepts one.
        while ( !isDataSelectionIdOk( id ) )
        {
            id = _newDataSelectionIdCandidate( prefix );
        }
        return id;
    }

    /**
     * @return BusinessModelResource
     */
    public BusinessModelResource getBusinessModelResource()
    {
        // Returns the data source itself; _updateAvailableMeasures chooses its branch on the
        // runtime type of this value.
        return getDataSource();
    }

    /*
     * Property Support
     */

    /**
     * Adds a <code>PropertyChangeListener</code> to be notified when a
     * property of this model changes.
     *
     * @param listener
     *            <code>PropertyChangeListener</code>
     */
    public void addPropertyChangeListener( PropertyChangeListener listener )
    {
        // Listeners added here receive DATA_SOURCE_PROPERTY events and the events forwarded from
        // the current selection.
        _propertySupport.addPropertyChangeListener( listener );
    }

    /**
     * Remove a <code>PropertyChangeListener</code> from this bean.
     *
     * @param listener
     *            <code>PropertyChangeListener</code>
     */
    public void removePropertyChangeListener( PropertyChangeListener listener )
    {
        _propertySupport.removePropertyChangeListener( listener );
    }

    /**
     * Return the <code>PropertyChangeListener</code> registered with this
     * Bean.
     *
     * @return Array of <code>PropertyChangeListener</code>'s
     */
    public PropertyChangeListener[] getPropertyChangeListeners()
    {
        return _propertySupport.getPropertyChangeListeners();
    }

    /**
     * @param name
     * @param oldValue
     * @param newValue
     */
    protected void firePropertyChangeEvent( String name, Object oldValue, Object newValue )
    {
        // Goes through PropertyChangeSupport, which does not notify listeners when the old and new
        // values are equal and not null.
        _propertySupport.firePropertyChange( name, oldValue, newValue );
    }

    /**
     * @param event
     */
    protected void firePropertyChangeEvent( PropertyChangeEvent event )
    {
        // Used by propertyChange so the forwarded event keeps its propagation ID.
        _propertySupport.firePropertyChange( event );
    }

    /*
     * PropertyChangeListener methods
     */
    public void propertyChange( PropertyChangeEvent evt )
    {
        Object source = evt.getSource();
        // Only events whose source is the current selection, compared by identity, are forwarded.
        // A forwarded event comes back here with this model as source, fails the test and is not
        // fired again.
        if ( source == getDataSelection() )
        {
            // some property of the query has changed,
            // pass it along
            PropertyChangeEvent newEvent = new PropertyChangeEvent(
                    this,
                    evt.getPropertyName(),
                    evt.getOldValue(),
                    evt.getNewValue() );
            // Copies the propagation ID so listeners can relate the forwarded event to the
            // original one.
            newEvent.setPropagationId( evt.getPropagationId() );
            firePropertyChangeEvent( newEvent );
        }
    }

}
