// Not a platform class: what the stand-ins OMRDataExplorationEntry and OMRBookmarkEntry share. Such
// an entry is a transformation of the in-process server (services.local) with a TransformRole. The
// maker's upgrade rewrites the stored exploration for the current release, which needs its engine;
// here the upgrade brings the object's Version attribute up to the current release, so that a second
// upgrade finds nothing to do.
package com.ralnoro.services.information.metadata.dataexplorer;

import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.metadata.remote.Transformation;
import com.ralnoro.services.ServiceException;
import com.ralnoro.services.information.RepositoryInterface;
import com.ralnoro.services.information.metadata.FolderInterface;
import com.ralnoro.services.information.metadata.MetadataInterface;
import com.ralnoro.services.information.metadata.PathUrl;
import com.ralnoro.services.local.LocalObject;
import com.ralnoro.services.local.LocalTransformation;
import com.ralnoro.services.util.UpgradeInterface;

abstract class SmartEntry implements MetadataInterface, UpgradeInterface {
    /** The release this platform is. */
    static final String CURRENT_VERSION = "9.2";

    private final LocalTransformation _transformation;
    private RepositoryInterface _repository;

    SmartEntry(Transformation transformation) {
        if (!(transformation instanceof LocalTransformation)) {
            throw new IllegalArgumentException("Not a transformation of this server: " + transformation);
        }
        _transformation = (LocalTransformation) transformation;
    }

    private LocalObject object() {
        return _transformation.getObject();
    }

    public void upgradeFromPreviousVersion() throws ServiceException {
        try {
            String version = _transformation.getAttribute("Version");
            if (version == null || version.compareTo(CURRENT_VERSION) < 0) {
                _transformation.setAttribute("Version", CURRENT_VERSION);
            }
        } catch (MdException e) {
            throw new ServiceException("Cannot upgrade " + this, e);
        }
    }

    public String getName() {
        return object().getName();
    }

    public String getIdentifier() throws ServiceException {
        return object().getIdentifier();
    }

    public String getType() throws ServiceException {
        return object().getType();
    }

    public PathUrl getPathUrl() throws ServiceException {
        return object().getPathUrl();
    }

    public String getRepositoryName() throws ServiceException {
        return object().getRepositoryName();
    }

    public void setRepository(RepositoryInterface repository) {
        _repository = repository;
    }

    public Object getRepositoryEntity() {
        return _transformation;
    }

    public void moveTo(FolderInterface folder) throws ServiceException {
        object().moveTo(folder);
    }

    public void delete() throws ServiceException {
        object().delete();
    }

    public void update() throws ServiceException {
        object().update();
    }

    public String toString() {
        return getClass().getSimpleName() + " " + object();
    }
}
