// Stand-in for the maker's platform class com.ralnoro.metadata.logical.Factory: makes logical
// objects from metadata server objects. Here over the in-process server (services.local).
package com.ralnoro.metadata.logical;

import com.ralnoro.metadata.remote.Root;
import com.ralnoro.services.ServiceException;
import com.ralnoro.services.local.LocalEntity;
import com.ralnoro.services.local.LocalObject;

public class Factory {
    private static Factory _instance;

    public static synchronized Factory getInstance() {
        if (_instance == null) {
            _instance = new Factory();
        }
        return _instance;
    }

    public TypeInterface getTypeInterface(final String metadataType) throws LogicalTypeException {
        if (metadataType == null || metadataType.length() == 0) {
            throw new LogicalTypeException("No logical type for an object without a type");
        }
        return new TypeInterface() {
            public String getMetadataType() {
                return metadataType;
            }
        };
    }

    public LogicalObjectInterface getObject(Root object) throws LogicalTypeException {
        if (!(object instanceof LocalEntity)) {
            throw new LogicalTypeException("Not an object of this server: " + object);
        }
        final LocalObject o = ((LocalEntity) object).getObject();
        try {
            final String name = o.getName();
            final String id = o.getIdentifier();
            if ("Folder".equals(o.getType())) {
                return new FolderInterface() {
                    public String getName() {
                        return name;
                    }

                    public String getId() {
                        return id;
                    }
                };
            }
            return new LogicalObjectInterface() {
                public String getName() {
                    return name;
                }

                public String getId() {
                    return id;
                }
            };
        } catch (ServiceException e) {
            throw new LogicalTypeException("Cannot read " + o + ": " + e.getMessage());
        }
    }

    /** Drops the factory; the next getInstance makes a new one. */
    public void destroy() {
        synchronized (Factory.class) {
            _instance = null;
        }
    }

    public void unInitialize() {
        destroy();
    }
}
