// Stand-in for the maker's platform class com.ralnoro.entities.GUID: a new globally unique id
// (a random UUID, without its dashes, in upper case).
package com.ralnoro.entities;

public class GUID {
    public static String newGUID() {
        return java.util.UUID.randomUUID().toString().replace("-", "").toUpperCase();
    }
}
