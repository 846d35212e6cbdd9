/*
 * Adapts one browse-metadata entry and its NameAndInfo to FileDescriptionInterface. Description
 * and keywords come from the browse metadata, with null replaced by an empty value. Name, url and
 * dates come from NameAndInfo. The type is worked out once and cached, and the stored-process,
 * info-map, cube, table and report tests compare against it. The setters do nothing, so the
 * interface cannot change an instance.
 */
package com.ralnoro.apps.citation.model.repository.browsemetadata;

import com.ralnoro.apps.citation.model.filechooser.FileDescriptionInterface;
import com.ralnoro.apps.citation.model.repository.adapter.CitationRepositoryException;
import com.ralnoro.apps.citation.model.repository.adapter.CitationUrl;
import com.ralnoro.apps.citation.model.repository.adapter.ReportDescription;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.CommonUtils;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.services.information.browse.BrowseMetadataInterface;

import java.util.Collections;
import java.util.Date;
import java.util.List;

public class FileDescriptionImpl implements FileDescriptionInterface 
{
    private SessionScopeManager _session;
    private NameAndInfo _info;
    private BrowseMetadataInterface _browseMetadata;
    private String _type;
    /**
     * Boolean so that null means not yet computed; filled on the first isMyFolder call.
     */
    private Boolean _isMyFolder;
    
    /**
     * Constructs an instance of FileDescriptionImpl.
     */
    public FileDescriptionImpl(SessionScopeManager session, NameAndInfo info, BrowseMetadataInterface browseMetadata)
    {
        _session = session;
        _info = info;
        _browseMetadata = browseMetadata;
    }

    public NameAndInfo getInfo()
    {
        return _info;
    }

    public String getDescription()
    {
        return nonNull(_browseMetadata.getDescription());
    }

    public List getKeywords()
    {
        return nonNull(_browseMetadata.getKeywords());
    }

    public CitationUrl getUrl()
    {
        return _info.getUrl();
    }

    public Object getKey()
    {
        CitationUrl url = getUrl();
        // A null url gives the empty string, so all url-less entries share one key.
        String key = (url == null ? "" : url.toString());
        return key;
    }
     
    public String getType()
    {
        // A null smart type leaves _type null, so the lookup repeats on each call.
        if (_type == null)
        {
        	String smartType = _browseMetadata.getSmartType();
        	// For smart type "Metadata" with a non-empty TransformRole of "X", the type becomes
        	// "X". An empty or missing TransformRole keeps "Metadata".
        	if ("Metadata".equals(smartType))
        	{
        		String adjustedType = (String)_browseMetadata.getRawData().get("TransformRole");
        		if (CommonUtils.isNotEmpty(adjustedType))
        		{
        			smartType = adjustedType;
        		}
        	}
            _type = smartType;
        }
        return _type;
    }

    public boolean isFolder()
    {
        return _browseMetadata.isAFolder();
    }
    
    public boolean isMyFolder()
    {
    	boolean result;
    	if (_isMyFolder != null)
    	{
    		result = _isMyFolder.booleanValue();
    	}
    	else
    	{
    		// Non-folders are never My Folder, which skips the path-helper lookup. Folders compare
    		// the session's My Folder url with this entry's url. The answer is cached per
    		// instance, so a later change to the session's My Folder is not seen.
    		result = isFolder();
    		if (result)
    		{
	    	    CitationUrl myFolderUrl = _session.getPathHelper().getMyFolder();
	    	    result = myFolderUrl != null && myFolderUrl.equals(_info.getUrl());
    	    }
    	    _isMyFolder = result ? Boolean.TRUE : Boolean.FALSE;
    	}
    	return result;
    }

    public String getAuthor()
    {
        String result;
        // Folders report an empty author instead of an owner.
        if (isFolder())
        {
            result = "";
        }
        else 
        {
            result = BrowseMetadataHelper.getOwner(_browseMetadata);
        }
        return result; 
    }

    public Date getModifiedDate()
    {
        return _info.getModifiedDate();
    }

    public Date getCreationDate()
    {
        return _info.getCreationDate();
    }

    public String getName()
    {
        return nonNull(_info.getName());
    }

    /**
     * Not supported
     */
    public void setName(String name)
    {
    }

    /**
     * Not supported
     */
    public String getIcon()
    {
        return null;
    }

    /**
     * Not supported
     */
    public void setIcon(String icon)
    {
    }

    public boolean isDrillable()
    {
        return isFolder();
    }

    /**
     * Not supported
     */
    public void setDrillable(boolean drillable)
    {
    }

    public String getPath()
    {
        String result = "";
        try
        {
            // The parent url in OMR path style; a CitationRepositoryException is logged at warn
            // level and "" is returned.
            result = getUrl().getParent().toPathAsOMRStyle(); 
        }
        catch (CitationRepositoryException e)
        {
            getLog().log(Log.WARN, e);
        }
        return result;
    }

    public String getLocation()
    {
        return getUrl().toString();
    }
    
    /**
     * Not implemented
     */
    public void setPath(String path)
    {
    }

    public boolean isStoredProcess()
    {
        return "StoredProcess".equals(getType());
    }

    public boolean isInfoMap()
    {
        return "InformationMap".equals(getType());
    }

    public boolean isCube()
    {
        return "Cube".equals(getType());
    }
    
    public boolean isTable()
    {
        return "Table".equals(getType());
    }

    public InfoMapType getInfoMapType()
    {
        // Null for anything whose type is not InformationMap; otherwise a new InfoMapHelper works
        // out the type on every call, without caching.
        InfoMapType result = null;
        if (isInfoMap())
        {
            InfoMapHelper helper = new InfoMapHelper();
            result = helper.determineMapType(_info);
        }
        return result;
    }

    public String toString()
    {
        StringBuffer sb = new StringBuffer(100);
        sb.append( 
            isFolder() ? "FOLDER " : "non-folder ");
        sb.append(_info);
        return sb.toString();
    }
    
    private static String nonNull(String unsafeString)
    {
        return (unsafeString == null ? "" : unsafeString);    
    }

    private static List nonNull(List unsafeList)
    {
        // Collections.EMPTY_LIST is immutable, so callers cannot add to the list returned for
        // missing keywords.
        return (unsafeList == null ? Collections.EMPTY_LIST : unsafeList);    
    }

    private Log getLog()
    {
        return SessionScopeManager.getLogWOSession(this);
    }
    
    public boolean isFileWithArchivedVersions()
    {
        return _info.isFileWithArchivedVersions();
    }
    
    public boolean isRepositoryFile()
    {
        // A repository file means a type of exactly "Report"; the PDF, image and report-file tests
        // below check the name only for such files.
        return "Report".equals(getType());
    }

    public boolean isWRSReportFile()
    {
        boolean result = isRepositoryFile();
        if (result)
        {
            result = ReportDescription.isSRX(getName());
        }
        return result;
    }
    
    public boolean isPDFFile()
    {
        boolean result = isRepositoryFile();
        if (result)
        {
            result = ReportDescription.isPDF(getName());
        }
        return result;
    }
    
    public boolean isImageFile()
    {
        boolean result = isRepositoryFile();
        if (result)
        {
            result = ReportDescription.isImageTypeFileName(getName());
        }
        return result;
    }
    public BrowseMetadataInterface getBrowseMetadata()
    {
        return _browseMetadata;
    }
}
