// Stand-in for the maker's platform class com.ralnoro.report.output.management.bursting.BurstDirective: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its calls fail with UnsupportedOperationException: the platform is not available here.
package com.ralnoro.report.output.management.bursting;

public class BurstDirective {
    public BurstDirective(Object a0, Object a1) {
    }
    public BurstDirective() {
    }
    public void setChannelAge(int a0) throws com.ralnoro.report.output.management.OutputManagementException {
        throw new UnsupportedOperationException("BurstDirective.setChannelAge: not available in this stand-in");
    }
    public void setTestRun(boolean a0) throws com.ralnoro.report.output.management.OutputManagementException {
        throw new UnsupportedOperationException("BurstDirective.setTestRun: not available in this stand-in");
    }
    public void setTestRunEmailEnabled(boolean a0) throws com.ralnoro.report.output.management.OutputManagementException {
        throw new UnsupportedOperationException("BurstDirective.setTestRunEmailEnabled: not available in this stand-in");
    }
    public void setWriter(java.io.Writer a0) throws com.ralnoro.report.output.management.OutputManagementException {
        throw new UnsupportedOperationException("BurstDirective.setWriter: not available in this stand-in");
    }
}
