/*
 * Leaf tree node for one info-map entry, backed by the BrowseMetadataTreeNode stored as its user
 * object; URL, name, description and modified date are all read from that entry's info. It also
 * classifies the entry into one of the integer type constants. For that it uses a lazily created
 * InfoMapHelper and, for OLAP maps, the session's geomap cache.
 */
package com.ralnoro.apps.citation.view.tbeans.model.tree;

import com.ralnoro.apps.citation.model.repository.adapter.CitationRepositoryException;
import com.ralnoro.apps.citation.model.repository.adapter.CitationUrl;
import com.ralnoro.apps.citation.model.repository.browsemetadata.BrowseMetadataTreeNode;
import com.ralnoro.apps.citation.model.repository.browsemetadata.InfoMapData;
import com.ralnoro.apps.citation.model.repository.browsemetadata.InfoMapHelper;
import com.ralnoro.apps.citation.model.repository.browsemetadata.InfoMapType;
import com.ralnoro.apps.citation.model.repository.browsemetadata.NameAndInfo;
import com.ralnoro.apps.citation.model.rom2.geomap.GeomapInfoCache;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.Log;

import java.util.Date;

public class InfoMapNode extends AbstractFileNode {
    
    //--------------------------------------------------------------------------------
    // Enumerations for different info map types
    //--------------------------------------------------------------------------------
    
    public static final int INFO_MAP_TYPE_UNKNOWN = 0;
    public static final int INFO_MAP_TYPE_RELATIONAL = 1;
    public static final int INFO_MAP_TYPE_OLAP = 2;
    public static final int INFO_MAP_TYPE_ESRI = 3;
    
    /**
     * Values 4 and 5 cover raw tables and cubes as distinct from info maps; getInfoMapType returns
     * these codes too.
     */
    public static final int RAW_OLAP_CUBE = 4;
    public static final int RAW_RELATIONAL_TABLE = 5;
    

    //--------------------------------------------------------------------------------
    // private members
    //--------------------------------------------------------------------------------

    private SessionScopeManager _smgr = null;
    /**
     * Created on first use by _getInfoMapHelper() and reused for later type and data lookups.
     */
    private InfoMapHelper _infoMapHelper = null;
    
    //--------------------------------------------------------------------------------
    // ctor
    //--------------------------------------------------------------------------------

    InfoMapNode(BrowseMetadataTreeNode tnIn, SessionScopeManager smgrIn) {
        super();
        _smgr = smgrIn;
        setUserObject(tnIn);
        // Marks the node as a leaf so it does not accept children.
        setAllowsChildren(false);

        String image = BrowseMetadataFolderNode.getFileTypeBasedImage(smgrIn, tnIn);
        setDefaultImage(image);
        // The expanded image matches the default one, so the icon does not change with expansion
        // state.
        setExpandedImage(image);
    }
    
    //--------------------------------------------------------------------------------
    // abstract method implementations
    //--------------------------------------------------------------------------------

    public CitationUrl getFileUrl() {
        // Reads the URL from the backing entry on each call, so replacing the user object changes
        // the result.
        return getInfoMapInfo().getUrl();
    }

    public String getRealFileName() {
        String rval = null;
        try {
            NameAndInfo tmp = getInfoMapInfo();
            CitationUrl url = tmp.getUrl();
            rval = url.getFileName();
        }
        catch(CitationRepositoryException cre) {
            _smgr.getLog(this).log(Log.WARN, cre);
            // On failure the warning is logged and an empty name returned, so callers get an empty
            // string rather than an exception.
            rval = "";
        }
        return rval;
    }

    public boolean isFolder() {
        return false;
    }

    private InfoMapHelper _getInfoMapHelper() {
        if (_infoMapHelper == null) {
            _infoMapHelper = new InfoMapHelper();
        }
        return _infoMapHelper;
    }
    
    protected BrowseMetadataTreeNode getInfoMapTreeNode() {
        return (BrowseMetadataTreeNode)getUserObject();
    }
    
    protected NameAndInfo getInfoMapInfo() {
        return getInfoMapTreeNode().getInfo();
    }
    
    public String getDescription() {
        return getInfoMapInfo().getDescription();
    }

    public String getText() {
        return getInfoMapInfo().getName();
    }
    
    public int getInfoMapType() {
        InfoMapType tmp = _getInfoMapHelper().determineMapType(this.getInfoMapInfo());
        // 0 is INFO_MAP_TYPE_UNKNOWN, returned when the helper's type matches none of the cases
        // below.
        int rval = 0;
        if (InfoMapType.OLAP.equals(tmp)) {
            // check whether the info map is geomap capable.
            GeomapInfoCache geomapCache = _smgr.getGeomapInfoCache();
            // An OLAP map is reported as ESRI only when a geomap cache exists and says this URL is
            // geomap capable; with no cache it falls back to plain OLAP.
            if (geomapCache != null && geomapCache.isInfoMapGeomapCapable(getFileUrl(), _smgr)) {
                rval = INFO_MAP_TYPE_ESRI;
            }
            else {
                rval = INFO_MAP_TYPE_OLAP;
            }
        }
        else if (InfoMapType.RELATIONAL.equals(tmp)) {
            rval = INFO_MAP_TYPE_RELATIONAL;
        }
        else if (InfoMapType.RAW_TABLE.equals(tmp)) {
            rval = RAW_RELATIONAL_TABLE;
        }
        else if (InfoMapType.RAW_CUBE.equals(tmp)) {
            rval = RAW_OLAP_CUBE;
        }
        return rval;
    }
    
    public InfoMapData getInfoMapData() {
        // Delegates to the helper on every call; the node does not keep the returned data.
        return _getInfoMapHelper().getInfoMapData(getInfoMapInfo());
    }
    
    public Date getModifiedDate() {
        return getInfoMapInfo().getModifiedDate();
    }
}
