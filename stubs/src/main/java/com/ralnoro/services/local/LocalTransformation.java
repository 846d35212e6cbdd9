// Not a platform class: a transformation (metadata.remote.Transformation) of services.local's
// folder tree; its attributes are the item's attributes.
package com.ralnoro.services.local;

import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.metadata.remote.Transformation;
import com.ralnoro.services.ServiceException;

public class LocalTransformation extends LocalEntity implements Transformation {
    LocalTransformation(LocalObject object) {
        super(object);
    }

    public void setTransformRole(String role) throws MdException {
        setAttribute("TransformRole", role);
    }

    public String getAttribute(String name) throws MdException {
        try {
            return _object.getAttributes().getProperty(name);
        } catch (ServiceException e) {
            throw new MdException("Cannot read " + _object, e);
        }
    }

    public void setAttribute(String name, String value) throws MdException {
        try {
            _object.getAttributes().setProperty(name, value);
        } catch (ServiceException e) {
            throw new MdException("Cannot read " + _object, e);
        }
    }

    public void updateMetadataAll() throws MdException {
        try {
            _object.update();
        } catch (ServiceException e) {
            throw new MdException("Cannot store " + _object, e);
        }
    }
}
