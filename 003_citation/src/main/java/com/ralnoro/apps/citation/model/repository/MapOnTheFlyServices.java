/*
 * Converts between repository CitationUrl values and metadata objects on the platform server, in
 * both directions. One instance is cached on each SessionScopeManager and is reached through
 * getServices. It keeps only the session, which it uses to reach the Server and the log.
 * getCubeFromUrl and getTableFromUrl check the URL's kind and then share getMetadataFromUrl, which
 * looks the object up by path. iqTableOrCubeToUrl works the other way, from an IQ physical
 * resource to a CitationUrl. Failures come out as CitationRepositoryException.
 */
package com.ralnoro.apps.citation.model.repository;

import com.ralnoro.apps.citation.model.repository.adapter.CitationRepositoryException;
import com.ralnoro.apps.citation.model.repository.adapter.CitationUrl;
import com.ralnoro.apps.citation.model.repository.adapter.Server;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.iquery.metadata.physical.Cube;
import com.ralnoro.iquery.metadata.physical.OMAWrapper;
import com.ralnoro.iquery.metadata.physical.PhysicalResource;
import com.ralnoro.iquery.metadata.physical.Table;
import com.ralnoro.metadata.remote.CMetadata;
import com.ralnoro.services.information.metadata.MetadataInterface;
import com.ralnoro.services.information.metadata.PathUrl;
import com.ralnoro.services.information.metadata.PhysicalTableInterface;
import com.ralnoro.services.information.metadata.olap.CubeInterface;

/**
 * Map on the fly helpers for converting objects in one space to objects in another space.
 */

public class MapOnTheFlyServices {
    private SessionScopeManager _ssm;

    /**
     * Singleton getter per SSM
     * @param ssm
     * @return Map on the fly services
     */
    public static MapOnTheFlyServices getServices(SessionScopeManager ssm) {
        // On the first call for a session the slot is null, so a new instance is built and stored;
        // later calls get the stored one.
        MapOnTheFlyServices result =
            (MapOnTheFlyServices)ssm.getMapOnTheFlyServices();
        if (result == null) {
            result = new MapOnTheFlyServices(ssm);
            ssm.setMapOnTheFlyServices(result);
        }
        return result;
    }

    /**
     * Private, so instances come only from getServices and stay tied to their session.
     */
    private MapOnTheFlyServices(SessionScopeManager ssm) {
        _ssm = ssm;
    }

    /**
     * @param url to convert to Cube
     * @return CubeInterface
     * @throws CitationRepositoryException
     */
    public CubeInterface getCubeFromUrl(CitationUrl url)
    throws CitationRepositoryException {
        try {
            // Any RuntimeException is wrapped as OPERATION_FAILED; this includes a
            // ClassCastException when the fetched object is not a CubeInterface. A null lookup
            // result passes the cast and is returned as null.
            if (!url.isCube()) {
                throw new CitationRepositoryException(
                        CitationRepositoryException.BAD_PARAMETER,
                        "not a cube (" + url + ")");
            }
            return (CubeInterface)getMetadataFromUrl(url);
        } catch (RuntimeException exc) {
            throw new CitationRepositoryException(CitationRepositoryException.OPERATION_FAILED,
                    exc, "failed to access Cube");
        }
    }
    
    /**
     * @param url to convert to a PhysicalTableInterface
     * @throws CitationRepositoryException
     */
    public PhysicalTableInterface getTableFromUrl(CitationUrl url)
    throws CitationRepositoryException {
        try {
            // Same pattern as getCubeFromUrl: a non-table URL is rejected with BAD_PARAMETER, and
            // a failed cast to PhysicalTableInterface becomes OPERATION_FAILED.
            if (!url.isTable()) {
                throw new CitationRepositoryException(
                        CitationRepositoryException.BAD_PARAMETER, "not a table ("
                                + url + ")");
            }
            return (PhysicalTableInterface) getMetadataFromUrl(url);
        } catch (RuntimeException exc) {
            throw new CitationRepositoryException(
                    CitationRepositoryException.OPERATION_FAILED, exc,
                    "failed to access Cube");
        }
    }
    
    /**
     * Any exception from the server lookup is wrapped as OPERATION_FAILED, with the URL in the
     * message. The result, which may be null, is logged at DEBUG together with its class.
     */
    private MetadataInterface getMetadataFromUrl(CitationUrl url)
    throws CitationRepositoryException {
        MetadataInterface result;
        try {
            result = Server.getServer(_ssm)
                                    .getPlatformServerInterface()
                                    .getObjectByPath(url.toPathUrl());
        } catch (Exception exc) {
            throw new CitationRepositoryException(CitationRepositoryException.OPERATION_FAILED, exc,
                      "failed to access requested metadata object (" + url + ")");
        }
        getLog().log(Log.DEBUG,
            "DEBUG: ",
            url,
            " -> ",
            result,
            " (class: ",
            (result == null) ? "n/a" : result.getClass(), ")");
        return result;
    }

    public CitationUrl iqCubeToUrl(Cube cube) throws CitationRepositoryException {
        return iqTableOrCubeToUrl (cube);
    }

    public CitationUrl iqTableToUrl(Table table) throws CitationRepositoryException {
        return iqTableOrCubeToUrl(table);
    }

    /**
     * Requires an OMAWrapper; any other resource fails the cast and is reported as INTERNAL_ERROR.
     * The lookup path is the object's FQID, a slash, and its metadata type. That path is fetched
     * from the platform server, and its PathUrl is wrapped in a new CitationUrl.
     */
    public CitationUrl iqTableOrCubeToUrl(PhysicalResource pr)
            throws CitationRepositoryException {
        Log log = getLog();
        try {
            CMetadata cmd = ((OMAWrapper)pr).getOMAObject();
            String path = cmd.getFQID() + '/' + cmd.getCMetadataType();
            PathUrl pU = Server.getServer(_ssm)
                        .getPlatformServerInterface()
                        .fetch(path)
                        .getPathUrl();
            return new CitationUrl(pU);
        } catch (CitationRepositoryException che) {
            log.log(Log.WARN, che);
            throw che;
        } catch (RuntimeException re) {
            CitationRepositoryException exc = new CitationRepositoryException(
                    CitationRepositoryException.INTERNAL_ERROR, 
                    re, 
                    "Unexpected exception processing " + pr.getDescription());
            log.log(Log.WARN, exc);
            throw exc;
        } catch (Exception e) {
            CitationRepositoryException exce = 
                new CitationRepositoryException(
                    CitationRepositoryException.OPERATION_FAILED,
                    e,
                    "Exception processing " + pr.getDescription());
            log.log(Log.WARN, exce);
            throw exce;
        }
    }
    
    private Log getLog() {
        // Asks the session for a log on every call instead of caching one in a field.
        return _ssm.getLog(this);
    }
}
