package com.ralnoro.apps.citation.facade.webservices.server;

import com.ralnoro.apps.citation.facade.webservices.Download;
import com.ralnoro.apps.citation.facade.webservices.UserCredential;
import com.ralnoro.apps.citation.model.repository.adapter.CitationUrl;

import java.io.InputStream;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

/**
 * Little Wrapper object that stores WRS User information as a user & the files they downloaded to work with
 */
public class WebServiceUser {

    /**
     * Fixed at construction; there is no setter.
     */
    private UserCredential u = null;
    private String sessionId = "";
    /**
     * Holds byte[] companion files in the order they were added.
     */
    private Vector files = new Vector();
    private byte[] report = null;
    private CitationUrl url = null;
    private String associationName = "";
    private String description = "";
    private String keywords = "";
    private boolean readonly = false;
    private Throwable exception = null; // stores exception as part of WebserviceUser
    private InputStream stream = null;  // stores stream as part of WebserviceUser
    /**
     * Maps a string key to a Download; a second download under the same key replaces the first.
     */
    private Hashtable downloads = new Hashtable(); // if user downloads more than one report, saves it here.
    
    
    public WebServiceUser(UserCredential u) {
        this.u = u;
    }
    
    public UserCredential getUserCredential() {
        return u;
    }
    
    public void setReport(byte[] report) {
        this.report = report;
    }
    
    public byte[] getReport() {
        return report;
    }    
    
    public void addCompanionFile(byte[] file) {
        files.add(file);
    }
    
    /**
     * Returns the internal list itself, so any change a caller makes affects this user.
     */
    public List getComponionFiles() {
        return this.files;
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public CitationUrl getUrl() {
        return url;
    }

    public void setUrl(CitationUrl url) {
        this.url = url;
    }

    /**
     * @return Returns the associationName.
     */
    public String getAssociationName() {
        return associationName;
    }
    /**
     * @param associationName The associationName to set.
     */
    public void setAssociationName(String associationName) {
        this.associationName = associationName;
    }
    public void setDescription(String description) {
        this.description = description;
    }
    public String getDescription() {
        return description;
    }
    public void setKeywords(String keywords) {
        this.keywords = keywords;
    }
    public String getKeywords() {
        return keywords;
    }
    public void setReadOnly(boolean readonly) {
        this.readonly = readonly;
    }
    public boolean isReadOnly() {
        return readonly;
    }
    
    /**
     * Downloads are stored in hash table by key - each key needs its own download
     */
    public Download getDownload(String key) {
        // An unknown key returns null. A null key throws, as Hashtable rejects null keys.
        if (!this.downloads.containsKey(key))
            return null;
        return (Download) downloads.get(key);
    }
    /**
     * Downloads are stored in hash table by key - each key needs its own download
     */
    public void addDownload(String key, Download download) {
        // A null or empty key, or a null download, is ignored without error.
        if (key == null || key.equals("") || download == null)
            return;
        downloads.put(key, download);
    }
    /**
     * Clean up the temp resources of the download stored under the key
     */
    public void cleanupDownloads(String key) {
        // The key must have a stored download. The entry stays in the table after its temp
        // resources are disposed.
        Download dn = (Download) downloads.get(key);
        dn.disposeTempResources();
    }

    public Throwable getException() {
        return exception;
    }

    public void setException(Throwable exception) {
        this.exception = exception;
    }

    public InputStream getStream() {
        return stream;
    }

    public void setStream(InputStream stream) {
        this.stream = stream;
    }
}
