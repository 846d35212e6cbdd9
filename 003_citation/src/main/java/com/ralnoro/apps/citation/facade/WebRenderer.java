package com.ralnoro.apps.citation.facade;

import com.ralnoro.apps.citation.model.report.ImageServerFactory;
import com.ralnoro.apps.citation.model.report.RenderingFactory;
import com.ralnoro.apps.citation.model.repository.adapter.AdapterFactory;
import com.ralnoro.apps.citation.model.repository.adapter.CitationFileInterface;
import com.ralnoro.apps.citation.model.repository.adapter.CitationRepositoryException;
import com.ralnoro.apps.citation.util.CachingIOStream;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.apps.citation.webreport.RendererException;
import com.ralnoro.report.repository.EntryInterface;

/**
 * Facade renderer that produces the HTML style and content of one repository entry.
 */
public class WebRenderer extends RendererBase
{
    /**
     * Constructs a new Renderer for an arbitrary Repository Entry and session.
     * 
     * @param sessionObject
     *            Session object handed out by the facade
     * @param repositoryEntry
     *            Repository Entry to render
     * @throws CitationRepositoryException
     *             If the Repository Entry cannot be read
     * @throws RendererException
     *             If an error occurs generating the web renderer
     */
    public WebRenderer(Object sessionObject, EntryInterface repositoryEntry) throws CitationRepositoryException, RendererException,
            NullPointerException, ClassCastException
    {
        // The session cast and its null check happen in super, before the entry is checked.
        super(Utils.toSession(sessionObject));

        
        if (null == repositoryEntry)
            throw new NullPointerException();
        
        getLog().log(Log.INFO, "Constructed renderer for [", repositoryEntry, "]");

        // The file must be resolved first because the renderer is built from it. If either step
        // throws, the constructor fails and no renderer is set.
        _citationFile = AdapterFactory.getFile(getSessionScopeManager(), repositoryEntry);
        setRenderer(RenderingFactory.getWebFacadeRenderer(getSessionScopeManager(), ImageServerFactory.createImageServer(getSessionScopeManager()), _citationFile));
    }

    /**
     * Method for generating just the style for a report.
     * 
     * @return CachingIOStream Rendered Style of the report
     * @throws RendererException
     *             If an error occurs generating the style
     */
    public CachingIOStream getStyle() throws RendererException
    {
        getLog().log(Log.INFO, "getStyle()");
        // getRenderer is never null here, since the constructor either sets it or throws.
        return getRenderer().renderStyle();
    }

    /**
     * 
     * Method for generating just the content for a report. Content is the html
     * generated for a report, examples include body and table tags.
     * 
     * @return CachingIOStream Rendered Content of a report
     * @throws RendererException
     *             If an error occurs generating the content
     */
    public CachingIOStream getContent() throws RendererException
    {
        getLog().log(Log.INFO, "getContent()");
        return getRenderer().renderContent();
    }

    /**
     * 
     * Method for accessing the implementation object supporting this class
     */
    public Object getRenderingImpl()
    {
        // Callers receive the RenderingInterface typed as Object and must cast it themselves.
        return getRenderer();
    }

    private CitationFileInterface _citationFile;
}
