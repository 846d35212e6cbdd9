/*
 * Loads data sources, information maps and their trees for one session through an info map manager
 * obtained once at construction. It also turns information maps and physical tables or cubes back
 * into URL strings. Checked failures are rethrown as DataSelectionException with a reason code
 * matching the step that failed. The default data source lookup is the one exception: it logs at
 * WARN and returns null.
 */
package com.ralnoro.apps.citation.model.iq.data2;

import com.ralnoro.apps.citation.model.iq.CitationIQException;
import com.ralnoro.apps.citation.model.iq.InfoMapManagerFactory;
import com.ralnoro.apps.citation.model.iq.InfoMapManagerInterface;
import com.ralnoro.apps.citation.model.repository.MapOnTheFlyServices;
import com.ralnoro.apps.citation.model.repository.adapter.CitationRepositoryException;
import com.ralnoro.apps.citation.model.repository.adapter.CitationUrl;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.apps.citation.view.tbeans.model.tree.CitationTree;
import com.ralnoro.iquery.metadata.business.BusinessModelResource;
import com.ralnoro.iquery.metadata.business.InformationMap;
import com.ralnoro.iquery.metadata.physical.PhysicalResource;

public class DataSourceAcquisitionModel {
    private InfoMapManagerInterface _infoMapMgr;

    /**
     * Constructs a newly allocated <code>DataSourceAcquisitionModel</code> object.
     */
    public DataSourceAcquisitionModel(SessionScopeManager sessionScopeManager) {
        // The manager is tied to the session passed here, and all later lookups go through it.
        _infoMapMgr = InfoMapManagerFactory.getInfoMapManager(sessionScopeManager);
    }

    private InfoMapManagerInterface _getInfoMapMgr() {
        return _infoMapMgr;
    }

    /**
     * Resolves data source URL to a <code>BusinessModelResource</code>.
     * 
     * @param urlStr
     *            a property/data source URL.
     * @return A data source.
     * @throws DataSelectionException
     */
    public BusinessModelResource getDataSource(String urlStr) throws DataSelectionException {
        try {
            CitationUrl url = new CitationUrl(urlStr);
            // Information map, cube and table URLs all pass through to the manager; any other kind
            // is rejected.
            if (url.isInformationMap()) {
            } else if (url.isCube()) {
            } else if (url.isTable()) {
            } else {
                throw new DataSelectionException(DataSelectionException.LOAD_DATA_SOURCE_FAILED);
            }
            return _getInfoMapMgr().getDataSource(urlStr);
        } catch (Exception e) {
            // This catches every exception, including the one thrown just above and any failure
            // while parsing the URL, so callers always see LOAD_DATA_SOURCE_FAILED; in the
            // rejection case the cause is itself a DataSelectionException.
            throw new DataSelectionException(DataSelectionException.LOAD_DATA_SOURCE_FAILED, e);
        }
    }

    public InformationMap getInformationMap(String urlStr) throws DataSelectionException {
        try {
            CitationUrl url = new CitationUrl(urlStr);
            // Only information map URLs are accepted here; cube and table URLs are rejected with
            // LOAD_DATA_SOURCE_FAILED.
            if (url.isInformationMap()) {
            } else {
                throw new DataSelectionException(DataSelectionException.LOAD_DATA_SOURCE_FAILED);
            }
            return _getInfoMapMgr().getInformationMap(urlStr);
        } catch (Exception e) {
            throw new DataSelectionException(DataSelectionException.LOAD_DATA_SOURCE_FAILED, e);
        }
    }

    public String getUrl(InformationMap informationMap) throws DataSelectionException {
        try {
            // Any failure along this chain, including a NullPointerException from a null map or a
            // null brief map, is reported as DATA_SOURCE_URL_DETECTION.
            return informationMap.getBriefMap().getPathUrl().toString();
        } catch (Exception e) {
            throw new DataSelectionException(DataSelectionException.DATA_SOURCE_URL_DETECTION, e);
        }
    }

    public String getUrl(PhysicalResource physicalResource, SessionScopeManager sessionScopeManager) throws DataSelectionException {
        // This call sits outside the try block, so an exception from it reaches the caller
        // unwrapped.
        MapOnTheFlyServices services = MapOnTheFlyServices.getServices(sessionScopeManager);
        try {
            CitationUrl url = services.iqTableOrCubeToUrl(physicalResource);
            return url.toUrlStr();
        } catch (Exception e) {
            throw new DataSelectionException(DataSelectionException.DATA_SOURCE_URL_DETECTION, e);
        }
    }

    /**
     * @return A <code>String</code> URL to the default data source. This method returns <code>null</code> if unsuccessful.
     */
    public String getDefaultDataSourceUrl() {
        try {
            // Only the two checked exceptions are caught and logged; a runtime exception from the
            // manager still propagates.
            return _getInfoMapMgr().getDefaultInfoMapKey();
        } catch (CitationIQException ciqe) {
            SessionScopeManager.getLogWOSession(this).log(Log.WARN, ciqe);
        } catch (CitationRepositoryException cre) {
            SessionScopeManager.getLogWOSession(this).log(Log.WARN, cre);
        }
        return null;
    }

    /**
     * Retrieves a tree model for a data source.
     * 
     * @param urlStr
     *            a property/data source URL.
     * @return a new instance of the data source tree.
     * @throws DataSelectionException
     */
    public CitationTree newDataSourceTree(String urlStr) throws DataSelectionException {
        CitationTree dataSourceTree;
        try {
            // Only CitationIQException is wrapped; runtime exceptions from the manager pass
            // through unchanged.
            dataSourceTree = _getInfoMapMgr().getDataSourceTree(urlStr);
        } catch (CitationIQException ciqe) {
            throw new DataSelectionException(DataSelectionException.LOAD_DATA_SOURCE_FAILED, ciqe);
        }
        return dataSourceTree;
    }

}
