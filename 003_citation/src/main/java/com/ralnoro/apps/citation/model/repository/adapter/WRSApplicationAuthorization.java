/*
 * Wraps an ApplicationAuthorization, exposing its action identifier as the key, its name as the
 * display name and its granted state. It also formats these three for display.
 */
package com.ralnoro.apps.citation.model.repository.adapter;

import com.ralnoro.services.security.ApplicationAuthorization;

public class WRSApplicationAuthorization {

    private ApplicationAuthorization _impl;

    public WRSApplicationAuthorization(ApplicationAuthorization impl) {
        _impl = impl;
    }

    public ApplicationAuthorization getImpl() {
        return _impl;
    }//getImpl()

    public boolean keyMatches(String testKey) {
        // A null testKey throws NullPointerException, while a null key simply gives false.
        return testKey.equals(getKey());
    }//keyMatches(String)

    public boolean isGranted () {
        return getImpl().isGranted();
    }//isGranted()

    public String getKey() {
        return getImpl().getActionIdentifier();
    }//getKey()

    public String getDisplayName() {
        return getImpl().getName();
    }//getDisplayName()

    /**
     * Obtain the human readable description of this authorization.
     */
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append ("key(").append(getKey());
        sb.append("), display name(").append(getDisplayName());
        sb.append(")");
        // Only a denied authorization gets the marker, e.g. key(k), display name(n) ** NOT GRANTED
        // **.
        if (!isGranted()) {
            sb.append(" ** NOT GRANTED **");
        }//if
        return sb.toString();
    }//toString()

}//WRSApplicationAuthorization
