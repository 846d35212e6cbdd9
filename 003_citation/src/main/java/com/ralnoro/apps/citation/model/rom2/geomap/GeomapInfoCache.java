package com.ralnoro.apps.citation.model.rom2.geomap;

import com.ralnoro.apps.citation.model.repository.adapter.CitationUrl;
import com.ralnoro.apps.citation.model.repository.browsemetadata.BrowseMetadataHelper;
import com.ralnoro.apps.citation.model.repository.browsemetadata.InfoMapData;
import com.ralnoro.apps.citation.model.repository.browsemetadata.InfoMapHelper;
import com.ralnoro.apps.citation.model.repository.browsemetadata.NameAndInfo;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.apps.citation.util.Time;
import com.ralnoro.util.config.ESRIMapConfig;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Caches, per instance, the ESRI map configuration and a map URL -> InfoMapEsriData table. All of
 * this state is guarded by the lock on __cachedMapData and is discarded together when 30 minutes
 * have passed since the last flush.
 */
public class GeomapInfoCache {

    private boolean _cachedMapValid;
    private Map __cachedMapData;
    private ESRIMapConfig _cachedConfig;
    private long _cacheExpireTime;

    // expire cached content after 30 minutes
    private static final long CACHE_VALID_MINUTES = 30;

    public GeomapInfoCache() {
        // This synchronized map is also the lock object for every cache field, so it must never be
        // reassigned.
        __cachedMapData = Collections.synchronizedMap(new HashMap());
    }

    /**
     * Can only be called with a non-null session.
     */
    public void loadCache(SessionScopeManager sessionScopeManager) {
        Log log = sessionScopeManager.getLog(this);
        Time time = new Time("loadCache");
        
        // Each call checks expiry on its own, so the second one never flushes what the first just
        // loaded within the same window.
        getEsriMapConfig(sessionScopeManager);
        getInfoMapEsriData(sessionScopeManager);
        
        log.log(Log.INFO, time);
    }

    /**
     * Allow garbage collection of all cached Maps Info & configuration.
     */
    public void unloadCache() {
        try {
            synchronized (__cachedMapData) {
                this.__cachedMapData.clear();
                // An expire time of 0 makes the next access see now() > 0, flush, and start a
                // fresh 30-minute window.
                this._cacheExpireTime = 0;
                this._cachedMapValid = false;
                this._cachedConfig = null;
            }
        } catch (RuntimeException a_runtime) {
        }
    }

    /**
     * Builds and caches the SAS ESRI map configuration file in memory for the
     * supplied user session.
     * 
     * @param sessionScopeManager
     *            a user's session
     */
    public ESRIMapConfig getEsriMapConfig(SessionScopeManager sessionScopeManager) {
        validate(sessionScopeManager);
        synchronized (__cachedMapData) {
            // Expiry flushes the map data as well as the config, so both are rebuilt in step.
            if (now() > _cacheExpireTime)
                flushCache();
            try {
                // If construction fails, the exception is logged and the field stays null.
                // Construction is then retried on each call, and callers must handle a null
                // result.
                if (_cachedConfig == null)
                    _cachedConfig = new ESRIMapConfig(sessionScopeManager.getSessionContext());
            } catch (Exception a_ex) {
                sessionScopeManager.getLog(this).log(Log.ERROR, a_ex);
            }
        }
        return _cachedConfig;
    }

    /**
     * Returns true if this InfoMap is a Geomap, and if this Cubes ESRI map
     * configuration has been enabled.
     * 
     * @param mapUrl
     * @param sessionScopeManager
     * @return true if it is geomap capable, false if not geomap capable, faults
     *         won't be issued from this method
     */
    public boolean isInfoMapGeomapCapable(CitationUrl mapUrl, SessionScopeManager sessionScopeManager) {
        validate(sessionScopeManager);
        boolean isGeomapCapable = false;

        // A URL not in the cache yields null here, so the method reports false.
        InfoMapEsriData infoMapEsriData = getCubeNameAndOlapServerName(mapUrl, sessionScopeManager);
        if (infoMapEsriData != null) {
            Boolean isEsri = infoMapEsriData._isEsriCapable;
            if (isEsri != null) {
                isGeomapCapable = isEsri.booleanValue();
            } else {
                // The answer is stored on the cached entry, so the configuration is asked once per
                // entry until the next flush discards it.
                isGeomapCapable = isCubeGeomapCapable_MustAsk(infoMapEsriData._cubeName, infoMapEsriData._olapServerName,
                        sessionScopeManager);
                infoMapEsriData._isEsriCapable = isGeomapCapable ? Boolean.TRUE : Boolean.FALSE;
            }
        }
        return isGeomapCapable;
    }

    public InfoMapEsriData getCubeNameAndOlapServerName(CitationUrl mapUrl, SessionScopeManager sessionScopeManager) {
        validate(sessionScopeManager);
        Map infoMapEsriDataMap = getInfoMapEsriData(sessionScopeManager);
        // The lookup relies on CitationUrl equality and returns null when the URL is unknown.
        return (InfoMapEsriData) infoMapEsriDataMap.get(mapUrl);
    }

