// Stand-in for the maker's platform class com.ralnoro.services.information.Filter: a search by type
// and by attribute conditions (FilterComponent or the XMLSELECT form *[@Attr='value']), or the
// template of a browse fetch.
package com.ralnoro.services.information;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Filter implements FilterInterface {
    private static final Pattern SELECT = Pattern.compile("Search=\"\\*\\[@([^=\\]]+)='([^']*)'\\]\"");

    private String _type;
    private int _flags;
    private final List<FilterComponent> _components = new ArrayList<FilterComponent>();
    private String _browseTemplate;

    public Filter() {
    }

    /** A filter with one attribute condition (see FilterComponent). */
    public Filter(String attribute, int condition, String value) {
        _components.add(new FilterComponent(attribute, condition, value));
    }

    public void setType(String type) {
        _type = type;
    }

    public void setOMRFlags(int flags) {
        _flags = flags;
    }

    /** A template without an XMLSELECT names what a browse fetch reads of the object it starts at. */
    public void setOMRTemplate(String template) {
        Matcher m = SELECT.matcher(template);
        if (!m.find()) {
            _browseTemplate = template;
            return;
        }
        _components.add(new FilterComponent(m.group(1), FilterComponent.EQUALS, m.group(2)));
    }

    /** Whether a browse with this filter reads only the subfolders of folders (Tree with Subtrees, no Members). */
    public boolean isFoldersOnly() {
        return _browseTemplate != null && _browseTemplate.contains("<Subtrees/>") && !_browseTemplate.contains("<Members/>");
    }

    public void setFilterComponent(FilterComponent component) {
        _components.add(component);
    }

    /** Whether an object of this type with these attributes passes the filter. */
    public boolean accept(String type, Map<String, String> attributes) {
        if (_type != null && !_type.equals(type)) {
            return false;
        }
        for (FilterComponent c : _components) {
            if (!c.accept(attributes)) {
                return false;
            }
        }
        return true;
    }

    /** The protocols (e.g. "omi") of the servers searched; this process has one server. */
    private final List<String> _protocols = new ArrayList<String>();

    public void addProtocol(String protocol) {
        _protocols.add(protocol);
    }

    public void setProtocols(java.util.List protocols) {
        _protocols.clear();
        _protocols.addAll(protocols);
    }
}
