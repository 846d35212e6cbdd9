/*
 * Base for facade renderers that holds a session scope manager, which must be non-null at
 * construction, and a rendering object. The rendering object stays null until a subclass installs
 * it through setRenderer, and getLog takes its logger from the session.
 */
package com.ralnoro.apps.citation.facade;

import com.ralnoro.apps.citation.model.report.RenderingInterface;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.Log;

/**
 * Common base of the facade renderers; holds the session and the renderer.
 */
class RendererBase
{
    RendererBase(SessionScopeManager sm) throws NullPointerException
    {
        if (null == sm)
            throw new NullPointerException("Cannot create with a null SessionScopeManager");
        _sessionScopeManager = sm;
        _renderer = null;
    }

    final Log getLog()
    {
        return getSessionScopeManager().getLog(this);
    }

    /**
     * Returns null until setRenderer has been called.
     */
    final RenderingInterface getRenderer()
    {
        return _renderer;
    }

    final SessionScopeManager getSessionScopeManager()
    {
        return _sessionScopeManager;
    }

    final void setRenderer(RenderingInterface renderer)
    {
        _renderer = renderer;
    }

    private RenderingInterface _renderer;
    private SessionScopeManager _sessionScopeManager;
}
