// Stand-in for the maker's platform class com.ralnoro.metadata.remote.Tree: a folder (tree) of the
// metadata server; on the in-process platform a folder of services.local's tree.
package com.ralnoro.metadata.remote;

import com.ralnoro.services.local.LocalEntity;
import com.ralnoro.services.local.LocalObject;

public class Tree extends LocalEntity {
    public Tree(LocalObject folder) {
        super(folder);
    }

    @Override
    public String toString() {
        return getObject().getEntityKey();
    }
}
