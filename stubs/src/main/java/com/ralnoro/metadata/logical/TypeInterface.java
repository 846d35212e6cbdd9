// Stand-in for the maker's platform interface com.ralnoro.metadata.logical.TypeInterface: a logical
// type (the metadata type it stands for).
package com.ralnoro.metadata.logical;

public interface TypeInterface {
    String getMetadataType();
}
