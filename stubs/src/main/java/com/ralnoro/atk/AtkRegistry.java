// Stand-in for the maker's toolkit class com.ralnoro.atk.AtkRegistry: one template of properties per data type,
// filled from "template <Type> <key>=<value>" config lines.
package com.ralnoro.atk;

import com.ralnoro.atk.model.AtkDataType;
import java.util.Hashtable;

public class AtkRegistry {
    private final Hashtable<String, AtkRegistryTemplate> _templates = new Hashtable<String, AtkRegistryTemplate>();

    /** The template of a type; an empty one when the type has none registered. */
    public AtkRegistryTemplate getTemplate(AtkDataType type) {
        AtkRegistryTemplate t = (type == null) ? null : _templates.get(type.getType());
        return (t == null) ? new AtkRegistryTemplate() : t;
    }

    public AtkRegistryTemplate getOrCreateTemplate(String type) {
        AtkRegistryTemplate t = _templates.get(type);
        if (t == null) {
            t = new AtkRegistryTemplate();
            _templates.put(type, t);
        }
        return t;
    }
}
