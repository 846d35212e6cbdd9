/*
 * Hands out OLAP metadata interfaces obtained from BusinessQueryOLAPUtil and records the ones
 * checked out for unfiltered business models, so they can be released together later.
 * checkOutUnfilteredMetadata resolves the model through
 * DataUtils.getAncestorOrCurrentBusinessModel with an unfiltered-model predicate, acquires its
 * metadata and adds it to the active list once. checkInMetadata releases one interface and drops
 * it from that list. The bulk release checks in every listed interface, and its recursive form
 * also has each registered secondary manager release its own.
 */
package com.ralnoro.apps.citation.model.iq.data2.olap;

import com.ralnoro.apps.citation.model.iq.data2.DataUtils;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.CommonUtils;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.iquery.metadata.business.BusinessModel;
import com.ralnoro.iquery.metadata.business.BusinessQuery;
import com.ralnoro.iquery.metadata.business.LookThroughBusinessQuery;
import com.ralnoro.iquery.util.BusinessQueryOLAPUtil;
import com.ralnoro.storage.olap.MetadataInterface;
import com.ralnoro.util.PredicateInterface;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * Checks out OLAP metadata interfaces through BusinessQueryOLAPUtil, keeps
 * track of the unfiltered ones until they are released, and can release those
 * of its secondary managers too.
 */
public class MetadataManager implements MetadataManagerInterface {

    /**
     * Interfaces from checkOutUnfilteredMetadata, held once each until checked in.
     */
    private List                     _activeMetadataInterfaces;
    private Log                      _log                  = null;
    /**
     * Managers reached by releaseActiveMetadataInterfacesRecursively; addSecondaryManager rejects
     * duplicates and this manager itself.
     */
    private List                     _secondaryManagers;

    public MetadataManager() {
        _activeMetadataInterfaces = Collections.synchronizedList( new ArrayList( 2 ) );
        _secondaryManagers = Collections.synchronizedList( new ArrayList( 1 ) );
    }

    /**
     * Release comes first, so if it throws, the interface stays listed; removing one that was
     * never listed, such as one from checkOutNewMetadata, leaves the list unchanged.
     */
    public synchronized void checkInMetadata( MetadataInterface metadata ) {
        BusinessQueryOLAPUtil.releaseMetadataInterface( metadata );
        _activeMetadataInterfaces.remove( metadata );
    }

    public synchronized MetadataInterface checkOutNewMetadata( final LookThroughBusinessQuery iqBusinessModel )
        throws Exception {
        // Not tracked in _activeMetadataInterfaces.
        return _acquireMetadataBroker( iqBusinessModel );
    }

    public synchronized MetadataInterface checkOutUnfilteredMetadata( BusinessModel businessModel ) throws Exception {

        businessModel = DataUtils
            .getAncestorOrCurrentBusinessModel( businessModel, new UnfilteredBusinessModelPredicate() );
        MetadataInterface metadata = _acquireMetadataBroker( businessModel );
        // If the same interface is returned again, this check keeps a single entry, so a bulk
        // release checks it in only once.
        if( !(_activeMetadataInterfaces.contains( metadata )) ) {
            _activeMetadataInterfaces.add( metadata );
        }
        return metadata;
    }

    private static class UnfilteredBusinessModelPredicate implements PredicateInterface {

        static final PredicateInterface INSTANCE = new UnfilteredBusinessModelPredicate();

        /**
         * Accepts any BusinessModel except a BusinessQuery with non-empty effective filters; a
         * filtered query or a non-model object gives false.
         */
        public boolean predicate( Object obj ) {
            if( obj instanceof BusinessModel ) {
                if( obj instanceof BusinessQuery ) {
                    BusinessQuery query = (BusinessQuery)obj;

                    // don't stop at a business model with a filter
                    if( !CommonUtils.isEmpty( query.getEffectiveFilters() ) ) {
                        return false;
                    }
                }
                return true;
            }
            return false;
        }

    }


    static MetadataInterface _acquireMetadataBroker( Object businessConcept ) throws Exception {
        return BusinessQueryOLAPUtil.getMetadataInterface( businessConcept );
    }

    public synchronized void releaseActiveMetadataInterfaces() {
        // Iterates over a copy because checkInMetadata removes entries from the live list, which
        // would otherwise break the iterator.
        List metadataInterfaces = new ArrayList( _activeMetadataInterfaces );
        for( Iterator itor = metadataInterfaces.iterator(); itor.hasNext(); ) {
            try {
                MetadataInterface m = (MetadataInterface)itor.next();
                checkInMetadata( m );
            }
            catch( Exception exc ) {
                _getLog().log( Log.WARN, exc );
            }
        }
    }

    public synchronized void releaseActiveMetadataInterfacesRecursively() {
        releaseActiveMetadataInterfaces();
        // Only one level deep: secondaries get the non-recursive release, so their own secondaries
        // are not reached, and managers registered with each other cannot loop.
        for( Iterator smItor = _secondaryManagers.iterator(); smItor.hasNext(); ) {
            MetadataManagerInterface secondaryManager = (MetadataManagerInterface)smItor.next();
            secondaryManager.releaseActiveMetadataInterfaces();
        }
    }

    public synchronized void addSecondaryManager( MetadataManagerInterface secondaryManager ) {
        if( secondaryManager == this ) {
            throw new IllegalArgumentException(
                "A MetadataManagerInterface cannot be added as a secondary manager of itself" ); //$NON-NLS-1$
        }
        // Holding the list's own lock makes the contains check and the add one step for other code
        // that locks the same list.
        synchronized( _secondaryManagers ) {
            if( !_secondaryManagers.contains( secondaryManager ) ) {
                _secondaryManagers.add( secondaryManager );
            }
        }
    }

    public synchronized boolean removeSecondaryManager( MetadataManagerInterface secondaryManager ) {
        return _secondaryManagers.remove( secondaryManager );
    }

    Log _getLog() {
        // The log is fetched on first use and kept for later calls.
        if( _log == null ) {
            _log = SessionScopeManager.getLogWOSession( this );
        }
        return _log;
    }
}
