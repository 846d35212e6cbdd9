/*
 * Bundles the locale, the info-map URL and the information map handed over together for a remote
 * CI call, as a mutable bean. Each field can be set through the full constructor, copied from
 * another request, or changed one at a time through its setter.
 */
package com.ralnoro.apps.citation.model.remoteservices.bridge.ci;

import com.ralnoro.apps.citation.model.repository.adapter.CitationUrl;
import com.ralnoro.iquery.metadata.business.InformationMap;

import java.util.Locale;

/**
 * A container for the things the developer needs to do a remote CI call.
 */

public class CIRequest {

    private Locale   _locale;
    private CitationUrl _infoMapUrl;
    private InformationMap _infoMap;

    /**
     * Leaves all three fields null until the setters are called.
     */
    public CIRequest() {
    }

    public CIRequest(Locale locale, CitationUrl infoMapUrl, InformationMap infoMap) {
        _locale = locale;
        _infoMapUrl = infoMapUrl;
        _infoMap = infoMap;
    }

    /**
     * Copies only references, so the new request shares the same Locale, CitationUrl and
     * InformationMap objects with the sample; a null sample throws NullPointerException.
     */
    public CIRequest(CIRequest sample) {
        _locale = sample._locale;
        _infoMapUrl = sample._infoMapUrl;
        _infoMap = sample._infoMap;
    }

    // -------------------------------- properties

    public Locale getLocale() {
        return _locale;
    }

    public void setLocale(Locale locale) {
        _locale = locale;
    }

    public CitationUrl getInfoMapUrl() {
        return _infoMapUrl;
    }

    public void setInfoMapUrl(CitationUrl url) {
        _infoMapUrl = url;
    }

    public InformationMap getInfoMap() {
        return _infoMap;
    }

    public void setInfoMap(InformationMap map) {
        _infoMap = map;
    }

    // ------------------------------------ toString
    @Override
    public String toString() {
        // Builds text such as "locale(en_US), infoMapUrl(...), infoMap(...)"; a null field prints
        // as "null".
        StringBuilder sb = new StringBuilder();
        sb.append("locale(").append(_locale);
        sb.append("), infoMapUrl(").append(_infoMapUrl);
        sb.append("), infoMap(").append(_infoMap);
        sb.append(")");
        return sb.toString();
    } // toString

}// class CIRequest
