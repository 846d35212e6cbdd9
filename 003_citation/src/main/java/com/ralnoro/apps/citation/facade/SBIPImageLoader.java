/*
 * Adapts ImageLoaderInterface to the repository adapter's image loader of the same name.
 * initialize logs on through a new LogonManager for the given session context, then builds the
 * adapter loader with the resulting session manager and initializes it with the URL prefix. get,
 * getImageName and getImageType forward to the adapter loader, and getInputStream wraps the bytes
 * from get. Errors during initialization are logged rather than thrown, so they surface later as
 * IllegalStateException from realLoader when no adapter loader was assigned.
 */
package com.ralnoro.apps.citation.facade;

import com.ralnoro.apps.citation.model.user.CitationLogonException;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.report.render.ImageLoaderInterface;
import com.ralnoro.services.session.SessionContextInterface;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

/**
 * A class for the purpose of registering the SBIPImageLoader for SBIP
 * communications
 */
public class SBIPImageLoader implements ImageLoaderInterface
{
    public static String getSupportedProtocol()
    {
        return com.ralnoro.apps.citation.model.repository.adapter.SBIPImageLoader.getSupportedProtocol();
    }

    /**
     * @see com.ralnoro.report.render.ImageLoaderInterface#initialize(com.ralnoro.services.session.SessionContextInterface)
     */
    public void initialize(SessionContextInterface sc)
    {
        initialize(sc, null);
    }

    /**
     * @see com.ralnoro.report.render.ImageLoaderInterface#initialize(SessionContextInterface,
     *      String)
     */
    public void initialize(SessionContextInterface sc, String imageUrlPrefix)
    {
        try
        {
            // A null session context makes the LogonManager constructor throw
            // IllegalArgumentException, which the RuntimeException handler below logs.
            SessionScopeManager sm = new LogonManager(sc).getSessionScopeManager();
            _realLoader = new com.ralnoro.apps.citation.model.repository.adapter.SBIPImageLoader(sm);
            // The field is already assigned before this call, so if this call throws, later
            // lookups reach a loader whose initialization did not complete.
            _realLoader.initialize(sc, imageUrlPrefix);
        }
        catch (RuntimeException e)
        {
            SessionScopeManager.getLogWOSession(this).log(Log.WARN, e);
        }
        catch (CitationLogonException e)
        {
            SessionScopeManager.getLogWOSession(this).log(Log.WARN, e);
        }
    }

    /**
     * @see com.ralnoro.report.render.ImageLoaderInterface#getInputStream(java.lang.String)
     */
    public InputStream getInputStream(String imageId)
    {
        byte[] bytes = get(imageId);
        return new ByteArrayInputStream(bytes);
    }

    /**
     * @see ImageLoaderInterface#getHttpUrl(String)
     */
    public String getHttpUrl(String arg)
    {
        // Always returns null, whatever the argument.
        return null;
    }

    /**
     * @see ImageLoaderInterface#get(String)
     */
    public byte[] get(String arg)
    {
        return realLoader().get(arg);
    }

    /**
     * @see com.ralnoro.report.render.ImageLoaderInterface#getImageName(java.lang.String)
     */
    public String getImageName(String imageId)
    {
        return realLoader().getImageName(imageId);
    }

    /**
     * @see com.ralnoro.report.render.ImageLoaderInterface#getImageType(java.lang.String)
     */
    public String getImageType(String imageId)
    {
        return realLoader().getImageType(imageId);
    }

    private com.ralnoro.apps.citation.model.repository.adapter.SBIPImageLoader realLoader()
    {
        // Guards each forwarding method against use when initialize never assigned an adapter
        // loader.
        if (_realLoader == null)
        {
            throw new IllegalStateException("SBIPImageLoader is not initialized");
        }
        return _realLoader;
    }

    private com.ralnoro.apps.citation.model.repository.adapter.SBIPImageLoader _realLoader = null;
}
