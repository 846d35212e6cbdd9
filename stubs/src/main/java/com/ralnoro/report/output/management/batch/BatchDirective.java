// Stand-in for the maker's platform class com.ralnoro.report.output.management.batch.BatchDirective: the
// directive of a scheduled batch generation (render context, cancellation, repository lock, channels, prompt set).
// Only the members the report application uses, written from its callers; it only holds the settings.
package com.ralnoro.report.output.management.batch;

public class BatchDirective extends AbstractGenerationDirective {
    private final com.ralnoro.report.render.RenderContextInterface _renderContext;
    private final Object _cancellationAgent;
    private final Object _repositoryLock;
    private java.util.List _channels;
    private int _channelAge;
    private String _promptSet;

    public BatchDirective(com.ralnoro.report.render.RenderContextInterface renderContext, Object cancellationAgent, Object repositoryLock) {
        _renderContext = renderContext;
        _cancellationAgent = cancellationAgent;
        _repositoryLock = repositoryLock;
    }

    public com.ralnoro.report.render.RenderContextInterface getRenderContext() {
        return _renderContext;
    }

    public String getPromptSet() {
        return _promptSet;
    }

    public void setChannelAge(int days) {
        _channelAge = days;
    }

    public void setChannels(java.util.List channels) {
        _channels = channels;
    }

    public void setPromptSet(String promptSet) {
        _promptSet = promptSet;
    }
}
