// Stand-in for the maker's platform class com.ralnoro.metadata.promotion.BatchCopier: copies
// metadata objects (folders with their contents) into a folder. Here over the in-process server
// (services.local.LocalPlatform): the copies get new identities.
package com.ralnoro.metadata.promotion;

import com.ralnoro.metadata.logical.FolderInterface;
import com.ralnoro.metadata.logical.SimpleLogicalObjectInterface;
import com.ralnoro.services.ServiceException;
import com.ralnoro.services.local.LocalObject;
import com.ralnoro.services.local.LocalPlatform;
import com.ralnoro.services.session.SessionContextInterface;

import java.rmi.RemoteException;

public class BatchCopier {
    private final SessionContextInterface _session;
    private SimpleLogicalObjectInterface[] _copied;

    public BatchCopier(SessionContextInterface session) {
        _session = session;
    }

    public void initialize() throws ServiceException {
        if (_session == null) {
            throw new ServiceException("No session");
        }
        _copied = null;
    }

    public void copy(SimpleLogicalObjectInterface[] objects) {
        _copied = objects.clone();
    }

    /** Pastes the copied objects into the folder; 0 when all were pasted. */
    public int paste(FolderInterface folder) throws ServiceException, RemoteException {
        if (_copied == null) {
            throw new ServiceException("Nothing was copied");
        }
        LocalPlatform platform = LocalPlatform.current();
        LocalObject target = platform.objectById(folder.getId());
        if (target == null) {
            throw new ServiceException("No folder " + folder.getName());
        }
        for (SimpleLogicalObjectInterface o : _copied) {
            LocalObject src = platform.objectById(o.getId());
            if (src == null) {
                throw new ServiceException("No object " + o.getName() + " (" + o.getId() + ")");
            }
            src.copyTo(target);
        }
        return 0;
    }
}
