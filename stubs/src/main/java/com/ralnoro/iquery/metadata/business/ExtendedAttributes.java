// Stand-in for the maker's platform class com.ralnoro.iquery.metadata.business.ExtendedAttributes: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// An item that carries extended attributes (implemented by BusinessItem).
package com.ralnoro.iquery.metadata.business;

public interface ExtendedAttributes {
    com.ralnoro.entities.EntityInterface getExtendedAttributes();
}
