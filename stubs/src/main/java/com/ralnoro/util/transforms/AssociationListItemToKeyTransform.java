// Stand-in for the maker's platform class
// com.ralnoro.util.transforms.AssociationListItemToKeyTransform: shows an item of a keyed list by
// its key.
package com.ralnoro.util.transforms;

import com.ralnoro.collection.AssociationList;

public class AssociationListItemToKeyTransform
{
    private final AssociationList list;

    public AssociationListItemToKeyTransform(AssociationList list)
    {
        this.list = list;
    }

    public Object transform(Object item)
    {
        for (int i = 0, n = list.count(); i < n; i++)
            if (list.get(i) == item)
                return list.getKey(i);
        return item;
    }
}
