/*
 * Builds a prompt session that holds one HTTP action provider and one prompted-resource state; the
 * constructor creates the provider with the session scope manager's locale, and the getters return
 * these held instances.
 */
package com.ralnoro.apps.citation.view.tbeans.model.prompts.secondgen;

import com.ralnoro.actionprovider.HttpActionProvider;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.view.tbeans.util.ActionUtil;

public class DefaultSASPromptSession extends SASPromptSession {

    private HttpActionProvider _actionProvider;
    private PromptedResourceState _promptedResourceState = new DefaultPromptedResourceState();

    protected DefaultSASPromptSession(SessionScopeManager sessionScopeManager) {
        super(sessionScopeManager);
        HttpActionProvider actionProvider = ActionUtil.newActionProvider();
        // The locale is set before the provider is installed, so the first provider returned
        // already carries the session's locale.
        actionProvider.setLocale(sessionScopeManager.getLocale());
        setActionProvider(actionProvider);
    }

    @Override
    public PromptedResourceState getPromptedResourceState() {
        return _promptedResourceState;
    }

    @Override
    public HttpActionProvider getActionProvider() {
        return _actionProvider;
    }

    /**
     * Unlike the constructor, this sets no locale on the given provider.
     */
    public void setActionProvider(HttpActionProvider actionProvider) {
        _actionProvider = actionProvider;
    }

}