    /**
     * Returns true if this cube has an enabled ESRI map configuration.
     * 
     * @param cubeName
     * @param olapServerName
     * @param sessionScopeManager
     * @return true/false
     */
    public boolean isCubeGeomapCapable(String cubeName, String olapServerName, SessionScopeManager sessionScopeManager) {
        validate(sessionScopeManager);
        boolean enabled = false;
        try {
            ESRIMapConfig esriMapConfig = getEsriMapConfig(sessionScopeManager);
            if (esriMapConfig == null) {
                enabled = false;
            } else {
                enabled = esriMapConfig.isMapEnabled(cubeName, olapServerName);
            }
        } catch (Exception e) {
            sessionScopeManager.getLog(this).log(Log.ERROR, e);
            enabled = false;
        }
        return enabled;
    }

    private void validate(SessionScopeManager sessionScopeManager) {
        if (sessionScopeManager == null)
            throw new IllegalArgumentException("CONFIG ERROR, called with null session");
    }

    /**
     * Asks the ESRI map configuration whether this cube is enabled.
     * 
     * @param cubeName
     * @param olapServerName
     * @param sessionScopeManager
     * @return true/false
     */
    private boolean isCubeGeomapCapable_MustAsk(String cubeName, String olapServerName, SessionScopeManager sessionScopeManager) {
        boolean enabled = false;
        try {
            ESRIMapConfig esriMapConfig = getEsriMapConfig(sessionScopeManager);
            if (esriMapConfig == null) {
                enabled = false;
            } else {
                enabled = esriMapConfig.isMapEnabled(cubeName, olapServerName);
            }
        } catch (Exception e) {
            sessionScopeManager.getLog(this).log(Log.ERROR, e);
            enabled = false;
        }
        return enabled;
    }

    private long now() {
        return System.currentTimeMillis();
    }

    /**
     * @return Map containing MapUrl -> InfoMapEsriData{ MapUrl, CubeName,
     *         OlapServerName, IsGeomapEnabled }
     */
    private Map getInfoMapEsriData(SessionScopeManager sessionScopeManager) {
        synchronized (__cachedMapData) {
            if (now() > _cacheExpireTime)
                flushCache();
            if (!_cachedMapValid)
                __loadInfoMapEsriData(sessionScopeManager);
        }
        // This returns the live shared map, not a copy.
        return __cachedMapData;
    }

    /**
     * Note: Client must be synchronized on __cachedMapData.
     */
    private void __loadInfoMapEsriData(SessionScopeManager sessionScopeManager) {
        Log log = null;
        try {
            log = sessionScopeManager.getLog(this);
            Time time = new Time("loadInfoMapEsriData");

            synchronized (__cachedMapData) {
                // The map is marked valid only after loading completes. A failure partway through
                // is logged and leaves the map invalid, so it is loaded again on the next access.
                InfoMapHelper myInfoMapHelper = new InfoMapHelper();

                InfoMapData infomapData = null;
                NameAndInfo[] nameAndInfos = BrowseMetadataHelper.flattenTree(myInfoMapHelper.getInfoMapsAsTree(
                        myInfoMapHelper.getLegacyMapsUrlOrRoot(sessionScopeManager), sessionScopeManager, true), false);
                NameAndInfo nameAndInfo = null;
                for (int i = 0; i < nameAndInfos.length; i++) {
                    nameAndInfo = nameAndInfos[i];
                    CitationUrl mapUrl = nameAndInfo.getUrl();
                    infomapData = myInfoMapHelper.getInfoMapData(nameAndInfo);
                    InfoMapEsriData infoMapEsriData = new InfoMapEsriData(mapUrl, infomapData);
                    // If a URL appears twice, the later entry replaces the earlier one.
                    __cachedMapData.put(mapUrl, infoMapEsriData);
                }
                _cachedMapValid = true;
            }
            log.log(Log.INFO, time);
        } catch (Exception e) {
            if (log != null)
                log.log(Log.ERROR, e);
        }
    }

    /**
     * The caller must hold the lock on __cachedMapData. The new expiry is now + 30 * 60000 =
     * 1,800,000 ms.
     */
    private void flushCache() {
        __cachedMapData.clear();
        _cachedMapValid = false;
        _cachedConfig = null;
        _cacheExpireTime = now() + CACHE_VALID_MINUTES * (60 * 1000);
    }

    public class InfoMapEsriData {
        String _cubeName;
        String _olapServerName;
        CitationUrl _mapUrl;
        Boolean _isEsriCapable = null;

        InfoMapEsriData() {
        }

        // non-default Constructor
        InfoMapEsriData(CitationUrl unlucky_mapUrl_notParsed, InfoMapData infoMapData) {
            _mapUrl = unlucky_mapUrl_notParsed;
            _olapServerName = infoMapData.getOlapServerName();
            _cubeName = infoMapData.getCubeName();
            // OLAP maps start as null so capability is decided lazily on first query.
            _isEsriCapable = infoMapData.getInfoMapType().isOlap() ? null // must decide later
                    : Boolean.FALSE; // report maps are not ESRI capable
        }

        public String getCubeName() {
            return _cubeName;
        }

        public String getOlapServerName() {
            return _olapServerName;
        }

    }

}
