// Stand-in for the maker's platform class com.ralnoro.report.output.management.bursting.BurstDirective:
// how a distribution is to run (see BurstDriver): a test run (no mails unless test mails are on,
// the recipients written to the writer) or a real one, its cancellation and repository lock.
package com.ralnoro.report.output.management.bursting;

public class BurstDirective {
    private final Object _cancellationAgent;
    private final Object _repositoryLock;
    private int _channelAge;
    private boolean _testRun;
    private boolean _testRunEmailEnabled;
    private java.io.Writer _writer;

    public BurstDirective(Object a0, Object a1) {
        _cancellationAgent = a0;
        _repositoryLock = a1;
    }
    public BurstDirective() {
        this(null, null);
    }
    public void setChannelAge(int a0) throws com.ralnoro.report.output.management.OutputManagementException {
        _channelAge = a0;
    }
    public void setTestRun(boolean a0) throws com.ralnoro.report.output.management.OutputManagementException {
        _testRun = a0;
    }
    public void setTestRunEmailEnabled(boolean a0) throws com.ralnoro.report.output.management.OutputManagementException {
        _testRunEmailEnabled = a0;
    }
    public void setWriter(java.io.Writer a0) throws com.ralnoro.report.output.management.OutputManagementException {
        _writer = a0;
    }
    public boolean isTestRun() {
        return _testRun;
    }
    public boolean isTestRunEmailEnabled() {
        return _testRunEmailEnabled;
    }
    public java.io.Writer getWriter() {
        return _writer;
    }
    public int getChannelAge() {
        return _channelAge;
    }
    public Object getRepositoryLock() {
        return _repositoryLock;
    }
}
