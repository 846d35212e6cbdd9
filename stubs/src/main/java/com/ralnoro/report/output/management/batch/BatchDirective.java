// Stand-in for the maker's platform class com.ralnoro.report.output.management.batch.BatchDirective: the
// directive of a scheduled batch generation (render context, cancellation, repository lock, channels, prompt set).
// Only the members the report application and the output driver use; it only holds the settings.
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

    /** The channels the output is published to (null: none). */
    public java.util.List getChannels() {
        return _channels;
    }

    /** The days the published output is kept (0: the channel's default). */
    public int getChannelAge() {
        return _channelAge;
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
