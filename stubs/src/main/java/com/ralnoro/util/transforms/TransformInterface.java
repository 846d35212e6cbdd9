// Stand-in for the maker's platform interface com.ralnoro.util.transforms.TransformInterface: only the members the report application calls,
// generated from its callers (by name, argument and result types).
package com.ralnoro.util.transforms;

public interface TransformInterface {
    Object transform(Object a0) throws com.ralnoro.util.transforms.TransformException;
}
