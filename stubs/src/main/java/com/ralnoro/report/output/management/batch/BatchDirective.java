// Stand-in for the maker's platform class com.ralnoro.report.output.management.batch.BatchDirective: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its calls fail with UnsupportedOperationException: the platform is not available here.
package com.ralnoro.report.output.management.batch;

public class BatchDirective {
    public static final int KEY_INSTRUCTION_HTML = 3;
    public static final int KEY_INSTRUCTION_PDF = 4;
    public static final int VALUE_INSTRUCTION_OFF = 2;
    public static final int VALUE_INSTRUCTION_ON = 1;
    public BatchDirective(com.ralnoro.report.render.RenderContextInterface a0, Object a1, Object a2) {
    }
    public BatchDirective() {
    }
    public void setChannelAge(int a0) {
        throw new UnsupportedOperationException("BatchDirective.setChannelAge: not available in this stand-in");
    }
    public void setChannels(java.util.List a0) {
        throw new UnsupportedOperationException("BatchDirective.setChannels: not available in this stand-in");
    }
    public void setPromptSet(String a0) {
        throw new UnsupportedOperationException("BatchDirective.setPromptSet: not available in this stand-in");
    }
    public void setRequestedOperation(int a0, Object a1) {
        throw new UnsupportedOperationException("BatchDirective.setRequestedOperation: not available in this stand-in");
    }
    public static class Value {
    }
}
