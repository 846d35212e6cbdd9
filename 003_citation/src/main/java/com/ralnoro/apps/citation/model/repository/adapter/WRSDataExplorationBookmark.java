/*
 * A read-only view of one bookmark's browse metadata, exposing its stored text, name, description
 * and id. WRSDataExploration creates one for each entry in its Notes list.
 */
package com.ralnoro.apps.citation.model.repository.adapter;

import com.ralnoro.apps.citation.util.CommonUtils;
import com.ralnoro.services.information.browse.BrowseMetadataInterface;

public class WRSDataExplorationBookmark {

    private BrowseMetadataInterface _browseBookmark;

    WRSDataExplorationBookmark (BrowseMetadataInterface bmi) {
        _browseBookmark = bmi;
    }

    public String getBookmarkText() {
        // Unlike the other getters, this value is returned without passing through
        // CommonUtils.nonNull.
        return (String) _browseBookmark.get(WRSDataExploration.METADATA_KEY_STOREDTEXT);
    }//getBookmarkText()

    public String getName() throws CitationRepositoryException  {
        return CommonUtils.nonNull(_browseBookmark.getName());
    }//getName()

    public String getDescription() throws CitationRepositoryException {
        return CommonUtils.nonNull(_browseBookmark.getDescription());
    }//getDescription()

    public String getMetadataId()
        throws CitationRepositoryException {
        // The cast expects the stored Id to be a String.
        return CommonUtils.nonNull( (String) _browseBookmark.get(WRSDataExploration.METADATA_KEY_ID) );
    }//getMetadataId

    public String toString() {
        StringBuffer result = new StringBuffer(300);
        //please note that we expect this to be called before ALL internal operations are valid on some objects.
        //it is in debugging that this occurs.
        try {
            result.append("WRSDataExplorationBookmark: ");
            result.append("name(").append(getName());
            result.append("), description(").append(getDescription());
            result.append("), metadataId(").append(getMetadataId());
            // The stored text is placed between newlines inside the brackets.
            result.append("), text[\n").append(getBookmarkText());
            result.append("\n]");
        } catch (Exception e) {
            // A failure is appended instead of thrown, so toString keeps the text built so far.
            result.append(e);
        }//try-catch
        return result.toString();
    }//toString()

}//WRSDataExplorationBookmark
