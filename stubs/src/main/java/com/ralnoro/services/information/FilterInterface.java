// Stand-in for the maker's platform interface com.ralnoro.services.information.FilterInterface: a
// search over a metadata repository.
package com.ralnoro.services.information;

public interface FilterInterface {
    void setType(String type);

    void setOMRFlags(int flags);

    /** An XMLSELECT template, e.g. <XMLSELECT Search="*[@Attr='value']" />. */
    void setOMRTemplate(String template);

    void setFilterComponent(FilterComponent component);
}
